/*
 * Wraps the ticket endpoints. Each public method gets the service from
 * APIInteractor.getTicketsAPIInteractor, calls the matching request and enqueues the Call, so the
 * result arrives asynchronously through a callback built by the base class. All but cancelTicket
 * hand back response data; cancelTicket uses the simple callback. getTickets picks one of three
 * list endpoints from SearchCriteria, and the gift and resale actions each have a matching cancel
 * request.
 */
package com.dravora.app.interactors.api

import android.content.Context

import com.dravora.app.model.TicketPricesGroup

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every Call declared in Interface returns ResponseBody, which matches this type argument.
 */
class TicketsAPIInteractor(context: Context) : BaseAPIInteractor<ResponseBody>(context) {

    fun getTicket(id: Int, callback: APIInteractor.APIResponseDataCallback) {
        APIInteractor.getTicketsAPIInteractor(context).getTicket(id).enqueue(getDefaultDataCallback(callback))
    }

    fun giveTicket(ticketId: Int, friendId: String, callback: APIInteractor.APIResponseDataCallback) {
        APIInteractor.getTicketsAPIInteractor(context).giveTicket(ticketId, friendId).enqueue(getDefaultDataCallback(callback))
    }

    fun cancelTicketGift(id: Int, callback: APIInteractor.APIResponseDataCallback) {
        APIInteractor.getTicketsAPIInteractor(context).cancelTicketGift(id).enqueue(getDefaultDataCallback(callback))
    }

    /**
     * Retrofit turns newPrice into its text form for the form field, so 12.5f is sent as
     * new_price=12.5.
     */
    fun resell(ticketId: Int, newPrice: Float, callback: APIInteractor.APIResponseDataCallback) {
        APIInteractor.getTicketsAPIInteractor(context).resell(ticketId, newPrice).enqueue(getDefaultDataCallback(callback))
    }

    fun cancelTicketResale(id: Int, callback: APIInteractor.APIResponseDataCallback) {
        APIInteractor.getTicketsAPIInteractor(context).cancelTicketResale(id).enqueue(getDefaultDataCallback(callback))
    }

    /**
     * Unlike the other actions this uses the simple callback, so the caller gets no response data.
     * The request goes to the ticket's retreat path.
     */
    fun cancelTicket(id: Int, callback: APIInteractor.APIResponseSimpleCallback) {
        APIInteractor.getTicketsAPIInteractor(context).cancelTicket(id).enqueue(getDefaultSimpleCallback(callback))
    }

    fun exchangeTicket(ticketId: Int, deviceId: String, callback: APIInteractor.APIResponseDataCallback) {
        APIInteractor.getTicketsAPIInteractor(context).exchangeTicket(ticketId, deviceId).enqueue(getDefaultDataCallback(callback))
    }

    /**
     * pageNumber and pageSize are sent unchanged as the page and page_size query parameters. For
     * example, HISTORY with 2 and 20 requests api/v1/tickets/past/?page=2&page_size=20.
     */
    fun getTickets(pageNumber: Int, pageSize: Int, criteria: SearchCriteria, callback: APIInteractor.APIResponseDataCallback) {
        val apiInterface = APIInteractor.getTicketsAPIInteractor(context)
        // Each SearchCriteria constant has its own branch, and only that one request is enqueued.
        when (criteria) {
            SearchCriteria.MINE -> apiInterface
                    .getMyTickets(pageNumber, pageSize)
                    .enqueue(getDefaultDataCallback(callback))
            SearchCriteria.PENDING -> apiInterface
                    .getPendingTickets(pageNumber, pageSize)
                    .enqueue(getDefaultDataCallback(callback))
            SearchCriteria.HISTORY -> apiInterface
                    .getHistoryTickets(pageNumber, pageSize)
                    .enqueue(getDefaultDataCallback(callback))
        }
    }

    fun getTicketsAvailability(eventId: Int, callback: APIInteractor.APIResponseDataCallback) {
        APIInteractor.getTicketsAPIInteractor(context).getTicketsAvailability(eventId).enqueue(getDefaultDataCallback(callback))
    }

