/*
 * Holds the splash state that SplashActivity reads: a timer flag, the auth token result and a Play
 * Services flag that the activity sets. Construction starts the timer and either reuses the stored
 * token or requests a new one, and retrieveAuthToken is also the activity's retry path.
 */
package com.dravora.app.modules.splash

import android.app.Application
import android.os.Handler

import androidx.lifecycle.MutableLiveData

import com.dravora.app.R
import com.dravora.app.common.App
import com.dravora.app.common.BaseViewModel
import com.dravora.app.interactors.SharedPreferencesManager
import com.dravora.app.interactors.api.APIInteractor
import com.dravora.app.interactors.api.SessionAPIInteractor
import com.dravora.app.model.Resource

import org.json.JSONObject

class SplashViewModel(application: Application) : BaseViewModel(application) {

    companion object {
        private const val SPLASH_TIME : Long = 2000 // Milliseconds
    }

    /**
     * Only SplashActivity sets this, after its Play Services check; this class never reads it.
     */
    var mainActivityAccessible = false

    var splashTimeElapsed : MutableLiveData<Boolean> = MutableLiveData()
    var authTokenReady : MutableLiveData<Resource<Boolean>> = MutableLiveData()

    init {
        // Handler() binds to the constructing thread's Looper, so the flag is set on that thread
        // after 2000 ms.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                splashTimeElapsed.value = true
            }
        }, SPLASH_TIME)

        // A stored token skips the request and publishes success with code 200 at once.
        if ( SharedPreferencesManager(getApplication()).authToken.isEmpty() ) {
            retrieveAuthToken()
        } else {
            authTokenReady.value = Resource(200, null, true)
        }
    }

    fun retrieveAuthToken() {
        SessionAPIInteractor(getApplication()).getAuthToken(object : APIInteractor.APIResponseDataCallback {
            override fun onResponse(success: Boolean, statusCode: Int, data: Any?, errorMessage: String?) {
                if ( success ) {
                    // This throws if data is not a JSONObject or has no "token" string, and
                    // setting value requires the callback to run on the main thread.
                    SharedPreferencesManager(getApplication()).authToken = (data as JSONObject).getString("token")
                    authTokenReady.value = Resource(statusCode, null, true)
                } else {
                    authTokenReady.value = Resource(statusCode,
                        errorMessage ?: getApplication<App>().getString(R.string.error_unknown), null)
                }
            }
        })
    }

}
