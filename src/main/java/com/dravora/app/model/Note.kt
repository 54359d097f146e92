/*
 * Holds a note's text, id and creation date for Gson, with companion constants that name a table
 * and its columns and are reused as the serialized names.
 */
package com.dravora.app.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class Note(
    @field:SerializedName(TEXT_COLUMN_NAME)
    val text: String
) : Serializable {

    @SerializedName(ID_COLUMN_NAME)
    var id: Long = 0

    @SerializedName(CREATION_DATE_COLUMN_NAME)
    var creationDate: Date = Date()

    companion object {
        const val TABLE_NAME = "notes"
        const val ID_COLUMN_NAME = "id"
        const val TEXT_COLUMN_NAME = "text"
        const val CREATION_DATE_COLUMN_NAME = "creation_date"
    }
}
