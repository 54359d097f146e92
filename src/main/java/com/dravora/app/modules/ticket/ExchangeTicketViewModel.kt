/*
 * Loads one ticket from the local ORMLite store and exchanges it through the tickets API.
 * onRefresh must run first, because onExchangeTicket takes the ticket id from ticketResource and
 * does nothing without it. A successful exchange returns a ticket whose event URL yields an event
 * id. That event is then fetched, merged with the returned ticket by Ticket.convertTicket, written
 * back to the store and posted on exchangedTicketResource. If either request fails, its code is
 * posted with the server message or the generic unknown-error string.
 */
package com.dravora.app.modules.ticket

import android.app.Application
import android.provider.Settings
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

class ExchangeTicketViewModel(application: Application): BaseViewModel(application) {

    /**
     * Holds the locally stored ticket; onExchangeTicket reads its id, so it must hold data before
     * an exchange can start.
     */
    val ticketResource: MutableLiveData<Resource<Ticket>> = MutableLiveData()
    /**
     * Receives Resource(-1) when an exchange starts, then either the updated ticket or a failure
     * code and message.
     */
    val exchangedTicketResource: MutableLiveData<Resource<Ticket>> = MutableLiveData()

    fun onRefresh(ticketId: Int) {
        ticketResource.value = Resource(-1)
        val ticketDatasource = TicketOrmLiteDatabaseDatasource(OrmLiteDatabaseHelper.getInstance(getApplication()))
        ticketResource.value = ticketDatasource.getTicket(getApplication(),ticketId)
    }

    /**
     * Guards against a second exchange starting while one is in flight; cleared once the exchange,
     * and on success its event fetch, have answered.
     */
    private var isExchanging: Boolean = false

    /**
     * The lock covers the guard's check and set on entry, so two calls at once cannot both pass
     * it.
     */
    @Synchronized
    fun onExchangeTicket(){
        if (isExchanging) return
        // Without a loaded ticket nothing starts, and the guard stays clear.
        val ticketId = ticketResource.value?.data?.id ?: return
        isExchanging = true

        exchangedTicketResource.value = Resource(-1)
        // The device's ANDROID_ID is sent with the exchange request alongside the ticket id.
        val androidId = Settings.Secure.getString(getApplication<App>().contentResolver, Settings.Secure.ANDROID_ID)
        val ticketsApi = TicketsAPIInteractor(getApplication())
        ticketsApi.exchangeTicket(ticketId, androidId, object : APIInteractor.APIResponseDataCallback {
            override fun onResponse(success: Boolean, responseCode: Int, data: Any?, message: String?) {
                if (success) {
                    val apiResponseTicket = Gson().fromJson(data.toString(), ApiResponseTicket::class.java)
                    // The response refers to its event by URL; RestUrl extracts the id needed for
                    // the follow-up event fetch.
                    val eventId = RestUrl(apiResponseTicket.eventUrl).id
                    val eventsApi = EventsAPIInteractor(getApplication())
                    eventsApi.getEvent(eventId, object : APIInteractor.APIResponseDataCallback {
                        override fun onResponse(success: Boolean, responseCode: Int, data: Any?, message: String?) {
                            if (success) {
                                val event = Gson().fromJson(data.toString(), Event::class.java)
                                val ticket = Ticket.convertTicket(event, apiResponseTicket)
                                val ticketDatasource = TicketOrmLiteDatabaseDatasource(OrmLiteDatabaseHelper.getInstance(getApplication()))
                                // The store is updated with the converted ticket before observers
                                // are told, so a later onRefresh reads the exchanged version.
                                ticketDatasource.updateTicket(getApplication(),ticket)
                                exchangedTicketResource.value = Resource(responseCode, data = ticket)
                            } else {
                                // If the exchange succeeded but this fetch fails, the failure is
                                // posted and the stored ticket is left as it was.
                                exchangedTicketResource.value = Resource(responseCode, message ?: getApplication<App>().getString(R.string.error_unknown))
                            }
                            isExchanging = false
                        }
                    })
                } else {
                    exchangedTicketResource.value = Resource(responseCode, message ?: getApplication<App>().getString(R.string.error_unknown))
                }
                // On success the guard is cleared only once the nested event fetch answers.
                if (!success) isExchanging = false
            }
        })
    }
}
