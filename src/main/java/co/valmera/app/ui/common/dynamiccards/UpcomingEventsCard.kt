package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View

/** The CAROUSEL_EVENTS card. */
class UpcomingEventsCard(itemView: View, viewType: Int, mContext: Context) :
    TitledCardHolder(itemView, viewType, mContext)
