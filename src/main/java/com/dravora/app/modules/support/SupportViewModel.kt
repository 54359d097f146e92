/*
 * Sends a support message through SupportAPIInteractor and publishes the outcome in
 * messageSentResource; validateEmail is a separate check for the caller.
 */
package com.dravora.app.modules.support

import android.app.Application
import android.util.Patterns

import androidx.lifecycle.MutableLiveData

import com.dravora.app.R
import com.dravora.app.common.App
import com.dravora.app.common.BaseViewModel
import com.dravora.app.interactors.api.APIInteractor
import com.dravora.app.interactors.api.SupportAPIInteractor
import com.dravora.app.model.Resource

class SupportViewModel(application: Application) : BaseViewModel(application) {

    val messageSentResource = MutableLiveData<Resource<Boolean>>()

    fun validateEmail(email: String): Boolean {
        // The whole string must match the platform email pattern, so empty or padded input returns
        // false.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun onSendSupportMessage(email: String, name: String, message: String) {
        // A code -1 value with no message or data replaces any earlier result before the request
        // starts.
        messageSentResource.value = Resource(-1, null, null)

        SupportAPIInteractor(getApplication()).sendSupportMessage(email, name, message,
            object : APIInteractor.APIResponseSimpleCallback {
                override fun onResponse(
                    success: Boolean,
                    statusCode: Int,
                    errorMessage: String?
                ) {
                    if ( success ) {
                        messageSentResource.value = Resource(statusCode, null, true)
                    } else {
                        // A failure keeps the status code and falls back to the generic error text
                        // when no message is given.
                        messageSentResource.value = Resource(statusCode,
                            errorMessage ?: getApplication<App>().getString(R.string.error_unknown), null)
                    }
                }
            })
    }

}
