/*
 * Sends purchase requests. Both methods wrap their arguments in a request model, send it with PUT
 * to the same endpoint, and deliver the parsed JSON reply through the default data callback.
 */
package com.dravora.app.interactors.api

import android.content.Context

import com.dravora.app.interactors.api.APIInteractor.APIResponseDataCallback
import com.dravora.app.model.Payment
import com.dravora.app.model.PaymentOrderRequest
import com.dravora.app.model.PurchaseTicketsRequest

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PUT

class PurchasesAPIInteractor(context: Context) : BaseAPIInteractor<ResponseBody>(context) {
    /**
     * This request carries no payment object; the server tells it apart from purchaseTickets only
     * by the body it receives.
     */
    fun getPaymentOrder(ticketIds: List<Int>, priceInMoney: Float, priceInCredits: Float, callback: APIResponseDataCallback) {
        val request = PaymentOrderRequest(ticketIds,
                priceInMoney,
                priceInCredits)
        val call: Call<ResponseBody> = APIInteractor.getPurchasesAPIInteractor(context).getPaymentOrder(request)
        call.enqueue(getDefaultDataCallback(callback))
    }

    /**
     * The payment may be null and is put into the request unchanged.
     */
    fun purchaseTickets(ticketIds: List<Int>, payment: Payment?, priceInMoney: Float, priceInCredits: Float, callback: APIResponseDataCallback) {
        val request = PurchaseTicketsRequest(ticketIds,
                payment,
                priceInMoney,
                priceInCredits)
        val call: Call<ResponseBody> = APIInteractor.getPurchasesAPIInteractor(context).purchaseTickets(request)
        call.enqueue(getDefaultDataCallback(callback))
    }

    interface Interface {
        @PUT("api/v1/purchase/")
        fun getPaymentOrder(@Body paymentOrderRequest: PaymentOrderRequest?): Call<ResponseBody>

        @PUT("api/v1/purchase/")
        fun purchaseTickets(@Body purchaseTicketsRequest: PurchaseTicketsRequest?): Call<ResponseBody>
    }
}
