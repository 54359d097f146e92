/*
 * Loads an event and its ticket prices for one event id, then books the quantities the user picks,
 * publishing each step as a Resource in LiveData. onRefresh fills eventResource and
 * ticketsPricesResource from two independent requests. The UI later passes the edited
 * TicketPriceViewModel list to onCheckoutSelected, which checks that something was chosen, groups
 * the chosen prices by ticket group and books them. Booked tickets are turned into Ticket models
 * using the event already held in eventResource, so the event has to have loaded before checkout.
 * A status of -1 marks a request in flight in each of the three LiveData values.
 */
package com.dravora.app.modules.purchase

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.dravora.app.R
import com.dravora.app.common.App
import com.dravora.app.common.BaseViewModel
import com.dravora.app.common.utils.ApiResponseTicketMapper
import com.dravora.app.interactors.api.APIInteractor
import com.dravora.app.interactors.api.EventsAPIInteractor
import com.dravora.app.interactors.api.TicketsAPIInteractor
import com.dravora.app.model.ApiResponseTicket
import com.dravora.app.model.Event
import com.dravora.app.model.Resource
import com.dravora.app.model.Ticket
import com.dravora.app.model.TicketPrice
import com.dravora.app.model.TicketPricesGroup
import com.dravora.app.model.TicketType
import com.google.gson.Gson

/**
 * Status given to ticketsResource when the local check finds nothing selected; no booking request
 * is made in that case.
 */
private const val TTQ_INVALID_INPUT = 999

class TicketSelectionViewModel(application: Application) : BaseViewModel(application) {

    val eventResource = MutableLiveData<Resource<Event>>()

    val ticketsPricesResource = MutableLiveData<Resource<List<TicketPriceViewModel>>>()
    private var ticketPriceViewModels: List<TicketPriceViewModel>? = null
    /**
     * Booking result, set only by onCheckoutSelected.
     */
    val ticketsResource = MutableLiveData<Resource<List<Ticket>>>()

    /**
     * Each request starts only while its LiveData is still null or holds an error, so repeat
     * refreshes after the first load do not refetch the event or prices, but retry a failed one.
     */
    fun onRefresh(eventId: Int) {
        if (eventResource.value == null || eventResource.value?.getStatus() == Resource.Status.ERROR) {
            // -1 marks a request in progress
            eventResource.value = Resource(-1, null, null)
            EventsAPIInteractor(getApplication()).getEvent(eventId, object :
                    APIInteractor.APIResponseDataCallback {
                // LiveData value assignment must run on the main thread, so this relies on the
                // interactor calling back there.
                override fun onResponse(success: Boolean, statusCode: Int, data: Any?, error: String?) {
                    if (success) {
                        // The payload is turned back into text and parsed by Gson; a malformed
                        // body throws here instead of becoming an error Resource.
                        val event = Gson().fromJson(data.toString(), Event::class.java)
                        eventResource.value = Resource(statusCode, null, event)
                    } else {
                        // A failure without a message falls back to the generic unknown-error
                        // string; the other callbacks do the same.
                        val errorMessage = error ?: getApplication<App>().getString(R.string.error_unknown)
                        eventResource.value = Resource(
                                statusCode,
                                errorMessage,
                                null
                        )
                    }
                }
            })
        }
        if (ticketsPricesResource.value == null || ticketsPricesResource.value?.getStatus() == Resource.Status.ERROR) {
            ticketsPricesResource.value = Resource(-1, null, null)
            TicketsAPIInteractor(getApplication()).getTicketsAvailability(eventId, object :
                    APIInteractor.APIResponseDataCallback {
                override fun onResponse(success: Boolean, statusCode: Int, data: Any?, error: String?) {
                    if (success) {
                        // The body is parsed as a JSON array of TicketPricesGroup and converted to
                        // view models before it is published.
                        val prices = Gson().fromJson(data.toString(), Array<TicketPricesGroup>::class.java).toList()
                        val convertedPrices = TicketPriceViewModel.fromModelList(prices)
                        ticketsPricesResource.value = Resource(statusCode, null, convertedPrices)
                    } else {
                        val errorMessage = error ?: getApplication<App>().getString(R.string.error_unknown)
                        ticketsPricesResource.value = Resource(statusCode, errorMessage, null)
                    }
                }
            })
        }
    }

