/*
 * Fetches categories for the filter screen and stores the user's category selection. getCategories
 * posts a loading resource and requests categories from the interactor. In the callback it posts
 * either the parsed list or an error with a message. The selection is kept as a JSON list under
 * the preferences key that EventFilterViewModel also reads.
 */
package com.dravora.app.modules.filters

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.dravora.app.R
import com.dravora.app.common.App
import com.dravora.app.common.BaseViewModel
import com.dravora.app.interactors.SharedPreferencesManager
import com.dravora.app.interactors.api.APIInteractor
import com.dravora.app.interactors.api.CategoriesAPIInteractor
import com.dravora.app.model.Category
import com.dravora.app.model.CategoryPresentationModel
import com.dravora.app.model.Resource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class FilterCategoryListViewModel(
    application: Application
) : BaseViewModel(application) {

    val categoriesResource: MutableLiveData<Resource<List<Category>>> =
        MutableLiveData()

    /**
     * Reads the same stored list as EventFilterViewModel.getCategoriesFilter and gives null while
     * nothing is stored.
     */
    fun getCategoriesFilter(): List<CategoryPresentationModel>? {
        val type = object : TypeToken<List<CategoryPresentationModel>>() {}.type
        return Gson().fromJson(
            SharedPreferencesManager(getApplication()).categoriesFilter,
            type
        )
    }

    fun getCategories() {
        // -1 tells observers the status is LOADING before the request is sent.
        categoriesResource.value = Resource(-1, null, null)
        CategoriesAPIInteractor(getApplication()).getCategories(
            1, 100,
            object : APIInteractor.APIResponseDataCallback {
                override fun onResponse(
                    success: Boolean,
                    statusCode: Int,
                    data: Any?,
                    errorMessage: String?
                ) {
                    if (success) {
                        // The success payload must be a JSONObject, or the cast throws.
                        val jsonObject = data as JSONObject
                        // The results field holds a JSON array string. Parsing it to an array and
                        // calling toList gives the list, so two array entries give a two-item
                        // list.
                        val categoryList = Gson().fromJson(
                            jsonObject.getString("results"),
                            Array<Category>::class.java
                        ).toList()

                        categoriesResource.value = Resource(statusCode, null, categoryList)
                    } else {
                        // Uses the localized unknown-error text when the interactor supplies no
                        // message.
                        categoriesResource.value = Resource(
                            statusCode,
                            errorMessage ?: getApplication<App>()
                                .getString(R.string.error_unknown),
                            null
                        )
                    }
                }
            })
    }

    /**
     * Replaces the whole stored selection. An empty list is stored as [] and reads back as an
     * empty list, not null.
     */
    fun saveCategory(categoriesFilter: List<CategoryPresentationModel>) {
        val type = object : TypeToken<List<CategoryPresentationModel>>() {}.type
        SharedPreferencesManager(getApplication()).categoriesFilter =
            Gson().toJson(categoriesFilter, type)
    }

}
