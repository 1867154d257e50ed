package co.valmera.app.data

import android.content.Context
import co.valmera.app.data.model.jwplayer.HelpVideosModel
import co.valmera.app.data.network.ApiService
import co.valmera.app.utils.logException
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Singleton

/** The API and the signed-in user, as the "valmera_pref" prefs hold it. */
@Singleton
class DataManager @Inject constructor(val context: Context, val apiService: ApiService) {

    /**
     * Private to the app. The user keys live here, and download states are kept in a file of their
     * own.
     */
    private val prefs = context.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)

    /**
     * -1 when no id is stored.
     */
    fun getCurrentUserId(): Int = prefs.getInt("PREF_KEY_CURRENT_USER_ID", -1)

    /**
     * -1 when no type is stored.
     */
    fun getCurrentUserType(): Int = prefs.getInt("PREF_KEY_CURRENT_USER_TYPE", -1)

    /** The help videos, asked of the backend while the caller waits (screens ask at set-up); null when that fails. */
    fun getHelpVideos(): HelpVideosModel? = try {
        // The request runs on the io scheduler, but blockingGet still holds the calling thread
        // until it ends. On the main thread that freezes the screen.
        apiService.getHelpVideos().subscribeOn(Schedulers.io()).blockingGet()
    } catch (e: Exception) {
        // Any failure, whether network or parsing, is logged and comes back as null instead of
        // being thrown.
        e.logException()
        null
    }

    /**
     * Keyed by content id alone, so the same id under two courses shares one entry.
     */
    private val downloads = context.getSharedPreferences("valmera_downloads", Context.MODE_PRIVATE)

    /** The offline download entry's status for a content id, or -1 when there is none. */
    fun getDownloadStatus(contentId: String): Int = downloads.getInt(contentId, -1)

    fun setDownloadStatus(contentId: String, status: Int) {
        // apply writes to disk in the background; a read right after sees the new value.
        downloads.edit().putInt(contentId, status).apply()
    }

    fun removeDownloadStatus(contentId: String) {
        downloads.edit().remove(contentId).apply()
    }
}
