package co.valmera.app

import co.nick.jcdwb.R

/** View ids the code names through this holder; each equals its R.id value. */
object AppIds {
    object ViewIds {
        const val appBarLayout = R.id.appBarLayout
        const val rv_content = R.id.rv_content
        const val swipe_refresh_layout = R.id.swipe_refresh_layout
        const val layout_search = R.id.layout_search
        const val search_view = R.id.search_view
        const val tv_search = R.id.tv_search
        const val ll_top_video_view = R.id.ll_top_video_view
        const val iv_thumbnail = R.id.iv_thumbnail
        const val tv_title = R.id.tv_title
        const val tv_tag1 = R.id.tv_tag1
        const val tv_tag2 = R.id.tv_tag2
        const val tv_description = R.id.tv_description
        const val iv_play = R.id.iv_play
        const val tv_play_buy = R.id.tv_play_buy
        const val ll_play_buy = R.id.ll_play_buy
        const val ll_views_remaining = R.id.ll_views_remaining
        const val tv_views_remaining = R.id.tv_views_remaining
        const val ll_duration_remaining = R.id.ll_duration_remaining
        const val tv_duration_remaining = R.id.tv_duration_remaining
        const val tv_threshold = R.id.tv_threshold
        const val pb_view_progress = R.id.pb_view_progress
        const val ll_no_content = R.id.ll_no_content
        const val ll_no_connection = R.id.ll_no_connection
        const val tv_no_connection_msg = R.id.tv_no_connection_msg
        const val ll_purchase = R.id.ll_purchase
        const val btn_purchase = R.id.btn_purchase
        const val ivCrossIcon = R.id.ivCrossIcon
        const val bt_restart = R.id.bt_restart
        const val tvInstallmentName = R.id.tvInstallmentName
        const val tvScheme = R.id.tvScheme
        const val tvEffectiveTenure = R.id.tvEffectiveTenure
        const val tvMinPrice = R.id.tvMinPrice
        const val tvMaxPrice = R.id.tvMaxPrice
        const val tvTotalEmi = R.id.tvTotalEmi
        const val tvDownpayment = R.id.tvDownpayment
        const val tvProcessingFee = R.id.tvProcessingFee
        const val tvSubventionCharges = R.id.tvSubventionCharges
        const val room_list = R.id.room_list
        const val swipeRefreshLayout = R.id.swipeRefreshLayout
        const val ivImage = R.id.ivImage
        const val tvName = R.id.tvName
        const val tvAdmin = R.id.tvAdmin
        const val llAcceptReject = R.id.llAcceptReject
        const val ivAccept = R.id.ivAccept
        const val ivReject = R.id.ivReject
        const val ivMic = R.id.ivMic
        const val tabs = R.id.tabs
        const val viewPager = R.id.viewPager
        const val ll_retry_layout = R.id.ll_retry_layout
        const val b_retry = R.id.b_retry
        const val b_offline = R.id.b_offline
    }
}
