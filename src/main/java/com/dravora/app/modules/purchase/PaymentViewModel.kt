/*
 * Sends a purchase request for a list of ticket ids and publishes the returned order id through
 * orderIdResource. Each overload stores the ids in ticketIds. Each overload then calls
 * getPaymentOrder when priceInMoney is above zero, and purchaseTickets otherwise. The overload
 * that takes paymentId attaches a PAYPAL Payment on the purchaseTickets branch, while the other
 * passes null. Both callbacks read the order id the same way.
 */
package com.dravora.app.modules.purchase

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.dravora.app.R
import com.dravora.app.common.App
import com.dravora.app.common.BaseViewModel
import com.dravora.app.interactors.api.APIInteractor
import com.dravora.app.interactors.api.PurchasesAPIInteractor
import com.dravora.app.model.Payment
import com.dravora.app.model.Resource

import org.json.JSONObject

class PaymentViewModel(application: Application) : BaseViewModel(application) {

    var ticketIds: List<Int> = ArrayList()
    val orderIdResource = MutableLiveData<Resource<Int>>()

    fun onPaymentRequested(ticketIds: List<Int>, paymentId: String, priceInMoney: Float, priceInCredits: Float) {
        // Replaces any list kept from an earlier call.
        this.ticketIds = ticketIds

        val callback = object : APIInteractor.APIResponseDataCallback {
            override fun onResponse(success: Boolean, statusCode: Int, data: Any?, errorMessage: String?) {
                if (success) {
                    // Data that is not a JSONObject makes the order id null, and a missing
                    // "DS_Order" key makes optInt return 0; for example, {"DS_Order": 42} gives
                    // 42.
                    val order = data as? JSONObject
                    val orderId = order?.optInt("DS_Order")
                    orderIdResource.value = Resource(statusCode, null, orderId)
                } else {
                    orderIdResource.value =
                            Resource(statusCode, errorMessage ?: getApplication<App>().getString(R.string.error_unknown), null)
                }
            }
        }

        // Example: priceInMoney 0 with priceInCredits 10 takes the purchaseTickets branch, and
        // priceInMoney 5 requests a payment order.
        if (priceInMoney > 0) {
            PurchasesAPIInteractor(getApplication<Application>()).getPaymentOrder(ticketIds.toList(), priceInMoney, priceInCredits, callback)
        } else {
            // paymentId is used only on this branch; the getPaymentOrder branch ignores it.
            PurchasesAPIInteractor(getApplication<Application>()).purchaseTickets(ticketIds.toList(), Payment(paymentId, Payment.PaymentType.PAYPAL), priceInMoney, priceInCredits,
                    callback)
        }
    }

    /**
     * Same flow as the overload above, but with no payment id, so purchaseTickets receives a null
     * payment.
     */
    fun onPaymentRequested(ticketIds: List<Int>, priceInMoney: Float, priceInCredits: Float) {
        this.ticketIds = ticketIds

        val callback = object : APIInteractor.APIResponseDataCallback {
            override fun onResponse(success: Boolean, statusCode: Int, data: Any?, errorMessage: String?) {
                if (success) {
                    val order = data as? JSONObject
                    val orderId = order?.optInt("DS_Order")
                    orderIdResource.value = Resource(statusCode, null, orderId)
                } else {
                    orderIdResource.value =
                            Resource(statusCode, errorMessage ?: getApplication<App>().getString(R.string.error_unknown), null)
                }
            }
        }

        if (priceInMoney > 0) {
            PurchasesAPIInteractor(getApplication<Application>()).getPaymentOrder(ticketIds.toList(), priceInMoney, priceInCredits, callback)
        } else {
            PurchasesAPIInteractor(getApplication<Application>()).purchaseTickets(ticketIds.toList(), null, priceInMoney, priceInCredits, callback)
        }
    }
}
