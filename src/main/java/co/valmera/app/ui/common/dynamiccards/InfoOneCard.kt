package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel

/** The INFO_1 card. */
class InfoOneCard(itemView: View, viewType: Int, mContext: Context, cards: ArrayList<DynamicCardsModel>) :
    TitledCardHolder(itemView, viewType, mContext)
