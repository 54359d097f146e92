/*
 * Turns Retrofit responses into calls on the app's simple or data callbacks, so every request ends
 * in the same shape: a success flag, a status code, optional data and optional error text.
 * Subclasses build a Call from a Retrofit interface and enqueue it with one of these callback
 * factories. The raw-body factory finds and parses the JSON itself, while the entity factories
 * pass on the body Retrofit has already converted to T or List<T>. On an HTTP error the text comes
 * from the server's "detail" field; on a transport or parse failure it is the caller's first
 * fallback message or a generic string resource.
 */
package com.dravora.app.interactors.api

import android.content.Context

import com.dravora.app.R
import com.dravora.app.model.Resource

import java.io.IOException

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The context is needed here to load the generic error string, and subclasses use it to get their
 * Retrofit services.
 */
abstract class BaseAPIInteractor<T>(protected var context: Context) {
    /**
     * A successful response reports only its status code, and the body is never read; errorMessage
     * is used only when the request fails before any response arrives.
     */
    fun getDefaultSimpleCallback(callback: APIInteractor.APIResponseSimpleCallback, vararg errorMessage: String): Callback<ResponseBody> {
        return object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    callback.onResponse(true, response.code(), null)
                } else {
                    callback.onResponse(false, response.code(), getErrorMessage(response))
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // NO_CONNECTION is used as the status code for transport failures, so callers can
                // tell them apart from real HTTP codes; the reported text is the first errorMessage
                // or the generic unknown error.
                callback.onResponse(false, Resource.NO_CONNECTION, getErrorMessage(*errorMessage))
            }
        }
    }

    fun getDefaultDataCallback(callback: APIInteractor.APIResponseDataCallback, vararg errorMessage: String): Callback<ResponseBody> {
        return object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    try {
                        // A null body becomes an empty string, so it takes the no-JSON path below
                        // instead of throwing.
                        val content = response.body()?.string() ?: ""
                        val openingBracket = content.indexOf('{')
                        val openingArrayBracket = content.indexOf('[')

                        // no opening bracket => no JSON
                        if (openingBracket == -1 && openingArrayBracket == -1) {
                            // The status is -1 here, not the HTTP code, even though the server
                            // answered with success.
                            callback.onResponse(false, -1, null, getErrorMessage(response))
                            return
                        }
                        // An array is chosen when '[' comes before the first '{' or there is no
                        // '{' at all. For "[{\"a\":1}]", '[' is at 0 and '{' at 1, so it is an
                        // array; for "{\"list\":[1]}", '{' is at 0 and '[' at 9, so it is an
                        // object.
                        val data: Any = if (openingArrayBracket != -1 && (openingBracket == -1 || openingBracket >= openingArrayBracket)) {
                            // this is array
                            val endArrayBracket = content.lastIndexOf(']') + 1
                            JSONArray(content.substring(openingArrayBracket, endArrayBracket))
                        } else {
                            val endBracket = content.lastIndexOf('}') + 1
                            JSONObject(content.substring(openingBracket, endBracket))
                        }
                        callback.onResponse(true, response.code(), data, null)
                    } catch (e: JSONException) {
                        // A body that cannot be read or parsed is reported as a failure, as one
                        // without JSON is.
                        e.printStackTrace()
                        callback.onResponse(false, -1, null, getErrorMessage(*errorMessage))
                    } catch (e: IOException) {
                        e.printStackTrace()
                        callback.onResponse(false, -1, null, getErrorMessage(*errorMessage))
                    }
                } else {
                    callback.onResponse(false, response.code(), null, getErrorMessage(response))
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                callback.onResponse(false, Resource.NO_CONNECTION, null, getErrorMessage(*errorMessage))
            }
        }
    }

    /**
     * For services whose calls already return the model type; a successful response passes
     * response.body() as is, even when it is null.
     */
    fun getEntityDataCallback(callback: APIInteractor.APIResponseDataCallback, vararg errorMessage: String): Callback<T> {
        return object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) {
                    callback.onResponse(true, response.code(), response.body(), null)
                } else {
                    callback.onResponse(false, response.code(), null, getErrorMessage(response))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                callback.onResponse(false, Resource.NO_CONNECTION, null, getErrorMessage(*errorMessage))
            }
        }
    }

    fun getEntityListDataCallback(callback: APIInteractor.APIResponseDataCallback, vararg errorMessage: String): Callback<List<T>> {
        return object : Callback<List<T>> {
            override fun onResponse(call: Call<List<T>>, response: Response<List<T>>) {
                if (response.isSuccessful) {
                    callback.onResponse(true, response.code(), response.body(), null)
                } else {
                    callback.onResponse(false, response.code(), null, getErrorMessage(response))
                }
            }

            override fun onFailure(call: Call<List<T>>, t: Throwable) {
                callback.onResponse(false, Resource.NO_CONNECTION, null, getErrorMessage(*errorMessage))
            }
        }
    }

    /**
     * The error body is parsed as JSON and its "detail" string is returned. An absent or empty
     * error body, non-JSON text or a missing "detail" key all throw JSONException, so the HTTP
     * reason phrase is returned instead.
     */
    private fun getErrorMessage(response: Response<*>): String {
        try {
            val jObjError = JSONObject(response.errorBody()?.string() ?: "")
            return jObjError.getString("detail")
        } catch (e: JSONException) {
            return response.message()
        } catch (e: IOException) {
            return response.message()
        }
    }

    /**
     * Only the first fallback message is used, and any others are ignored; with none, the generic
     * unknown-error string is returned.
     */
    private fun getErrorMessage(vararg errorMessage: String): String {
        return errorMessage.let {
            if (it.isNotEmpty())
                it[0]
            else
                context.getString(R.string.error_unknown)
        }
    }
}
