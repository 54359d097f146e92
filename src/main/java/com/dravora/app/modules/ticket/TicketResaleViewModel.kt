/*
 * Loads a stored ticket and puts it up for resale at a new price through the tickets API.
 * getTicketDetail must run first and newPrice must be set; otherwise onResellConfirmationSelected
 * returns without a request. After the resale succeeds, the event named in the response is fetched
 * so Ticket.convertTicket can build the ticket that is then deleted from the local store.
 * ticketReselledResource reports true or the failure.
 */
package com.dravora.app.modules.ticket

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.dravora.app.R
import com.dravora.app.common.App
import com.dravora.app.common.BaseViewModel
import com.dravora.app.common.utils.RestUrl
import com.dravora.app.interactors.api.APIInteractor
import com.dravora.app.interactors.api.EventsAPIInteractor
import com.dravora.app.interactors.api.TicketsAPIInteractor
import com.dravora.app.interactors.database.OrmLiteDatabaseHelper
import com.dravora.app.interactors.database.TicketOrmLiteDatabaseDatasource
import com.dravora.app.model.ApiResponseTicket
import com.dravora.app.model.Event
import com.dravora.app.model.Resource
import com.dravora.app.model.Ticket
import com.google.gson.Gson

class TicketResaleViewModel(application: Application): BaseViewModel(application) {

    val ticketResource: MutableLiveData<Resource<Ticket>> = MutableLiveData()
    val ticketReselledResource: MutableLiveData<Resource<Boolean>> = MutableLiveData()

    /**
     * Any non-null value, including zero or a negative one, is sent as is; nothing here checks its
     * range.
     */
    var newPrice: Float? = null

    fun getTicketDetail(ticketId: Int) {
        ticketResource.value = Resource(-1)
        val ticketDatasource = TicketOrmLiteDatabaseDatasource(OrmLiteDatabaseHelper.getInstance(getApplication()))
        // Whatever Resource getTicket returns for this id, including for an unknown one, is posted
        // directly.
        ticketResource.value = ticketDatasource.getTicket(getApplication(),ticketId)
    }

    fun onResellConfirmationSelected(){
        val ticketId = ticketResource.value?.data?.id ?: return
        val price = newPrice ?: return
        ticketReselledResource.value = Resource(-1)
        val ticketsApi = TicketsAPIInteractor(getApplication())
        ticketsApi.resell(ticketId, price, object : APIInteractor.APIResponseDataCallback {
            override fun onResponse(success: Boolean, responseCode: Int, data: Any?, message: String?) {
                if (success) {
                    val apiResponseTicket = Gson().fromJson(data.toString(), ApiResponseTicket::class.java)
                    val eventId = RestUrl(apiResponseTicket.eventUrl).id
                    val eventsApi = EventsAPIInteractor(getApplication())
                    eventsApi.getEvent(eventId, object : APIInteractor.APIResponseDataCallback {
                        override fun onResponse(success: Boolean, responseCode: Int, data: Any?, message: String?) {
                            if (success) {
                                val event = Gson().fromJson(data.toString(), Event::class.java)
                                val ticket = Ticket.convertTicket(event, apiResponseTicket)
                                val ticketDatasource = TicketOrmLiteDatabaseDatasource(OrmLiteDatabaseHelper.getInstance(getApplication()))
                                // The ticket passed to delete is the one rebuilt from the response
                                // and event, not the one held in ticketResource.
                                ticketDatasource.delete(getApplication(),ticket)
                                ticketReselledResource.value = Resource(responseCode, data = true)
                            } else {
                                // A failed event fetch after a successful resale posts the
                                // failure, and the ticket stays in the local store.
                                ticketReselledResource.value = Resource(responseCode, message ?: getApplication<App>().getString(R.string.error_unknown))
                            }
                        }
                    })
                } else {
                    // If the resale itself fails, no event is fetched and the store is left
                    // unchanged.
                    ticketReselledResource.value = Resource(responseCode, message ?: getApplication<App>().getString(R.string.error_unknown))
                }
            }
        }
        )
    }
}
