/*
 * Binds one card holder per test step through show, reads the bound views, taps them, and checks
 * with openedStore and cardClicks whether each tap followed the card's link and which clicks were
 * logged. Each step builds a model, then hands show a layout and a factory that builds the holder
 * from the two values show supplies. rebind then reuses the same holder for another model, which
 * shows what a recycled row resets. The feedback cards also get a callback that collects what the
 * holder writes back to its model. The model's deeplink variables then show the answer that
 * travels with the link.
 */
package co.valmera.app.ui.common.dynamiccards

import android.graphics.Color
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R
import co.valmera.app.data.model.dynamiccards.*
import co.valmera.app.data.model.dynamiccards.cards.*
import co.valmera.app.ui.common.cards.*
import co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel
import co.valmera.app.data.model.dynamiccards.FocusContent.FocusContentModel
import co.valmera.app.data.model.dynamiccards.Info.InfoTwoModel
import co.valmera.app.data.model.dynamiccards.PaymentCarousel.*
import co.valmera.app.data.model.dynamiccards.ShareCard.ShareCardModel
import co.valmera.app.data.model.dynamiccards.StatsCard.*
import co.valmera.app.data.model.dynamiccards.TextList.TextListModel
import co.valmera.app.data.model.dynamiccards.coursefeedback.CourseFeedbackModel
import co.valmera.app.data.model.dynamiccards.ezcred.EzCredCardModel
import co.valmera.app.data.model.dynamiccards.gamesListing.*
import co.valmera.app.data.model.dynamiccards.kycVideos.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the bound cards of 15 types show, and where their taps lead. */
@RunWith(RobolectricTestRunner::class)
class WrittenCardsTest {

    /**
     * Reads every child the list currently has laid out, not the adapter's count, taking
     * item_title's text or, when a row has no such view, item_text's; lists other than
     * R.id.recyclerView pass their own id.
     */
    private fun rows(holder: RecyclerView.ViewHolder, id: Int = R.id.recyclerView) =
        holder.view<RecyclerView>(id).let { list -> (0 until list.childCount).map { (list.getChildAt(it).findViewById<TextView>(R.id.item_title) ?: list.getChildAt(it).findViewById(R.id.item_text)).text.toString() } }

    @Test
    fun listCardsShowTheirItems() {
        // The first cta ("Pay") ends up in viewAll and the second ("Pay now") in the cta button,
        // as the next assertion shows; the two carousel items become the list rows.
        val payment = show(R.layout.payment_cards, PaymentCarouselCardModel("Dues", cta("Pay"), cta("Pay now"),
            arrayListOf(PaymentCarouselItem("Rs 500"), PaymentCarouselItem("Rs 700")))) { v, c -> PaymentCarouselHolder(v, 1, cardContext, c) }
        assertEquals(listOf("Dues", "Pay", "Pay now"), listOf(text(payment, R.id.title), text(payment, R.id.viewAll), text(payment, R.id.cta)))
        assertEquals(listOf("Rs 500", "Rs 700"), rows(payment))
        // One tap on cta both logs a click under the card's type name and follows the card's link.
        payment.view<View>(R.id.cta).performClick()
        assertEquals(listOf("PAYMENT_CAROUSEL_CARDS"), cardClicks())
        assertTrue(openedStore())
        // A tap while the list changes, when the card has no position, is ignored.
        (payment.itemView.parent as RecyclerView).adapter!!.notifyDataSetChanged()
        payment.view<View>(R.id.cta).performClick()
        assertFalse(openedStore())

        // With null as the second model argument the view-all link is hidden, as the check two
        // lines down shows; this holder is built from the view and context only.
        val texts = show(R.layout.text_list, TextListModel("Steps", null, arrayListOf("One", "Two"))) { v, _ -> TextListHolder(v, 13, cardContext) }
        assertEquals(listOf("One", "Two"), rows(texts))
        assertEquals(View.GONE, texts.view<View>(R.id.viewAll).visibility)
        // Only the figure "12" is read back from the stat row, not its label "Batches".
        val stats = show(R.layout.stat_cards, StatsCardModel("Stats", null, arrayListOf(StatItem("12", "Batches")))) { v, _ -> StatsCardHolder(v, 17, cardContext) }
        assertEquals(listOf("12"), rows(stats))
    }

