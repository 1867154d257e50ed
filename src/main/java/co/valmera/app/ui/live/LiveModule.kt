package co.valmera.app.ui.live

import android.content.Context
import android.util.Log
import co.nick.jcdwb.R
import co.valmera.app.ui.live.event.ParticipantListEvent
import co.valmera.app.ui.live.event.RoomRefreshEvent
import co.valmera.app.ui.live.event.UserJoinedEvent
import co.valmera.app.ui.live.event.UserLeftEvent
import co.valmera.app.ui.live.model.RoomInfo
import co.valmera.app.ui.live.model.RoomUser
import io.agora.rtm.ErrorInfo
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmCallEventListener
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmClient
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Live rooms over Agora RTM: every user has a room named after their id. The module signs the
 * user in, keeps the room they are in, the invitations to other rooms and a cache of the users
 * shown, and tells the screens what changed through [events].
 */
class LiveModule private constructor() {

    /** The room events; a new subscriber gets the last one first, so none is lost before it subscribes. */
    class EventStream {
        /**
         * Only the last event is kept for late subscribers; earlier ones are gone.
         */
        private val subject = BehaviorSubject.create<Any>()

        fun send(event: Any) {
            subject.onNext(event)
        }

        fun toObservable(): Observable<Any> = subject
    }

    private val events = EventStream()
    /**
     * It is only handed out by participantCache; its callers fill and read it.
     */
    private val cache = HashMap<String, RoomInfo>()
    private val invitations = HashMap<String, RemoteInvitation>()
    private val joined = ArrayList<RoomUser>()
    private var userId = -1
    private var userName: String? = null
    private var userImageUrl: String? = null

    var rtmClient: RtmClient? = null
        private set
    var channel: RtmChannel? = null
        private set

    private val callListener = object : RtmCallEventListener {
        override fun onRemoteInvitationReceived(invitation: RemoteInvitation) {
            // Keyed by caller id, so a second invitation from the same user replaces the first.
            invitations[invitation.callerId] = invitation
            events.send(RoomRefreshEvent())
        }

        override fun onRemoteInvitationAccepted(invitation: RemoteInvitation) {
            events.send(RoomRefreshEvent())
        }

        override fun onRemoteInvitationRefused(invitation: RemoteInvitation) {
            events.send(RoomRefreshEvent())
        }
    }

    private val channelListener = object : RtmChannelListener {
        override fun onMemberJoined(member: RtmChannelMember) {
            // refreshParticipants rebuilds this list from the server right after.
            joined.add(RoomUser(member.userId))
            events.send(UserJoinedEvent())
            refreshParticipants()
        }

        override fun onMemberLeft(member: RtmChannelMember) {
            // Every entry with that id is removed, even if it was added twice.
            joined.removeAll { it.uid == member.userId }
            events.send(UserLeftEvent())
            refreshParticipants()
        }
    }

    /** Signs the user of the app (the prefs' signed-in user) in and enters their own room. */
    fun login(context: Context, userName: String? = null, userImageUrl: String? = null) {
        // With no signed-in user this is -1, and the user's room is then named "-1".
        userId = context.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).getInt("PREF_KEY_CURRENT_USER_ID", -1)
        this.userName = userName
        this.userImageUrl = userImageUrl
        // Each call makes a new client and replaces rtmClient.
        val client = RtmClient.createInstance(context, context.getString(R.string.live_agora_app_id), null)
        client.getRtmCallManager().setEventListener(callListener)
        // Signs in with the user id as text and no token.
        client.login(null, userId.toString(), null)
        rtmClient = client
        // The user's own room is named after their id.
        joinRoom(userId.toString())
    }

    /** The user's name and picture, once the host has them; the list reloads to show them. */
    fun setUser(userName: String?, userImageUrl: String?) {
        this.userName = userName
        this.userImageUrl = userImageUrl
        // Sent so that rows already shown pick up the new name and picture.
        events.send(RoomRefreshEvent())
    }

    fun events(): EventStream = events

    fun userId(): Int = userId

    fun userName(): String? = userName

    fun userImageUrl(): String? = userImageUrl

    fun participantCache(): MutableMap<String, RoomInfo> = cache

    fun remoteInvitations(): Map<String, RemoteInvitation> = invitations

    fun joinedUsers(): List<RoomUser> = joined

    /** Asks for the room's members; a ParticipantListEvent follows with them and the inviters. */
    fun refreshParticipants() {
        val current = channel
        if (current == null) {
            // Outside a room only the inviters are listed.
            events.send(ParticipantListEvent(ArrayList(invitations.keys)))
            return
        }
        current.getMembers(object : ResultCallback<List<RtmChannelMember>> {
            override fun onSuccess(result: List<RtmChannelMember>?) {
                // The server's list replaces the one built by the join and leave callbacks.
                joined.clear()
                result?.forEach { joined.add(RoomUser(it.userId)) }
                // LinkedHashSet lists members first and then inviters, each id once. For example,
                // members [5, 7] and inviters [7, 9] give [5, 7, 9].
                val ids = LinkedHashSet(joined.map { it.uid })
                ids.addAll(invitations.keys)
                events.send(ParticipantListEvent(ArrayList(ids)))
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                // On failure no event is sent and the previous list stays.
                Log.d("LiveModule", errorInfo?.errorDescription ?: "getMembers failed")
            }
        })
    }

    fun acceptInvitation(invitation: RemoteInvitation?) {
        // Nothing happens for a null invitation or before login.
        invitation ?: return
        rtmClient?.getRtmCallManager()?.acceptRemoteInvitation(invitation, null)
    }

    fun refuseInvitation(invitation: RemoteInvitation?) {
        invitation ?: return
        rtmClient?.getRtmCallManager()?.refuseRemoteInvitation(invitation, null)
    }

    /** Leaves the current room and enters the one named [roomId]. */
    fun joinRoom(roomId: String?) {
        // Before login there is no client and the call does nothing.
        val client = rtmClient ?: return
        roomId ?: return
        // The old room is left and its members cleared before the new room is joined, so no
        // members carry over.
        channel?.leave(null)
        joined.clear()
        channel = client.createChannel(roomId, channelListener).also { it.join(null) }
        // Sent as soon as the join is asked for, before it has completed.
        events.send(RoomRefreshEvent())
    }

    companion object {
        private var instance: LiveModule? = null

        @JvmStatic
        fun getInstance(): LiveModule = instance ?: LiveModule().also { instance = it }

        /** Drops the module, as a new process would (tests). */
        @JvmStatic
        fun reset() {
            // The next getInstance builds a new module with no one signed in.
            instance = null
        }
    }
}
