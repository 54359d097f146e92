/*
 * Loads one ticket from the server and cancels tickets, on top of the gift and resale actions it
 * inherits. getTicketDetail parses the reply, keeps the ownership flag from the stored ticket,
 * writes the ticket back to the database and posts it. Cancelling marks the ticket CANCELLED and
 * stores it before posting true. Both calls post -1 first and post the status and message on
 * failure.
 */
package com.dravora.app.modules.ticket

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.dravora.app.R
import com.dravora.app.common.App
import com.dravora.app.interactors.api.APIInteractor
import com.dravora.app.interactors.api.TicketsAPIInteractor
import com.dravora.app.interactors.database.OrmLiteDatabaseHelper
import com.dravora.app.interactors.database.TicketOrmLiteDatabaseDatasource
import com.dravora.app.model.Resource
import com.dravora.app.model.Ticket
import com.google.gson.Gson

class TicketDetailViewModel(application: Application) : TicketActionsViewModel(application) {

    /**
     * Holds the loaded ticket, filled by getTicketDetail.
     */
    val ticketResource = MutableLiveData<Resource<Ticket>>()
    /**
     * Receives true once a cancel succeeds; it carries no ticket.
     */
    val cancelledTicketResource = MutableLiveData<Resource<Boolean>>()

    fun getTicketDetail(ticketId: Int) {
        // -1 marks loading, as in TicketActionsViewModel.
        ticketResource.value = Resource(-1)
        TicketsAPIInteractor(getApplication()).getTicket(ticketId, object : APIInteractor.APIResponseDataCallback {
            override fun onResponse(success: Boolean, statusCode: Int, data: Any?, errorMessage: String?) {
                if (success) {
                    // The reply carries the whole event; the ownership flag is not in it, so the
                    // stored one is kept, and the stored copy is refreshed.
                    val ticket = Gson().fromJson(data.toString(), Ticket::class.java)
                    val ticketDatasource = TicketOrmLiteDatabaseDatasource(OrmLiteDatabaseHelper.getInstance(getApplication()))
                    // When no stored copy exists, isMine keeps whatever value the parsed reply
                    // gave it.
                    ticketDatasource.getTicket(getApplication(), ticketId).data?.let { ticket.isMine = it.isMine }
                    ticketDatasource.updateTicket(getApplication(), ticket)
                    ticketResource.value = Resource(statusCode, data = ticket)
                } else {
                    ticketResource.value = Resource(statusCode, errorMessage ?: getApplication<App>().getString(R.string.error_unknown))
                }
            }
        })
    }

    fun onCancelConfirmationSelected(ticket: Ticket) {
        cancelledTicketResource.value = Resource(-1)
        TicketsAPIInteractor(getApplication()).cancelTicket(ticket.id, object : APIInteractor.APIResponseSimpleCallback {
            override fun onResponse(success: Boolean, statusCode: Int, errorMessage: String?) {
                if (success) {
                    // Changes the caller's own object, so a screen that still holds the ticket
                    // sees the new state.
                    ticket.state = Ticket.State.CANCELLED
                    TicketOrmLiteDatabaseDatasource(OrmLiteDatabaseHelper.getInstance(getApplication())).updateTicket(getApplication(), ticket)
                    cancelledTicketResource.value = Resource(statusCode, data = true)
                } else {
                    // When the server gives no message, the generic unknown-error text is used.
                    cancelledTicketResource.value = Resource(statusCode, errorMessage ?: getApplication<App>().getString(R.string.error_unknown))
                }
            }
        })
    }
}
