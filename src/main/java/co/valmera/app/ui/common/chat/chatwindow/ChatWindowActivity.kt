/*
 * Opens a personal chat by fetching the participant's messages from the backend on the io
 * scheduler and handing them to ChatWindowAdapter on the ui scheduler. The same list object backs
 * both the adapter and the resend click, so a clicked position indexes straight into it. A resend
 * changes the message in place and rebinds its row: first SENDING, then the server's status, or
 * FAILED on error.
 */
package co.valmera.app.ui.common.chat.chatwindow

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.chat.DbMessage
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.ui.common.utils.callbacks.ChatListItemClickListener
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.linkpreview.LinkPreviewLoader
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_chat_window.*

/**
 * A personal chat with the participant of the "Participant_Parcel" extra: loads the conversation
 * and shows it through ChatWindowAdapter, newest message at the bottom. A tap on an own message
 * that failed resends it.
 */
class ChatWindowActivity : AppCompatActivity() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private var disposable: Disposable? = null
    private val sends = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_window)
        (application as ValmeraApplication).fragmentComponent.inject(this)
        // The !! means the activity fails at once if it is started without a DbParticipant under
        // this key.
        val participant = intent.getParcelableExtra<DbParticipant>("Participant_Parcel")!!
        title = participant.name
        // The adapter reads its list newest first (the date header looks at position + 1).
        rv_chat_window.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        // Kept in its own field so that onDestroy can stop a load that is still running.
        disposable = dataManager.apiService.getChatMessages(participant.userId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ messages ->
                val list = ArrayList(messages)
                // The adapter is created only once the messages arrive, so until then the list
                // shows nothing; a failed load only shows a toast.
                rv_chat_window.adapter = ChatWindowAdapter(this, list, dataManager.getCurrentUserId(),
                    AppConstants.ChatType.PERSONAL, emptyList(), ChatMessageHelper(this), object : ChatListItemClickListener {
                        // The adapter gives a list position, and it is valid in list because the
                        // adapter holds this same list.
                        override fun onListItemClicked(position: Int) = resend(list[position], participant.userId, position)
                    }, LinkPreviewLoader())
            }, { Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show() })
    }

    /** A tap on an own message that failed sends it again; its row shows the status of the send. */
    private fun resend(message: DbMessage, participantId: Int, position: Int) {
        // Only the current user's own messages whose status is FAILED are resent; any other tap is
        // ignored.
        if (message.senderUserId != dataManager.getCurrentUserId() || message.messageStatus != DbMessage.STATUS.FAILED.getName()) return
        // The status is set to SENDING before the request, so the row rebinds as sending and a
        // second tap meanwhile fails the FAILED check.
        message.messageStatus = DbMessage.STATUS.SENDING.getName()
        rv_chat_window.adapter?.notifyItemChanged(position)
        sends.add(dataManager.apiService.sendChatMessage(participantId, message)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ sent ->
                message.messageId = sent.messageId
                // The message keeps the id and status the server returns, so the row shows what
                // the server recorded.
                message.messageStatus = sent.messageStatus
                rv_chat_window.adapter?.notifyItemChanged(position)
            }, {
                // Setting it back to FAILED lets a later tap retry the send.
                message.messageStatus = DbMessage.STATUS.FAILED.getName()
                rv_chat_window.adapter?.notifyItemChanged(position)
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            }))
    }

    // Both the load and every pending resend are disposed, so their callbacks do not touch views
    // or show toasts after the activity is gone.
    override fun onDestroy() {
        disposable?.dispose()
        sends.dispose()
        super.onDestroy()
    }
}
