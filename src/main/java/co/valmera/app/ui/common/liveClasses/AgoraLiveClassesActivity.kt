package co.valmera.app.ui.common.liveClasses

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** Starts a live class for an entity. The live class is not part of this code. */
class AgoraLiveClassesActivity : AppCompatActivity() {

    companion object {
        const val PARAM_TYPE = "PARAM_TYPE"
        const val PARAM_ENTITY_ID = "PARAM_ENTITY_ID"
        const val PARAM_ACCESS_TYPE = "PARAM_ACCESS_TYPE"

        /**
         * Builds the intent that starts the live class. The screen must read its three extras
         * under the keys above.
         */
        fun newIntent(context: Context, type: String, entityId: String, accessType: Int): Intent =
            Intent(context, AgoraLiveClassesActivity::class.java)
                .putExtra(PARAM_TYPE, type)
                .putExtra(PARAM_ENTITY_ID, entityId)
                .putExtra(PARAM_ACCESS_TYPE, accessType)
    }
}
