/*
 * Sends a support message to the backend. sendSupportMessage gets the service from APIInteractor,
 * enqueues the form-encoded POST so it runs asynchronously, and reports back through the simple
 * callback built by the base class.
 */
package com.dravora.app.interactors.api

import android.content.Context

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class SupportAPIInteractor(context: Context) : BaseAPIInteractor<ResponseBody>(context) {

    fun sendSupportMessage(email: String, name: String, message: String, callback: APIInteractor.APIResponseSimpleCallback) {
        APIInteractor.getSupportAPIInteractor(context)
                .sendSupportMessage(email, name, message)
                .enqueue(getDefaultSimpleCallback(callback))
    }

    interface Interface {
        /**
         * Retrofit sends email, name and message as form fields in the request body.
         */
        @FormUrlEncoded
        @POST("api/v1/support/")
        fun sendSupportMessage(@Field("email") email: String, @Field("name") name: String, @Field("message") message: String): Call<ResponseBody>
    }
}
