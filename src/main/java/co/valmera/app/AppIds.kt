package co.valmera.app

import co.nick.jcdwb.R

/** The view ids the screens look up by name. */
object AppIds {
    object ViewIds {
        val room_list = R.id.room_list
        val swipeRefreshLayout = R.id.swipeRefreshLayout
        val ivImage = R.id.ivImage
        val tvName = R.id.tvName
        val tvAdmin = R.id.tvAdmin
        val llAcceptReject = R.id.llAcceptReject
        val ivAccept = R.id.ivAccept
        val ivReject = R.id.ivReject
        val ivMic = R.id.ivMic
    }
}
