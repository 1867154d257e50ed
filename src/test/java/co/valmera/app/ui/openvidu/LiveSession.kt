/*
 * Runs a live session for Robolectric tests. It combines a LiveSocketServer whose url the app
 * reads from a system property, a LiveSessionActivity opened through its intent, and raw socket.io
 * peers that join the same session. Static hooks on ChatBridge route analytics and socket reports
 * into the lists here. close() must run after each test to stop the server, disconnect the peers
 * and clear those hooks.
 */
package co.valmera.app.ui.openvidu

import android.os.Bundle
import co.valmera.app.TestSupport
import co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity
import co.valmera.app.ui.openvidu.ui.session.bridge.ChatBridge
import co.valmera.livesocket.LiveSocketServer
import io.socket.client.IO
import io.socket.client.Socket
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** A live session for tests: the stand-in server on 127.0.0.1, the app's session screen and raw peers. */
class LiveSession {
    val server = LiveSocketServer()

    /** What the socket reported: (code, count, data, flag). */
    val codes = CopyOnWriteArrayList<List<Any>>()
    val analytics = CopyOnWriteArrayList<Pair<String, Bundle>>()
    private val peers = ArrayList<Peer>()
    lateinit var controller: ActivityController<LiveSessionActivity>

    init {
        // Set before open() builds the screen, so the app connects to this server's url.
        System.setProperty("valmera.live.url", server.url)
        ChatBridge.setAnalyticsLogger { name, bundle -> analytics.add(name to bundle) }
    }

    /**
     * Opens the session screen. Unless the server is up already, it is down at first (the first try
     * fails) and starts once the test records what the socket reports.
     */
    fun open(userType: Int, userId: Int, name: String, serverUp: Boolean = false): LiveSessionActivity {
        val intent = LiveSessionActivity.newIntent(
            RuntimeEnvironment.getApplication(), "s1", "$userId", "key-1", "org-1", userType, name, userId, "Batch A"
        )
        controller = Robolectric.buildActivity(LiveSessionActivity::class.java, intent).setup()
        val screen = ChatBridge.getEventReceiver()
        // Wraps the receiver the screen installed during setup. Each report is recorded with the
        // code first, then passed on to the screen in the receiver's own argument order.
        ChatBridge.setEventReceiver { count, code, data, flag ->
            codes.add(listOf(code, count, data, flag))
            screen?.invoke(count, code, data, flag)
        }
        if (!serverUp) {
            // The first analytics event shows that the screen's first try has happened, and only
            // then is the server started.
            TestSupport.waitUntil { analytics.isNotEmpty() }
            server.start()
        }
        // open() returns once the server has seen the app join.
        TestSupport.waitUntil { server.received.any { it.first == "join_session" } }
        return controller.get()
    }

    fun peer(): Peer = Peer(server.url).also { peers.add(it) }

    /**
     * Matches a report in its recorded order: code, then count, data and flag.
     */
    fun has(vararg code: Any): Boolean = codes.any { it == code.toList() }

    fun close() {
        // Skips the destroy when a test has already destroyed the screen itself.
        if (::controller.isInitialized && !controller.get().isDestroyed) controller.destroy()
        peers.forEach { it.socket.disconnect() }
        server.stop()
        // Cleared so that no later test reports into these lists.
        ChatBridge.setAnalyticsLogger(null)
        ChatBridge.setEventReceiver(null)
    }

    /** A raw socket.io client in the session (another device): emits and records what it receives. */
    class Peer(url: String) {
        /**
         * forceNew gives each peer its own connection instead of a shared one.
         */
        val socket: Socket = IO.socket(url, IO.Options().apply { forceNew = true; transports = arrayOf("websocket") })
        val got = CopyOnWriteArrayList<Pair<String, JSONObject>>()

        init {
            for (event in listOf("student_joined", "update_chat", "student_events", "class_started", "class_ended")) {
                // The first argument of each event is parsed as its JSON payload.
                socket.on(event) { got.add(event to JSONObject(it[0].toString())) }
            }
            socket.connect()
        }

        fun emit(event: String, vararg fields: Pair<String, Any?>) {
            // Every emit carries sessionId "s1", the id that open() gives the screen.
            socket.emit(event, JSONObject(mapOf("sessionId" to "s1", *fields)))
        }

        fun join(uid: Int, name: String, connectionID: String, tutor: Boolean = false) =
            emit("join_session", "isTutor" to tutor, "uid" to "$uid", "name" to name, "connectionID" to connectionID)

        fun event(type: Int, allowed: Boolean, connectionID: String, userType: Int, uid: Int = 0, event: String = "", name: String = "Peer $uid") =
            emit("student_events", "eventType" to type, "isAllowed" to allowed, "connectionID" to connectionID,
                "userType" to userType, "userId" to "$uid", "name" to name, "event" to event)

        fun last(event: String): JSONObject? = got.lastOrNull { it.first == event }?.second
    }
}
