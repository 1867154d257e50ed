// Stand-in for the live-session socket server, which cannot be had: a socket.io server (netty-socketio,
// Engine.IO 3, as socket.io-client 1.x speaks) on 127.0.0.1. It keeps each session's members (with
// their connection ids), messages, details and class state (a class that goes live gets a cdn URL),
// answers join_session, get_students and get_session_details from them, and relays what the app
// emits to the session's other clients; one who joins a live class gets its class_started. Tests and
// the start only.
package co.valmera.livesocket

import com.corundumstudio.socketio.AckRequest
import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import java.net.ServerSocket
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class LiveSocketServer {

    /** One session: who is in it (by client), its chat, its details and the tutor's switches. */
    class Session(val id: String) {
        val members = ConcurrentHashMap<UUID, Map<String, Any?>>()
        val messages = CopyOnWriteArrayList<Map<String, Any?>>()
        var details: Map<String, Any?> = mapOf("streamKey" to null, "serverUrl" to null, "bitrate" to null)
        var cdnUrl: String? = null
        var streamKey: Any? = null
        var classActive = false
        var chatDisabled = false
        var videoDisabled = false
        var audioDisabled = false
    }

    val port: Int = ServerSocket(0).use { it.localPort }
    val url: String get() = "http://127.0.0.1:$port"
    val sessions = ConcurrentHashMap<String, Session>()

    /** Every event a client sent: (event name, payload). */
    val received = CopyOnWriteArrayList<Pair<String, Any?>>()

    private val server = SocketIOServer(Configuration().apply {
        hostname = "127.0.0.1"
        port = this@LiveSocketServer.port
    })

    fun session(id: String): Session = sessions.getOrPut(id) { Session(id) }

    init {
        on("join_session") { client, data, ack ->
            val session = session(data["sessionId"].toString())
            client.joinRoom(session.id)
            session.members[client.sessionId] = data
            relay(session, client, "student_joined", data)
            client.sendEvent("chat_msgs", ArrayList(session.messages))
            if (data["isTutor"] == true) client.sendEvent("session_students", students(session))
            if (session.classActive) client.sendEvent("class_started", classStarted(session))
            ack.sendAckData()
        }
        on("get_students") { client, data, ack ->
            client.sendEvent("session_students", students(session(data["sessionId"].toString())))
            ack.sendAckData()
        }
        on("get_session_details") { client, data, ack ->
            client.sendEvent("session_details", session(data["sessionId"].toString()).details)
            ack.sendAckData()
        }
        on("send_msg") { client, data, ack ->
            val session = session(data["sessionId"].toString())
            session.messages.add(data)
            relay(session, client, "update_chat", data)
            ack.sendAckData("sent")
        }
        on("student_events") { client, data, _ ->
            val session = session(data["sessionId"].toString())
            val allowed = data["isAllowed"] == true
            // 98 carries whether chat is on; 106 and 108 whether the tutor turned video or audio off,
            // as the app reads them (class_started raises 106/108 with true for "disabled").
            when ((data["eventType"] as? Number)?.toInt()) {
                98 -> session.chatDisabled = !allowed
                106 -> session.videoDisabled = allowed
                108 -> session.audioDisabled = allowed
            }
            relay(session, client, "student_events", data)
        }
        on("start_class") { client, data, _ ->
            val session = session(data["sessionId"].toString())
            session.classActive = true
            session.streamKey = data["streamKey"]
            session.cdnUrl = "$url/cdn/${session.id}/${data["streamKey"]}.m3u8"
            relay(session, client, "class_started", classStarted(session))
        }
        on("end_class") { client, data, _ ->
            val session = session(data["sessionId"].toString())
            session.classActive = false
            relay(session, client, "class_ended", mapOf("sessionId" to session.id))
        }
        server.addDisconnectListener { client -> sessions.values.forEach { it.members.remove(client.sessionId) } }
    }

    private fun on(event: String, handler: (SocketIOClient, Map<String, Any?>, AckRequest) -> Unit) {
        server.addEventListener(event, Map::class.java) { client, data, ack ->
            @Suppress("UNCHECKED_CAST")
            val payload = data as Map<String, Any?>
            received.add(event to payload)
            handler(client, payload, ack)
        }
    }

    /** The session's students, as session_students lists them. */
    private fun students(session: Session): List<Map<String, Any?>> =
        session.members.values.filter { it["isTutor"] != true }.map {
            mapOf("userId" to it["uid"], "name" to it["name"], "sessionId" to session.id, "connectionID" to it["connectionID"])
        }

    /** What class_started tells of a live session. */
    private fun classStarted(session: Session): Map<String, Any?> = mapOf(
        "sessionId" to session.id, "streamKey" to session.streamKey, "cdnUrl" to session.cdnUrl,
        "videoDisabled" to session.videoDisabled, "audioDisabled" to session.audioDisabled,
        "chatDisabled" to session.chatDisabled
    )

    /** Sends to every other client in the session. */
    private fun relay(session: Session, sender: SocketIOClient, event: String, data: Any) {
        server.getRoomOperations(session.id).sendEvent(event, sender, data)
    }

    fun start(): LiveSocketServer {
        server.start()
        return this
    }

    fun stop() {
        server.stop()
    }
}
