/*
 * Robolectric tests for the carousel adapters: advertisement banners, course items and trending
 * items. Each test builds model objects and hosts an adapter in a RecyclerView through the shared
 * card helpers. It then reads bound view holders by adapter position and checks item widths, tag
 * colours and visibility. Finally it taps rows and checks the recorded card clicks, the analytics
 * events and `openedStore()`. The last test calls `notifyDataSetChanged` just before tapping, so
 * the taps land on rows that have no adapter position, and expects no handler to react.
 */
package co.valmera.app.ui.common.carousel

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R
import co.valmera.app.data.model.dynamiccards.*
import co.valmera.app.data.model.dynamiccards.cards.*
import co.valmera.app.ui.common.cards.*
import co.valmera.app.data.model.dynamiccards.CarouselFeaturedCard.CarouselFeaturedCardModel
import co.valmera.app.data.model.dynamiccards.carouselFeaturedNew.CarouselCardItemNew
import co.valmera.app.ui.common.dynamiccards.CarouselFeaturedViewHolder
import co.valmera.app.utils.ViewUtils
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CarouselsTest {

    /**
     * Returns the bound holder at an adapter position; the `!!` fails the test at once if that row
     * was never laid out.
     */
    private fun item(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!

    @Test
    fun bannersFillTheScreenAloneAndFourFifthsTogether() {
        // Screen width in pixels, the base for both banner-width expectations below.
        val screen = cardContext.resources.displayMetrics.widthPixels
        val banner = CardImageResponse().apply { heading = "Sale"; cta = cta("Buy") }
        val single = host(AdvertisementCardAdapter(cardContext, arrayListOf(banner), null), horizontal = true)
        // A lone banner is expected to span the screen minus 16 dp, with the dp value converted by
        // `ViewUtils.dpToPx`.
        assertEquals(screen - ViewUtils.dpToPx(16f), item(single, 0).itemView.layoutParams.width)
        // The banner model sets no image, and the image view is expected to be hidden.
        assertEquals(View.GONE, item(single, 0).view<View>(R.id.image).visibility)
        val pair = host(AdvertisementCardAdapter(cardContext, arrayListOf(banner, CardImageResponse()), null), horizontal = true)
        // With two banners each item is 80% of the screen, truncated by `toInt`; for example, a
        // 1080 px screen gives 864 px.
        assertEquals((screen * 0.8).toInt(), item(pair, 1).itemView.layoutParams.width)
        // Both banners are tapped, but exactly one card click named "BANNER_CAROUSEL" is expected
        // to be recorded.
        item(pair, 1).itemView.performClick()
        item(pair, 0).itemView.performClick()
        assertEquals(listOf("BANNER_CAROUSEL"), cardClicks())
        assertTrue(openedStore())
    }

    @Test
    fun courseTagsTakeTheirColoursOrTheDefaults() {
        // Three tag cases: text with both colours, text only, and an empty tag.
        val items = arrayListOf(
            CarouselCardItemNew("Algebra", tag = TagModel("New", "#000000", "#00FF00"), deeplink = storeLink()),
            CarouselCardItemNew("Geometry", tag = TagModel("Hot")),
            CarouselCardItemNew("Calculus", tag = TagModel()))
        // The last adapter argument is a cache key; with this key the single event asserted below
        // must have the action "Free video click".
        val list = host(CourseCarouselAdapter(cardContext, items, "CourseFreeVideos_2"), horizontal = true)
        fun label(position: Int) = item(list, position).view<TextView>(R.id.tv_left_label)
        // The explicit colours are used as given: "#000000" parses to `Color.BLACK` and "#00FF00"
        // to `Color.GREEN`.
        assertEquals(Color.BLACK, label(0).currentTextColor)
        assertEquals(Color.GREEN, (label(0).background as ColorDrawable).color)
        // A tag with text but no colours falls back to white text on #FF5454.
        assertEquals(Color.WHITE, label(1).currentTextColor)
        assertEquals(Color.parseColor("#FF5454"), (label(1).background as ColorDrawable).color)
        // An empty `TagModel` hides the whole label container, not just the text.
        assertEquals(View.GONE, item(list, 2).view<View>(R.id.ll_left_label).visibility)
        item(list, 0).itemView.performClick()
        assertTrue(openedStore())
        // `single()` also asserts that exactly one event was logged for the tap.
        assertEquals("Free video click", events("Event").single().getString("ACTION"))
    }

    @Test
    fun trendingItemsTakeTheCourseLayoutForCourseCaches() {
        // Density turns the dp widths 240 and 160 into pixels.
        val density = cardContext.resources.displayMetrics.density
        val model = CarouselFeaturedCardModel("Trending", null, arrayListOf(
            CarouselFeaturedCardContentModel(footer = FooterModel("Algebra"), tag = TagModel("Top"), deeplink = storeLink())))
        // Binds the same model through a `CarouselFeaturedViewHolder` of type 33 under the given
        // cache key and returns the first row of its inner list.
        fun firstItem(cacheKey: String): RecyclerView.ViewHolder {
            val card = show(R.layout.content_carousel_title_tag, model, cacheKey) { v, _ -> CarouselFeaturedViewHolder(v, 33, cardContext) }
            return item(card.view(R.id.recyclerView), 0)
        }
        // With "recommended_student_cache" the item is 240 dp wide; at density 2.0 that is 480 px.
        assertEquals((240 * density).toInt(), firstItem("recommended_student_cache").itemView.layoutParams.width)
        val trending = firstItem("home_trending")
        // "home_trending" switches to the 160 dp course layout, whose heading comes from the
        // footer text.
        assertEquals((160 * density).toInt(), trending.itemView.layoutParams.width)
        assertEquals("Algebra", trending.view<TextView>(R.id.tv_heading).text.toString())
        trending.itemView.performClick()
        // The recorded click carries the card title, "Trending".
        assertEquals(listOf("Trending"), cardClicks())
        assertTrue(openedStore())
    }

    @Test
    fun tapsWhileTheListChangesAreIgnored() {
        val link = storeLink()
        // One adapter of each kind, hosted without `horizontal = true`; the course and trending
        // rows share one store link.
        val lists = listOf(
            host(AdvertisementCardAdapter(cardContext, arrayListOf(CardImageResponse().apply { cta = cta("Buy") }), null)),
            host(CourseCarouselAdapter(cardContext, arrayListOf(CarouselCardItemNew("Algebra", deeplink = link)), "home")),
            host(TrendingCarouselAdapter(cardContext, arrayListOf(CarouselFeaturedCardContentModel(deeplink = link)), 1, "home_trending")))
        for (list in lists) {
            val row = item(list, 0)
            // Until the next layout the changed row has no adapter position.
            list.adapter!!.notifyDataSetChanged()
            // Both the row and its label container are tapped; the `?.` covers layouts without
            // `ll_label_container3`.
            row.itemView.performClick()
            row.itemView.findViewById<View>(R.id.ll_label_container3)?.performClick()
        }
        // Neither the store link nor any card click may fire for rows without a position.
        assertFalse(openedStore())
        assertEquals(emptyList<String>(), cardClicks())
        // An emblem with text but no valid background colour keeps the white default.
        val emblem = EmblemModel("Top", bgColor = "")
        val row = item(host(CourseCarouselAdapter(cardContext, arrayListOf(CarouselCardItemNew("Algebra", emblem1 = emblem)), "home")), 0)
        assertEquals("Top", row.view<TextView>(R.id.tv_label_1).text.toString())
    }
}
