/*
 * Connects to a Socket.IO server for one live session and turns its events into chat messages,
 * participant lists, counts and calls to the event receiver that ChatBridge returns.
 * initSocketConnection must run first: it builds the socket, registers the tutor or student set of
 * listeners according to LiveSessionActivity's role, and connects. On every connect the socket
 * joins the session, then asks for the student list or the session details. Incoming events are
 * filtered by sessionId and by this user's uid or connectionID, so only other users' activity
 * changes state. Messages accumulate in messageList and are announced through messagesLiveData;
 * participants live in SessionManager for tutors and in studentIds for students.
 */
package co.valmera.app.ui.openvidu.ui.session.chat

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.lifecycle.MutableLiveData

import co.valmera.app.data.model.models.ClassEnded
import co.valmera.app.data.model.models.ClassStarted
import co.valmera.app.data.model.models.EndClass
import co.valmera.app.data.model.models.Events
import co.valmera.app.data.model.models.GetSessionDetails
import co.valmera.app.data.model.models.JoinSession
import co.valmera.app.data.model.models.SendNewMessage
import co.valmera.app.data.model.models.SessionDetails
import co.valmera.app.data.model.models.SessionID
import co.valmera.app.data.model.models.StartClass
import co.valmera.app.data.model.models.User
import co.valmera.app.data.model.openvidu.models.Messages
import co.valmera.app.data.model.openvidu.models.RoomParticipants
import co.valmera.app.ui.openvidu.audio.TimeUtils
import co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity
import co.valmera.app.ui.openvidu.ui.session.bridge.ChatBridge
import co.valmera.app.ui.openvidu.ui.session.manager.SessionManager
import co.nick.jcdwb.R

import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter.Listener

import java.util.ArrayList
import java.util.Arrays
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.ThreadLocalRandom

import org.json.JSONArray
import org.json.JSONObject

/**
 * uniqueID is compared as a string with incoming uids and also parsed with toInt on the student
 * path, so it must be a numeric string or onConnect throws NumberFormatException.
 */
class LiveSessionSocket(sessionID: String,uniqueID:String,streamKey: String,sessionManager: SessionManager,orgId: String ) {

    /**
     * Assigned only in initSocketConnection; any send method called before that throws, which is
     * why disconnectSocket checks isInitialized.
     */
    private lateinit var mSocket: Socket
    private var sessionId: String
    private var streamKey:String
    /**
     * cdnUrl and activeStreamKey are only filled by the class_started listener and stay empty
     * otherwise.
     */
    var cdnUrl:String=""
    var activeStreamKey:String=""
    /**
     * Counts received chat messages and raised-hand events and is passed as the first argument of
     * each code 101 notification; sendChatMessage and chat-toggle messages do not increment it.
     */
    var messageCount=0
    var unreadCount=0
    /**
     * Recreated on every connect and drives the ping loop; disconnectSocket clears its callbacks.
     */
    var handler: Handler? = null

    private var sessionManager:SessionManager = sessionManager
    private var uniqueID:String= uniqueID
    private var name:String = "Tutor"
    /**
     * Placeholder until initSocketConnection draws a random value or setConnectionID replaces it;
     * observers keep whatever was set. The student_events branches rely on it to recognise this
     * user's own events.
     */
    private var connectionID = "-412312412312"
    private var tutorConnectionId = "-412312412312"
    private val orgId:String = orgId

    /**
     * One Gson instance serialises every outgoing model and parses every incoming payload through
     * its toString.
     */
    val gson = com.google.gson.Gson()
    /**
     * Appended from socket callbacks and handed out as the same instance by getMessages.
     */
    val messageList = ArrayList<Messages>()
    /**
     * postValue lets these three be updated from socket callbacks that are not on the main thread.
     */
    val messagesLiveData = MutableLiveData<Boolean>()
    val chatEnabledData = MutableLiveData<Boolean>()
    val classActiveData = MutableLiveData<Boolean>()


    init {
        sessionId=sessionID
        this.streamKey=streamKey
    }