    /**
     * The list as a whole is serialized as the PUT body by Retrofit's configured converter.
     */
    fun bookTickets(ticketPricesGroups: List<TicketPricesGroup>, callback: APIInteractor.APIResponseDataCallback) {
        APIInteractor.getTicketsAPIInteractor(context).bookTickets(ticketPricesGroups).enqueue(getDefaultDataCallback(callback))
    }

    fun acceptTicketGift(ticketId: Int, callback: APIInteractor.APIResponseDataCallback) {
        APIInteractor.getTicketsAPIInteractor(context).acceptTicketGift(ticketId).enqueue(getDefaultDataCallback(callback))
    }

    fun refuseTicketGift(ticketId: Int, callback: APIInteractor.APIResponseDataCallback) {
        APIInteractor.getTicketsAPIInteractor(context).refuseTicketGift(ticketId).enqueue(getDefaultDataCallback(callback))
    }

    interface Interface {
        @GET("api/v1/ticket/{id}/")
        fun getTicket(@Path("id") ticketId: Int): Call<ResponseBody>

        /**
         * Retrofit puts ticketId into {id} in the path and sends friendId as the to_user form
         * field.
         */
        @PATCH("api/v1/ticket/{id}/give/")
        @FormUrlEncoded
        fun giveTicket(@Path("id") ticketId: Int, @Field("to_user") friendId: String): Call<ResponseBody>

        /**
         * This PATCH has no FormUrlEncoded and no body parameter, so the id in the path is its
         * only input.
         */
        @PATCH("api/v1/ticket/{id}/cancel_give/")
        fun cancelTicketGift(@Path("id") ticketId: Int): Call<ResponseBody>

        @PATCH("api/v1/ticket/{id}/resale/")
        @FormUrlEncoded
        fun resell(@Path("id") id: Int, @Field("new_price") newPrice: Float): Call<ResponseBody>

        @PATCH("api/v1/ticket/{id}/cancel_resale/")
        fun cancelTicketResale(@Path("id") ticketId: Int): Call<ResponseBody>

        @PATCH("api/v1/ticket/{id}/retreat/")
        fun cancelTicket(@Path("id") ticketId: Int): Call<ResponseBody>

        /**
         * deviceId is sent as the device_id form field together with the ticket id in the path.
         */
        @PATCH("api/v1/ticket/{id}/exchange/")
        @FormUrlEncoded
        fun exchangeTicket(@Path("id") id: Int, @Field("device_id") deviceId: String): Call<ResponseBody>

        @GET("api/v1/tickets/")
        fun getMyTickets(@Query("page") pageNumber: Int, @Query("page_size") pageSize: Int): Call<ResponseBody>

        @GET("api/v1/tickets/pending/")
        fun getPendingTickets(@Query("page") pageNumber: Int, @Query("page_size") pageSize: Int): Call<ResponseBody>

        @GET("api/v1/tickets/past/")
        fun getHistoryTickets(@Query("page") pageNumber: Int, @Query("page_size") pageSize: Int): Call<ResponseBody>

        @GET("api/v1/events/{id}/tickets/")
        fun getTicketsAvailability(@Path("id") eventId: Int): Call<ResponseBody>

        @PUT("api/v1/book/")
        fun bookTickets(@Body ticketPricesGroups: List<TicketPricesGroup>): Call<ResponseBody>

        /**
         * In the invitation paths the id comes after the action, while in the ticket paths it
         * comes before it.
         */
        @PATCH("api/v1/invitations/accept/{id}/")
        fun acceptTicketGift(@Path("id") ticketId: Int): Call<ResponseBody>

        @PATCH("api/v1/invitations/refuse/{id}/")
        fun refuseTicketGift(@Path("id") ticketId: Int): Call<ResponseBody>
    }

    /**
     * Picks the list endpoint for getTickets. MINE maps to tickets/, PENDING to tickets/pending/
     * and HISTORY to tickets/past/.
     */
    enum class SearchCriteria {
        MINE, PENDING, HISTORY
    }
}
