/*
 * Wraps a request's status code, optional error message and optional payload, and derives the
 * status from the code each time it is asked.
 */
package com.dravora.app.model

class Resource<T> (
    var statusCode: Int,
    message: String? = null,
    var data: T? = null
) {

    var errorMessage: String? = message

    private var status: Status = Status.LOADING

    companion object {
        const val NO_CONNECTION = 600
    }

    enum class Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    /**
     * Codes of 300 and up are errors, 200 to 299 are success, and anything lower is loading, so -1
     * gives LOADING and NO_CONNECTION (600) gives ERROR.
     */
    fun getStatus(): Status {
        return when {
            statusCode >= 300 -> Status.ERROR
            statusCode >= 200 -> Status.SUCCESS
            else -> Status.LOADING
        }
    }

}
