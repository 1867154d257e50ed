package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View
import co.valmera.app.ui.common.cards.DynamicCardsView

/** The LIVE card (live classes). */
class LiveClassesCard(itemView: View, viewType: Int, mContext: Context, dynamicCardsView: DynamicCardsView?) :
    TitledCardHolder(itemView, viewType, mContext)
