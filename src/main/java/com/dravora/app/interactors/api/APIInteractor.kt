/*
 * Builds Retrofit service proxies for each backend area, all sharing one client setup: an
 * interceptor attaches the stored token, a logger records full bodies with the Authorization
 * header hidden, and an inner interceptor watches for 401 and 403 replies. The token is read from
 * preferences on each request, so a login or logout takes effect on services already built. On an
 * expired session, control comes back here through showExpiredSessionDialog, which wipes the
 * session and opens ExpiredSessionActivity.
 */
package com.dravora.app.interactors.api

import android.content.Context
import android.content.Intent
import com.dravora.app.common.ExpiredSessionActivity
import com.dravora.app.interactors.SharedPreferencesManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object APIInteractor {

    const val API_VERSION = "api/v1/"
    private const val BASE_URL = "https://app.service.example/"
    private const val AUTHORIZATION_HEADER = "Authorization"

    interface APIResponseSimpleCallback {
        fun onResponse(success: Boolean, statusCode: Int, errorMessage: String?)
    }

    interface APIResponseDataCallback {
        fun onResponse(success: Boolean, statusCode: Int, data: Any?, errorMessage: String?)
    }

    /**
     * Session data is cleared before the activity starts so any screen it opens already sees a
     * logged-out state. The context may be the application's, so the activity starts in a new task.
     */
    internal fun showExpiredSessionDialog(context: Context) {
        SharedPreferencesManager(context).clearSessionData()
        context.startActivity(Intent(context, ExpiredSessionActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun provideAPIBuilder(context: Context): Retrofit {
        val httpClient = OkHttpClient.Builder()
        // Interceptors run in the order added: the token is attached before logging, so the logger
        // sees the header it must redact, and the expiry check sits nearest the network, seeing
        // each response before it is logged.
        httpClient.addInterceptor(AuthTokenInterceptor(context))
        val loggingInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
        // Keep the session token out of the logs
        loggingInterceptor.redactHeader(AUTHORIZATION_HEADER)
        httpClient.addInterceptor(loggingInterceptor)
        httpClient.addInterceptor(SessionExpiryInterceptor(context))

        return Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url") ?: BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build()
    }

    fun getNotesAPIInteractor(context: Context) : NotesAPIInteractor.Interface{
        // Each getter builds a new OkHttpClient, so the returned services share neither
        // interceptor instances nor a connection pool.
        return provideAPIBuilder(context).create(NotesAPIInteractor.Interface::class.java)
    }

    fun getCategoriesAPIInteractor(context: Context) : CategoriesAPIInteractor.Interface {
        return provideAPIBuilder(context).create(CategoriesAPIInteractor.Interface::class.java)
    }

    fun getEventsAPIInteractor(context: Context) : EventsAPIInteractor.Interface {
        return provideAPIBuilder(context).create(EventsAPIInteractor.Interface::class.java)
    }

    fun getPurchasesAPIInteractor(context: Context) : PurchasesAPIInteractor.Interface {
        return provideAPIBuilder(context).create(PurchasesAPIInteractor.Interface::class.java)
    }

    fun getSessionAPIInteractor(context: Context) : SessionAPIInteractor.Interface {
        return provideAPIBuilder(context).create(SessionAPIInteractor.Interface::class.java)
    }

    fun getSupportAPIInteractor(context: Context) : SupportAPIInteractor.Interface {
        return provideAPIBuilder(context).create(SupportAPIInteractor.Interface::class.java)
    }

    fun getTicketsAPIInteractor(context: Context) : TicketsAPIInteractor.Interface {
        return provideAPIBuilder(context).create(TicketsAPIInteractor.Interface::class.java)
    }

    fun getUserAPIInteractor(context: Context) : UserAPIInteractor.Interface {
        return provideAPIBuilder(context).create(UserAPIInteractor.Interface::class.java)
    }
}
