/*
 * Fetches one page of categories from the tags endpoint and hands the parsed JSON to the caller's
 * data callback.
 */
package com.dravora.app.interactors.api

import android.content.Context

import com.dravora.app.interactors.api.APIInteractor.APIResponseDataCallback

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class CategoriesAPIInteractor(context: Context) : BaseAPIInteractor<ResponseBody>(context) {
    fun getCategories(pageNumber: Int, pageSize: Int, callback: APIResponseDataCallback) {
        val call: Call<ResponseBody> = APIInteractor.getCategoriesAPIInteractor(context).getCategories(pageNumber, pageSize)
        call.enqueue(getDefaultDataCallback(callback))
    }

    /**
     * Each call sends both paging values, e.g. page=2&page_size=20, as query parameters.
     */
    interface Interface {
        @GET("api/v1/tags/")
        fun getCategories(@Query("page") pageNumber: Int, @Query("page_size") pageSize: Int): Call<ResponseBody>
    }
}
