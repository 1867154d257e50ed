package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View

/** The CONTENT_CAROUSEL card. */
class ContentCarouselCard(itemView: View, viewType: Int, mContext: Context) :
    TitledCardHolder(itemView, viewType, mContext)
