/*
 * Backs the purchase summary. It loads the event and the user, sums the price of the selected
 * tickets, and splits that sum between the user's credits and money when the user chooses to use
 * credits. The split is then sent as an order or purchase request. initialize fires the event and
 * user requests independently, so their responses can arrive in either order. It then sets the
 * quantities at once, before the user response has filled availableCredits. priceInMoney and
 * userCredits are exposed as LiveData, while priceInCredits stays private and is read only by
 * onPaySelected.
 */
package com.dravora.app.modules.purchase

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.dravora.app.R
import com.dravora.app.common.App
import com.dravora.app.common.BaseViewModel
import com.dravora.app.interactors.api.APIInteractor
import com.dravora.app.interactors.api.EventsAPIInteractor
import com.dravora.app.interactors.api.PurchasesAPIInteractor
import com.dravora.app.interactors.api.UserAPIInteractor
import com.dravora.app.model.Event
import com.dravora.app.model.Resource
import com.dravora.app.model.User
import com.google.gson.Gson

import org.json.JSONObject

class PurchaseSummaryViewModel(application: Application) : BaseViewModel(application) {

    //region Propiedades
    var ticketIds: IntArray? = null
    /**
     * Null until initialize, in which case getTotalPrice returns 0.
     */
    private var ticketPrices: List<TicketPriceViewModel>? = null

    /**
     * Stays 0 until the user response arrives, so shouldShowUseCredits returns false before then.
     */
    var availableCredits = 0f
    var priceInMoney = MutableLiveData<Float>()
    var userCredits = MutableLiveData<Float>()
    /**
     * Only the quantity methods write this value; onPaySelected sends it along with the money
     * amount.
     */
    private var priceInCredits = 0f

    val eventResource = MutableLiveData<Resource<Event>>()
    val userResource = MutableLiveData<Resource<User>>()
    val orderIdResource = MutableLiveData<Resource<Int>>()
    //endregion

    //region Carga de datos
    fun initialize(eventId: Int, ticketIds: IntArray, ticketPrices: List<TicketPriceViewModel>) {
        this.ticketIds = ticketIds
        this.ticketPrices = ticketPrices

        // Obtenemos data del evento
        eventResource.value = Resource(-1, null, null)
        EventsAPIInteractor(getApplication<Application>()).getEvent(eventId, object : APIInteractor.APIResponseDataCallback {
            override fun onResponse(success: Boolean, statusCode: Int, data: Any?, errorMessage: String?) {
                if (success) {
                    val event = Gson().fromJson(data.toString(), Event::class.java)
                    eventResource.value = Resource(statusCode, null, event)
                } else {
                    eventResource.value =
                            Resource(statusCode, errorMessage ?: this@PurchaseSummaryViewModel.getApplication<App>().getString(R.string.error_unknown),
                                    null)
                }
            }
        })

        // Obtenemos data del usuario
        UserAPIInteractor(getApplication<Application>()).getUser(object : APIInteractor.APIResponseDataCallback {
            override fun onResponse(success: Boolean, statusCode: Int, data: Any?, errorMessage: String?) {
                if (success) {
                    // Expects data to already be a User object, whereas the event response is
                    // parsed from JSON with Gson.
                    val user = data as User
                    availableCredits = user.credits
                    userCredits.value = user.credits
                    userResource.value = Resource(statusCode, null, user)

                } else {
                    userResource.value =
                            Resource(statusCode, errorMessage ?: this@PurchaseSummaryViewModel.getApplication<App>().getString(R.string.error_unknown),
                                    null)
                }
            }
        })

        // Runs before either response, so priceInMoney starts at the full total and userCredits at
        // the current availableCredits, which is 0 on first load.
        initQuantities()
    }
    //endregion

    //region Utils
    fun shouldShowUseCredits(): Boolean {
        // Both the balance and the total must be positive; credits of 10 with an empty selection
        // gives false.
        return (availableCredits > 0 && getTotalPrice() > 0)
    }

    private fun getTotalPrice(): Float {
        var total = 0f
        // Example: prices of 10.0 with quantity 2 and 5.0 with quantity 1 give a total of 25.
        ticketPrices?.forEach { ticketPrice ->
            total += ticketPrice.selectedQuantity * ticketPrice.price
        }

        return total
    }

    private fun initQuantities() {
        priceInCredits = 0f
        priceInMoney.value = getTotalPrice()
        userCredits.value = availableCredits
    }

    private fun updateQuantities() {
        val totalPrice = getTotalPrice()

        // With credits of 30 and a total of 25, money is 0, credits used are 25 and 5 credits
        // remain. With credits of 10, money is 15, credits used are 10 and 0 remain. When the
        // total equals the credits, the else branch gives money 0 and leaves no credits.
        if (totalPrice < availableCredits) {
            priceInMoney.value = 0f
            priceInCredits = totalPrice
            userCredits.value = availableCredits - totalPrice
        } else {
            priceInMoney.value = totalPrice - availableCredits
            priceInCredits = availableCredits
            userCredits.value = 0f
        }
    }
    //endregion

    //region Interacciones UI
    fun onUseCreditsSelectionChanged(checked: Boolean) {
        // Each toggle recomputes from getTotalPrice, so repeated toggling never accumulates
        // changes.
        if (checked) {
            updateQuantities()
        } else {
            initQuantities()
        }
    }

    fun onPaySelected() {
        val callback = object : APIInteractor.APIResponseDataCallback {
            override fun onResponse(success: Boolean, statusCode: Int, data: Any?, errorMessage: String?) {
                if (success) {
                    val order = data as? JSONObject
                    val orderId = order?.optInt("DS_Order")
                    orderIdResource.value = Resource(statusCode, null, orderId)
                } else {
                    orderIdResource.value =
                            Resource(statusCode, errorMessage ?: this@PurchaseSummaryViewModel.getApplication<App>().getString(R.string.error_unknown),
                                    null)
                }
            }
        }

        // A null priceInMoney counts as 0 and leads to purchaseTickets with no payment object.
        if ((priceInMoney.value ?: 0f) > 0) {
            // Null ticketIds, meaning initialize has not run, sends an empty list.
            PurchasesAPIInteractor(getApplication<Application>()).getPaymentOrder(ticketIds?.toList() ?: ArrayList(), priceInMoney.value ?: 0f,
                    priceInCredits, callback)
        } else {
            PurchasesAPIInteractor(getApplication<Application>()).purchaseTickets(ticketIds?.toList() ?: ArrayList(), null, priceInMoney.value ?: 0f,
                    priceInCredits, callback)
        }
    }
    //endregion
}
