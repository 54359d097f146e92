/*
 * Loads one event's details and publishes the outcome through observable data. getEventDetail
 * first posts a loading resource, then asks the events interactor for the event. In the callback
 * it posts either the parsed event or an error carrying a message.
 */
package com.dravora.app.modules.event

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.dravora.app.R
import com.dravora.app.common.App
import com.dravora.app.common.BaseViewModel
import com.dravora.app.interactors.SharedPreferencesManager
import com.dravora.app.interactors.api.APIInteractor
import com.dravora.app.interactors.api.EventsAPIInteractor
import com.dravora.app.model.Event
import com.dravora.app.model.Resource
import com.google.gson.Gson

open class EventDetailViewModel(
    application: Application
) : BaseViewModel(application) {

    val eventResource: MutableLiveData<Resource<Event>> = MutableLiveData()
    /**
     * Evaluated once, when the view model is built, and true when the stored user id is non-empty.
     */
    val isSessionActive = SharedPreferencesManager(application).userId.isNotEmpty()

    fun getEventDetail(eventId: Int) {
        // Status code -1 makes getStatus report LOADING until the callback replaces this value.
        eventResource.value = Resource(-1, null, null)

        EventsAPIInteractor(getApplication())
            .getEvent(eventId, object : APIInteractor.APIResponseDataCallback {
                override fun onResponse(
                    success: Boolean,
                    statusCode: Int,
                    data: Any?,
                    errorMessage: String?
                ) {
                    if (success) {
                        // Takes the payload's string form and parses it as Event JSON.
                        eventResource.value =
                            Resource(statusCode, null, Gson().fromJson(data.toString(), Event::class.java))
                    } else {
                        // Uses the localized unknown-error text when the interactor supplies no
                        // message.
                        eventResource.value = Resource(
                            statusCode,
                            errorMessage ?: getApplication<App>()
                                .getString(R.string.error_unknown),
                            null
                        )
                    }
                }
            })
    }

}
