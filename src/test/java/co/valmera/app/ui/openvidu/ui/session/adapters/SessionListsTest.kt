/*
 * Tests the live session screen's participant list and chat rows through LiveSession. The first
 * test replays a student's events to the tutor's screen, walks a raised hand through allow, stop
 * and decline, and then goes live. The second adds six chat messages of different types and checks
 * which card each row shows. The helpers wait for a row to be bound, read only visible texts, and
 * pick out the permission events the server received.
 */
package co.valmera.app.ui.openvidu.ui.session.adapters

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R
import co.valmera.app.TestSupport.waitUntil
import co.valmera.app.data.model.openvidu.models.Messages
import co.valmera.app.ui.openvidu.LiveSession
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2000dp")
class SessionListsTest {
    private val session = LiveSession()

    @After
    fun tearDown() = session.close()

    private fun row(list: RecyclerView, position: Int): View {
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The visible texts under [view]. */
    private fun texts(view: View): List<String> = when {
        // A hidden view hides its whole subtree, so its texts are left out.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The permission events the tutor's screen sent. */
    private fun permissions() = session.server.received.map { it.second as Map<*, *> }
        .filter { it["eventType"] == 102 }

    /**
     * The card colour is the default colour of its GradientDrawable background.
     */
    private fun color(view: View) = (view.background as GradientDrawable).color!!.defaultColor

    @Test
    fun tutorAllowsAndStopsRaisedHands() {
        // Ravi's device: the app joins and raises his hand; his peer sends the same again to the tutor
        val student = session.open(1, 7, "Ravi")
        student.controls.ivHandRaise.performClick()
        // The app sends three events; all but get_students are kept for replay.
        waitUntil { session.server.received.size == 3 }
        val raviSent = session.server.received.filter { it.first != "get_students" }
        val raviId = student.socket.getConnectionID()
        // Ravi's screen is closed and the session emptied before the tutor's screen opens.
        session.controller.destroy()
        waitUntil { session.server.session("s1").members.isEmpty() }
        // serverUp is true because the first open() already started the server.
        val tutor = session.open(0, 1, "Asha", serverUp = true)
        waitUntil { session.server.session("s1").members.size == 1 }
        // A raw peer resends Ravi's events, so the tutor sees the raised hand with Ravi's
        // connection id.
        session.peer().apply { raviSent.forEach { (event, data) -> socket.emit(event, JSONObject(data as Map<*, *>)) } }
        waitUntil { tutor.socket.getMessages().size == 1 }
        val mira = session.peer().apply { join(8, "Mira", "556") }
        waitUntil { tutor.header.tvTotalParticipantCount.text == "2" }
        val people = tutor.participants.rvParticipants
        val miraRow = row(people, 1)
        assertEquals(listOf("Mira"), texts(miraRow))
        // Mira has asked for nothing, so her mic buttons stay hidden.
        assertEquals(View.GONE to View.GONE, miraRow.findViewById<View>(R.id.ivMicAllow).visibility to miraRow.findViewById<View>(R.id.ivMicDeny).visibility)
        val card = row(tutor.findViewById(R.id.rvMessages), 0) as ViewGroup
        // Of the card's three children, only the third is shown.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), (0..2).map { card.getChildAt(it).visibility })
        assertEquals(listOf("Ravi", " raised hand"), texts(card))
        val raised = card.getChildAt(2)
        assertEquals(ContextCompat.getColor(tutor, R.color.colorLightGreen), color(raised))
        raised.findViewById<View>(R.id.ivInfo).performClick()
        val popup = shadowOf(tutor.application).latestPopupWindow
        assertEquals(true, popup.isShowing)
        // The info popup closes by itself within three seconds of main-looper time.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(3))
        assertFalse(popup.isShowing)

        waitUntil { texts(row(people, 0)).contains("requesting to speak") }
        row(people, 0).findViewById<View>(R.id.ivMicAllow).performClick()
        waitUntil { permissions().size == 1 }
        assertEquals(listOf("Ravi", "is speaking"), texts(row(people, 0)))
        assertEquals(152, tutor.sessionManager.getParticipants()[0].requestStatus)
        // The raised hand is resolved: gray, no info icon
        val resolved = (row(tutor.findViewById(R.id.rvMessages), 0) as ViewGroup).getChildAt(2)
        assertEquals(View.GONE, resolved.findViewById<View>(R.id.ivInfo).visibility)
        // Once the request is allowed, the raised-hand card turns from light green to light gray.
        assertEquals(ContextCompat.getColor(tutor, R.color.colorLightGray), color(resolved))

        // One speaker at a time: Mira waits until Ravi is stopped
        mira.event(93, true, "556", 1, uid = 8, name = "Mira")
        waitUntil { texts(row(people, 1)).contains("requesting to speak") }
        row(people, 1).findViewById<View>(R.id.ivMicAllow).performClick()
        // While Ravi is speaking, allowing Mira only shows this toast and sends no event.
        assertEquals("Call already in progress. Only one participant is allowed at a time", ShadowToast.getTextOfLatestToast())
        row(people, 0).findViewById<View>(R.id.ivMicDeny).performClick()
        row(people, 1).findViewById<View>(R.id.ivMicDeny).performClick()
        waitUntil { permissions().size == 3 }
        // The three events come in order, each read as connection id, isAllowed and event code:
        // Ravi allowed, Ravi stopped, Mira declined.
        assertEquals(listOf(listOf(raviId, true, "-1"), listOf(raviId, false, "97"), listOf("556", false, "96")),
            permissions().map { listOf(it["connectionID"], it["isAllowed"], it["event"]) })
        // Stopped and declined stay so when the rows are bound again
        people.adapter!!.notifyDataSetChanged()
        waitUntil { texts(row(people, 0)) == listOf("Ravi") && texts(row(people, 1)) == listOf("Mira") }

        tutor.header.tvGoLive.performClick()
        waitUntil { mira.last("class_started") != null }
        // The url is built from the server url, session s1 and the key-1 passed by open():
        // url/cdn/s1/key-1.m3u8.
        assertEquals("${session.server.url}/cdn/s1/key-1.m3u8", mira.last("class_started")!!.getString("cdnUrl"))
        assertEquals("Live", tutor.header.tvGoLive.text)
    }

    @Test
    fun chatRowsShowTheirOwnCard() {
        val student = session.open(1, 7, "Ravi")
        val socket = student.socket
        // Adds messages of types 91, 92, 94, 95, 98 and 50, one row each, in this order.
        socket.addMessage(Messages("Asha", "Hi", "10:00", 91, "7", false))
        socket.addMessage(Messages("Ravi", "Hello", "10:01", 92, "1", false))
        socket.addMessage(Messages("Asha", "Private", "", 94, "", false))
        socket.addMessage(Messages("Asha", "Alert", "", 95, "", false))
        socket.addMessage(Messages("", "Tutor disabled chat", "10:02", 98, "", false))
        socket.addMessage(Messages("", "Odd", "", 50, "", false))
        val list = student.findViewById<RecyclerView>(R.id.rvMessages)
        waitUntil { list.findViewHolderForAdapterPosition(5) != null }
        val cards = (0..5).map { position -> (row(list, position) as ViewGroup).let { r -> (0..2).filter { r.getChildAt(it).visibility == View.VISIBLE } } }
        // The visible child per row is child 1 for 91, child 0 for 92, child 2 for 94, 95 and 98,
        // and none for 50.
        assertEquals(listOf(listOf(1), listOf(0), listOf(2), listOf(2), listOf(2), emptyList()), cards)
        assertEquals(listOf("Asha", "Hi", "10:00"), texts(row(list, 0)))
        // The row using child 0 shows no sender name.
        assertEquals(listOf("Hello", "10:01"), texts(row(list, 1)))
        assertEquals(listOf("Asha", "Private"), texts(row(list, 2)))
        // Each card keeps its own colour
        assertEquals(listOf(R.color.colorLightSkyBlue, R.color.colorLightRed, R.color.colorLightRed).map { ContextCompat.getColor(student, it) },
            (2..4).map { color((row(list, it) as ViewGroup).getChildAt(2)) })
        // The row for type 98 ends with the message text.
        assertEquals("Tutor disabled chat", texts(row(list, 4)).last())
    }
}
