package co.valmera.app.utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import co.valmera.app.data.model.notices.history.Attachment
import java.io.File

/** Where the app keeps downloaded files. */
object FileHelper {

    /** The local copy of an attachment: the download folder, under the URL's file name. */
    @JvmStatic
    fun getAttachmentFile(context: Context, attachment: Attachment): File? {
        val name = attachment.url?.let { Uri.parse(it).lastPathSegment } ?: return null
        return getFile(context, name)
    }

    @JvmStatic
    fun getDownloadDir(context: Context): String? =
        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath

    @JvmStatic
    fun getFile(context: Context, name: String): File? = getDownloadDir(context)?.let { File(it, name) }
}
