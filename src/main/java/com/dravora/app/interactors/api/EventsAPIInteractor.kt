/*
 * Looks up a single event or searches the event list. Each public method builds a Call on the
 * events service and enqueues it with the default data callback, so the result arrives as a parsed
 * JSON object or array. All list methods hit the same endpoint and differ only in which query
 * parameters they send: paging, search text, coordinates, maximum distance, date range and tags.
 */
package com.dravora.app.interactors.api

import android.content.Context

import com.dravora.app.interactors.api.APIInteractor.APIResponseDataCallback

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class EventsAPIInteractor(context: Context) : BaseAPIInteractor<ResponseBody>(context) {
    fun getEvent(eventId: Int, callback: APIResponseDataCallback) {
        val call: Call<ResponseBody> = APIInteractor.getEventsAPIInteractor(context).getEvent(eventId)
        call.enqueue(getDefaultDataCallback(callback))
    }

    /**
     * The search text is declared with encoded = true, so Retrofit sends it without
     * percent-encoding; callers must pass text that is already URL-safe.
     */
    fun getEvents(pageNumber: Int, pageSize: Int, searchText: String, callback: APIResponseDataCallback) {
        val call: Call<ResponseBody> = APIInteractor.getEventsAPIInteractor(context).getEvents(pageNumber, pageSize, searchText)
        call.enqueue(getDefaultDataCallback(callback))
    }

    fun getLocatedEvents(pageNumber: Int, pageSize: Int, latitude: Double, longitude: Double, searchText: String, callback: APIResponseDataCallback) {
        val call: Call<ResponseBody> = APIInteractor.getEventsAPIInteractor(context).getEventsLocation(pageNumber, pageSize, latitude, longitude, searchText)
        call.enqueue(getDefaultDataCallback(callback))
    }

    fun getEventsWithFilters(pageNumber: Int, pageSize: Int, searchText: String?, fromDate: String?, toDate: String?, categories: String?, callback: APIResponseDataCallback) {
        val call: Call<ResponseBody> = APIInteractor.getEventsAPIInteractor(context).getEventsWithFilter(pageNumber, pageSize, searchText, fromDate, toDate, categories)
        call.enqueue(getDefaultDataCallback(callback))
    }

    /**
     * Here searchText and distance are non-null, so the search and max_distance parameters are
     * always sent; only the date and tag filters may be dropped.
     */
    fun getLocatedEventsWithFilters(pageNumber: Int, pageSize: Int, latitude: Double, longitude: Double, searchText: String, distance: String,
                                    fromDate: String?, toDate: String?, categories: String?, callback: APIResponseDataCallback) {
        val call: Call<ResponseBody> = APIInteractor.getEventsAPIInteractor(context).getEventsLocationWithFilter(pageNumber, pageSize, latitude, longitude, searchText,
                distance, fromDate, toDate, categories)
        call.enqueue(getDefaultDataCallback(callback))
    }

    interface Interface {
        /**
         * The id is placed in the path segment, e.g. api/v1/events/42/.
         */
        @GET("api/v1/events/{id}/")
        fun getEvent(@Path("id") id: Int): Call<ResponseBody>

        @GET("api/v1/events/")
        fun getEvents(@Query("page") pageNumber: Int, @Query("page_size") pageSize: Int, @Query(value = "search", encoded = true) searchText: String): Call<ResponseBody>

        /**
         * Latitude and longitude are Doubles and are written into the URL as their string form,
         * e.g. lat=40.5.
         */
        @GET("api/v1/events/")
        fun getEventsLocation(
                @Query("page") pageNumber: Int,
                @Query("page_size") pageSize: Int,
                @Query("lat") latitude: Double,
                @Query("long") longitude: Double,
                @Query(value = "search", encoded = true) searchText: String): Call<ResponseBody>

        /**
         * Tags also use encoded = true, so the categories string goes into the URL exactly as
         * given.
         */
        @GET("api/v1/events/")
        fun getEventsWithFilter(
                @Query("page") pageNumber: Int,
                @Query("page_size") pageSize: Int,
                @Query(value = "search", encoded = true) searchText: String?,
                @Query("from_date") fromDate: String?,
                @Query("to_date") toDate: String?,
                @Query(value = "tags", encoded = true) categories: String?): Call<ResponseBody>

        @GET("api/v1/events/")
        fun getEventsLocationWithFilter(
                @Query("page") pageNumber: Int,
                @Query("page_size") pageSize: Int,
                @Query("lat") latitude: Double,
                @Query("long") longitude: Double,
                @Query(value = "search", encoded = true) searchText: String,
                @Query("max_distance") distance: String,
                @Query("from_date") fromDate: String?,
                @Query("to_date") toDate: String?,
                @Query(value = "tags", encoded = true) categories: String?): Call<ResponseBody>
    }
}
