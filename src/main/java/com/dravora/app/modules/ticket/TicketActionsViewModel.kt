/*
 * Runs the four gift and resale actions on a ticket through one shared helper. Each public method
 * passes its own LiveData and a lambda that makes the matching API call. When the call succeeds,
 * the helper parses the reply into a ticket, stores or deletes the local copy and posts the
 * ticket. When it fails, it posts the error. TicketDetailViewModel extends this class to add its
 * own calls.
 */
package com.dravora.app.modules.ticket

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.dravora.app.R
import com.dravora.app.common.App
import com.dravora.app.common.BaseViewModel
import com.dravora.app.common.utils.ApiResponseTicketMapper
import com.dravora.app.interactors.api.APIInteractor
import com.dravora.app.interactors.api.TicketsAPIInteractor
import com.dravora.app.interactors.database.OrmLiteDatabaseHelper
import com.dravora.app.interactors.database.TicketOrmLiteDatabaseDatasource
import com.dravora.app.model.ApiResponseTicket
import com.dravora.app.model.Resource
import com.dravora.app.model.Ticket
import com.google.gson.Gson

/**
 * The gift and resale actions shared by the tickets list and the ticket detail. Each resource goes
 * from loading (-1) to the changed ticket, or to the failing status and message.
 */
open class TicketActionsViewModel(application: Application) : BaseViewModel(application) {

    val acceptedGiftTicketResource = MutableLiveData<Resource<Ticket>>()
    val refusedGiftTicketResource = MutableLiveData<Resource<Ticket>>()
    val cancelledGiftTicketResource = MutableLiveData<Resource<Ticket>>()
    val cancelledResaleTicketResource = MutableLiveData<Resource<Ticket>>()

    /**
     * keepTicket is true for accepting a gift and for cancelling a gift or a resale, so the local
     * copy is updated.
     */
    fun onAcceptGiftConfirmationSelected(ticket: Ticket) =
        changeTicket(ticket, acceptedGiftTicketResource, true) { api, callback -> api.acceptTicketGift(ticket.id, callback) }

    /**
     * keepTicket is false, so refusing a gift deletes the local copy.
     */
    fun onRefuseGiftConfirmationSelected(ticket: Ticket) =
        changeTicket(ticket, refusedGiftTicketResource, false) { api, callback -> api.refuseTicketGift(ticket.id, callback) }

    fun onCancelGiftConfirmationSelected(ticket: Ticket) =
        changeTicket(ticket, cancelledGiftTicketResource, true) { api, callback -> api.cancelTicketGift(ticket.id, callback) }

    fun onCancelResaleConfirmationSelected(ticket: Ticket) =
        changeTicket(ticket, cancelledResaleTicketResource, true) { api, callback -> api.cancelTicketResale(ticket.id, callback) }

    /**
     * The reply is the changed ticket with its event as a URL; the ticket's loaded event completes
     * it. The local copy is updated, or deleted when the ticket stops being the user's.
     */
    private fun changeTicket(
        ticket: Ticket,
        resource: MutableLiveData<Resource<Ticket>>,
        keepTicket: Boolean,
        request: (TicketsAPIInteractor, APIInteractor.APIResponseDataCallback) -> Unit
    ) {
        // Posted before the request, so observers show loading until the reply replaces it.
        resource.value = Resource(-1)
        request(TicketsAPIInteractor(getApplication()), object : APIInteractor.APIResponseDataCallback {
            override fun onResponse(success: Boolean, statusCode: Int, data: Any?, errorMessage: String?) {
                if (success) {
                    // data is turned back into JSON text with toString and parsed into the reply's
                    // shape.
                    val apiResponseTicket = Gson().fromJson(data.toString(), ApiResponseTicket::class.java)
                    // The event is not rebuilt from the reply; it comes from the ticket the caller
                    // passed in.
                    val changedTicket = ApiResponseTicketMapper(apiResponseTicket, ticket.event).toModel()
                    val ticketDatasource = TicketOrmLiteDatabaseDatasource(OrmLiteDatabaseHelper.getInstance(getApplication()))
                    if (keepTicket) {
                        ticketDatasource.updateTicket(getApplication(), changedTicket)
                    } else {
                        ticketDatasource.delete(getApplication(), changedTicket)
                    }
                    // Posted after the database write, so observers see the stored state.
                    resource.value = Resource(statusCode, data = changedTicket)
                } else {
                    // When the server gives no message, the generic unknown-error text is used.
                    resource.value = Resource(statusCode, errorMessage ?: getApplication<App>().getString(R.string.error_unknown))
                }
            }
        })
    }
}
