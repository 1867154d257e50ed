package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View
import co.valmera.app.ui.common.jwplayer.JwPlayerHelper

/** The JW_INLINE_LIST card; it keeps the player helper the feed gives it. */
class InlineJwCard(itemView: View, viewType: Int, mContext: Context, val jwPlayerHelper: JwPlayerHelper) :
    TitledCardHolder(itemView, viewType, mContext)
