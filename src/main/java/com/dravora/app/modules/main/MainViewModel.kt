/*
 * Holds the signed-in user, filter clearing and logout for the main screen. getUserResource loads
 * the user from the API the first time it is asked for, but only while a session is active. logOut
 * posts a pending state, then clears the stored session only when the server confirms.
 */
package com.dravora.app.modules.main

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.dravora.app.R
import com.dravora.app.common.App
import com.dravora.app.common.BaseViewModel
import com.dravora.app.interactors.SharedPreferencesManager
import com.dravora.app.interactors.api.APIInteractor
import com.dravora.app.interactors.api.SessionAPIInteractor
import com.dravora.app.interactors.api.UserAPIInteractor
import com.dravora.app.model.Resource
import com.dravora.app.model.User

class MainViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Computed once, when the view model is created, from whether a stored user id exists.
     */
    val isSessionActive = SharedPreferencesManager(getApplication()).userId.isNotEmpty()

    private val userResource = MutableLiveData<Resource<User>>()

    /**
     * Loads the user only while the resource has no value and a session is active. Otherwise it
     * returns the live data as it is, which stays empty when there is no session.
     */
    fun getUserResource(): MutableLiveData<Resource<User>> {
        if(userResource.value == null){
            if(isSessionActive){
                loadUser()
            }
        }

        return userResource
    }

    private fun loadUser(){
        UserAPIInteractor(getApplication()).getUser(object : APIInteractor.APIResponseDataCallback{
            override fun onResponse(isSuccess: Boolean, statusCode: Int, data: Any?, errorMessage: String?) {
                if(isSuccess){
                    val user = data as User
                    // The loaded user is saved to preferences before observers are notified.
                    SharedPreferencesManager(getApplication()).user = user
                    userResource.value = Resource(statusCode, null, user)
                }else{
                    userResource.value = Resource(statusCode, errorMessage ?: getApplication<App>().getString(R.string.error_unknown), null)
                }
            }
        })
    }

    fun clearFilters(){
        SharedPreferencesManager(getApplication()).clearFilters()
    }

    val loggedOutResource = MutableLiveData<Resource<Boolean>>()

    /**
     * Status -1 is posted first. On failure, the local session data is kept and the error message
     * is posted, falling back to a generic string.
     */
    fun logOut(){
        loggedOutResource.value = Resource(-1, null, null)
        SessionAPIInteractor(getApplication()).logOut(object : APIInteractor.APIResponseSimpleCallback{
            override fun onResponse(isSuccess: Boolean, statusCode: Int, errorMessage: String?) {
                if(isSuccess){
                    SharedPreferencesManager(getApplication()).clearSessionData()
                    loggedOutResource.value = Resource(statusCode, null, true)
                }else{
                    loggedOutResource.value = Resource(statusCode, errorMessage ?: getApplication<App>().getString(R.string.error_unknown), null)
                }
            }
        })
    }

}
