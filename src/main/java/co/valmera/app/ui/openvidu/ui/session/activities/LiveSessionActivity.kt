/*
 * Runs one live class screen. onCreate copies the intent's role and identity into companion
 * statics, builds the socket and inflates four bound sections. It then wires LiveData observers so
 * that socket messages, chat state, class state and the session manager's participant count each
 * redraw their part of the screen. Socket events arrive through ChatBridge and are posted to
 * onSessionEvent on the main thread. The tutor's decisions come back through ChatBridge to
 * onParticipantDecision, which answers through the socket, and onDestroy disconnects and clears
 * both bridge callbacks.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R
import co.valmera.app.batchlist.ChatInputBindingBase
import co.valmera.app.batchlist.LiveHeaderBindingBase
import co.valmera.app.batchlist.ParticipantsBindingBase
import co.valmera.app.batchlist.SessionControlsBindingBase
import co.valmera.app.ui.openvidu.audio.MessageSoundPlayer
import co.valmera.app.ui.openvidu.ui.session.adapters.MessageAdapter
import co.valmera.app.ui.openvidu.ui.session.adapters.ParticipantAdapter
import co.valmera.app.ui.openvidu.ui.session.bridge.ChatBridge
import co.valmera.app.ui.openvidu.ui.session.chat.LiveSessionSocket
import co.valmera.app.ui.openvidu.ui.session.manager.SessionManager

/**
 * A live session: its socket, the chat (with a sound for new messages), the tutor's participant
 * list, the chat input and the controls. The companion holds the user's role and identity, which
 * the socket and the lists read.
 */
class LiveSessionActivity : AppCompatActivity() {

