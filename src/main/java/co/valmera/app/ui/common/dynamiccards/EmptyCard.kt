package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View

/** The EMPTY_RESOURCE card. */
class EmptyCard(itemView: View, viewType: Int, mContext: Context) :
    TitledCardHolder(itemView, viewType, mContext)
