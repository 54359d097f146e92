/*
 * Passes each response through unchanged, and on 401 or 403 posts the expired-session flow to the
 * main looper, since the chain may run off the main thread.
 */
package com.dravora.app.interactors.api

import android.content.Context
import android.os.Handler
import okhttp3.Interceptor
import okhttp3.Response

class SessionExpiryInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code == 401 || response.code == 403) {
            val handler = Handler(context.mainLooper)
            handler.post { APIInteractor.showExpiredSessionDialog(context) }
        }
        return response
    }

}
