package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View

/** The ACTION_CAROUSEL card. */
class MajorActionsCard(itemView: View, viewType: Int, mContext: Context) :
    TitledCardHolder(itemView, viewType, mContext)
