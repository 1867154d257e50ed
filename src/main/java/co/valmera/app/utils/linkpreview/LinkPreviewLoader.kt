/*
 * Fetches a page's HTML on one background thread, scans its meta tags and title with regular
 * expressions, and posts the result or a failure to the callback on the main thread. Loads run one
 * after another in call order, because the executor has a single thread. Any exception from
 * fetching or parsing, including a bad image URL, ends in onLinkPreviewFailed.
 */
package co.valmera.app.utils.linkpreview

import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Loads a page and reads its preview from the HTML head: the og: (or twitter:) title, description
 * and image meta tags, falling back to the <title> and the description meta tag. The callback runs
 * on the main thread.
 */
class LinkPreviewLoader {

    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun load(callback: LinkPreviewCallback, url: String) {
        executor.execute {
            val metadata = try {
                parse(fetch(url), url)
            } catch (e: Exception) {
                null
            }
            mainHandler.post {
                // The loader does not know the row's side; the adapter reads only the metadata.
                if (metadata != null) callback.onLinkPreviewLoaded(metadata, false) else callback.onLinkPreviewFailed()
            }
        }
    }

    private fun fetch(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        // Each timeout is ten seconds, so a stalled server ends the load with an exception and the
        // failure callback.
        connection.connectTimeout = 10_000
        connection.readTimeout = 10_000
        try {
            // The whole body is read as one string; an error status makes inputStream throw, which
            // also counts as a failure.
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    private fun parse(html: String, url: String): LinkMetadata {
        val meta = HashMap<String, String>()
        META_TAG.findAll(html).forEach { tag ->
            val attributes = ATTRIBUTE.findAll(tag.value).associate { it.groupValues[1].lowercase() to it.groupValues[3] }
            val key = (attributes["property"] ?: attributes["name"])?.lowercase()
            val content = attributes["content"]
            // The first tag for a key wins; later duplicates are ignored.
            if (key != null && content != null && key !in meta) meta[key] = unescape(content)
        }
        val title = meta["og:title"] ?: meta["twitter:title"]
            ?: TITLE_TAG.find(html)?.groupValues?.get(1)?.trim()?.let { unescape(it) }
        val image = meta["og:image"] ?: meta["twitter:image"]
        return LinkMetadata().apply {
            this.title = title
            description = meta["og:description"] ?: meta["twitter:description"] ?: meta["description"]
            this.url = meta["og:url"] ?: url
            imageUrls = if (image != null) mutableListOf(URL(URL(url), image).toString()) else mutableListOf()
        }
    }

    /**
     * &amp; is replaced last, so an escaped entity stays one level escaped: &amp;lt; becomes &lt;,
     * not <.
     */
    private fun unescape(text: String): String = text.replace("&quot;", "\"").replace("&#39;", "'")
        .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")

    private companion object {
        val META_TAG = Regex("<meta\\b[^>]*>", RegexOption.IGNORE_CASE)
        val ATTRIBUTE = Regex("([a-zA-Z:-]+)\\s*=\\s*([\"'])(.*?)\\2")
        val TITLE_TAG = Regex("<title[^>]*>(.*?)</title>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
    }
}
