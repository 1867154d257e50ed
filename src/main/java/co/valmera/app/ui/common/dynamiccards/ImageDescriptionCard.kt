package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View

/** The COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG card. */
class ImageDescriptionCard(itemView: View, viewType: Int, mContext: Context) :
    TitledCardHolder(itemView, viewType, mContext)
