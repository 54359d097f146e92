package com.dravora.app.modules.tickets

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
import com.dravora.app.modules.ticket.TicketActionsViewModel
import com.google.gson.Gson
import org.json.JSONObject

/**
 * One tab of the tickets list: pages of the tickets matching criteria, kept in the local database,
 * which also answers when there is no connection.
 */
class TicketsListViewModel(application: Application) : TicketActionsViewModel(application) {

    companion object {
        private const val PAGE_SIZE = 8
        private const val FIRST_PAGE_NUMBER = 1
    }

    /**
     * Set by each tab before its first load.
     */
    lateinit var criteria: TicketsAPIInteractor.SearchCriteria

    var pageNumber = FIRST_PAGE_NUMBER

    var hasMore = true

    val ticketsResource = MutableLiveData<Resource<List<Ticket>>>()

    val pageSize = PAGE_SIZE

    fun onRefreshTicketsList() {
        onGetTicketsList(FIRST_PAGE_NUMBER)
    }

    fun onGetTicketsList(pageNumber: Int) {
        this.pageNumber = pageNumber
        ticketsResource.value = Resource(-1)
        val ticketDatasource = TicketOrmLiteDatabaseDatasource(OrmLiteDatabaseHelper.getInstance(getApplication()))
        TicketsAPIInteractor(getApplication()).getTickets(pageNumber, PAGE_SIZE, criteria, object : APIInteractor.APIResponseDataCallback {
            override fun onResponse(success: Boolean, statusCode: Int, data: Any?, errorMessage: String?) {
                if (success) {
                    val jsonData = data as JSONObject
                    val tickets = Gson().fromJson(jsonData.getString("results"), Array<Ticket>::class.java).toList()
                    // A gift waiting for acceptance is among my tickets when it was given to me,
                    // and among the pending ones when I gave it.
                    tickets.forEach {
                        it.isMine = !(criteria == TicketsAPIInteractor.SearchCriteria.MINE && it.state == Ticket.State.PENDING_ACCEPTANCE)
                    }
                    ticketDatasource.createAllTickets(getApplication(), tickets)
                    hasMore = jsonData.optString("next", "").isNotEmpty()
                    ticketsResource.value = Resource(statusCode, data = tickets)
                } else if (statusCode == Resource.NO_CONNECTION) {
                    ticketsResource.value = ticketDatasource.getTicketsList(getApplication(), pageNumber, PAGE_SIZE, criteria)
                } else {
                    ticketsResource.value = Resource(statusCode, errorMessage ?: getApplication<App>().getString(R.string.error_unknown))
                }
            }
        })
    }
}
