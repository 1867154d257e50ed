package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View

/** The CAROUSEL_CARDS_WITH_TEXT_3 card. */
class CarouselText3Card(itemView: View, viewType: Int, mContext: Context) :
    TitledCardHolder(itemView, viewType, mContext)