    /**
     * nextLong's upper bound is exclusive, so the drawn id is 13 digits, from 1000000000000 to
     * 9999999999999. Only the websocket transport is used, with the server address read from a
     * system property that falls back to a built-in default. Listeners are registered before
     * connect so the first EVENT_CONNECT reaches onConnectListener.
     */
    fun initSocketConnection(){
        if (!LiveSessionActivity.isObserver()) {
            connectionID =
                ThreadLocalRandom.current().nextLong(1000000000000, 10000000000000).toString()
        }
        try{
            var options = IO.Options()
            options.secure = true
            options.transports = arrayOf("websocket")
            mSocket = IO.socket(System.getProperty("valmera.live.url", "https://livebe.example:4996"),options)
        } catch (e: Exception) {
            e.printStackTrace()
            // A failure to build the socket is reported to the analytics logger under "try_catch"
            // with the session id, user type and exception text.
            val bundle = Bundle()
            bundle.putString("liveSessionID", sessionId)
            bundle.putString("methodName", "initSocketConnection()")
            bundle.putString("URL", "https://livepro.example:4443/")
            bundle.putString("userType", LiveSessionActivity.getUserType().toString())
            bundle.putString("error", e.toString())
            ChatBridge.getAnalyticsLogger()?.invoke(
                "try_catch",
                bundle
            )
            Log.d("fail", "Failed to connect")
        }

        // Tutors also listen for session_details and students for class_started and class_ended;
        // observers of either role skip the join, student-list and chat-history events.
        if(LiveSessionActivity.isTutor()){
            registerTutorListeners()
        }else{
            registerStudentListeners()
        }
        mSocket.connect()

    }

    private fun registerTutorListeners(){
        mSocket.on(Socket.EVENT_CONNECT, onConnectListener)
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectErrorListener)
        mSocket.on("update_chat", onUpdateChatListener)
        mSocket.on("student_events",onStudentEventsListener)

