/*
 * Loads pages of events for a list screen and publishes each result through eventsResource.
 * Refresh, paging and search all set pageNumber and then call getEventsList. That method picks a
 * location from preferences, reads the stored filter and calls one of four event endpoints. Its
 * callback replaces the local event cache when page 1 arrives, adds the new events and updates
 * hasMorePages. It ignores any reply that a later request has replaced.
 */
package com.dravora.app.modules.main

import android.app.Application
import android.location.Location
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.dravora.app.R
import com.dravora.app.common.App
import com.dravora.app.common.BaseViewModel
import com.dravora.app.interactors.SharedPreferencesManager
import com.dravora.app.interactors.api.APIInteractor
import com.dravora.app.interactors.api.EventsAPIInteractor
import com.dravora.app.interactors.database.EventOrmLiteDatabaseDatasource
import com.dravora.app.interactors.database.OrmLiteDatabaseHelper
import com.dravora.app.model.Event
import com.dravora.app.model.EventFilter
import com.dravora.app.model.Resource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class EventsListViewModel(application: Application) : BaseViewModel(application) {

    companion object {
        private var PAGE_SIZE = 8
        val FIRST_PAGE_NUMBER = 1
    }

    var lastKnownLocation: Location? = null

    /**
     * Starts at 0 until onRefreshEventsList or onGetEventsList sets it. The callback reads this
     * field when the reply arrives, not when the request was sent.
     */
    var pageNumber = 0

    private var searchValue : String? = null

    var hasMorePages = true

    val eventsResource = MutableLiveData<Resource<List<Event>>>()

    /** Counts the list requests: a reply to one that a later request replaced (a located page 1 after a fix) is dropped. */
    private var lastRequest = 0

    /**
     * Parses the filter JSON kept in preferences on every call. When the result is null, the
     * request goes out without filter parameters.
     */
    fun getEventFilter(): EventFilter? {
        val type = object : TypeToken<EventFilter>() {}.type
        return Gson().fromJson(SharedPreferencesManager(getApplication()).eventsFilter, type)
    }

    fun onRefreshEventsList() {
        pageNumber = FIRST_PAGE_NUMBER
        getEventsList()
    }

    fun onGetEventsList(pageNumber: Int) {
        this.pageNumber = pageNumber
        getEventsList()
    }

    private fun getEventsList(){
        val request = ++lastRequest
        // A status of -1 with no message or data is posted before any request is made.
        eventsResource.value = Resource(-1, null, null)

        // With auto-location on, uses the last fix, or an empty Location when there is none.
        // Otherwise uses the saved user location, or null when that is empty.
        val location = if(SharedPreferencesManager(getApplication()).isAutoLocationEnabled){
            if(lastKnownLocation != null) com.dravora.app.model.Location(lastKnownLocation!!.latitude, lastKnownLocation!!.longitude)
            else com.dravora.app.model.Location()
        }else{
            val savedLocation = SharedPreferencesManager(getApplication()).userLocation
            if(!savedLocation.isEmpty()){
                savedLocation
            }else{
                null
            }
        }

        val callback = object : APIInteractor.APIResponseDataCallback{
            override fun onResponse(isSuccess: Boolean, statusCode: Int, data: Any?, errorMessage: String?) {
                // Example: page 2 is requested (request 1), then a refresh is requested (request
                // 2). The reply to request 1 stops here.
                if (request != lastRequest) return
                if(isSuccess){

                    val jsonData = data as JSONObject
                    val events = Gson().fromJson(jsonData.getString("results"), Array<Event>::class.java).toList()

                    if(pageNumber == FIRST_PAGE_NUMBER){
                        //First page was requested (result from fresh load or refresh action)
                        EventOrmLiteDatabaseDatasource(OrmLiteDatabaseHelper.getInstance(getApplication())).deleteAllEvents(getApplication())
                    }

                    if(events.isNotEmpty()){
                        EventOrmLiteDatabaseDatasource(OrmLiteDatabaseHelper.getInstance(getApplication())).createAllEvents(getApplication(), events)
                    }

                    // A missing or empty "next" link ends paging.
                    val next = jsonData.optString("next", "")
                    hasMorePages = next.isNotEmpty()

                    eventsResource.value = Resource(statusCode, null, events)

                }else{
                    eventsResource.value = Resource(statusCode, errorMessage ?: getApplication<App>().getString(R.string.error_unknown), null)
                }
            }
        }

        if (getEventFilter() != null) {

            var categories = getEventFilter()?.categories

            if (categories != null) {

                // Example: "a, b ,c," splits into "a", " b ", "c", "". The trailing empty piece is
                // dropped and the rest are trimmed, giving "a,b,c".
                if (categories.contains(",")) {

                    // Strip whitespace around each comma-separated category
                    categories = TextUtils.join(
                        ",", categories.split(",").dropLastWhile { it.isEmpty() }.map(String::trim)
                    )

                }

            }

            val distance = getEventFilter()?.distance.toString()
            // A date of 0 means no date limit
            var fromDate: String? = getEventFilter()?.fromDate.toString()
            if (fromDate == "0") fromDate = null
            var toDate: String? = getEventFilter()?.toDate.toString()
            if (toDate == "0") toDate = null

            // Only a non-null, non-empty location selects the located endpoint. This holds for
            // both the filtered and unfiltered branches.
            if (location != null && !location.isEmpty()) {

                EventsAPIInteractor(getApplication()).getLocatedEventsWithFilters(pageNumber, getPageSize(), location.latitude, location.longitude, searchValue ?: "", distance,
                    fromDate, toDate, categories, callback)

            } else {

                EventsAPIInteractor(getApplication()).getEventsWithFilters(pageNumber, getPageSize(), searchValue ?: "", fromDate, toDate, categories, callback)

            }

        } else {

            if (location != null && !location.isEmpty()) {

                EventsAPIInteractor(getApplication()).getLocatedEvents(pageNumber ,getPageSize(), location.latitude, location.longitude, searchValue ?: "", callback)

            } else {

                EventsAPIInteractor(getApplication()).getEvents(pageNumber ,getPageSize(), searchValue ?: "", callback)

            }
        }


    }

    /**
     * Returns true only when a search is started. Null or blank text leaves searchValue unchanged
     * and triggers no request.
     */
    fun onSearchEventsList(text: CharSequence?): Boolean {
        if(text != null){
            if(text.toString().trim().isEmpty())
                return false

            // The untrimmed text is stored and sent. A search always reloads from page 1.
            searchValue = text.toString()
            onRefreshEventsList()
            return true
        }
        return false
    }

    /**
     * Does not reload the list. The next request sends an empty search string.
     */
    fun onSearchEventsListCancelled() {
        searchValue = null
    }

    fun getPageSize(): Int {
        return EventsListViewModel.PAGE_SIZE
    }
}
