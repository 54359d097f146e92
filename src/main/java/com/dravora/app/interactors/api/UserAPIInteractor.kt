/*
 * Reads and updates the profile at the me endpoints and lists friends for an event. Each method
 * enqueues a Retrofit call from APIInteractor.getUserAPIInteractor. The profile calls return User
 * and go through the entity callback, which matches the class's type argument. The friends list
 * returns a raw ResponseBody and goes through the data callback.
 */
package com.dravora.app.interactors.api

import android.content.Context

import com.dravora.app.model.User

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Query

class UserAPIInteractor(context: Context) : BaseAPIInteractor<User>(context) {

    fun getUser(callback: APIInteractor.APIResponseDataCallback) {
        APIInteractor.getUserAPIInteractor(context).getUserProfile().enqueue(getEntityDataCallback(callback))
    }

    /**
     * This and getUser both use api/v1/me/. The PATCH sends only push_notifications as true or
     * false, and the response is read as a User.
     */
    fun setPushNotificationsEnabled(enabled: Boolean, callback: APIInteractor.APIResponseDataCallback) {
        APIInteractor.getUserAPIInteractor(context).updatePushSubscription(enabled).enqueue(getEntityDataCallback(callback))
    }

    fun getFriends(eventId: Int, callback: APIInteractor.APIResponseDataCallback) {
        APIInteractor.getUserAPIInteractor(context).getFriendsList(eventId).enqueue(getDefaultDataCallback(callback))
    }

    interface Interface {
        @GET("api/v1/me/")
        fun getUserProfile(): Call<User>

        @FormUrlEncoded
        @PATCH("api/v1/me/")
        fun updatePushSubscription(@Field("push_notifications") subscribed: Boolean): Call<User>

        /**
         * eventId goes out as the event_id query parameter.
         */
        @GET("api/v1/me/friends/")
        fun getFriendsList(@Query("event_id") eventId: Int): Call<ResponseBody>
    }
}
