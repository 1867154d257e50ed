/*
 * Checks three things: the generated data-binding classes of several layouts map each view to its
 * ID; values set on a binding reach the views only after the main looper runs the pending rebind;
 * and a chat row binds all three of its included layouts. A BatchDetailsActivity is built only for
 * its themed inflater, and every layout is inflated against a detached FrameLayout.
 */
package co.valmera.app.batchlist

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import co.nick.jcdwb.R
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DataBindingsTest {

    /**
     * A new activity is built for each test, since JUnit creates a fresh test instance for each
     * method.
     */
    private val inflater = Robolectric.buildActivity(BatchDetailsActivity::class.java).setup().get().layoutInflater
    private val parent = FrameLayout(inflater.context)

    /**
     * The parent only supplies layout params; passing false keeps the inflated root unattached.
     */
    private fun <T : ViewDataBinding> inflate(layout: Int): T = DataBindingUtil.inflate(inflater, layout, parent, false)

    /**
     * Binding setters only schedule work on the main looper; idling it runs that rebind.
     */
    private fun rebind() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun eachDataBindingBindsItsViews() {
        val input: ChatInputBinding = inflate(R.layout.chat_input)
        // In chat_input the root view is itself llRoot, so both fields point to the same object.
        assertSame(input.root, input.llRoot)
        assertEquals(R.id.etInputMessage, input.etInputMessage.id)
        assertEquals(R.id.ibSend, input.ibSend.id)

        val header: LiveHeaderBinding = inflate(R.layout.live_header)
        assertEquals(R.id.tvTimeElapsed, header.tvTimeElapsed.id)
        assertEquals(R.id.viewGroupBG, header.viewGroupBG.id)

        val participants: ParticipantsBinding = inflate(R.layout.participants)
        assertEquals(R.id.rvParticipants, participants.rvParticipants.id)

        val controls: SessionControlsBinding = inflate(R.layout.session_controls)
        assertEquals(R.id.groupTutorView, controls.groupTutorView.id)
        assertEquals(R.id.tvNewMessageCount, controls.tvNewMessageCount.id)
        assertEquals(R.id.ivScreenShare, controls.ivScreenShare.id)

        val menu: SessionMenuBinding = inflate(R.layout.session_menu)
        assertEquals(R.id.fragmentContainerSessionMenu, menu.fragmentContainerSessionMenu.id)

        val settings: SessionSettingsBinding = inflate(R.layout.session_settings)
        assertEquals(R.id.switchRepliesChat, settings.switchRepliesChat.id)
        assertEquals(R.id.view, settings.view.id)

        // The rv_room_layout file is bound by ParticipantItemBinding, and the snake_case
        // iv_participant_pic becomes ivParticipantPic.
        val participant: ParticipantItemBinding = inflate(R.layout.rv_room_layout)
        assertEquals(R.id.iv_participant_pic, participant.ivParticipantPic.id)
        assertEquals(R.id.ivMicDeny, participant.ivMicDeny.id)
        assertNotNull(participant.tvName)
        assertTrue(participant.tvName !== participant.tvSubtitle)

        // Bound again from the inflated root, the layout read from its tag.
        val root = inflater.inflate(R.layout.chat_input, parent, false)
        assertTrue(DataBindingUtil.bind<ViewDataBinding>(root) is ChatInputBinding)
    }

    @Test
    fun participantNameAndSubtitleReachTheirTextViewsOnRebind() {
        val binding: ParticipantItemBindingBase = inflate(R.layout.rv_room_layout)
        binding.setName("Asha")
        binding.setSubtitle("is speaking")
        // Until the looper runs, the setters have not touched the view, so the name is still
        // empty.
        assertEquals("", binding.tvName.text.toString())
        rebind()
        assertEquals("Asha", binding.tvName.text.toString())
        assertEquals("is speaking", binding.tvSubtitle.text.toString())

        binding.setSubtitle("requesting to speak")
        binding.tvName.text = "changed on the view"
        rebind()
        assertEquals("requesting to speak", binding.tvSubtitle.text.toString())
        // Only the changed subtitle is written on this rebind; the unchanged name does not
        // overwrite text set directly on the view.
        assertEquals("changed on the view", binding.tvName.text.toString())
    }

    @Test
    fun chatRowBindsItsThreeIncludedLayouts() {
        val row: ChatMessagesBindingBase = inflate(R.layout.rv_chat_layout)
        // The received-message include starts hidden, before any values are set.
        assertEquals(View.GONE, row.includeMessageReceived.root.visibility)
        row.includeMessageReceived.apply { name = "Ravi"; message = "hello"; time = "10:00" }
        row.includeMessageSent.apply { message = "hi"; time = "10:01" }
        row.includeRaisedHand.apply { name = "Meera"; message = "raised a hand" }
        rebind()
        val received = row.includeMessageReceived.root as android.view.ViewGroup
        // The received include's first three children show name, message and time, in that order.
        assertEquals(listOf("Ravi", "hello", "10:00"), (0..2).map { (received.getChildAt(it) as android.widget.TextView).text.toString() })
        val sent = row.includeMessageSent.root as android.view.ViewGroup
        assertEquals("hi", (sent.getChildAt(0) as android.widget.TextView).text.toString())
        assertEquals("Meera", row.includeRaisedHand.tvMessageHeader.text.toString())
        assertEquals("raised a hand", row.includeRaisedHand.tvMessage.text.toString())
        // The raised-hand background is a GradientDrawable rather than a plain color.
        assertTrue(row.includeRaisedHand.llRaiseHandBG.background is android.graphics.drawable.GradientDrawable)
        assertEquals(R.id.ivInfo, row.includeRaisedHand.ivInfo.id)
    }
}
