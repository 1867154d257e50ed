/*
 * Opens the streaming player for one content model, given in PARAM_CONTENT.
 */
package co.valmera.app.ui.common.offline.player

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.data.model.videostore.content.ContentBaseModel

/** Streams a hosted video. The player is not part of this code. */
class OnlineExoPlayerActivity : AppCompatActivity() {

    companion object {
        const val PARAM_CONTENT = "PARAM_CONTENT"
        const val PARAM_PLAY_MODE = "PARAM_PLAY_MODE"

        /**
         * The play mode goes in PARAM_PLAY_MODE and is 1 when the caller gives none.
         */
        fun newIntent(context: Context, model: ContentBaseModel, playMode: Int = 1): Intent =
            Intent(context, OnlineExoPlayerActivity::class.java)
                .putExtra(PARAM_CONTENT, model)
                .putExtra(PARAM_PLAY_MODE, playMode)
    }
}
