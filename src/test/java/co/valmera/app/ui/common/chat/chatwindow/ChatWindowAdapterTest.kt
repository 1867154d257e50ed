/*
 * Tests `ChatWindowAdapter` directly inside a plain activity. The 4000 dp screen height lets every
 * row lay out and get a view holder. A local `HttpServer` on a free port serves an HTML page with
 * Open Graph tags and a small PDF body, feeding the link previews and the attachment downloads.
 * `show` rebuilds the list for each scenario with user 7 as the own user and a listener that
 * records tapped positions. `idle` drains the main looper, and `waitUntil` repeats it while
 * background loads finish.
 */
package co.valmera.app.ui.common.chat.chatwindow

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R
import co.valmera.app.data.model.chat.DbMessage
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.utils.callbacks.ChatListItemClickListener
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.FileHelper
import co.valmera.app.utils.LinkPreviewCache
import co.valmera.app.utils.linkpreview.LinkMetadata
import co.valmera.app.utils.linkpreview.LinkPreviewLoader
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress

/**
 * The tall screen keeps every test message on screen, so `findViewHolderForAdapterPosition` finds
 * each one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h4000dp")
class ChatWindowAdapterTest {

    /**
     * Messages sent by user 7 are drawn on the right as own messages.
     */
    private val me = 7
    private val day = 24 * 3600 * 1000L
    /**
     * A fixed timestamp of 40 * 365 days in milliseconds, so all default messages share one day
     * and `now - day` falls on the day before.
     */
    private val now = 40 * 365 * day
    /**
     * A fresh activity per test, since JUnit creates a new instance for each test method.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Positions passed to `onListItemClicked`, in tap order.
     */
    private val clicks = ArrayList<Int>()
    /**
     * Port 0 lets the OS choose a free port, and backlog 0 takes the system default; "/page" and
     * "/files/notes.pdf" are the only paths served.
     */
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/page") { it.respond(200, PAGE) }
        createContext("/files/notes.pdf") { it.respond(200, "%PDF-1.4 notes") }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    private lateinit var list: RecyclerView

    @After
    fun stopServer() {
        idle() // lets ButterKnife's click debouncer take clicks again
        server.stop(0)
    }

    /**
     * Sends the status with the exact body length and then closes the body through `use`, which
     * completes the exchange.
     */
    private fun com.sun.net.httpserver.HttpExchange.respond(code: Int, body: String) {
        val bytes = body.toByteArray()
        sendResponseHeaders(code, bytes.size.toLong())
        responseBody.use { it.write(bytes) }
    }

    /**
     * Defaults every message to status SENT, sender name "User <id>" and creation time `now`.
     */
    private fun message(id: Int, type: String, sender: Int, text: String?, at: Long = now) = DbMessage().apply {
        messageId = id; messageType = type; senderUserId = sender; senderName = "User $sender"
        messageText = text; messageCreatedAt = at; messageStatus = DbMessage.STATUS.SENT.name
    }

    /**
     * Each call makes a new RecyclerView, so holders from an earlier scenario are never reused;
     * `selected` holds message ids.
     */
    private fun show(vararg messages: DbMessage, chatType: AppConstants.ChatType = AppConstants.ChatType.GROUP,
                     selected: List<Int> = emptyList()) {
        list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        // Wires the adapter with the own id, chat type, selection, a `ChatMessageHelper` and a
        // `LinkPreviewLoader`.
        list.adapter = ChatWindowAdapter(activity, arrayListOf(*messages), me, chatType, selected,
            ChatMessageHelper(activity), object : ChatListItemClickListener {
                override fun onListItemClicked(position: Int) { clicks.add(position) }
            }, LinkPreviewLoader())
        activity.setContentView(list)
        // Runs pending layout so that holders exist when the test reads them.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Up to 200 passes 25 ms apart, about 5 seconds, idling the main looper each time so that
     * results posted back from background loads are applied.
     */
    private fun waitUntil(condition: () -> Boolean) {
        repeat(200) { idle(); if (condition()) return; Thread.sleep(25) }
        throw AssertionError("timed out")
    }

    /**
     * Casts the holder at a position; a wrong view type fails with `ClassCastException`.
     */
    private inline fun <reified T> holder(position: Int) = list.findViewHolderForAdapterPosition(position) as T

    /**
     * A file message from `sender` with no text and a remote attachment URL.
     */
    private fun attachment(id: Int, sender: Int, url: String) = message(id, "file", sender, null).apply { attachmentUrl = url }

    @Test
    fun showsTheConversation() {
        // Newest first: the date header shows on the last message of each day in list order.
        show(message(1, "text", me, " mine "), message(2, "text", 3, "theirs"), message(3, "info", 3, "joined"),
            attachment(4, 3, "$base/files/a.zip").apply { at(now - day) }, selected = listOf(2))
        // Row 0 is own: right side only, text trimmed from " mine " to "mine", and no date header,
        // because it is not the last message of its day.
        val own = holder<ChatWindowAdapter.ViewHolderText>(0)
        assertEquals(View.VISIBLE, own.message_layout_right.visibility)
        assertEquals(View.GONE, own.message_layout_left.visibility)
        assertEquals("mine", own.message_right.text.toString())
        assertEquals(View.GONE, own.date.visibility)
        val theirs = holder<ChatWindowAdapter.ViewHolderText>(1)
        assertEquals(View.GONE, theirs.message_layout_right.visibility)
        assertEquals("theirs", theirs.message_left.text.toString())
        // In a group chat, another user's bubble shows their sender name.
        assertEquals(View.VISIBLE, theirs.sender_left.visibility)
        assertEquals("User 3", theirs.sender_left.text.toString())
        // `selected = listOf(2)` highlights message id 2, at position 1, with
        // `colorControlActivated`; unselected rows get a foreground of 0.
        assertEquals(ContextCompat.getColor(activity, R.color.colorControlActivated), (theirs.itemView.foreground as ColorDrawable).color)
        assertEquals(0, (own.itemView.foreground as ColorDrawable).color)
        // The "info" type uses its own holder class.
        assertTrue(list.findViewHolderForAdapterPosition(2) is ChatWindowAdapter.ViewHolderInfo)
        val file = holder<ChatWindowAdapter.ViewHolderMultimedia>(3)
        // Message 4 is a day older and the last of its day in list order, so its date header
        // shows.
        assertEquals(View.VISIBLE, file.date.visibility)
        assertEquals(View.VISIBLE, file.message_layout_left.visibility)

        // A personal chat hides the sender name even for other users.
        show(message(1, "text", 3, "theirs"), chatType = AppConstants.ChatType.PERSONAL)
        assertEquals(View.GONE, holder<ChatWindowAdapter.ViewHolderText>(0).sender_left.visibility)
    }

    /**
     * Moves a message's creation time.
     */
    private fun DbMessage.at(time: Long) { messageCreatedAt = time }

    @Test
    fun showsALinkPreviewFromTheCacheOrOnceLoaded() {
        // Pre-fills the cache for example.com, so its preview needs no network; this metadata has
        // no image.
        LinkPreviewCache.getInstance().put("http://example.com/a", LinkMetadata().apply {
            title = "Example"; description = "An example"; url = "http://example.com/a"
        })
        show(message(1, "text", me, "see http://example.com/a"), message(2, "text", 3, "read $base/page"),
            message(3, "text", 3, "no link here"))
        val cached = holder<ChatWindowAdapter.ViewHolderText>(0)
        assertEquals(View.VISIBLE, cached.rl_meta_layout_right.visibility)
        assertEquals("Example", cached.tv_meta_title_right.text.toString())
        // Cached metadata without an image keeps the preview image hidden.
        assertEquals(View.GONE, cached.iv_meta_right.visibility)
        // Text without a URL gets no preview.
        assertEquals(View.GONE, holder<ChatWindowAdapter.ViewHolderText>(2).rl_meta_layout_left.visibility)

        // The local page is not cached, so the loader fetches it and the row updates later.
        waitUntil { holder<ChatWindowAdapter.ViewHolderText>(1).rl_meta_layout_left.visibility == View.VISIBLE }
        val loaded = holder<ChatWindowAdapter.ViewHolderText>(1)
        // og:title wins over the <title> tag, "&amp;" is decoded, and the shown URL is the page
        // URL.
        assertEquals("Class notes", loaded.tv_meta_title_left.text.toString())
        assertEquals("Week 3 & 4", loaded.tv_meta_description_left.text.toString())
        assertEquals("$base/page", loaded.tv_meta_url_left.text.toString())
        assertEquals(View.VISIBLE, loaded.iv_meta_left.visibility)
        // The relative og:image path is resolved against the page's base and cached with the
        // metadata.
        assertEquals(listOf("$base/img/cover.png"), LinkPreviewCache.getInstance().get("$base/page")!!.imageUrls)
    }

    @Test
    fun showsAttachmentBubbles() {
        // A local file for the own message, which is read through `localAttachmentUrl`.
        val local = File(activity.filesDir, "photo.png").apply { writeBytes(ByteArray(8)) }
        // Creates the file at the path `FileHelper` derives for have.jpg, so the adapter finds it
        // already downloaded.
        val downloaded = FileHelper.getAttachmentFile(activity, Attachment().apply { url = "$base/files/have.jpg" })!!
        downloaded.parentFile!!.mkdirs(); downloaded.writeBytes(ByteArray(8))
        // Rows 0 to 4: image, PDF, zip, own file with caption, and the already-downloaded image.
        show(attachment(1, 3, "$base/files/pic.jpg"), attachment(2, 3, "$base/files/notes.pdf"),
            attachment(3, 3, "$base/files/a.zip"), message(4, "file", me, "caption").apply { localAttachmentUrl = local.path },
            attachment(5, 3, "$base/files/have.jpg"))
        val image = holder<ChatWindowAdapter.ViewHolderMultimedia>(0)
        // An image bubble is square: width equals height.
        assertEquals(image.message_width_change_layout_left_inner.layoutParams.width, image.message_width_change_layout_left_inner.layoutParams.height)
        // An image not yet on disk shows the download icon and no doodle button.
        assertEquals(View.VISIBLE, image.imageView_download_left.visibility)
        assertEquals(View.GONE, image.fab_doodle_left.visibility)
        val document = holder<ChatWindowAdapter.ViewHolderMultimedia>(1)
        // The icon is chosen by file extension: the PDF icon here, the unknown-file icon for .zip.
        assertEquals(R.drawable.ic_pdf_file, shadowOf(document.imageView_message_left.drawable).createdFromResId)
        assertEquals(View.VISIBLE, document.imageView_download_left.visibility)
        assertEquals(R.drawable.ic_unknown_file, shadowOf(holder<ChatWindowAdapter.ViewHolderMultimedia>(2).imageView_message_left.drawable).createdFromResId)
        // An own file with a local path shows the doodle button and no download icon, plus its
        // caption.
        val own = holder<ChatWindowAdapter.ViewHolderMultimedia>(3)
        assertEquals(View.VISIBLE, own.fab_doodle_right.visibility)
        assertEquals(View.GONE, own.imageView_download_right.visibility)
        assertEquals("caption", own.message_right.text.toString())
        val have = holder<ChatWindowAdapter.ViewHolderMultimedia>(4)
        // A file already downloaded hides the download icon and offers the doodle button.
        assertEquals(View.GONE, have.imageView_download_left.visibility)
        assertEquals(View.VISIBLE, have.fab_doodle_left.visibility)

        // A recycled row's spinner does not stay on a document row.
        document.progress_bar_left.visibility = View.VISIBLE
        // Rebinding position 1 must reset the spinner that was forced visible.
        list.adapter!!.notifyItemChanged(1)
        idle()
        assertEquals(View.GONE, holder<ChatWindowAdapter.ViewHolderMultimedia>(1).progress_bar_left.visibility)
    }

    @Test
    fun tapDownloadsThenOpensTheFile() {
        show(attachment(1, 3, "$base/files/notes.pdf"), attachment(2, 3, "$base/files/gone.pdf"))
        val row = holder<ChatWindowAdapter.ViewHolderMultimedia>(0)
        // The tap swaps the download icon for the spinner at once, before any bytes arrive.
        row.imageView_download_left.performClick()
        assertEquals(View.VISIBLE, row.progress_bar_left.visibility)
        assertEquals(View.GONE, row.imageView_download_left.visibility)
        // The spinner hides once the background download finishes.
        waitUntil { holder<ChatWindowAdapter.ViewHolderMultimedia>(0).progress_bar_left.visibility == View.GONE }
        val file = FileHelper.getAttachmentFile(activity, Attachment().apply { url = "$base/files/notes.pdf" })!!
        // The saved file holds exactly the body the server sent.
        assertEquals("%PDF-1.4 notes", file.readText())
        assertEquals(View.GONE, holder<ChatWindowAdapter.ViewHolderMultimedia>(0).imageView_download_left.visibility)

        // With the file on disk, tapping the bubble starts an ACTION_VIEW intent for that file's
        // path.
        holder<ChatWindowAdapter.ViewHolderMultimedia>(0).message_width_change_layout_left_inner.performClick()
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(file.path, open.data!!.path)

        // A failed download on the left opens the URL in the document viewer.
        idle()
        // The idle before this lets the debounced click handler accept a new tap; no server
        // context matches gone.pdf, so the server answers 404.
        holder<ChatWindowAdapter.ViewHolderMultimedia>(1).imageView_download_left.performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(PdfViewerActivity::class.java.name, viewer.component!!.className)
        assertEquals("$base/files/gone.pdf", viewer.getStringExtra("PARAM_DOC_URL"))
        // After the failure, the download icon is shown again.
        assertEquals(View.VISIBLE, holder<ChatWindowAdapter.ViewHolderMultimedia>(1).imageView_download_left.visibility)
    }

    @Test
    fun doodleOpensTheFileUnlessADownloadRuns() {
        val local = File(activity.filesDir, "board.png").apply { writeBytes(ByteArray(8)) }
        // An own file with a local path only, so the doodle button is available.
        show(message(1, "file", me, null).apply { localAttachmentUrl = local.path })
        val row = holder<ChatWindowAdapter.ViewHolderMultimedia>(0)
        row.fab_doodle_right.performClick()
        // A doodle tap on a local file starts a viewer for that path.
        assertEquals(local.path, shadowOf(activity).nextStartedActivity.data!!.path)

        // Lets the click debouncer accept the next tap.
        idle()
        // A visible spinner stands for a running download; the doodle tap then shows a toast and
        // starts nothing.
        row.progress_bar_right.visibility = View.VISIBLE
        row.fab_doodle_right.performClick()
        assertEquals("In progress...", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun longPressCopiesAndTapsReachTheListener() {
        show(message(1, "text", 3, " hello there "), message(2, "text", me, "mine"), message(3, "file", me, "sent file"))
        // A long press is consumed (returns true) and copies the trimmed text to the clipboard.
        assertTrue(holder<ChatWindowAdapter.ViewHolderText>(0).message_left.performLongClick())
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("hello there", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // A long press on an attachment caption copies it too.
        holder<ChatWindowAdapter.ViewHolderMultimedia>(2).message_right.performLongClick()
        assertEquals("sent file", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // Own text container and own resend area report positions 1 and 2; the idle between them
        // lets the debouncer accept the second tap.
        holder<ChatWindowAdapter.ViewHolderText>(1).message_container_right.performClick()
        idle()
        holder<ChatWindowAdapter.ViewHolderMultimedia>(2).message_layout_resend_click_right.performClick()
        assertEquals(listOf(1, 2), clicks)
        // `performClick` returns false because another user's text bubble has no click listener.
        assertFalse(holder<ChatWindowAdapter.ViewHolderText>(0).message_left.performClick())
    }

    private companion object {
        /**
         * The <title> and og:title differ, to show which one wins; "&amp;" tests entity decoding;
         * the og:image path is relative.
         */
        const val PAGE = "<html><head><title>ignored</title><meta property=\"og:title\" content=\"Class notes\">" +
            "<meta name=\"description\" content=\"Week 3 &amp; 4\"><meta property=\"og:image\" content=\"/img/cover.png\">" +
            "</head><body></body></html>"
    }
}