    fun onCheckoutSelected(ticketPriceViewModels: List<TicketPriceViewModel>) {
        this.ticketPriceViewModels = ticketPriceViewModels
        // Clears any earlier booking result before validation, so a failed check or a new booking
        // replaces it and a stale list is never left showing.
        ticketsResource.value = Resource(-1, null, null)
        if (ticketsSelected(ticketPriceViewModels)) {
            val groups = getTicketGroups(ticketPriceViewModels)
            TicketsAPIInteractor(getApplication()).bookTickets(groups, object :
                    APIInteractor.APIResponseDataCallback {
                override fun onResponse(success: Boolean, statusCode: Int, data: Any?, error: String?) {
                    if (success) {
                        val bookedTickets = Gson().fromJson(data.toString(), Array<ApiResponseTicket>::class.java).toList()
                        val tickets: List<Ticket> = convertTickets(bookedTickets)
                        ticketsResource.value = Resource(statusCode, null, tickets)
                    } else {
                        val errorMessage = error ?: getApplication<App>().getString(R.string.error_unknown)
                        ticketsResource.value = Resource(statusCode, errorMessage, null)
                    }
                }
            })
        } else {
            val errorMessage = getApplication<App>().getString(R.string.tickets_purchase_no_tickets_selected_validation_error)
            ticketsResource.value = Resource(TTQ_INVALID_INPUT, errorMessage, null)
        }
    }

    /**
     * True as soon as any entry has a positive quantity; an empty list or all zeros gives false,
     * which blocks the booking.
     */
    private fun ticketsSelected(ticketPriceViewModels: List<TicketPriceViewModel>): Boolean {
        for (price in ticketPriceViewModels) {
            if (price.selectedQuantity > 0) {
                return true
            }
        }
        return false
    }

    /**
     * Builds the booking request from positive quantities only, one TicketPricesGroup per groupId.
     * Example: (group 1, price 10, qty 2), (group 1, price 15, qty 0), (group 2, price 20, qty 1)
     * gives group 1 with [10 x 2] and group 2 with [20 x 1].
     */
    private fun getTicketGroups(
            ticketPriceViewModels: List<TicketPriceViewModel>): List<TicketPricesGroup> {
        val pricesMap = HashMap<Int, MutableList<TicketPrice>>()
        for (vm in ticketPriceViewModels) {
            val quantity = vm.selectedQuantity
            if (quantity > 0) {
                val group = vm.groupId
                var groupPrices = pricesMap[group]
                if (groupPrices == null) {
                    groupPrices = ArrayList()
                    pricesMap[group] = groupPrices
                }
                groupPrices.add(TicketPrice(vm.price, quantity))
            }
        }
        val groups = ArrayList<TicketPricesGroup>()
        // Groups follow HashMap key order, not the order of the input list.
        for (group in pricesMap.keys) {
            // Only the id of the TicketType comes from the selection; its other fields are fixed
            // values.
            val ticketType = TicketType(group, "", 0f, 0f)
            val prices = pricesMap[group]
            groups.add(TicketPricesGroup(ticketType, prices))
        }
        return groups
    }

    private fun convertTickets(apiTickets: List<ApiResponseTicket>): List<Ticket> {
        val tickets = ArrayList<Ticket>()
        // With no loaded event, for example while it is still loading or after it failed, this
        // returns an empty list, so a successful booking publishes no tickets.
        val event = eventResource.value?.data ?: return tickets
        for (apiTicket in apiTickets) {
            val modelTicket = convertTicket(event, apiTicket)
            tickets.add(modelTicket)
        }
        return tickets
    }

    private fun convertTicket(event: Event, booked: ApiResponseTicket): Ticket =
            ApiResponseTicketMapper(booked, event).toModel()
}
