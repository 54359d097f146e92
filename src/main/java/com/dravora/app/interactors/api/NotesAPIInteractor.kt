/*
 * Lists, creates and deletes notes using the typed Note model. Listing and posting use entity
 * callbacks, so the data the caller receives is the converted List<Note> or Note. Deleting uses
 * the simple callback, which reports only success and status.
 */
package com.dravora.app.interactors.api

import android.content.Context

import com.dravora.app.interactors.api.APIInteractor.APIResponseDataCallback
import com.dravora.app.interactors.api.APIInteractor.APIResponseSimpleCallback
import com.dravora.app.model.Note

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

class NotesAPIInteractor(context: Context) : BaseAPIInteractor<Note>(context) {
    fun getNotes(callback: APIResponseDataCallback) {
        // Reads the notes property of the service, which issues the unpaged request.
        val call: Call<List<Note>> = APIInteractor.getNotesAPIInteractor(context).notes
        call.enqueue(getEntityListDataCallback(callback))
    }

    fun getNotes(pageNumber: Int, pageSize: Int, callback: APIResponseDataCallback) {
        val call: Call<List<Note>> = APIInteractor.getNotesAPIInteractor(context).getNotes(pageNumber, pageSize)
        call.enqueue(getEntityListDataCallback(callback))
    }

    fun postNote(note: Note, callback: APIResponseDataCallback) {
        val call: Call<Note> = APIInteractor.getNotesAPIInteractor(context).postNote(note)
        call.enqueue(getEntityDataCallback(callback))
    }

    /**
     * The response body of a delete is never read; only the status code reaches the caller.
     */
    fun deleteNote(noteId: String, callback: APIResponseSimpleCallback) {
        val call: Call<ResponseBody> = APIInteractor.getNotesAPIInteractor(context).deleteNote(noteId)
        call.enqueue(getDefaultSimpleCallback(callback))
    }

    interface Interface {
        @get:GET("notes/")
        val notes: Call<List<Note>>

        @GET("notes/")
        fun getNotes(@Query("page") pageNumber: Int, @Query("page_size") pageSize: Int): Call<List<Note>>

        @POST("notes/")
        fun postNote(@Body note: Note): Call<Note>

        /**
         * Unlike the other paths, this one has no trailing slash.
         */
        @DELETE("notes/{note_id}")
        fun deleteNote(@Path("note_id") noteId: String): Call<ResponseBody>
    }
}
