/*
 * Creates the path of a new JPEG under a given folder, named from the current local date and time.
 * It exposes that path as a File, a file Uri and an absolute path.
 */
package com.dravora.app.common.utils.image

import android.net.Uri

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CameraImageFile(rootPath: String) {

    companion object {
        private const val DATE_FORMAT = "yyyyMMdd_HHmmss"
        private const val JPG = ".jpg"
    }

    val file: File
    val uri: Uri
    val absolutePath: String
        get() = file.absolutePath

    init {
        ensureRootPath(rootPath)
        // rootPath is joined as is, so it must end with a separator; two files made in the same
        // second get the same name.
        val newImage = rootPath + SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(Date()) + JPG
        this.file = File(newImage)
        this.uri = Uri.fromFile(this.file)
    }

    private fun ensureRootPath(rootPath: String) {
        val folder = File(rootPath)
        if (!folder.exists()) {
            folder.mkdir()
        }
    }

}
