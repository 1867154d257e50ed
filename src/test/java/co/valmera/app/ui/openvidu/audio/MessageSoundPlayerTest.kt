/*
 * Opens the session as the student Ravi and reaches the screen's private MediaPlayer by
 * reflection. It checks that the message sound plays for a tutor's message but not for the
 * student's own.
 */
package co.valmera.app.ui.openvidu.audio

import android.media.MediaPlayer
import co.valmera.app.TestSupport.waitUntil
import co.valmera.app.ui.openvidu.LiveSession
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class MessageSoundPlayerTest {
    private val session = LiveSession()
    private val sources = ArrayList<DataSource>()

    @After
    fun tearDown() = session.close()

    @Test
    fun aNewMessageFromSomeoneElsePlaysTheSound() {
        // Every data source the player is given is recorded and reported as 100 ms long.
        ShadowMediaPlayer.setMediaInfoProvider { source -> sources.add(source); ShadowMediaPlayer.MediaInfo(100, 0) }
        val student = session.open(1, 7, "Ravi")
        val player = MessageSoundPlayer::class.java.getDeclaredField("mediaPlayer")
            .apply { isAccessible = true }.get(student.soundPlayer) as MediaPlayer
        // A single source means the sound was loaded once while the screen opened.
        assertEquals(1, sources.size)

        student.chatInput.etInputMessage.setText("Mine")
        student.chatInput.ibSend.performClick()
        waitUntil { student.socket.getMessages().size == 1 }
        // The student's own message leaves the player prepared but not started.
        assertEquals(State.PREPARED, shadowOf(player).state)

        val tutor = session.peer()
        tutor.join(1, "Asha", "100", tutor = true)
        tutor.emit("send_msg", "message" to "Hello", "sent_at" to "10:00", "user" to JSONObject(mapOf("id" to 1, "name" to "Asha")))
        waitUntil { student.socket.getMessages().size == 2 }
        // The tutor's message, the second one in the list, starts the player.
        assertEquals(State.STARTED, shadowOf(player).state)
    }
}
