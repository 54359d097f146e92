/*
 * Reads one ticket by id from the local ORMLite store and exposes it on ticketResource, posting
 * Resource(-1) first so the previous value is replaced before the lookup result arrives.
 */
package com.dravora.app.modules.ticket

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.dravora.app.common.BaseViewModel
import com.dravora.app.interactors.database.OrmLiteDatabaseHelper
import com.dravora.app.interactors.database.TicketOrmLiteDatabaseDatasource
import com.dravora.app.model.Resource
import com.dravora.app.model.Ticket

class TicketExchangeSuccessViewModel(application: Application): BaseViewModel(application) {

    val ticketResource: MutableLiveData<Resource<Ticket>> = MutableLiveData()

    fun onRefresh(ticketId: Int) {
        ticketResource.value = Resource(-1)
        val ticketDatasource = TicketOrmLiteDatabaseDatasource(OrmLiteDatabaseHelper.getInstance(getApplication()))
        // getTicket is called synchronously, so the lookup runs on the thread that calls
        // onRefresh.
        ticketResource.value = ticketDatasource.getTicket(getApplication(),ticketId)
    }

}
