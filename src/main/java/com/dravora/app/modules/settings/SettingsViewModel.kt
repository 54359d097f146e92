/*
 * Backs the settings screen: it loads the user, sends the push-notification choice and tracks the
 * location the app uses, exposing each as LiveData. Location comes from SharedPreferencesManager
 * first and falls back to the device fix in lastKnownLocation. fetchSettings publishes that
 * location, then resolves a readable address on a shared background thread. Saving auto-location
 * or a picked location goes through saveAutoLocation or saveUserLocation, which write preferences
 * and rerun fetchSettings so the shown location and address follow the saved state.
 */
package com.dravora.app.modules.settings

import android.app.Application
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.MutableLiveData

import com.dravora.app.R
import com.dravora.app.common.App
import com.dravora.app.common.BaseViewModel
import com.dravora.app.interactors.SharedPreferencesManager
import com.dravora.app.interactors.api.APIInteractor
import com.dravora.app.interactors.api.UserAPIInteractor
import com.dravora.app.model.Location
import com.dravora.app.model.Resource
import com.dravora.app.model.User

import java.io.IOException
import java.util.Locale
import java.util.concurrent.Executors

class SettingsViewModel(application: Application) : BaseViewModel(application) {

    companion object {
        /**
         * One thread shared by every instance, so geocoding lookups run one after another in
         * submission order and never block the main thread.
         */
        private val GEOCODING = Executors.newSingleThreadExecutor()
    }

    val userResource = MutableLiveData<Resource<User>>()
    /**
     * True until the first user response succeeds; while true, onRefresh reads local settings, and
     * a success fetches the user a second time.
     */
    private var firstRequest = true

    val isAutoLocationEnabled = MutableLiveData<Boolean>()
    val userLocation : MutableLiveData<Location> = MutableLiveData()
    /**
     * Set only by saveUserLocation, so it signals a location that was just saved rather than one
     * merely reloaded.
     */
    val updatedUserLocation: MutableLiveData<Location> = MutableLiveData()
    val userAddress : MutableLiveData<String> = MutableLiveData()
    /** The device's fix arrives after onResume's first fetchSettings, so a fix fetches them again. */
    var lastKnownLocation: android.location.Location? = null
        set(value) {
            field = value
            if (value != null) fetchSettings()
        }
    val pushSubscriptionSelected = MutableLiveData<Resource<Boolean>>()

    fun onRefresh() {
        if (firstRequest) {
            fetchSettings()
        }
        // -1 marks a request in progress
        userResource.value = Resource(-1, null, null)
        UserAPIInteractor(getApplication()).getUser(object :
                APIInteractor.APIResponseDataCallback {
            override fun onResponse(success: Boolean, statusCode: Int, data: Any?, error: String?) {
                if (success) {
                    // This callback hands over a User object rather than JSON as in the other
                    // requests; anything else fails this cast.
                    val user = data as User
                    // The first success starts a second getUser call before publishing; only a
                    // later call's user is written to SharedPreferencesManager.
                    if (firstRequest) {
                        firstRequest = false
                        onRefresh()
                    } else {
                        SharedPreferencesManager(getApplication()).user = user
                    }
                    userResource.value = Resource(statusCode, null, user)
                } else {
                    val errorMessage = error ?: getApplication<App>().getString(R.string.error_unknown)
                    userResource.value = Resource(statusCode, errorMessage, null)
                }
            }
        })
    }


    private fun fetchSettings() {
        isAutoLocationEnabled.value = SharedPreferencesManager(getApplication()).isAutoLocationEnabled
        // A saved location wins; the device fix is used only when nothing is saved, and it is not
        // written back.
        var location : Location = SharedPreferencesManager(getApplication()).userLocation

        if(location.isEmpty()){
            if(lastKnownLocation != null) {
                location = Location(lastKnownLocation!!.latitude, lastKnownLocation!!.longitude)
            }
        }
        userLocation.value = location
        if(location.isEmpty()){
            // With no location, the address is cleared at once and no lookup runs.
            userAddress.value = ""
        } else {
            // Geocoding may go to the network, so it runs off the main thread, one lookup at a
            // time; an address is shown, on the main thread, only while its location is still the
            // one shown.
            GEOCODING.execute {
                val address = getAddressFromLocation(location)
                Handler(Looper.getMainLooper()).post {
                    if (userLocation.value === location) userAddress.value = address
                }
            }
        }
    }

    /**
     * Asks the platform Geocoder for at most one result at the location's coordinates; the call
     * blocks, which is why fetchSettings runs it on GEOCODING.
     */
    fun getAddressFromLocation(location: Location): String {
        var address = ""
        var addresses: List<Address> ? = null
        val geocoder = Geocoder(getApplication(), Locale.getDefault())
        // Geocoding failures leave the address empty
        try {
            addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
        } catch (e:IOException) {
        } catch (e:IllegalArgumentException) {
        }
        if(addresses != null && !addresses.isEmpty()) {
            val addr = addresses[0]
            for (i in 0..addr.maxAddressLineIndex) {
                address = addr.getAddressLine(i)
            }
        }
        return address
    }

    fun onNotificationsSwitchChanged(checked: Boolean) {
        // On success the Resource carries the requested state; on failure it carries no data, only
        // a message.
        pushSubscriptionSelected.value = Resource(-1, null, null)
        UserAPIInteractor(getApplication()).setPushNotificationsEnabled(checked,
                object : APIInteractor.APIResponseDataCallback {
            override fun onResponse(success: Boolean, statusCode: Int, data: Any?, error: String?) {
                if (success) {
                    pushSubscriptionSelected.value = Resource(statusCode, null, checked)
                } else {
                    val errorMessage = error ?: getApplication<App>().getString(R.string.error_unknown)
                    pushSubscriptionSelected.value = Resource(statusCode, errorMessage, null)
                }
            }
        })
    }

    /**
     * The switch value is published at once, before any check; switching off saves right away,
     * while switching on saves only if GPS is on.
     */
    fun onAutoLocationSelectionChanged(checked: Boolean) {
        isAutoLocationEnabled.value = checked
        if (checked) {
            checkLocationEnabled()
        } else {
            saveAutoLocation(checked)
        }
    }

    private fun saveAutoLocation(checked: Boolean) {
        SharedPreferencesManager(getApplication()).isAutoLocationEnabled = checked
        fetchSettings()
    }

    private fun saveUserLocation(location: Location) {
        SharedPreferencesManager(getApplication()).userLocation = location
        fetchSettings()
        updatedUserLocation.value = location
    }

    /**
     * With GPS on, auto-location is saved and the stored location is reset to an empty Location,
     * so fetchSettings falls back to the device fix. With GPS off, only the shown location is
     * cleared and nothing is saved, while isAutoLocationEnabled stays true.
     */
    private fun checkLocationEnabled() {
        val lm = getApplication<App>().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)

        if (gpsEnabled) {
            saveAutoLocation(true)
            saveUserLocation(Location())
        }
        else{
            userLocation.value = Location()
        }
    }

    fun onLocationSelected(latitude: Double, longitude: Double) {
        saveUserLocation(Location(latitude, longitude))
    }

    /**
     * Unlike checkLocationEnabled, this keeps the saved location and does not rerun fetchSettings.
     */
    fun onEnableLocationConfirmed() {
        val lm = getApplication<App>().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)

        if (gpsEnabled) {
            SharedPreferencesManager(getApplication()).isAutoLocationEnabled = true
            isAutoLocationEnabled.value = true
        }
        else{
            userLocation.value = Location()
        }
    }
}
