package co.valmera.app.ui.common.chat.chatwindow

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import co.valmera.app.data.model.chat.DbMessage
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.common.utils.callbacks.DownloadCallback
import co.valmera.app.utils.FileHelper
import co.valmera.app.utils.FileOpener
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/**
 * What the chat window needs done with a message: times and dates to show, the kind of its
 * attachment, copying its text, downloading and opening its file.
 */
class ChatMessageHelper<T : ChatMessageHandler>(private val context: Context) {

    /**
     * A single thread, so downloads run one at a time in the order they were asked for.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Callbacks are posted here because they may touch views.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * A new formatter on each call, since SimpleDateFormat is not thread-safe. For example, 14:05
     * shows as 02:05 PM in an English locale.
     */
    fun formatTime(createdAt: Long): String =
        SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date(createdAt))

    /**
     * Day, short month name and year, in the device's locale.
     */
    fun formatDate(createdAt: Long): String =
        SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(createdAt))

    /**
     * A null name gives an empty string.
     */
    fun formatSenderName(name: String?): String = name?.trim() ?: ""

    /** An own message whose file is still on the device (as when it is being sent). */
    fun hasLocalAttachment(message: DbMessage): Boolean =
        !message.localAttachmentUrl.isNullOrEmpty() && File(message.localAttachmentUrl).exists()

    fun getLocalAttachmentType(message: DbMessage): String = extension(message.localAttachmentUrl)

    fun hasRemoteAttachment(message: DbMessage): Boolean = !message.attachmentUrl.isNullOrEmpty()

    fun getAttachmentType(message: DbMessage): String = extension(message.attachmentUrl)

    /** The server keeps no separate thumbnails: the image itself is shown. */
    fun getThumbnailUrl(attachmentUrl: String?): String? = attachmentUrl

    fun copyText(text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("message", text))
    }

    /**
     * Downloads [url] to its local copy (FileHelper's attachment file) and tells [callback] on the
     * main thread.
     */
    fun downloadAttachment(url: String, callback: DownloadCallback) {
        val file = FileHelper.getAttachmentFile(context, Attachment().apply { this.url = url })
        executor.execute {
            // When there is no target file, nothing is fetched and done is false. A failed copy
            // deletes the partial file, so it is never opened as whole.
            val done = file != null && try {
                file.parentFile?.mkdirs()
                URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                true
            } catch (e: Exception) {
                file.delete()
                false
            }
            // With no target file, failure is reported with an empty path.
            val localUrl = file?.absolutePath ?: ""
            mainHandler.post {
                if (done) callback.onDownloadSuccess(localUrl) else callback.onDownloadFailure(localUrl)
            }
        }
    }

    /** Opens the message's file: the own local file if it is still there, else the downloaded copy. */
    fun openAttachment(message: DbMessage) {
        val file = if (hasLocalAttachment(message)) File(message.localAttachmentUrl)
        else FileHelper.getAttachmentFile(context, Attachment().apply { url = message.attachmentUrl })
        if (file != null && file.exists()) FileOpener.openFile(context, file)
    }

    fun openFile(absolutePath: String) {
        FileOpener.openFile(context, File(absolutePath))
    }

    /**
     * The last slash is found before the dot, so a dot in a folder name is ignored. For example,
     * "/a/b.c/photo.JPG" gives "jpg", and a name without a dot gives an empty string.
     */
    private fun extension(path: String?): String =
        path?.substringAfterLast('/')?.substringAfterLast('.', "")?.lowercase() ?: ""
}
