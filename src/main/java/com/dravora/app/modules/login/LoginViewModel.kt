/*
 * Logs a user in with Facebook credentials through two chained requests, publishing progress and
 * outcome through loginResult. The second request is made inside the first one's success callback,
 * so it runs only after a fresh auth token has been stored in shared preferences. If the first
 * request fails, the chain stops and no login request is made. On a successful login, the user id
 * is saved and the stored token is replaced by the one from the login response.
 */
package com.dravora.app.modules.login

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.dravora.app.R
import com.dravora.app.common.App
import com.dravora.app.common.BaseViewModel
import com.dravora.app.interactors.SharedPreferencesManager
import com.dravora.app.interactors.api.APIInteractor.APIResponseDataCallback
import com.dravora.app.interactors.api.SessionAPIInteractor
import com.dravora.app.model.Resource
import org.json.JSONObject

/**
 * Module Login ViewModel class
 */
class LoginViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Data is null while the request is pending or when the token request fails, true on login
     * success, and false when the login request itself fails.
     */
    val loginResult = MutableLiveData<Resource<Boolean>>()

    /**
     * The userId is sent with the login request and is persisted only after that request succeeds.
     */
    fun onLoginWithFacebook(userId: String, token: String) {

        // -1 marks the request as in progress
        loginResult.value = Resource(-1, message = null, data = null)

        SessionAPIInteractor(getApplication()).getAuthToken(object : APIResponseDataCallback {
            override fun onResponse(requestSuccess: Boolean, statusCode: Int, data: Any?, errorMessage: String?) {
                if (requestSuccess) {

                    // Expects success data to be a JSONObject with a "token" key; any other shape
                    // throws here.
                    SharedPreferencesManager(getApplication()).authToken = (data as JSONObject).getString("token")

                    SessionAPIInteractor(getApplication()).logInWithFacebook(userId, token, object : APIResponseDataCallback {
                        override fun onResponse(requestSuccess: Boolean, statusCode: Int, data: Any?, errorMessage: String?) {
                            if (requestSuccess) {
                                data as JSONObject
                                // Replaces the token saved in the first step, so later reads see
                                // the login-issued one.
                                SharedPreferencesManager(getApplication()).userId = userId
                                SharedPreferencesManager(getApplication()).authToken = data.getString("token")
                                // The server status code replaces the -1 pending marker.
                                loginResult.value = Resource(statusCode, message = null, data = true)
                            } else
                                loginResult.value = Resource(
                                    statusCode,
                                    message = errorMessage ?: getApplication<App>().getString(R.string.error_unknown),
                                    data = false
                                )
                        }
                    })
                } else
                    loginResult.value = Resource(
                        statusCode,
                        message = errorMessage ?: getApplication<App>().getString(R.string.error_unknown),
                        data = null
                    )
            }
        })
    }
}
