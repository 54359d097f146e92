/*
 * Handles the session: fetching an API token, loading terms and conditions, logging in with
 * Facebook credentials, and logging out. Each method builds a Call on the session service and
 * enqueues it with the base class's default callbacks. The Facebook login also sends this device's
 * identifier and stored push token.
 */
package com.dravora.app.interactors.api

import android.content.Context
import android.provider.Settings

import com.dravora.app.interactors.SharedPreferencesManager
import com.dravora.app.interactors.api.APIInteractor.APIResponseDataCallback
import com.dravora.app.interactors.api.APIInteractor.APIResponseSimpleCallback

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

class SessionAPIInteractor(context: Context) : BaseAPIInteractor<ResponseBody>(context) {
    /**
     * Sends a fixed username and password pair as the request body and delivers the parsed reply
     * through the data callback.
     */
    fun getAuthToken(callback: APIResponseDataCallback) {
        val params = HashMap<String, String>()
        params["username"] = "api"
        params["password"] = "YOUR_API_PASSWORD"
        val call: Call<ResponseBody> = APIInteractor.getSessionAPIInteractor(context).getAuthToken(params)
        call.enqueue(getDefaultDataCallback(callback))
    }

    fun getTermsAndConditions(callback: APIResponseDataCallback) {
        val call: Call<ResponseBody> = APIInteractor.getSessionAPIInteractor(context).getTermsAndConditions()
        call.enqueue(getDefaultDataCallback(callback))
    }

    fun logInWithFacebook(facebookUserId: String, facebookAccessToken: String, callback: APIResponseDataCallback) {
        // Settings.Secure.ANDROID_ID identifies the device to the server and is sent as device_id.
        val deviceId = Settings.Secure.getString(context.contentResolver,
                Settings.Secure.ANDROID_ID)
        // The push token may be null; Retrofit omits a @Field with a null value, so gcm_token is
        // then left out of the form.
        val pushToken = SharedPreferencesManager(context).pushToken
        val call: Call<ResponseBody> = APIInteractor.getSessionAPIInteractor(context).loginWithFacebook(facebookUserId, facebookAccessToken, deviceId, pushToken)
        call.enqueue(getDefaultDataCallback(callback))
    }

    /**
     * Logging out reports only success and status, since the simple callback never reads the body.
     */
    fun logOut(callback: APIResponseSimpleCallback) {
        val call: Call<ResponseBody> = APIInteractor.getSessionAPIInteractor(context).logOut()
        call.enqueue(getDefaultSimpleCallback(callback))
    }

    interface Interface {
        @POST("api-token-auth/")
        fun getAuthToken(@Body params: HashMap<String, String>): Call<ResponseBody>

        @GET("api/v1/terms_and_conditions/")
        fun getTermsAndConditions(): Call<ResponseBody>

        @GET("api/v1/logout/")
        fun logOut(): Call<ResponseBody>

        @FormUrlEncoded
        @POST("api/v1/authenticate/")
        fun loginWithFacebook(
                @Field("facebook_id") facebookUserId: String,
                @Field("facebook_token") fBAccessToken: String,
                @Field("device_id") deviceId: String,
                @Field("gcm_token") gcmToken: String?): Call<ResponseBody>
    }
}
