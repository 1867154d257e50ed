package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View

/** The card for a type this app does not know. */
class NoneCard(itemView: View, viewType: Int, mContext: Context) :
    TitledCardHolder(itemView, viewType, mContext)