    @Test
    fun infoAndFocusCardsTrackThenOpen() {
        // The model has no background image, so bgimage is hidden, and the emblem's colour string
        // "#00AA00" becomes the emblem's text colour.
        val info = show(R.layout.info_two_layout, InfoTwoModel(null, null, "Heading", "Sub", emblem = EmblemModel("Open", "#00AA00", deeplink = storeLink()))) { v, c -> InfoTwoCardHolder(v, 9, cardContext, c) }
        assertEquals(View.GONE, info.view<View>(R.id.bgimage).visibility)
        assertEquals(Color.parseColor("#00AA00"), info.view<TextView>(R.id.tv_emblem).currentTextColor)
        // Tapping the emblem follows the emblem's own deeplink.
        info.view<View>(R.id.tv_emblem).performClick()
        assertTrue(openedStore())

        // The type "VIDEO" makes videoIcon visible; the rebind below passes a model without a
        // type, and the icon hides again.
        val focus = FocusContentModel("Focus", "Watch", type = "VIDEO", deeplink = storeLink())
        val tracked = show(R.layout.focus_content_card, focus) { v, c -> FocusContentViewHolder(v, 10, cardContext, c) }
        assertEquals(View.VISIBLE, tracked.view<View>(R.id.videoIcon).visibility)
        tracked.view<View>(R.id.rl_thumbnail).performClick()
        assertTrue(openedStore())
        tracked.rebind(FocusContentModel("Focus", "Read"))
        assertEquals(View.GONE, tracked.view<View>(R.id.videoIcon).visibility)
        // A holder that has not been given a user type opens the link but sends no click.
        show(R.layout.focus_content_card, focus, userType = -1) { v, c -> FocusContentViewHolder(v, 10, cardContext, c) }
            .view<View>(R.id.rl_thumbnail).performClick()
        assertTrue(openedStore())
        // Three opening taps give two entries: the info emblem is logged as "INFO_2", the focus
        // thumbnail under its title "Focus", and the holder with userType -1 logs nothing.
        assertEquals(listOf("INFO_2", "Focus"), cardClicks())
    }

    @Test
    fun starFeedbackKeepsAndSubmitsTheRating() {
        // selectedValue "4.0" is shown as four stars, and because a rating is present the submit
        // button shows.
        val model = FeedbackModel("Rate us", heading = "How was it?", selectedValue = "4.0", deeplink = storeLink())
        val updates = ArrayList<String?>()
        // The callback records selectedValue each time the holder writes the model back.
        val holder = show(R.layout.feedback_starrating_cards, model) { v, c -> FeedbackCardViewHolder(v, 11, cardContext, { _, m -> updates.add(m.selectedValue) }, c) }
        assertEquals(4f, holder.view<RatingBar>(R.id.ratingBar).rating)
        assertEquals(View.VISIBLE, holder.view<View>(R.id.tv_submit_feedback).visibility)
        // Setting the rating in code fires the bar's change listener, so this counts as the first
        // of the two write-backs.
        holder.view<RatingBar>(R.id.ratingBar).rating = 3f
        holder.view<View>(R.id.tv_submit_feedback).performClick()
        // The rating change and the submit each write the answer back.
        assertEquals(listOf("3.0", "3.0"), updates.takeLast(2))
        // The quotes show the answer is stored in the link's variables as a string, unlike the
        // course card's unquoted true.
        assertEquals("\"3.0\"", model.deeplink!!.variables["value"].toString())
        assertTrue(openedStore())
        // Rebinding the same, now-answered model shows "Submitted" and locks the bar against
        // changes.
        holder.rebind(model)
        assertEquals("Submitted", text(holder, R.id.tv_submit_feedback))
        assertFalse(holder.view<View>(R.id.ratingBar).isEnabled)
        // Recycled for an unrated card: no stars, Submit again, and nothing written back.
        val written = updates.size
        // Resetting the bar for the fresh model does not call the callback, which the unchanged
        // updates count below proves.
        holder.rebind(FeedbackModel("Rate us"))
        assertEquals(0f, holder.view<RatingBar>(R.id.ratingBar).rating)
        assertEquals("Submit", text(holder, R.id.tv_submit_feedback))
        assertEquals(written, updates.size)
    }

