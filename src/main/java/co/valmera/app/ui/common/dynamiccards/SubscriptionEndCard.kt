package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View

/** The FIXED card (the end of a subscription). */
class SubscriptionEndCard(itemView: View, viewType: Int, mContext: Context) :
    TitledCardHolder(itemView, viewType, mContext)
