package co.valmera.app.ui.common.utils.callbacks

/** Told of a tap on a chat row (or its resend button), by adapter position. */
interface ChatListItemClickListener {
    /**
     * The same call serves a tap on the row and on its resend button.
     */
    fun onListItemClicked(position: Int)
}
