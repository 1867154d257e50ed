package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View

/** The COURSE_LISTING_FILTER_SORT_1 card; on error the feed may show its faculty_not_added_tv. */
class FeaturedCard(itemView: View, viewType: Int, mContext: Context) :
    TitledCardHolder(itemView, viewType, mContext)
