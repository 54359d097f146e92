/*
 * Reads and writes the saved event filter and category selection as JSON in shared preferences,
 * with a new preferences manager on each call. The event filter is saved and read with the same
 * type token, so a saved filter reads back as an equal structure. clearFilters hands the work to
 * the manager.
 */
package com.dravora.app.modules.filters

import android.app.Application
import com.dravora.app.common.BaseViewModel
import com.dravora.app.interactors.SharedPreferencesManager
import com.dravora.app.model.CategoryPresentationModel
import com.dravora.app.model.EventFilter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class EventFilterViewModel(
    application: Application
) : BaseViewModel(application) {

    /**
     * Gson returns null for a null or empty stored string, so callers get null while nothing is
     * stored.
     */
    fun getEventFilter(): EventFilter? {
        // The anonymous TypeToken subclass keeps the full generic type for Gson at runtime.
        val type = object : TypeToken<EventFilter>() {}.type
        return Gson().fromJson(
            SharedPreferencesManager(getApplication()).eventsFilter,
            type
        )
    }

    /**
     * Yields null while nothing is stored, like getEventFilter.
     * FilterCategoryListViewModel.saveCategory writes this same key as a JSON list.
     */
    fun getCategoriesFilter(): List<CategoryPresentationModel>? {
        val type = object : TypeToken<List<CategoryPresentationModel>>() {}.type
        return Gson().fromJson(
            SharedPreferencesManager(getApplication()).categoriesFilter,
            type
        )
    }

    fun saveEventFilter(eventsFilter: EventFilter) {
        val type = object : TypeToken<EventFilter>() {}.type
        SharedPreferencesManager(getApplication()).eventsFilter =
            Gson().toJson(eventsFilter, type)
    }

    fun clearFilters() {
        SharedPreferencesManager(getApplication()).clearFilters()
    }

}
