/*
 * Loads a stored ticket together with the friends it can be given to, then gives it to the chosen
 * friend through the tickets API. onRefresh reads the ticket from the local store and asks the
 * user API for friends by the ticket's event id. ticketResource and friendsResource are filled
 * together, and only when that request succeeds. onGiftConfirmationSelected needs both a loaded
 * ticket and selectedFriend. It sends the gift, fetches the event named in the response, rebuilds
 * and stores the ticket, and reports on successResource.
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
import com.dravora.app.interactors.api.UserAPIInteractor
import com.dravora.app.interactors.database.OrmLiteDatabaseHelper
import com.dravora.app.interactors.database.TicketOrmLiteDatabaseDatasource
import com.dravora.app.model.ApiResponseTicket
import com.dravora.app.model.Event
import com.dravora.app.model.Friend
import com.dravora.app.model.Resource
import com.dravora.app.model.Ticket
import com.google.gson.Gson
import org.json.JSONArray

class GiftTicketViewModel(application: Application): BaseViewModel(application) {

    val ticketResource: MutableLiveData<Resource<Ticket>> = MutableLiveData()
    val friendsResource: MutableLiveData<Resource<List<Friend>>> = MutableLiveData()
    val successResource: MutableLiveData<Resource<Boolean>> = MutableLiveData()

    /**
     * Set by the caller before confirming; without it, or with a null id,
     * onGiftConfirmationSelected returns without sending anything.
     */
    var selectedFriend: Friend? = null

    fun onRefresh(ticketId: Int) {
        // ticketResource is set to Resource(-1) here and gets the stored ticket only after the
        // friends request succeeds.
        ticketResource.value = Resource(-1)
        val ticketResourceValue = TicketOrmLiteDatabaseDatasource(OrmLiteDatabaseHelper.getInstance(getApplication())).getTicket(getApplication(),ticketId)
        // If no ticket is stored or it has no event, no request is made and ticketResource stays
        // at Resource(-1).
        ticketResourceValue.data?.event?.id?.let { eventId ->
            val userAPIInteractor = UserAPIInteractor(getApplication())
            userAPIInteractor.getFriends(eventId, object : APIInteractor.APIResponseDataCallback {
                override fun onResponse(success: Boolean, responseCode: Int, data: Any?, message: String?) {
                    if (success) {
                        // The success payload must be a JSONArray; it is serialised back to a
                        // string so Gson can map it to Friend objects.
                        val friendsJsonArray = data as JSONArray
                        val friendArray = Gson().fromJson(friendsJsonArray.toString(), Array<Friend>::class.java)
                        val friends = friendArray.toList()
                        ticketResource.value = ticketResourceValue
                        friendsResource.value = Resource(responseCode, data = friends)
                        // Returning here keeps the failure branch below from overwriting the
                        // ticket just posted.
                        return
                    }
                    // A failed friends request is reported on ticketResource, and friendsResource
                    // is not touched.
                    ticketResource.value = Resource(responseCode, message ?: getApplication<App>().getString(R.string.error_unknown))
                }
            })
        }
    }

    fun onGiftConfirmationSelected(){
        val ticketId = ticketResource.value?.data?.id ?: return
        val friendId = selectedFriend?.id ?: return
        successResource.value = Resource(-1)
        val ticketsApi = TicketsAPIInteractor(getApplication())
        ticketsApi.giveTicket(ticketId, friendId, object : APIInteractor.APIResponseDataCallback {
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
                                // isMine is set to true on the rebuilt ticket before it is written
                                // to the store.
                                ticket.isMine = true
                                val ticketDatasource = TicketOrmLiteDatabaseDatasource(OrmLiteDatabaseHelper.getInstance(getApplication()))
                                ticketDatasource.updateTicket(getApplication(),ticket)
                                // successResource carries only true on success; the given ticket
                                // itself is not posted.
                                successResource.value = Resource(responseCode, data = true)
                            } else {
                                successResource.value = Resource(responseCode, message ?: getApplication<App>().getString(R.string.error_unknown))
                            }
                        }
                    })
                } else {
                    successResource.value = Resource(responseCode, message ?: getApplication<App>().getString(R.string.error_unknown))
                }
            }
        })
    }

}
