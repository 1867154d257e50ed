package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel

/** The LISTING_WITHOUT_FILTER_SORT card (enquiries). */
class EnquiriesCard(itemView: View, viewType: Int, mContext: Context, cards: ArrayList<DynamicCardsModel>) :
    TitledCardHolder(itemView, viewType, mContext)
