/*
 * Tests the home screen's live rooms page against a reset LiveModule whose channel, members,
 * listener and call manager the tests drive by hand. setUp gives each test a fresh module, a
 * backend with three named users, a sign-in as user 1 and the home screen opened on the rooms
 * page. The page counts as ready once the module knows the user's name. The helpers read rows from
 * bound view holders, so tests wait for a position before reading it, and pull() fires the refresh
 * listener directly.
 */
package co.valmera.app.ui.live.ui.room

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.nick.jcdwb.R
import co.valmera.app.TestSupport
import co.valmera.app.TestSupport.waitUntil
import co.valmera.app.ui.home.HomeActivity
import co.valmera.app.ui.live.LiveModule
import co.valmera.app.ui.live.event.ParticipantListEvent
import co.valmera.backend.Backend
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.RtmChannelMember
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoomFragmentTest {
    private lateinit var backend: Backend
    private lateinit var list: RecyclerView
    private lateinit var swipe: SwipeRefreshLayout
    private lateinit var home: HomeActivity
    /**
     * This is a getter, so each use reads the module instance that is current after
     * LiveModule.reset().
     */
    private val module get() = LiveModule.getInstance()

    @Before
    fun setUp() {
        // The module is reset first so that no channel or cache from an earlier test carries over.
        LiveModule.reset()
        backend = TestSupport.startBackend("""{"users": [{"id": 1, "name": "Asha", "token": "token-1"},
            {"id": 5, "name": "Meera", "token": "t5"}, {"id": 6, "name": "Kiran", "token": "t6"}]}""")
        TestSupport.signIn(1, 0)
        val intent = Intent().putExtra(HomeActivity.EXTRA_PAGE, HomeActivity.PAGE_LIVE_ROOMS)
        home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        list = home.findViewById(R.id.room_list)
        swipe = home.findViewById(R.id.swipeRefreshLayout)
        // Waits until the module holds the name the backend has for user 1.
        waitUntil { module.userName() == "Asha" }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        backend.stop()
    }

    /**
     * Each row reads as its name, plus " (admin)" when the admin badge is visible. The !! throws
     * when a position is not laid out yet, so callers wrap the call in runCatching or wait first.
     */
    private fun rows(): List<String> = (0 until list.adapter!!.itemCount).map { position ->
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        val badge = if (row.findViewById<View>(R.id.tvAdmin).visibility == View.VISIBLE) " (admin)" else ""
        row.findViewById<TextView>(R.id.tvName).text.toString() + badge
    }

    private fun button(position: Int, id: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)

    /**
     * Unlike button, this returns null instead of throwing while the row is not bound.
     */
    private fun shown(position: Int, id: Int): Int? =
        list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<View>(id)?.visibility

    /**
     * Reads the private mListener field by reflection and calls it, which reaches the page the way
     * a user's pull does but without a touch gesture.
     */
    private fun pull() = (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    @Test
    fun listsTheRoomWithTheUserFirstAndReloadsOnRefreshAndEvents() {
        // The own row has the name the backend holds for the signed-in user
        waitUntil { !swipe.isRefreshing && runCatching { rows() }.getOrNull() == listOf("Asha (admin)") }
        val room = module.channel!!
        // The user starts in a joined room whose id is their own, "1".
        assertEquals("1" to true, room.getId() to room.joined)

        room.members.addAll(listOf(RtmChannelMember("5", "1"), RtmChannelMember("1", "1")))
        pull()
        // The spinner is already off right after the refresh listener returns.
        assertFalse(swipe.isRefreshing)
        waitUntil { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }
        assertEquals(listOf("Asha (admin)", "Meera"), rows())
        // Loading the members filled the participant cache with Meera's name from the backend.
        assertEquals("Meera", module.participantCache()["5"]!!.name)

        // A member joining changes the list without a pull
        RtmChannelMember("6", "1").let { room.members.add(it); room.listener!!.onMemberJoined(it) }
        waitUntil { list.adapter!!.itemCount == 3 && list.findViewHolderForAdapterPosition(2) != null }
        assertEquals(listOf("Asha (admin)", "Meera", "Kiran"), rows())

        // A user who cannot be fetched leaves the list as it was and stops the spinner
        module.events().send(ParticipantListEvent(listOf("5", "99")))
        // The spinner is turned on by hand so that the wait below proves the event handling turns
        // it off.
        swipe.isRefreshing = true
        waitUntil { !swipe.isRefreshing }
        assertEquals(listOf("Asha (admin)", "Meera", "Kiran"), rows())

        // Meera is in this room: her row offers to enter her room
        assertEquals(View.GONE, button(1, R.id.ivAccept).visibility)
        // The reject button on Meera's row joins her room, id 5, and leaves the user's own room.
        button(1, R.id.ivReject).performClick()
        assertEquals("5" to true, module.channel!!.getId() to module.channel!!.joined)
        assertFalse(room.joined)
    }

    @Test
    fun aMemberWhoJoinsWhileTheUserIsOnTheStoreIsListedOnComingBack() {
        val errors = ArrayList<Throwable>()
        // Rx errors are collected instead of thrown, so a failure while the page is away shows up
        // in the assertion below.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        waitUntil { !swipe.isRefreshing }
        val pager = home.findViewById<ViewPager>(R.id.home_pager)
        pager.setCurrentItem(home.pagerAdapter.getTabPosition(HomeActivity.PAGE_STORE), false)
        // Runs the pending main-thread work so the page switch has taken effect before the member
        // joins.
        shadowOf(Looper.getMainLooper()).idle()
        val room = module.channel!!
        RtmChannelMember("6", "1").let { room.members.add(it); room.listener!!.onMemberJoined(it) }
        waitUntil { module.participantCache().containsKey("6") }
        shadowOf(Looper.getMainLooper()).idle()
        // Handling the join while the page was off screen raised no Rx error.
        assertEquals(listOf<Throwable>(), errors)

        pager.currentItem = home.pagerAdapter.getTabPosition(HomeActivity.PAGE_LIVE_ROOMS)
        // The list is looked up again, because the page's views may have been rebuilt when it came
        // back.
        list = home.findViewById(R.id.room_list)
        waitUntil { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }
        // Meera is never added in this test, so only the user and Kiran are listed.
        assertEquals(listOf("Asha (admin)", "Kiran"), rows())
    }

    @Test
    fun anInvitationCanBeAcceptedRefusedAndEntered() {
        val calls = module.rtmClient!!.getRtmCallManager()
        val invitation = RemoteInvitation("6")
        // An invitation from user 6 adds Kiran's row with both buttons shown.
        calls.eventListener!!.onRemoteInvitationReceived(invitation)
        waitUntil { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }
        assertEquals(listOf("Asha (admin)", "Kiran"), rows())
        assertEquals(View.VISIBLE to View.VISIBLE, button(1, R.id.ivAccept).visibility to button(1, R.id.ivReject).visibility)

        button(1, R.id.ivAccept).performClick()
        button(1, R.id.ivReject).performClick()
        // Each button hands the same invitation to the call manager, once to accept it and once to
        // refuse it.
        assertEquals(listOf(invitation) to listOf(invitation), calls.accepted to calls.refused)

        invitation.state = 4
        calls.eventListener!!.onRemoteInvitationAccepted(invitation)
        // After the accepted callback the accept button hides, and the other button, tapped next,
        // enters room 6.
        waitUntil { shown(1, R.id.ivAccept) == View.GONE }
        button(1, R.id.ivReject).performClick()
        assertEquals("6", module.channel!!.getId())

        invitation.state = 3
        calls.eventListener!!.onRemoteInvitationRefused(invitation)
        // A refused invitation hides the button pair but keeps Kiran's row in the list.
        waitUntil { list.adapter!!.itemCount == 2 && shown(1, R.id.llAcceptReject) == View.GONE }
    }
}