        if(!LiveSessionActivity.isObserver()){
            mSocket.on("student_joined", onStudentJoinedListener)
            mSocket.on("session_students",onSessionStudentsListener)
            mSocket.on("session_details",onSessionDetailsListener)
            mSocket.on("chat_msgs",onChatMessagesListener)
        }
    }

    private fun registerStudentListeners(){
        mSocket.on(Socket.EVENT_CONNECT, onConnectListener)
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectErrorListener)
        mSocket.on("update_chat", onUpdateChatListener)
        mSocket.on("class_started",onClassStartedListener)
        mSocket.on("class_ended",onClassEndedListener)
        mSocket.on("student_events",onStudentEventsListener)

        if(!LiveSessionActivity.isObserver()){
            mSocket.on("student_joined", onStudentJoinedListener)
            mSocket.on("session_students",onSessionStudentsListener)
            mSocket.on("chat_msgs",onChatMessagesListener)
        }
    }



    /**
     * Runs on every connect, including reconnects, so removing the old handler's callbacks first
     * keeps exactly one ping loop alive. The runnable re-posts itself, emitting "ping" every 15000
     * ms until disconnectSocket clears it.
     */
    private val onConnectListener = Listener {
        // a reconnect ends the loop of the connection before
        handler?.removeCallbacksAndMessages(null)
        handler= Handler(Looper.getMainLooper())
        // keep-alive ping every 15 seconds
        handler?.postDelayed(object : Runnable {
            override fun run() {
                mSocket.emit("ping", "Pong")
                handler?.postDelayed(this, 15000)
            }
        }, 15000)

        // The join payload carries the current time in milliseconds as a string and the platform
        // tag "mobile".
        var joinSessionDetails: JoinSession = JoinSession(sessionId,LiveSessionActivity.isTutor(),uniqueID,LiveSessionActivity.getUserName(),connectionID,System.currentTimeMillis().toString(),"mobile",orgId)
        val initialJson = gson.toJson(joinSessionDetails)
        var jsonObj = JSONObject(initialJson)

        // The acknowledgement is ignored; the state that follows comes from the broadcast events
        // instead.
        mSocket.emit("join_session",jsonObj,Ack{

        })

        if(!LiveSessionActivity.isTutor()){
            var sessionIdObj:SessionID = SessionID(sessionId)
            val initialJson = gson.toJson(sessionIdObj)
            jsonObj = JSONObject(initialJson)
            mSocket.emit("get_students",jsonObj,Ack{

            })
            // The student counts itself: because studentIds is a set, repeated reconnects add
            // nothing, and with no one else present the receiver gets a count of 1.
            studentIds.add(uniqueID.toInt())


            ChatBridge.getEventReceiver()?.let { it(studentIds.size, 114,"",false) }

        }else{
            // Only tutors request session details; the reply arrives through
            // onSessionDetailsListener.
            var sessionDetails:GetSessionDetails = GetSessionDetails(LiveSessionActivity.getUserName(),orgId,sessionId,LiveSessionActivity.getBatchName(),"android")

            val initialJson = gson.toJson(sessionDetails)
            val jsonObj = JSONObject(initialJson)
            mSocket.emit("get_session_details",jsonObj,Ack{

            })
        }

    }

    /**
     * Stream key, server URL and bitrate are joined with commas into one string under code 184, so
     * the receiver has to split on commas and a value that itself contains a comma would shift the
     * fields.
     */
    private val onSessionDetailsListener = Listener {
        var sessionDetails:SessionDetails = gson.fromJson(it[0].toString(),SessionDetails::class.java)
        ChatBridge.getEventReceiver()?.let { it(0, 184,sessionDetails.getStreamKey()+","+sessionDetails.getServerUrl()+","+sessionDetails.getBitrate(),false) }

    }

    /**
     * Students' view of who is present; uids are stored as Int, so each incoming uid must parse as
     * a number.
     */
    private var studentIds = HashSet<Int>()
    private var studentCount = 2
    /**
     * Sends the first error argument to the analytics logger under "ChatManager_socket" and to
     * logcat; nothing else changes.
     */
    private val onConnectErrorListener = Listener {
        var bundle = Bundle()
        bundle.putString("liveSessionID", sessionId)
        bundle.putString("methodName", "onError()")
        bundle.putString("URL", "https://livepro.example:4443/")
        bundle.putString("userType", LiveSessionActivity.getUserType().toString())
        bundle.putString("error", it[0].toString())

        ChatBridge.getAnalyticsLogger()?.invoke(
            "ChatManager_socket",
            bundle
        )
        Log.e("log", it[0].toString())
    }
    /**
     * Joins for other sessions and this user's own echo are dropped. Tutors remove any entry with
     * the same uid before appending, so a rejoin updates the name and connection instead of
     * duplicating: with uid 7 at index 2 of five entries, the old entry goes and the new one is
     * appended, leaving five. Students add the uid to the set, where a repeat does not change the
     * count.
     */
    private val onStudentJoinedListener = Listener {
        Log.e("onParticipantJoin",it.size.toString())
        var sessionDetails: JoinSession = gson.fromJson(it[0].toString(),JoinSession::class.java)
        if(sessionDetails.getSessionId()!=sessionId||sessionDetails.getUid()==uniqueID)
        {
            return@Listener
        }
        if(LiveSessionActivity.isTutor()) {
            // isTutor() is force-unwrapped, so a join payload without that field throws here.
            val userType = if (sessionDetails.isTutor()!!) 0 else 1
            val rp = RoomParticipants(
                sessionDetails.getName()!!,
                sessionDetails.getConnectionID()!!,
                R.drawable.fake_user_icon,
                true,
                false,153,userType,sessionDetails.getUid().toInt(),false
            )
            // replace an existing entry for the same user id
            var existingUserIndex = -1
            sessionManager.getParticipants().let { list ->
                for (i in list.indices) {
                    if (list[i].getUniqueID().toString() == sessionDetails.getUid()) {
                        existingUserIndex = i
                        break
                    }
                }
            }
            if (existingUserIndex != -1) {
                sessionManager.getParticipants().removeAt(existingUserIndex)
            }
            sessionManager.getParticipants().add(rp)
            ChatBridge.getEventReceiver()?.let { it(sessionManager.getParticipants().size, 114,"",false) }
            sessionManager.setParticipantCount(sessionManager.getParticipants().size)
        }
        else{
            studentIds.add(sessionDetails.getUid().toInt())
            studentCount++
            ChatBridge.getEventReceiver()?.let { it(studentIds.size, 114,"",false) }
            sessionManager.setParticipantCount( studentIds.size)
        }
    }
    /**
     * Expects an array of objects with userId, name and sessionId (getString throws JSONException
     * when one is missing); connectionID is optional and becomes an empty string through
     * optString. Counts are reported after each entry, so with the student's own uid already in
     * the set and three other students listed, the receiver sees 2, 3 and 4 in turn; an empty
     * array reports nothing.
     */
    private val onSessionStudentsListener = Listener {
        var jsonArray = JSONArray(it[0].toString())

        if(LiveSessionActivity.isTutor()) {
            for (i in 0 until jsonArray.length()) {
                var obj = jsonArray.getJSONObject(i)
                var uid=obj.getString("userId")
                var studentName=obj.getString("name")
                var sid=obj.getString("sessionId")
                // For tutors, this uses the same replace-then-append step as
                // onStudentJoinedListener, with the participant type fixed to 1.
                if(sessionId!=sid || uid==uniqueID)
                    continue
                studentIds.add(uid.toInt())
                val id:Int =uid.toInt()
                val rp = RoomParticipants(studentName, obj.optString("connectionID"), R.drawable.fake_user_icon,true,false,153,1,id,false)
                var existingUserIndex = -1
                sessionManager.getParticipants().let { list ->
                    for (i in list.indices) {
                        if (list[i].getUniqueID().toString() == uid) {
                            existingUserIndex = i
                            break
                        }
                    }
                }
                if (existingUserIndex != -1) {
                    sessionManager.getParticipants().removeAt(existingUserIndex)
                }
                sessionManager.getParticipants().add(rp)
                ChatBridge.getEventReceiver()?.let { it(sessionManager.getParticipants().size, 114,"",false) }
                sessionManager.setParticipantCount(sessionManager.getParticipants().size)
            }
        }
        else{
            for (i in 0 until jsonArray.length()) {
                var obj = jsonArray.getJSONObject(i)
                var userId = obj.getString("userId")
                var sid = obj.getString("sessionId")
                if (sessionId == sid && userId != uniqueID)
                    studentIds.add(userId.toInt())
                ChatBridge.getEventReceiver()
                    ?.let { it(studentIds.size, 114, "", false) }
                sessionManager.setParticipantCount(studentIds.size)
            }
        }
    }

    /**
     * Chat history: messages from other sessions are skipped, those from other users become type
     * 91 and the user's own become type 92, matching what onUpdateChatListener and sendChatMessage
     * produce live. getUser() is force-unwrapped, so an entry without a user throws and stops the
     * loop.
     */
    private val onChatMessagesListener = Listener {
        var jsonArray = JSONArray(it[0].toString())
        var obj: JSONObject
        var newMessage: SendNewMessage
        for (i in 0 until jsonArray.length()) {
            obj = jsonArray.getJSONObject(i)
            newMessage = gson.fromJson(obj.toString(), SendNewMessage::class.java)
            if(newMessage.getSessionId()==sessionId&&newMessage.getUser()!!.getId()!=LiveSessionActivity.getUserId()) {
                var messages = Messages(
                    newMessage.getUser()!!.getName()!!,
                    newMessage.getMessage()!!,
                    newMessage.getSent_at()!!,
                    91,
                    LiveSessionActivity.getUserId()!!.toString(),false
                )
                addMessage(messages)
                messageCount++
                //notify to all that chat received
                ChatBridge.getEventReceiver()?.let { it(messageCount, 101,"91",false) }
            } else if (newMessage.getSessionId() == sessionId && newMessage.getUser()!!.getId() == LiveSessionActivity.getUserId()) {
                var messages = Messages(
                    newMessage.getUser()!!.getName()!!,
                    newMessage.getMessage()!!,
                    newMessage.getSent_at()!!,
                    92,
                    LiveSessionActivity.getUserId()!!.toString(),false
                )
                addMessage(messages)
                messageCount++
                //notify to all that chat received
                ChatBridge.getEventReceiver()?.let { it(messageCount, 101,"92",false) }
            }

        }
    }

    /**
     * Branches are tried in order and the first match wins. eventTime takes the second
     * space-separated token of the timestamp string, so that string must contain a space. Event
     * types 154 and 155 from other connections are handled first; any other event whose
     * connectionID equals tutorConnectionId stops at the third branch, so the later 108, 106, 93,
     * 102 and 98 checks only see events from other connections.
     */
    private val onStudentEventsListener = Listener {
        val conTime = TimeUtils.getCurrentTimestamp()
        var eventTime=conTime.toString().split(" ")[1]

        var newEvent: Events = gson.fromJson(it[0].toString(), Events::class.java)
        if (newEvent.getSessionId() == sessionId && newEvent.getConnectionID() != connectionID && newEvent.getEventType() == 154
                && LiveSessionActivity.isTutor() && !LiveSessionActivity.isObserver()) {
            // Only a non-observer tutor forwards type 154, as code 181 with the event text and its
            // allowed flag.
            ChatBridge.getEventReceiver()?.let { it(0, 181,newEvent.getEvent(),newEvent.isAllowed()) }
        } else if (newEvent.getSessionId() == sessionId && newEvent.getConnectionID()!=connectionID
                && newEvent.getEventType() == 155 && !LiveSessionActivity.isObserver()) {
            // 155: a participant disconnected
            if(LiveSessionActivity.isTutor()) {
                // Tutors remove the participant whose unique id equals the event's userId parsed
                // as Int; a userId that is not numeric throws.
                var existingUserIndex = -1
                sessionManager.getParticipants().let { list ->
                    for (i in list.indices) {
                        if (list[i].getUniqueID() == newEvent.getUserId().toInt()) {
                            existingUserIndex = i
                            break
                        }
                    }
                }
                if (existingUserIndex != -1) {
                    sessionManager.getParticipants().removeAt(existingUserIndex)
                }
                val participantCount=sessionManager.getParticipants().size
                ChatBridge.getEventReceiver()?.let { it(participantCount, 114,newEvent.getUserId(),false) }
                sessionManager.setParticipantCount(sessionManager.getParticipants().size)
            }
            else{
                // Students drop the uid from the set; removing an absent uid leaves the count
                // unchanged.
                studentCount= studentCount-1
                studentIds.remove(newEvent.getUserId().toInt())
                ChatBridge.getEventReceiver()?.let { it(studentIds.size, 114,"",false) }
                sessionManager.setParticipantCount( studentIds.size)
            }
        } else if (newEvent.getSessionId() == sessionId && newEvent.getConnectionID()==tutorConnectionId) {
           // From the tutor connection, only a type 102 event that also carries this user's
           // connectionID and user type 0 is forwarded, as code 115.
           if(newEvent.getEventType()==102&&newEvent.getConnectionID()==connectionID&&newEvent.getUserType()==0) {
               ChatBridge.getEventReceiver()?.let { it(0, 115 ,newEvent.getEvent(),newEvent.isAllowed()) }
           }
        } else if (newEvent.getSessionId() == sessionId) {
            // Type 108 is acted on only when the local user type is 1, while type 106 is checked
            // against the sender's user type.
            if (newEvent.getEventType() == 108&&LiveSessionActivity.getUserType()==1) {
                ChatBridge.getEventReceiver()?.let { it(0, 108,"",newEvent.isAllowed()) }

            }
            else if (newEvent.getEventType() == 106&&newEvent.getUserType()==0) {
                    ChatBridge.getEventReceiver()?.let { it(0, 106 ,"",newEvent.isAllowed()) }
                }
            else if(newEvent.getEventType()==93&&LiveSessionActivity.getUserType()==0){
                // 93: raised hand
                var messages: Messages= Messages(newEvent.getName(),
                    " raised hand",
                    "",
                    93,
                    newEvent.getConnectionID()!!,false)
                // Lowering a hand (allowed false) adds no message but still records the index,
                // increments messageCount and notifies with "93," and the connection id.
                if(newEvent.isAllowed())
                    addMessage(messages)

                // Stores the list size after the optional add: with four messages and a raised
                // hand, the message is added and 5 is stored.
                participantIndex[newEvent.getConnectionID()]= messageList.size
                messageCount++
                ChatBridge.getEventReceiver()?.let { it(messageCount, 101,"93,"+newEvent.getConnectionID(),newEvent.isAllowed()) }
            }
            else if(newEvent.getEventType()==102&&newEvent.getConnectionID()==connectionID&&newEvent.getUserType()==0){
                // A 102 addressed to this connection is reported as 102; one addressed to someone
                // else is reported as 109 with the allowed flag inverted.
                ChatBridge.getEventReceiver()?.let { it(0, 102 ,newEvent.getEvent(),newEvent.isAllowed()) }
            }
            else if(newEvent.getEventType()==102&&newEvent.getConnectionID()!=connectionID&&newEvent.getUserType()==0){
                // The other participant's connectionID goes in the string argument so the receiver
                // can identify who was changed.
                ChatBridge.getEventReceiver()?.let { it(0, 109,newEvent.getConnectionID(), !newEvent.isAllowed()) }
            }
            else if(newEvent.getEventType()==98&&LiveSessionActivity.getUserType()==1){
                // 98: tutor toggled chat
                chatEnabledData.postValue(!newEvent.isAllowed())
                // The chat-toggle notice is stamped with the local eventTime and does not count
                // toward messageCount.
                var messages= Messages("",
                    if(!newEvent.isAllowed())"Tutor disabled chat" else "Tutor enabled chat",eventTime,98,"",newEvent.isAllowed())
                addMessage(messages)
            }
        }
    }


    /**
     * Only events for this session are applied. The codes 106 and 108 and the chat flag are sent
     * only when the matching disabled flag is true, so a class starting with everything enabled
     * just stores the stream key and CDN URL and sets classActiveData.
     */
    private val onClassStartedListener = Listener {
        var classStarted: ClassStarted = gson.fromJson(it[0].toString(),ClassStarted::class.java)
        if(classStarted.getSessionId()==sessionId){
            activeStreamKey = classStarted.getStreamKey()
            if(classStarted.isVideoDisabled()==true)
                ChatBridge.getEventReceiver()?.let { it(0, 106,"",classStarted.isVideoDisabled()) }
            if(classStarted.isAudioDisabled()==true)
                ChatBridge.getEventReceiver()?.let { it(0, 108,"",classStarted.isAudioDisabled()) }
            if(classStarted.isChatDisabled()==true)
                chatEnabledData.postValue(classStarted.isChatDisabled())
            cdnUrl=classStarted.getCdnUrl()
            classActiveData.postValue(true)

        }
    }
    /**
     * The end of this session's class reaches the receiver as code -3 with "tutor_exit".
     */
    private val onClassEndedListener = Listener {
        var classEnded=gson.fromJson(it[0].toString(),ClassEnded::class.java)
        if(classEnded.getSessionId()==sessionId) {
            ChatBridge.getEventReceiver()
                ?.let { it(0, -3, "tutor_exit", true) }
        }
    }
    /**
     * Live messages from this user are skipped, since sendChatMessage already added them locally
     * as type 92.
     */
    private val onUpdateChatListener = Listener {
        var messageReceived: SendNewMessage = gson.fromJson(it[0].toString(),SendNewMessage::class.java)
        if(messageReceived.getSessionId()==sessionId&&messageReceived.getUser()!!.getId()!=LiveSessionActivity.getUserId()) {
            var messages = Messages(
                messageReceived.getUser()!!.getName()!!,
                messageReceived.getMessage()!!,
                messageReceived.getSent_at()!!,
                91,
                LiveSessionActivity.getUserId()!!.toString(),false
            )
            addMessage(messages)
            messageCount++
            //notify to all that chat received
            ChatBridge.getEventReceiver()
                ?.let { it(messageCount, 101, "91", false) }
        }
    }

    /**
     * postValue may merge several posts made before the main thread runs into one delivery, so
     * observers should re-read the whole list instead of counting notifications.
     */
    fun addMessage(message:Messages){
        messageList.add(message)
        messagesLiveData.postValue(true)
    }

    /**
     * The message is stamped with the same second timestamp token as the student events, emitted
     * with an acknowledgement that is only logged, and added locally as type 92 before any
     * acknowledgement arrives.
     */
    fun sendChatMessage(message: String){
        val conTime = TimeUtils.getCurrentTimestamp()
        var eventTime=conTime.toString().split(" ")[1]


        var chatMessage: SendNewMessage = SendNewMessage(uniqueID,sessionId,message,
            User(LiveSessionActivity.getUserId(), LiveSessionActivity.getUserName(),""),
            eventTime,connectionID)

        val initialJson = gson.toJson(chatMessage)
        val jsonObj = JSONObject(initialJson)
        mSocket.emit("send_msg",jsonObj,Ack{
            Log.d("Return", Arrays.toString(it))
        })

        var messageObj = Messages(
            LiveSessionActivity.getUserName()!!,
            message,
            eventTime,
            92,
            connectionID,false
        )
        addMessage(messageObj)
    }
    /**
     * The connectionID parameter shadows the field and names the participant being changed;
     * receivers compare it with their own connectionID to choose between codes 102 and 109. The
     * event text is the numeric eventType converted to a string.
     */
    fun sendStudentPermissionEvent(connectionID:String,enable:Boolean,eventType:Int){
        val eventData = Events(uniqueID,sessionId,eventType.toString() ,
            102,enable,
            LiveSessionActivity.getUserType(),LiveSessionActivity.getUserName()!!,connectionID)
        val eventsJson = gson.toJson(eventData)
        val jsonObj = JSONObject(eventsJson)
        mSocket.emit("student_events",jsonObj)
    }
    /**
     * Type 93 with enable false lowers the hand; receivers still update participantIndex and
     * messageCount for it.
     */
    fun sendRaiseHandEvent(connectionID:String, enable:Boolean){
        val eventData = Events(uniqueID,sessionId,""  ,
            93,enable,
            LiveSessionActivity.getUserType(),LiveSessionActivity.getUserName()!!,connectionID)
        val eventsJson = gson.toJson(eventData)
        val jsonObj = JSONObject(eventsJson)
        mSocket.emit("student_events",jsonObj)
    }
    /**
     * Unlike the two methods above, this one always sends this user's own connectionID.
     */
    fun sendParticipantEvent(isEnable:Boolean,eventType:Int, participantMessage:String){
        val eventData = Events(uniqueID,sessionId,participantMessage  ,
            eventType,isEnable,
            LiveSessionActivity.getUserType(),LiveSessionActivity.getUserName()!!,connectionID)
        val eventsJson = gson.toJson(eventData)
        val jsonObj = JSONObject(eventsJson)
        mSocket.emit("student_events",jsonObj)
    }
    /**
     * Both class messages send the stream key given to the constructor, not activeStreamKey.
     */
    fun sendStartClass(){
        var startClassData = StartClass(sessionId,streamKey)
        val startClassJson = gson.toJson(startClassData)
        var jsonObj = JSONObject(startClassJson)
        mSocket.emit("start_class",jsonObj)
    }

    fun sendEndClass(){
        var endClassData = EndClass(sessionId,streamKey)
        val endClassJson = gson.toJson(endClassData)
        var jsonObj = JSONObject(endClassJson)
        mSocket.emit("end_class",jsonObj)
    }

    /**
     * Type 155 makes other clients remove this user; emitting it before disconnectSocket lets it
     * go out over the open connection.
     */
    fun sendDisconnectedEvent(){
        val eventData = Events(uniqueID, sessionId, "DISCONNECTED", 155,false,
                LiveSessionActivity.getUserType(), LiveSessionActivity.getUserName()!!,connectionID)
        val eventsJson = gson.toJson(eventData)
        val jsonObj = JSONObject(eventsJson)
        mSocket.emit("student_events",jsonObj)
    }


    /**
     * onConnectListener puts connectionID into join_session, so it must be set before the socket
     * connects to be used there; it also filters own events and stamps outgoing ones.
     */
    fun setConnectionID(connectionID: String){
        this.connectionID = connectionID
    }
    fun setTutorConnectionId(connectionID: String){
        tutorConnectionId = connectionID
    }

    fun getConnectionID():String {
        return connectionID
    }
    /**
     * Returns the same list that the listeners append to, not a copy.
     */
    fun getMessages(): ArrayList<Messages> {
        return messageList
    }

    /**
     * Clears the ping loop even when the socket was never built, then disconnects and detaches the
     * listeners named below.
     */
    fun disconnectSocket() {
        handler?.removeCallbacksAndMessages(null)
        if (::mSocket.isInitialized) {
            mSocket.disconnect()
            mSocket.off(Socket.EVENT_CONNECT, onConnectListener)
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectErrorListener)
            mSocket.off("update_chat", onUpdateChatListener)

            if(!LiveSessionActivity.isTutor()) {
                mSocket.off("class_started",onClassStartedListener)
                mSocket.off("class_ended",onClassEndedListener)
            }

            mSocket.off("student_events",onStudentEventsListener)
        }
    }

    /**
     * participantIndex lives in the companion, so every instance in the process shares it; a later
     * raise from the same connection overwrites its value while keeping the original insertion
     * position.
     */
    companion object {
        // raised-hand connection id -> message list size at that moment
        val participantIndex: LinkedHashMap<String,Int> = LinkedHashMap()
    }
}
