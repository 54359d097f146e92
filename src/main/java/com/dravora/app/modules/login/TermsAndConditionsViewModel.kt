/*
 * Loads the terms and conditions text after first obtaining and storing an auth token. The terms
 * request is issued only from inside the token request's success callback, so the two calls always
 * run in that order. Progress and results go to termsAndConditions, where status -1 means pending.
 * Either failure publishes the server's error message, or the error_unknown string when that
 * message is null.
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

class TermsAndConditionsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Data stays null while pending and on any failure; it holds text only after both requests
     * succeed.
     */
    val termsAndConditions = MutableLiveData<Resource<String>>()

    fun onGetTermsAndConditions() {

        // -1 marks the request as in progress
        termsAndConditions.value = Resource(-1, message = null, data = null)

        SessionAPIInteractor(getApplication()).getAuthToken(object : APIResponseDataCallback {
            override fun onResponse(requestSuccess: Boolean, statusCode: Int, data: Any?, errorMessage: String?) {
                if (requestSuccess) {
                    // Expects success data to be a JSONObject with a "token" key; any other shape
                    // throws here.
                    SharedPreferencesManager(getApplication()).authToken = (data as JSONObject).getString("token")

                    SessionAPIInteractor(getApplication()).getTermsAndConditions(object : APIResponseDataCallback {
                        override fun onResponse(requestSuccess: Boolean, statusCode: Int, data: Any?, errorMessage: String?) {
                            if (requestSuccess) {
                                data as JSONObject
                                // The body comes from the response's "text" field and is published
                                // with the server status code.
                                termsAndConditions.value = Resource(statusCode, message = null, data = data.getString("text"))
                            } else
                                termsAndConditions.value = Resource(
                                    statusCode,
                                    message = errorMessage ?: getApplication<App>().getString(R.string.error_unknown),
                                    data = null
                                )
                        }
                    })

                } else
                    termsAndConditions.value = Resource(
                        statusCode,
                        message = errorMessage ?: getApplication<App>().getString(R.string.error_unknown),
                        data = null
                    )
            }
        })
    }
}
