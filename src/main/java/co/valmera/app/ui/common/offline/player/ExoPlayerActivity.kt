package co.valmera.app.ui.common.offline.player

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.data.db.offlinePlayer.OfflinePlayerItem

/** Plays a video from the device or a recording. The player is not part of this code. */
class ExoPlayerActivity : AppCompatActivity() {

    companion object {
        const val PARAM_ITEM = "PARAM_ITEM"
        const val PARAM_PLAY_MODE = "PARAM_PLAY_MODE"

        /**
         * playMode defaults to 1. The item travels as an extra, so it comes back as a copy made
         * from the Intent.
         */
        fun newIntent(context: Context, item: OfflinePlayerItem, playMode: Int = 1): Intent =
            Intent(context, ExoPlayerActivity::class.java)
                .putExtra(PARAM_ITEM, item)
                .putExtra(PARAM_PLAY_MODE, playMode)
    }
}
