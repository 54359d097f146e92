/*
 * Adds an Authorization header to every outgoing request from the token read from preferences at
 * call time, prefixed with "Token " when non-blank; a blank token goes out unchanged as the header
 * value.
 */
package com.dravora.app.interactors.api

import android.content.Context
import com.dravora.app.interactors.SharedPreferencesManager
import okhttp3.Interceptor
import okhttp3.Response

class AuthTokenInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val prefs = SharedPreferencesManager(context)
        var authorization = prefs.authToken
        // Build new request
        if (!authorization.isNullOrBlank()) {
            authorization = "Token $authorization"
        }
        val request = chain.request()
        val builder = request.newBuilder().addHeader("Authorization", authorization)
        val newRequest = builder.build()
        return chain.proceed(newRequest)
    }
}
