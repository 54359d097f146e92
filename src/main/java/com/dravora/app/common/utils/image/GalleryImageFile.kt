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
        // The path stays null when the intent has no uri or the query returns no cursor.
        var filePath: String? = null
        val selectedImage = data.data
        if (selectedImage != null) {
            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = contentResolver.query(selectedImage,
                    filePathColumn, null, null, null)
            if (cursor != null) {
                // Only the first row is read.
                cursor.moveToFirst()
                val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                filePath = cursor.getString(columnIndex)
                cursor.close()
            }
        }
        this.absolutePath = filePath
    }
}
