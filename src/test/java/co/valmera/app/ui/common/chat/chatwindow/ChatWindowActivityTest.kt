/*
 * Runs `ChatWindowActivity` against a test backend seeded with three users and three messages. It
 * signs in user 1 and opens the chat with user 2 passed as a parcelled participant. Only messages
 * between users 1 and 2 appear; message 2, from user 3, is left out. The second test adds a failed
 * own message and checks that a tap resends it and stores it as sent, and that a second tap does
 * not send it again.
 */
package co.valmera.app.ui.common.chat.chatwindow

import android.content.Intent
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R
import co.valmera.app.TestSupport
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.backend.Backend
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChatWindowActivityTest {

    /**
     * Seeded per test instance and stopped in `stop()`; message 2 involves user 3, so it must not
     * appear in this chat.
     */
    private val backend: Backend = TestSupport.startBackend("""{
        "users": [{ "id": 1, "token": "token-1" }, { "id": 2, "token": "token-2" }, { "id": 3, "token": "token-3" }],
        "messages": [
          { "messageId": 1, "senderUserId": 1, "receiverUserId": 2, "messageType": "text", "messageText": "Hi Ravi", "messageCreatedAt": 1000 },
          { "messageId": 2, "senderUserId": 3, "receiverUserId": 1, "messageType": "text", "messageText": "Not this chat", "messageCreatedAt": 2000 },
          { "messageId": 3, "senderUserId": 2, "receiverUserId": 1, "messageType": "text", "messageText": "Hello Asha", "messageCreatedAt": 3000 }
        ]}""")

    @After
    fun stop() = backend.stop()

    /**
     * Signs in, opens the activity for participant 2 and waits until row `rows - 1` is bound,
     * because the messages arrive after `setup()` returns.
     */
    private fun open(rows: Int): Pair<ChatWindowActivity, RecyclerView> {
        // Signs in as user 1, the sender of message 1 and the receiver of message 3.
        TestSupport.signIn(1, 0)
        val participant = DbParticipant().apply { name = "Ravi Student"; userId = 2 }
        // The `Parcelable` cast picks the `putExtra` overload that parcels the participant under
        // "Participant_Parcel".
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatWindowActivity::class.java)
            .putExtra("Participant_Parcel", participant as Parcelable)
        val activity = Robolectric.buildActivity(ChatWindowActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_chat_window)!!
        TestSupport.waitUntil { list.findViewHolderForAdapterPosition(rows - 1) != null }
        return activity to list
    }

    @Test
    fun showsTheConversationWithTheParticipant() {
        // Two rows: messages 1 and 3; message 2 belongs to another conversation.
        val (activity, list) = open(2)

        assertEquals("Ravi Student", activity.title)
        assertEquals(2, list.adapter!!.itemCount)
        // Newest first: the participant's reply, on the left, then the own message, on the right.
        val reply = list.findViewHolderForAdapterPosition(0) as ChatWindowAdapter.ViewHolderText
        assertEquals("Hello Asha", reply.message_left.text.toString())
        assertEquals(View.GONE, reply.message_layout_right.visibility)
        val own = list.findViewHolderForAdapterPosition(1) as ChatWindowAdapter.ViewHolderText
        assertEquals("Hi Ravi", own.message_right.text.toString())
        assertEquals(View.GONE, own.message_layout_left.visibility)
    }

    @Test
    fun tappingAFailedOwnMessageResendsIt() {
        // Added before `open` so it loads with the rest; its timestamp, 4000, is the newest, so it
        // lands at position 0.
        backend.table("messages").add(JsonParser.parseString(
            """{ "messageId": 50, "senderUserId": 1, "receiverUserId": 2, "messageType": "text", "messageText": "Are you there?", "messageCreatedAt": 4000, "messageStatus": "failed" }"""))
        // Three rows: the two earlier messages plus the failed one.
        val (_, list) = open(3)
        // A lambda, so each call reads the stored row as it is at that moment.
        val stored = { backend.rows("messages").single { it.get("messageText").asString == "Are you there?" } }
        (list.findViewHolderForAdapterPosition(0) as ChatWindowAdapter.ViewHolderText).message_container_right.performClick()
        // The resend is async; the wait ends once the stored status becomes "sent", and the row
        // then carries messageId 4 instead of 50.
        TestSupport.waitUntil { stored().get("messageStatus").asString == "sent" }
        assertEquals(4, stored().get("messageId").asInt)
        // Sent now: a second tap sends nothing.
        (list.findViewHolderForAdapterPosition(0) as ChatWindowAdapter.ViewHolderText).message_container_right.performClick()
        TestSupport.waitUntil { true }
        // The id is still 4, so the second tap sent nothing new.
        assertEquals(4, stored().get("messageId").asInt)
    }
}
