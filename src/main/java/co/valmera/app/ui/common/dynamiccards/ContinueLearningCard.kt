package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View

/** The CONTINUE card. */
class ContinueLearningCard(itemView: View, viewType: Int, mContext: Context) :
    TitledCardHolder(itemView, viewType, mContext)
