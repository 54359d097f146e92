package com.dravora.app.common.utils.image

import android.content.ContentResolver
import android.content.Intent
import android.provider.MediaStore

/**
 * Resolves a picked image's content uri to a file path through MediaStore's DATA column.
 */
class GalleryImageFile(data: Intent, contentResolver: ContentResolver) {

    val absolutePath: String?

    init {
        // The path stays null when the intent has no uri or the query returns no cursor or row.
        var filePath: String? = null
        val selectedImage = data.data
        if (selectedImage != null) {
            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = contentResolver.query(selectedImage,
                    filePathColumn, null, null, null)
            if (cursor != null) {
                // Only the first row is read; an empty cursor or one without the column leaves the
                // path null.
                val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                if (cursor.moveToFirst() && columnIndex != -1) filePath = cursor.getString(columnIndex)
                cursor.close()
            }
        }
        this.absolutePath = filePath
    }
}
