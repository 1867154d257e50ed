/*
 * Renders a chat list of Messages in a RecyclerView, styling each row by the message's
 * messageType. getItemViewType matches messageType against the VIEW_TYPE constants,
 * onCreateViewHolder inflates one shared row layout and shows only the sub-layout for that type,
 * and MessageViewHolder.bind fills that sub-layout. Four of the six types reuse the
 * includeRaisedHand card and differ only by colour and extras. Raised-hand rows also check
 * LiveSessionSocket.participantIndex and can show a timed info popup. The type asked for last is
 * kept in a companion field that every instance of the adapter shares.
 */
package co.valmera.app.ui.openvidu.ui.session.adapters

import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.batchlist.ChatMessagesBindingBase
import co.valmera.app.data.model.openvidu.models.Messages
import co.valmera.app.ui.openvidu.ui.session.chat.LiveSessionSocket
import co.nick.jcdwb.R

/**
 * The adapter keeps a reference to alMessages and reads it by position on every call, so changes
 * to that list need the matching notify call before RecyclerView asks for the changed rows again.
 */
class MessageAdapter(private val alMessages: ArrayList<Messages>) :
    RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {
    /**
     * Holds only the binding inflated most recently; each holder keeps its own binding, so bind
     * never reads this field.
     */
    private lateinit var rvChatLayoutBinding: ChatMessagesBindingBase


    /**
     * View type numbers equal the messageType values they stand for, so a message with messageType
     * 92 gets view type 92 and is drawn as a sent message.
     */
    companion object {
        private const val VIEW_TYPE_RECEIVED = 91
        private const val VIEW_TYPE_SENT = 92

        private const val VIEW_TYPE_RAISED_HAND = 93
        private const val VIEW_TYPE_PUBLIC_PRIVATE = 94
        private const val VIEW_TYPE_HOST_ALERT = 95
        private const val VIEW_TYPE_SERVER_MESSAGE = 98

        // Type of the item last asked for
        private var viewType = VIEW_TYPE_RECEIVED


        /**
         * Returns what the latest getItemViewType call stored, from whichever adapter instance
         * made it, so it reflects the position RecyclerView asked about last, not any particular
         * row.
         */
        fun getViewType() = viewType

    }

    /**
     * Holders are reused only for rows of the same view type, but bind still sets every colour and
     * visibility it depends on, because a recycled holder keeps whatever the previous message left
     * on it.
     */
    class MessageViewHolder(private val messageView: ChatMessagesBindingBase) :
        RecyclerView.ViewHolder(messageView.root) {
        fun bind(messages: Messages) {
            // The holder's own view type, the one its sub-layout was made visible for
            when (itemViewType) {
                // Received messages carry the sender's name; sent messages below show only text
                // and time.
                VIEW_TYPE_RECEIVED -> {
                    messageView.includeMessageReceived.apply {
                        name = messages.name
                        message = messages.message
                        time = messages.time
                    }

                }

                VIEW_TYPE_SENT -> {
                    messageView.includeMessageSent.apply {
                        message = messages.message
                        time = messages.time

                    }

                }


                // Host alerts use the raised-hand card tinted light red.
                VIEW_TYPE_HOST_ALERT -> {
                    messageView.includeRaisedHand.apply {
                        name = messages.name
                        message = messages.message
                        // Each holder's background drawable is its own (mutated when the holder
                        // is made), so setting its colour changes this card only.
                        val background: GradientDrawable =
                            messageView.includeRaisedHand.llRaiseHandBG.background as GradientDrawable
                        background.setColor(
                            ContextCompat.getColor(
                                messageView.root.context,
                                R.color.colorLightRed
                            )
                        )

                    }

                }

                // Public/private notices use the same card tinted light sky blue.
                VIEW_TYPE_PUBLIC_PRIVATE -> {
                    messageView.includeRaisedHand.apply {
                        name = messages.name
                        message = messages.message
                        val background: GradientDrawable =
                            messageView.includeRaisedHand.llRaiseHandBG.background as GradientDrawable
                        background.setColor(
                            ContextCompat.getColor(
                                messageView.root.context,
                                R.color.colorLightSkyBlue
                            )
                        )

                    }

                }


                // Starts from green, then may be overridden to grey below by
                // resetRaisedHandColors.
                VIEW_TYPE_RAISED_HAND -> {
                    messageView.includeRaisedHand.apply {
                        name = messages.name
                        message = messages.message

                        val background: GradientDrawable =
                            messageView.includeRaisedHand.llRaiseHandBG.background as GradientDrawable
                        background.setColor(
                            ContextCompat.getColor(
                                messageView.root.context,
                                R.color.colorLightGreen
                            )
                        )

                        // The request counts as handled only when the sender's connectionID is in
                        // participantIndex and isAllowed is true. For example, an allowed message
                        // whose sender has left the index still shows the info icon.
                        if (LiveSessionSocket.participantIndex
                                .containsKey(messages.connectionID) && messages.isAllowed
                        ) {
                            ivInfo.visibility = View.GONE
                            resetRaisedHandColors()
                        } else {
                            ivInfo.visibility = View.VISIBLE
                            // Setting the listener on every bind replaces the one left by the
                            // holder's previous message.
                            ivInfo.setOnClickListener { view ->
                                val popupView: View =
                                    View.inflate(
                                        messageView.root.context,
                                        R.layout.pop_up_window_info,
                                        null
                                    )

                                val popupWindow =
                                    PopupWindow(
                                        popupView,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        true
                                    )
                                // Anchors the popup to the icon's bottom-left corner: an icon at
                                // (40, 600) sized 24×24 gives a rect with bottom 624, so the popup
                                // opens at x 40, y 624.
                                val rect: Rect =
                                    computeScreenRect(messageView.includeRaisedHand.ivInfo)
                                popupWindow.showAtLocation(
                                    messageView.includeRaisedHand.ivInfo,
                                    Gravity.TOP or Gravity.START,
                                    rect.left,
                                    rect.bottom
                                )

                                // Hides the info popup again after three seconds
                                val handler = Handler(Looper.getMainLooper())
                                // Runs on the main looper, so the dismiss happens on the UI thread
                                // even if the popup was already closed by another touch.
                                handler.postDelayed(Runnable {
                                    popupWindow.dismiss()

                                }, 3000)

                            }
                        }

                    }

                    // Returns false so the touch is not consumed and the card's other touch and
                    // click handling still runs; colours go grey only on finger lift for allowed
                    // messages.
                    messageView.includeRaisedHand.llRaiseHandBG.setOnTouchListener { _, event ->
                        if (event.action == MotionEvent.ACTION_UP && messages.isAllowed) {
                            resetRaisedHandColors()
                        }
                        false
                    }

                }

                // Server messages have no sender name; red marks isAllowed false and sky blue
                // covers every other value.
                VIEW_TYPE_SERVER_MESSAGE -> {
                    messageView.includeRaisedHand.apply {
                        message = messages.message

                        if (messages.isAllowed == false) {
                            val background: GradientDrawable =
                                messageView.includeRaisedHand.llRaiseHandBG.background as GradientDrawable
                            background.setColor(
                                ContextCompat.getColor(
                                    messageView.root.context,
                                    R.color.colorLightRed
                                )
                            )
                        } else {
                            val background: GradientDrawable =
                                messageView.includeRaisedHand.llRaiseHandBG.background as GradientDrawable
                            background.setColor(
                                ContextCompat.getColor(
                                    messageView.root.context,
                                    R.color.colorLightSkyBlue
                                )
                            )
                        }

                    }

                }
            }
        }

        /**
         * Builds a rect in screen coordinates from the view's on-screen position and its size; a
         * null view yields an empty rect at 0,0.
         */
        private fun computeScreenRect(v: View?): Rect {
            val loc =
                IntArray(2)
            val rect = Rect()
            if (v != null) {
                try {
                    v.getLocationOnScreen(loc)
                } catch (e: NullPointerException) {
                    // The location then stays at 0,0
                }
                rect.left = loc[0]
                rect.top = loc[1]
                rect.right = rect.left + v.width
                rect.bottom = rect.top + v.height
            }
            return rect
        }

        /**
         * Puts the raised-hand card into its handled look: grey background, dark header and
         * message text, and no info icon. It is used both during bind and from the card's touch
         * listener.
         */
        fun resetRaisedHandColors() {
            val background: GradientDrawable =
                messageView.includeRaisedHand.llRaiseHandBG.background as GradientDrawable
            background.setColor(
                ContextCompat.getColor(
                    messageView.root.context,
                    R.color.colorLightGray
                )
            )
            messageView.includeRaisedHand.tvMessageHeader.setTextColor(
                messageView.root.context.resources.getColor(
                    R.color.colorPrimaryDark
                )
            )
            messageView.includeRaisedHand.tvMessage.setTextColor(
                messageView.root.context.resources.getColor(
                    R.color.colorPrimaryDark
                )
            )
            messageView.includeRaisedHand.ivInfo.visibility = View.GONE
        }
    }

    /**
     * Every view type inflates the same rv_chat_layout; the branches differ only in which included
     * sub-layout they make visible.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MessageViewHolder {
        rvChatLayoutBinding =
            DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(viewGroup.context),
                R.layout.rv_chat_layout,
                viewGroup,
                false
            ) as ChatMessagesBindingBase
        // Gives this row a private copy of the background drawable before any branch tints it,
        // which the colour changes in bind depend on.
        rvChatLayoutBinding.includeRaisedHand.llRaiseHandBG.background.mutate()
        when (viewType) {
            VIEW_TYPE_RECEIVED -> {
                rvChatLayoutBinding.includeMessageReceived.root.visibility = View.VISIBLE
                return MessageViewHolder(rvChatLayoutBinding)
            }

            VIEW_TYPE_SENT -> {

                rvChatLayoutBinding.includeMessageSent.root.visibility = View.VISIBLE
                return MessageViewHolder(rvChatLayoutBinding)
            }
            VIEW_TYPE_RAISED_HAND -> {
                rvChatLayoutBinding.includeRaisedHand.root.visibility = View.VISIBLE
                return MessageViewHolder(rvChatLayoutBinding)
            }

            VIEW_TYPE_PUBLIC_PRIVATE -> {
                rvChatLayoutBinding.includeRaisedHand.root.visibility = View.VISIBLE
                return MessageViewHolder(rvChatLayoutBinding)
            }

            VIEW_TYPE_HOST_ALERT -> {
                rvChatLayoutBinding.includeRaisedHand.root.visibility = View.VISIBLE
                return MessageViewHolder(rvChatLayoutBinding)
            }

            VIEW_TYPE_SERVER_MESSAGE -> {
                rvChatLayoutBinding.includeRaisedHand.root.visibility = View.VISIBLE
                return MessageViewHolder(rvChatLayoutBinding)
            }
            else -> {
                // Reached for view type -1: no sub-layout is made visible here and bind matches no
                // branch, so the row stays as the layout was inflated.
                return MessageViewHolder(rvChatLayoutBinding)
            }
        }

    }

    /**
     * Maps messageType to a view type and also records it in the shared companion field.
     */
    override fun getItemViewType(position: Int): Int {
        // Each branch stores the type it returns in the companion field before returning it.
        when (alMessages[position].messageType) {
            VIEW_TYPE_RECEIVED -> {
                viewType = VIEW_TYPE_RECEIVED
                return VIEW_TYPE_RECEIVED
            }

            VIEW_TYPE_SENT -> {
                viewType = VIEW_TYPE_SENT
                return VIEW_TYPE_SENT
            }

            VIEW_TYPE_RAISED_HAND -> {
                viewType = VIEW_TYPE_RAISED_HAND
                return VIEW_TYPE_RAISED_HAND
            }

            VIEW_TYPE_PUBLIC_PRIVATE -> {
                viewType =
                    VIEW_TYPE_PUBLIC_PRIVATE
                return VIEW_TYPE_PUBLIC_PRIVATE
            }

            VIEW_TYPE_HOST_ALERT -> {
                viewType =
                    VIEW_TYPE_HOST_ALERT
                return VIEW_TYPE_HOST_ALERT
            }

            VIEW_TYPE_SERVER_MESSAGE -> {
                viewType =
                    VIEW_TYPE_SERVER_MESSAGE
                return VIEW_TYPE_SERVER_MESSAGE
            }

        }

        // Unknown messageType values give -1, which both onCreateViewHolder and bind leave to
        // their fallthrough paths.
        return -1
    }

    /**
     * All per-type work happens in the holder, which decides by its own itemViewType.
     */
    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bind(alMessages[position])
    }


    override fun getItemCount(): Int {
        return alMessages.size
    }

    /**
     * Ids equal positions, so an item's id changes whenever items before it are added or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