    /**
     * Built in onCreate from the intent; every send on this screen goes through it, as do the chat
     * and class LiveData.
     */
    lateinit var socket: LiveSessionSocket
    /**
     * The same instance is passed to the socket and read for the participant list and count.
     */
    val sessionManager = SessionManager()
    lateinit var messageAdapter: MessageAdapter
    lateinit var participantAdapter: ParticipantAdapter
    lateinit var soundPlayer: MessageSoundPlayer
    lateinit var header: LiveHeaderBindingBase
    lateinit var participants: ParticipantsBindingBase
    lateinit var chatInput: ChatInputBindingBase
    lateinit var controls: SessionControlsBindingBase
    /**
     * Taps toggle it, and permission events (102/115) overwrite it.
     */
    private var handRaised = false
    /**
     * The highest message count already announced by sound.
     */
    private var messagesHeard = 0
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_session)
        // A missing extra gives 1, a student: isTutor is then false, and the Go-live label and the
        // participant list stay hidden.
        userType = intent.getIntExtra(EXTRA_USER_TYPE, 1)
        observer = intent.getBooleanExtra(EXTRA_OBSERVER, false)
        userName = intent.getStringExtra(EXTRA_USER_NAME)
        // -1 when missing; it is also the socket's fallback unique id, so 42 becomes "42".
        val id = intent.getIntExtra(EXTRA_USER_ID, -1)
        Companion.userId = id
        batchName = intent.getStringExtra(EXTRA_BATCH_NAME)
        allowAnyParticipant = intent.getBooleanExtra(EXTRA_ALLOW_ANY_PARTICIPANT, false)
        // A missing session id, stream key or org id becomes an empty string.
        socket = LiveSessionSocket(
            intent.getStringExtra(EXTRA_SESSION_ID) ?: "", intent.getStringExtra(EXTRA_UNIQUE_ID) ?: id.toString(),
            intent.getStringExtra(EXTRA_STREAM_KEY) ?: "", sessionManager, intent.getStringExtra(EXTRA_ORG_ID) ?: ""
        )

        // Each cast needs the layout's generated binding to extend that base class; otherwise a
        // ClassCastException ends onCreate.
        header = inflateInto(R.layout.live_header, R.id.flHeader) as LiveHeaderBindingBase
        participants = inflateInto(R.layout.participants, R.id.flParticipants) as ParticipantsBindingBase
        chatInput = inflateInto(R.layout.chat_input, R.id.flChatInput) as ChatInputBindingBase
        controls = inflateInto(R.layout.session_controls, R.id.flControls) as SessionControlsBindingBase

        header.tvLiveClassName.text = batchName
        header.tvGoLive.visibility = if (isTutor()) View.VISIBLE else View.GONE
        // Setting classActiveData here fires its observer below at once, which switches the label
        // to on-air and disables it.
        header.tvGoLive.setOnClickListener { socket.sendStartClass(); socket.classActiveData.value = true }
        findViewById<View>(R.id.flParticipants).visibility = if (isTutor()) View.VISIBLE else View.GONE

        // The adapter reads the socket's message list; the messagesLiveData observer redraws it
        // whole on each change.
        messageAdapter = MessageAdapter(socket.getMessages())
        findViewById<RecyclerView>(R.id.rvMessages).apply {
            layoutManager = LinearLayoutManager(this@LiveSessionActivity)
            adapter = messageAdapter
        }
        participantAdapter = ParticipantAdapter(sessionManager.getParticipants())
        participants.rvParticipants.layoutManager = LinearLayoutManager(this)
        participants.rvParticipants.adapter = participantAdapter

        soundPlayer = MessageSoundPlayer(this)
        soundPlayer.loadSound()

        socket.messagesLiveData.observe(this) {
            messageAdapter.notifyDataSetChanged()
            // Sound plays only when the count rises past the last announced one. With 3 heard and
            // a count of 5, it plays once and stores 5. Another update at 5 is silent, and a lower
            // count plays nothing until the count passes 5 again.
            if (socket.messageCount > messagesHeard) {
                messagesHeard = socket.messageCount
                soundPlayer.playSound()
            }
        }
        // The value means disabled, so true turns the input off.
        socket.chatEnabledData.observe(this) { disabled -> chatInput.etInputMessage.isEnabled = !disabled }
        // The class is live: the tutor went live here, or class_started reached this student.
        socket.classActiveData.observe(this) { header.tvGoLive.apply { visibility = View.VISIBLE; setText(R.string.live_on_air); isEnabled = false } }
        sessionManager.participantCountData.observe(this) { count ->
            header.tvTotalParticipantCount.text = count.toString()
            participantAdapter.notifyDataSetChanged()
        }

        chatInput.ibSend.setOnClickListener {
            val text = chatInput.etInputMessage.text.toString()
            // Blank or whitespace-only text is neither sent nor cleared.
            if (text.isNotBlank()) {
                socket.sendChatMessage(text)
                chatInput.etInputMessage.setText("")
            }
        }
        controls.ivHandRaise.setOnClickListener {
            // Toggles from the last known state, which permission events also set: after an allow
            // (102 with the flag on), the next tap sends false.
            handRaised = !handRaised
            socket.sendRaiseHandEvent(socket.getConnectionID(), handRaised)
        }
        controls.ivEndCall.setOnClickListener {
            // Only the tutor ends the class for everyone; finish leads to onDestroy, which sends
            // the disconnect for both roles.
            if (isTutor()) socket.sendEndClass()
            finish()
        }

        // The socket reports on its own thread; the screen is changed on the main thread.
        ChatBridge.setEventReceiver { count, code, data, flag -> mainHandler.post { onSessionEvent(count, code, data, flag) } }
        // Called directly, not through mainHandler; the third value is ignored.
        ChatBridge.setParticipantCallback { allow, connectionID, _, code -> onParticipantDecision(allow, connectionID, code) }
        // Connects last, once all observers and both bridge callbacks are in place.
        socket.initSocketConnection()
    }

    /**
     * attachToRoot true makes the inflated layout a child of the frame named by containerId, which
     * must be a ViewGroup in activity_live_session.
     */
    private fun inflateInto(layoutId: Int, containerId: Int): ViewDataBinding =
        DataBindingUtil.inflate(layoutInflater, layoutId, findViewById<ViewGroup>(containerId), true)

    /**
     * A raised hand (101 "93,<connection id>") marks the participant; the tutor's decisions on this
     * student show on the controls with a short message: permission (102/115; data -1 allowed,
     * 96 declined, 97 stopped), mute (108) and video (106), whose flag is on when the tutor turned
     * them off, as class_started raises them; the tutor's exit (-3) ends the screen.
     */
    private fun onSessionEvent(count: Int, code: Int, data: String, flag: Boolean) {
        if (code == 101 && data.startsWith("93,")) {
            // Takes the text after the first comma, so "93,abc" gives "abc" and "93,a,b" gives
            // "a,b"; the flag sets or clears the mark on every participant with that id.
            val connectionID = data.substringAfter(",")
            sessionManager.getParticipants().filter { it.connectionID == connectionID }.forEach { it.setHandRaiseRequested(flag) }
            participantAdapter.notifyDataSetChanged()
        } else if (code == 102 || code == 115) {
            // Keeps the local state in step, so the next hand-raise tap sends the opposite.
            handRaised = flag
            // With the flag on, the data is not read. With the flag off, "97" reads stopped and
            // any other value, such as "96", reads declined.
            showControl(controls.tvHandRaise, if (flag) R.string.live_speaking else R.string.live_raise_hand,
                if (flag) R.string.live_allowed_message else if (data == "97") R.string.live_stopped_message else R.string.live_declined_message)
        } else if (code == 108) {
            showControl(controls.tvMuteStatus, if (flag) R.string.live_muted else R.string.live_mute,
                if (flag) R.string.live_muted_message else R.string.live_unmuted_message)
        } else if (code == 106) {
            showControl(controls.tvVideoStatus, if (flag) R.string.live_video_off else R.string.live_video,
                if (flag) R.string.live_video_off_message else R.string.live_video_on_message)
        } else if (code == -3) {
            finish()
        }
    }

    /**
     * Sets the control's label and shows a short toast on this activity.
     */
    private fun showControl(label: TextView, text: Int, message: Int) {
        label.setText(text)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /** The tutor allowed, declined or stopped a participant: tell the session, and resolve their raised hand. */
    private fun onParticipantDecision(allow: Boolean, connectionID: String, code: Int) {
        // Sent first for every decision; the local lists change after it.
        socket.sendStudentPermissionEvent(connectionID, allow, code)
        if (allow) {
            // Type 93 is the same number that prefixes raised-hand data in onSessionEvent; every
            // such message from this connection is marked allowed.
            socket.getMessages().filter { it.messageType == 93 && it.connectionID == connectionID }.forEach { it.isAllowed = true }
            messageAdapter.notifyDataSetChanged()
        } else {
            // Declined or stopped: neither requesting nor speaking on the next rebind.
            sessionManager.getParticipants().filter { it.connectionID == connectionID }
                .forEach { it.setHandRaiseRequested(false); it.setRequestStatus(153) }
            participantAdapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        // The disconnect event is sent before the socket is closed.
        socket.sendDisconnectedEvent()
        socket.disconnectSocket()
        soundPlayer.release()
        // Removes the handlers set in onCreate, which refer to this activity.
        ChatBridge.setEventReceiver(null)
        ChatBridge.setParticipantCallback(null)
        super.onDestroy()
    }

    companion object {
        const val EXTRA_SESSION_ID = "session_id"
        const val EXTRA_UNIQUE_ID = "unique_id"
        const val EXTRA_STREAM_KEY = "stream_key"
        const val EXTRA_ORG_ID = "org_id"
        const val EXTRA_USER_TYPE = "user_type"
        const val EXTRA_USER_NAME = "user_name"
        const val EXTRA_USER_ID = "user_id"
        const val EXTRA_BATCH_NAME = "batch_name"
        /**
         * newIntent sets neither this extra nor EXTRA_ALLOW_ANY_PARTICIPANT, so both read false
         * unless the caller adds them.
         */
        const val EXTRA_OBSERVER = "observer"
        const val EXTRA_ALLOW_ANY_PARTICIPANT = "allow_any_participant"

        /**
         * Statics shared by every instance: each onCreate overwrites them, and they keep their
         * values after the activity ends.
         */
        private var observer = false
        private var userType = 1
        private var userName: String? = null
        /**
         * Null until the first onCreate; -1 after it when the extra is missing.
         */
        private var userId: Int? = null
        private var batchName: String? = null
        private var allowAnyParticipant = false

        @JvmStatic
        fun isObserver(): Boolean = observer

        /**
         * True only for userType 0; any other value, such as 2, counts as not a tutor.
         */
        @JvmStatic
        fun isTutor(): Boolean = userType == 0

        /** 0 tutor, 1 student */
        @JvmStatic
        fun getUserType(): Int = userType

        @JvmStatic
        fun getUserName(): String? = userName

        @JvmStatic
        fun getUserId(): Int? = userId

        @JvmStatic
        fun getBatchName(): String? = batchName

        /** Whether the tutor may let another participant speak while one already does. */
        @JvmStatic
        fun canAllowParticipant(): Boolean = allowAnyParticipant

        /**
         * uniqueId is always set here, so the socket's fallback to the user id applies only to
         * intents built elsewhere.
         */
        fun newIntent(
            context: Context, sessionId: String, uniqueId: String, streamKey: String, orgId: String,
            userType: Int, userName: String?, userId: Int, batchName: String?
        ): Intent = Intent(context, LiveSessionActivity::class.java)
            .putExtra(EXTRA_SESSION_ID, sessionId).putExtra(EXTRA_UNIQUE_ID, uniqueId)
            .putExtra(EXTRA_STREAM_KEY, streamKey).putExtra(EXTRA_ORG_ID, orgId)
            .putExtra(EXTRA_USER_TYPE, userType).putExtra(EXTRA_USER_NAME, userName)
            .putExtra(EXTRA_USER_ID, userId).putExtra(EXTRA_BATCH_NAME, batchName)
    }
}
