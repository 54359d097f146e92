/*
 * Keeps the signed-in user's session, push token, location choice and list filters in the app's
 * default shared preferences. Each property reads the preferences anew on every get and writes on
 * every set with apply(), so a new value is visible in memory at once while the disk write happens
 * later. Missing string values come back as empty strings rather than null. clearSessionData is
 * the logout path: it wipes filters, the Facebook login and the stored identity, but keeps the
 * push token and the location settings.
 */
package com.dravora.app.interactors

import android.content.Context
import androidx.preference.PreferenceManager
import com.dravora.app.model.Location
import com.dravora.app.model.User
import com.facebook.login.LoginManager

class SharedPreferencesManager(val context: Context) {

    companion object {
        private const val USER_ID_KEY = "userId"
        private const val PUSH_TOKEN_KEY = "push_token"
        private const val AUTH_TOKEN_KEY = "auth_token"
        private const val AUTO_LOCATION_ENABLED_KEY = "autoLocationEnabled"
        private const val LOCATION_LATITUDE_KEY = "locationLatitude"
        private const val LOCATION_LONGITUDE_KEY = "locationLongitude"

        private const val USER_EVENTS_FILTER = "userEventsFilter"
        private const val USER_CATEGORIES_FILTER = "userCategoriesFilter"

        private const val USER_NAME_KEY = "userNameKey"
        private const val USER_PROFILE_URL_KEY = "userProfileUrlKey"
    }

    var userId: String
        get() = PreferenceManager.getDefaultSharedPreferences(context).getString(USER_ID_KEY, "") ?: ""
        set(value) = PreferenceManager.getDefaultSharedPreferences(context).edit().putString(USER_ID_KEY, value).apply()

    var pushToken: String
        get() = PreferenceManager.getDefaultSharedPreferences(context).getString(PUSH_TOKEN_KEY, "") ?: ""
        set(value) = PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PUSH_TOKEN_KEY, value).apply()

    var authToken: String
        get() = PreferenceManager.getDefaultSharedPreferences(context).getString(AUTH_TOKEN_KEY, "") ?: ""
        set(value) = PreferenceManager.getDefaultSharedPreferences(context).edit().putString(AUTH_TOKEN_KEY, value).apply()

    /**
     * Auto location counts as on until a false value has been saved.
     */
    var isAutoLocationEnabled: Boolean
        get() = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AUTO_LOCATION_ENABLED_KEY, true)
        set(value) = PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(AUTO_LOCATION_ENABLED_KEY, value).apply()

    /**
     * Coordinates are stored as floats, so a Double with more than about seven significant digits
     * comes back rounded; values never saved fall back to those of a freshly built Location().
     */
    var userLocation: Location
        get() {
            val defaultLocation = Location()
            val latitude = PreferenceManager.getDefaultSharedPreferences(context).getFloat(LOCATION_LATITUDE_KEY, defaultLocation.latitude.toFloat())
            val longitude = PreferenceManager.getDefaultSharedPreferences(context).getFloat(LOCATION_LONGITUDE_KEY, defaultLocation.longitude.toFloat())
            return Location(latitude, longitude)
        }
        set(value) = PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putFloat(LOCATION_LATITUDE_KEY, value.latitude.toFloat())
                .putFloat(LOCATION_LONGITUDE_KEY, value.longitude.toFloat()).apply()

    var eventsFilter: String
        get() = PreferenceManager.getDefaultSharedPreferences(context).getString(USER_EVENTS_FILTER, "") ?: ""
        set(value) = PreferenceManager.getDefaultSharedPreferences(context).edit().putString(USER_EVENTS_FILTER, value).apply()

    var categoriesFilter: String
        get() = PreferenceManager.getDefaultSharedPreferences(context).getString(USER_CATEGORIES_FILTER, "") ?: ""
        set(value) = PreferenceManager.getDefaultSharedPreferences(context).edit().putString(USER_CATEGORIES_FILTER, value).apply()

    var user: User
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val profileUrl = prefs.getString(USER_PROFILE_URL_KEY, null)
            val name = prefs.getString(USER_NAME_KEY, null)
            // Only name and profile URL are persisted, and either is null if never saved; the
            // remaining constructor arguments are the same constants on every read.
            return User(name, profileUrl, null, Float.MIN_VALUE, Float.MIN_VALUE, true)
        }
        set(value) = PreferenceManager.getDefaultSharedPreferences(context).edit().putString(USER_NAME_KEY, value.name).putString(USER_PROFILE_URL_KEY, value.profileUrl).apply()


    /**
     * Both filter keys are removed in one edit, so they are cleared together.
     */
    fun clearFilters() {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.remove(USER_CATEGORIES_FILTER)
        editor.remove(USER_EVENTS_FILTER)
        editor.apply()
    }

    fun clearSessionData() {
        // Filters are cleared as part of logout, so the next user starts with none.
        clearFilters()
        // Destroy Facebook session
        LoginManager.getInstance().logOut()
        // Destroy User session
        val prefs = PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove(AUTH_TOKEN_KEY)
                .remove(USER_ID_KEY)
                .remove(USER_NAME_KEY)
                .remove(USER_PROFILE_URL_KEY)
        // One apply() removes token, id, name and profile URL together, so a later read never
        // finds the token gone while the id is still set.
        prefs.apply()
    }
}