    @Test
    fun courseFeedbackIsChosenOnce() {
        val model = CourseFeedbackModel("Course", heading = "Liked it?", cta = cta("Yes"))
        var updates = 0
        val holder = show(R.layout.feedback_content_rating_cards, model) { v, c -> CourseFeedbackViewHolder(v, 14, cardContext, c) { _, _ -> updates++ } }
        // Before anything is chosen the cta text is drawn in grey (#999999).
        assertEquals(Color.parseColor("#999999"), holder.view<TextView>(R.id.cta).currentTextColor)
        holder.view<View>(R.id.ll_cta).performClick()
        // The second tap is ignored, so exactly one update is counted.
        holder.view<View>(R.id.ll_cta).performClick()
        assertEquals(1, updates)
        // The choice is stored in the link's variables as an unquoted true.
        assertEquals("true", model.cta!!.deeplink!!.variables["value"].toString())
        assertTrue(openedStore())
    }

    @Test
    fun optionFeedbackSendsTheChosenIds() {
        // The option ids 2, 5 and 7 differ from the row positions 0, 1 and 2, so the submitted
        // value shows which of the two is sent; at most two may be picked.
        val model = FeedbackModel("Pick", deeplink = storeLink(), maxSelection = 2,
            options = mutableListOf(FeedbackOptionsModel(2, "Fast"), FeedbackOptionsModel(5, "Clear"), FeedbackOptionsModel(7, "Fun")))
        val changed = ArrayList<Int>()
        val holder = show(R.layout.feedback_options_cards, model) { v, c -> FeedbackViewHolder(v, 16, cardContext, { p, _ -> changed.add(p) }, c) }
        // With nothing chosen yet, Submit starts hidden.
        assertEquals(View.GONE, holder.view<View>(R.id.tv_submit_feedback).visibility)
        val options = holder.view<RecyclerView>(R.id.recyclerView)
        (0..2).forEach { options.getChildAt(it).performClick() }
        assertEquals(listOf(true, true, false), model.options!!.map { it.isSelected })
        holder.view<View>(R.id.tv_submit_feedback).performClick()
        // Submit joins the chosen ids, not positions, with a comma: ids 2 and 5 give "2,5".
        assertEquals("2,5", model.selectedValue)
        assertEquals("\"2,5\"", model.deeplink!!.variables["value"].toString())
        assertTrue(openedStore())
    }

    @Test
    fun shareCardsOpenTheirEmblems() {
        val share = ShareCardModel("Share", heading = "Invite", emblem1 = EmblemModel("WhatsApp", deeplink = storeLink()), emblem2 = EmblemModel("Copy"))
        val emblems = show(R.layout.share_app_cards, share) { v, c -> ShareEmblemsHolder(v, 18, cardContext, c) }
        // This holder shows the second emblem's text; only the first emblem carries a link.
        assertEquals("Copy", text(emblems, R.id.emblemTwoText))
        emblems.view<View>(R.id.ll_emblemOne).performClick()
        assertTrue(openedStore())

        // The same model object, now changed, is bound to the chip layout next.
        share.emblem1!!.bgColor = "#FF0000"
        val chip = show(R.layout.share_app_cards_new, share) { v, c -> ShareCardHolder(v, 23, cardContext, c) }
        assertEquals("WhatsApp", text(chip, R.id.tv_share))
        chip.view<View>(R.id.ll_Share).performClick()
        assertTrue(openedStore())
        // Rebinding the chip with another first emblem replaces its label.
        chip.rebind(ShareCardModel("Share", emblem1 = EmblemModel("Copy", bgColor = "")))
        assertEquals("Copy", text(chip, R.id.tv_share))

        // This holder also takes its label and link from the first emblem.
        val change = show(R.layout.kyc_change_card, share) { v, c -> SimpleCtaHeadingHolder(v, 25, cardContext, c) }
        assertEquals("WhatsApp", text(change, R.id.tv_change))
        change.view<View>(R.id.ll_change).performClick()
        assertTrue(openedStore())
        // Three opening taps in this test log only these two entries.
        assertEquals(listOf("SHARE", "SIMPLE_CTA_HEADING"), cardClicks())
    }

