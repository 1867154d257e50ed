/*
 * Drives LiveSessionSocket end to end through a LiveSession harness that runs a local socket
 * server, opens a tutor or student screen and adds scripted peers that emit and record socket
 * events. Each test seeds the server's session state, opens a screen with session.open, and then
 * uses waitUntil to wait for server traffic, view text or socket fields to change, because socket
 * events arrive off the test thread. The tests cover joining and rejoining after a dropped engine
 * connection, the messages scheduled on the socket's handler, participant lists, chat history and
 * sending, the tutor's chat switch, hand raising, and the start and end of a class.
 */
package co.valmera.app.ui.openvidu.ui.session.chat

import co.valmera.app.AppStart
import co.valmera.app.TestSupport
import co.valmera.app.TestSupport.waitUntil
import co.valmera.app.ui.openvidu.LiveSession
import io.socket.client.Manager
import io.socket.client.Socket
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LiveSessionSocketTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own harness and server
     * state.
     */
    private val session = LiveSession()

    /**
     * This runs even when an assertion fails, so a test's server and screen are closed before the
     * next test starts.
     */
    @After
    fun tearDown() = session.close()

    @Test
    fun tutorJoinsKeepsAliveTracksParticipantsAndDisconnects() {
        // These are the details the server returns for get_session_details; the check at 36
        // expects the three values joined by commas in this order.
        session.server.session("s1").details = mapOf("streamKey" to "key-1", "serverUrl" to "rtmp://127.0.0.1/live", "bitrate" to "800")
        // serverUp is left at its default here, while the tests that pass serverUp = true start
        // the server first.
        val tutor = session.open(0, 1, "Asha")
        // The first try failed while the server was down: the error went to analytics
        val (name, bundle) = session.analytics.first()
        // The analytics event is named ChatManager_socket and carries the session id under the
        // liveSessionID key.
        assertEquals("ChatManager_socket" to "s1", name to bundle.getString("liveSessionID"))
        waitUntil { session.has(184, 0, "key-1,rtmp://127.0.0.1/live,800", false) }
        // The server receives exactly these two emits in this order, and no get_students, which
        // the student screen sends in the chat test.
        assertEquals(listOf("join_session", "get_session_details"), session.server.received.map { it.first })
        // The join payload is the first received entry, and it marks this screen as the tutor.
        assertEquals(true, (session.server.received[0].second as Map<*, *>)["isTutor"])

        val socket = tutor.socket
        // A pending what-0 message on the socket's handler is the scheduled loop; it is still
        // pending after 15 idle seconds, so it schedules itself again.
        assertTrue(socket.handler!!.hasMessages(0))
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(15))
        assertTrue(socket.handler!!.hasMessages(0))
        // The connection drops: the socket connects and joins again
        val manager = (LiveSessionSocket::class.java.getDeclaredField("mSocket").apply { isAccessible = true }.get(socket) as Socket).io()
        (Manager::class.java.getDeclaredField("engine").apply { isAccessible = true }.get(manager) as io.socket.engineio.client.Socket).close()
        // The join is sent a second time after the engine.io socket is closed through reflection
        // on mSocket and the Manager's engine field.
        waitUntil { session.server.received.count { it.first == "join_session" } == 2 }

        val ravi = session.peer()
        // Ravi joins with uid 7 and connection id 555.
        ravi.join(7, "Ravi", "555")
        waitUntil { tutor.header.tvTotalParticipantCount.text == "1" }
        val joined = tutor.sessionManager.getParticipants().single()
        // Each participant keeps the name, connection id, uid as unique id, and user type 1.
        assertEquals(listOf("Ravi", "555", 7, 1), listOf(joined.name, joined.connectionID, joined.getUniqueID(), joined.userType))
        // A type 155 DISCONNECTED event from connection 555 removes Ravi and brings the header
        // count back to 0.
        ravi.event(155, false, "555", 1, uid = 7, event = "DISCONNECTED")
        waitUntil { tutor.header.tvTotalParticipantCount.text == "0" }
        assertTrue(session.has(114, 0, "7", false))
        assertTrue(tutor.sessionManager.getParticipants().isEmpty())

        // Destroying the screen must also cancel the loop scheduled before the reconnect, or the
        // handler would still hold a message after idling.
        session.controller.destroy()
        // No keep-alive loop is left, the one from before the reconnect included
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(15))
        assertFalse(socket.handler!!.hasMessages(0))
        // On destroy, the tutor's screen sends a student_events message of type 155 with the event
        // DISCONNECTED, which the peer receives.
        waitUntil { ravi.last("student_events")?.getInt("eventType") == 155 }
        assertEquals("DISCONNECTED", ravi.last("student_events")!!.getString("event"))
        // Only the peer is left in the server's member list once the tutor leaves.
        waitUntil { session.server.session("s1").members.size == 1 }
    }

    @Test
    fun tutorListsTheStudentsAlreadyInTheSession() {
        // The server is started before any screen opens, so the student is already a member when
        // the tutor joins.
        session.server.start()
        session.peer().join(7, "Ravi", "555")
        waitUntil { session.server.session("s1").members.size == 1 }
        // serverUp = true because the server is already running.
        val tutor = session.open(0, 1, "Asha", serverUp = true)
        waitUntil { tutor.header.tvTotalParticipantCount.text == "1" }
        val listed = tutor.sessionManager.getParticipants().single()
        // A student who was already in the session is listed with the same fields as one who joins
        // while the tutor is connected.
        assertEquals(listOf("Ravi", "555", 7, 1), listOf(listed.name, listed.connectionID, listed.getUniqueID(), listed.userType))
    }

    @Test
    fun aStudentWhoJoinsALiveClassSeesItLive() {
        session.server.start()
        val tutor = session.peer()
        tutor.join(1, "Asha", "100", tutor = true)
        tutor.emit("start_class", "streamKey" to "key-9")
        // The class is active on the server before the student opens, so the student learns of it
        // while joining, not from a start_class event.
        waitUntil { session.server.session("s1").classActive }
        val student = session.open(1, 7, "Ravi", serverUp = true)
        waitUntil { student.header.tvGoLive.text == "Live" }
        // cdnUrl is built from the server URL, /cdn/, the session id, the stream key and .m3u8.
        assertEquals("key-9" to "${session.server.url}/cdn/s1/key-9.m3u8", student.socket.activeStreamKey to student.socket.cdnUrl)
    }

    @Test
    fun studentChatsAndFollowsTheTutorsChatSwitch() {
        val history = session.server.session("s1").messages
        // The user ids matter: 1 is the tutor and 7 is the student opened below, so "Mine" is the
        // student's own message.
        history.add(mapOf("sessionId" to "s1", "message" to "Welcome", "sent_at" to "09:00", "user" to mapOf("id" to 1, "name" to "Asha")))
        history.add(mapOf("sessionId" to "s1", "message" to "Mine", "sent_at" to "09:01", "user" to mapOf("id" to 7, "name" to "Ravi")))
        val student = session.open(1, 7, "Ravi")
        val socket = student.socket
        waitUntil { socket.getMessages().size == 2 }
        // Loaded messages from other users get type 91 and the student's own messages get type 92;
        // user id 7 decides which.
        assertEquals(listOf(91 to "Welcome", 92 to "Mine"), socket.getMessages().map { it.messageType to it.message })
        assertTrue(session.has(101, 2, "92", false))
        // The student counts itself, then the students the server lists
        assertTrue(session.has(114, 1, "", false))
        // A student asks for get_students after joining, where the tutor asked for session
        // details.
        assertEquals(listOf("join_session", "get_students"), session.server.received.map { it.first })

        val tutor = session.peer()
        tutor.join(1, "Asha", "100", tutor = true)
        // The tutor's send_msg reaches the student as a third message, typed 91 because sender id
        // 1 is not the student's 7.
        tutor.emit("send_msg", "message" to "Hello", "sent_at" to "10:00", "user" to JSONObject(mapOf("id" to 1, "name" to "Asha")))
        waitUntil { socket.getMessages().size == 3 }
        assertEquals(listOf("Asha", "Hello", "10:00", 91), socket.getMessages()[2].let { listOf(it.name, it.message, it.time, it.messageType) })

        student.chatInput.etInputMessage.setText("Thanks")
        // Sending goes through the chat input's send button.
        student.chatInput.ibSend.performClick()
        waitUntil { tutor.last("update_chat") != null }
        val sent = tutor.last("update_chat")!!
        // The relayed payload carries the student's id and name from session.open.
        assertEquals(listOf("Thanks", 7, "Ravi"), listOf(sent.getString("message"), sent.getJSONObject("user").getInt("id"), sent.getJSONObject("user").getString("name")))
        // The sent message is also kept locally as type 92 and tagged with this socket's
        // connection id.
        assertEquals(92 to socket.getConnectionID(), socket.getMessages()[3].let { it.messageType to it.connectionID })
        // The input is cleared after sending.
        assertEquals("", student.chatInput.etInputMessage.text.toString())

        // Event 98 with false disables the chat input and appends a type 98 message; the same
        // event with true at 122 enables the input again.
        tutor.event(98, false, "100", 0)
        waitUntil { !student.chatInput.etInputMessage.isEnabled }
        assertEquals(98 to "Tutor disabled chat", socket.getMessages().last().let { it.messageType to it.message })
        tutor.event(98, true, "100", 0)
        waitUntil { student.chatInput.etInputMessage.isEnabled }
    }

    @Test
    fun studentRaisesHandGetsPermissionAndFollowsTheClass() {
        val student = session.open(1, 7, "Ravi")
        val socket = student.socket
        val tutor = session.peer()
        tutor.join(1, "Asha", "100", tutor = true)
        // Both members must be on the server before the hand is raised, or the tutor peer could
        // miss the event.
        waitUntil { session.server.session("s1").members.size == 2 }

        student.controls.ivHandRaise.performClick()
        waitUntil { tutor.last("student_events") != null }
        val hand = tutor.last("student_events")!!
        // Raising a hand emits student_events type 93 with isAllowed true, the socket's connection
        // id, and the user id as a string.
        assertEquals(listOf(93, true, socket.getConnectionID(), "7"), listOf(hand.getInt("eventType"), hand.getBoolean("isAllowed"), hand.getString("connectionID"), hand.getString("userId")))

        // The first 102 event targets this student's connection; the second targets another
        // connection id and is only recorded as type 109, as the check at 144 shows.
        tutor.event(102, true, socket.getConnectionID(), 0, event = "-1")
        tutor.event(102, true, "999", 0, event = "-1")
        // Event 108 from the tutor mutes the student and shows a toast.
        tutor.event(108, true, "100", 0)
        waitUntil { student.controls.tvMuteStatus.text == "Muted" }
        assertTrue(session.has(102, 0, "-1", true))
        assertTrue(session.has(109, 0, "999", false))
        // Once permission is granted, the hand-raise label reads Speaking.
        assertEquals("Speaking", student.controls.tvHandRaise.text)
        assertEquals("The tutor muted you", ShadowToast.getTextOfLatestToast())
        // Event 102 with false takes the permission back, so the label returns to Raise hand;
        // event 106 turns the video status off.
        tutor.event(102, false, socket.getConnectionID(), 0, event = "97")
        tutor.event(106, true, "100", 0)
        waitUntil { student.controls.tvVideoStatus.text == "Video off" }
        assertEquals("Raise hand", student.controls.tvHandRaise.text)

        // Chat is switched off before the class starts, yet chatEnabledData is true after
        // start_class, as the check at 157 shows.
        tutor.event(98, false, "100", 0)
        tutor.emit("start_class", "streamKey" to "key-9")
        waitUntil { socket.classActiveData.value == true }
        // The socket builds the same stream key and CDN URL from a live start_class as from a
        // class already active at join.
        assertEquals("key-9" to "${session.server.url}/cdn/s1/key-9.m3u8", socket.activeStreamKey to socket.cdnUrl)
        waitUntil { student.header.tvGoLive.text == "Live" }
        assertEquals(true, socket.chatEnabledData.value)

        // end_class finishes the student's activity and records a -3 entry with tutor_exit.
        tutor.emit("end_class", "streamKey" to "key-9")
        waitUntil { student.isFinishing }
        assertTrue(session.has(-3, 0, "tutor_exit", true))
    }

    @Test
    fun theStartJoinsTheSampleSessionAsTheSignedInUserAndSends() {
        // This signs in as user 2 with type 1, which sends isTutor false in the join.
        TestSupport.signIn(2, 1)
        // The running server's URL and the first chat text are handed to AppStart.openLiveSession.
        session.controller = AppStart.openLiveSession(session.server.start(), "Hello")
        val student = session.controller.get()
        val join = session.server.received.first().second as Map<*, *>
        // The join payload carries the session id, the uid as a string, the signed-in name,
        // isTutor and the socket's own connection id.
        assertEquals(listOf("live-1", "2", "Ravi Student", false, student.socket.getConnectionID()),
            listOf(join["sessionId"], join["uid"], join["name"], join["isTutor"], join["connectionID"]))
        assertEquals("Algebra morning", student.header.tvLiveClassName.text)
        // Alone in the session, the student counts only itself
        waitUntil { student.header.tvTotalParticipantCount.text == "1" }
        // The opening text is sent once as a chat message, stored by the server under live-1, and
        // kept locally as the student's own type 92 message.
        waitUntil { session.server.session("live-1").messages.size == 1 }
        assertEquals("Hello", session.server.session("live-1").messages[0]["message"])
        assertEquals(listOf(92 to "Hello"), student.socket.getMessages().map { it.messageType to it.message })
    }
}
