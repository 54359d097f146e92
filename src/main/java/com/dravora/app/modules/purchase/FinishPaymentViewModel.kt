/*
 * After a payment, fetches each ticket in ticketsIds from the tickets API and refreshes the copy
 * already stored in the local database. Progress and the outcome go to ticketsStoredResource.
 * initData must run before onPaymentFinished, because ticketsIds is lateinit. storeTicket calls
 * itself from each response callback, so only one request runs at a time and the tickets are
 * handled in list order.
 */
package com.dravora.app.modules.purchase

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.dravora.app.R
import com.dravora.app.common.App
import com.dravora.app.common.BaseViewModel
import com.dravora.app.interactors.api.APIInteractor
import com.dravora.app.interactors.api.TicketsAPIInteractor
import com.dravora.app.interactors.database.OrmLiteDatabaseHelper
import com.dravora.app.interactors.database.TicketOrmLiteDatabaseDatasource
import com.dravora.app.model.Resource
import com.dravora.app.model.Ticket
import com.google.gson.Gson

class FinishPaymentViewModel(application: Application) : BaseViewModel(application) {

    private lateinit var ticketsIds: List<Int>

    val ticketsStoredResource = MutableLiveData<Resource<Boolean>>()

    override fun initData(data: Bundle) {
        // A missing TICKETS_IDS extra gives an empty list, so onPaymentFinished reports success
        // at once.
        ticketsIds = data.getIntegerArrayList(PaymentActivity.TICKETS_IDS) ?: listOf()
    }

    fun onPaymentFinished() {
        // Posted before the first request, so observers see this state while the tickets are being
        // fetched.
        ticketsStoredResource.value = Resource(-1, null, null)
        storeTicket(0)
    }

    private fun storeTicket(index: Int) {
        // This ends the chain: with three ids, calls for indices 0, 1 and 2 fetch tickets, and the
        // call for index 3 posts success with status 200.
        if (index == ticketsIds.size) {
            ticketsStoredResource.value = Resource(200, null, true)
            return
        }

        val ticketId = ticketsIds[index]

        val ticketsInteractor = TicketsAPIInteractor(getApplication<Application>())
        ticketsInteractor.getTicket(ticketId, object : APIInteractor.APIResponseDataCallback {
            override fun onResponse(success: Boolean, statusCode: Int, data: Any?, errorMessage: String?) {
                if (success) {
                    // Keep the stored ownership flag and update the stored copy with the fetched ticket
                    val ticket = Gson().fromJson(data.toString(), Ticket::class.java)
                    val dbInteractor = TicketOrmLiteDatabaseDatasource(OrmLiteDatabaseHelper.getInstance(getApplication<Application>()))
                    val priorTicket = dbInteractor.getTicket(getApplication<Application>(), ticketId)?.data

                    // A ticket with no stored copy is not inserted, so its fetched data is dropped
                    // and the chain moves on.
                    if (priorTicket != null) {
                        ticket.isMine = priorTicket.isMine
                        dbInteractor.updateTicket(getApplication<Application>(), ticket)
                    }

                    // The next index starts only after this response, which keeps the requests
                    // strictly sequential.
                    storeTicket(index + 1)
                } else {
                    // The first failure stops the chain: later tickets are not fetched, and
                    // updates already written stay in the database.
                    ticketsStoredResource.value =
                            Resource(statusCode, errorMessage ?: getApplication<App>().getString(R.string.error_unknown), null)
                }
            }
        })
    }
}