    @Test
    fun ezCredBackgroundFollowsItsUrlAndEmblemsOpen() {
        // Both image URLs point at the local host, so the visibility check depends on the URL
        // being set rather than on an image arriving; heading is null.
        val model = EzCredCardModel(heading = null, bgImageUrl = "http://127.0.0.1:1/bg.png",
            emblem = EmblemModel("Apply", deeplink = storeLink()), emblem1 = EmblemModel(icon = "http://127.0.0.1:1/x.png", deeplink = storeLink()))
        val holder = show(R.layout.layout_ez_cred_card, model) { v, c -> EzCredCardViewHolder(v, 20, cardContext, c) }
        assertEquals(View.VISIBLE, holder.view<View>(R.id.bgimage).visibility)
        // A null heading hides tv_heading.
        assertEquals(View.GONE, holder.view<View>(R.id.tv_heading).visibility)
        holder.view<View>(R.id.tv_emblem).performClick()
        assertTrue(openedStore())
        // The cross icon follows the second emblem's link and hides itself with INVISIBLE, which
        // keeps its space in the layout.
        holder.view<View>(R.id.ivCrossIcon).performClick()
        assertEquals(View.INVISIBLE, holder.view<View>(R.id.ivCrossIcon).visibility)
        assertTrue(openedStore())
        // Both taps are logged under the same card type.
        assertEquals(listOf("EZ_CREDIT", "EZ_CREDIT"), cardClicks())
    }

    @Test
    fun gamesShowTheCentredGameAndPlayIt() {
        // Only the first game, "Quiz", has a cta; "Puzzle" has a description but no cta.
        val games = GamesModel("Games", heading = "Play and learn", contents = arrayListOf(
            GameItem("Quiz", null, cta = cta("Play")), GameItem("Puzzle", "Fit the pieces")))
        val holder = show(R.layout.games_cards, games) { v, c -> GamesCardViewHolder(v, 24, cardContext, c) }
        // tv_heading comes from the model's heading, and games_heading from the first game's
        // title.
        assertEquals(listOf("Play and learn", "Quiz"), listOf(text(holder, R.id.tv_heading), text(holder, R.id.games_heading)))
        // The first game has a title but no description: the description hides.
        assertEquals(View.GONE, holder.view<View>(R.id.games_sub_heading).visibility)
        holder.view<View>(R.id.ll_play).performClick()
        assertTrue(openedStore())
        // With no games, games_heading hides.
        holder.rebind(GamesModel("Games", contents = arrayListOf()))
        assertEquals(View.GONE, holder.view<View>(R.id.games_heading).visibility)
    }

    @Test
    fun kycVideosListSidewaysUnderTheirHeader() {
        // showHeader = 1 shows the header, the contents fill rv_videos, and the cta's label goes
        // to tv_emblem.
        val model = KycVideoModel("Videos", showHeader = 1, heading = "Verify", emblem1 = EmblemModel("Change"), type = 1,
            contents = arrayListOf(VideoItem("Step 1"), VideoItem("Step 2")), cta = cta("Start"))
        val holder = show(R.layout.kyc_video_cards, model) { v, c -> KycVideosHolder(v, 26, cardContext, c) }
        assertEquals(View.VISIBLE, holder.view<View>(R.id.ll_header).visibility)
        assertEquals(listOf("Step 1", "Step 2"), rows(holder, R.id.rv_videos))
        assertEquals("Start", text(holder, R.id.tv_emblem))
        holder.view<View>(R.id.ll_emblem).performClick()
        assertTrue(openedStore())
    }
}
