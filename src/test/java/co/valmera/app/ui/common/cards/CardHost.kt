package co.valmera.app.ui.common.cards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardData
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.home.HomeActivity
import co.valmera.app.utils.DeeplinkNavigator
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

// Shows cards and carousels in a RecyclerView as the feed does, and reads what taps led to.

val cardContext get() = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

/** Binds one card of [data] in [layout] through the holder [make] builds, for a user of [userType]. */
@Suppress("UNCHECKED_CAST")
fun <H : BaseCardViewHolder> show(
    layout: Int, data: Any?, cacheKey: String? = null, userType: Int = 1,
    make: (View, ArrayList<DynamicCardsModel>) -> H
): H {
    // The holder factory gets the same one-card list the adapter binds from, so the card sits at
    // position 0.
    val cards = arrayListOf(DynamicCardsModel(data = DynamicCardData(data), cacheKey = cacheKey))
    val list = host(object : RecyclerView.Adapter<BaseCardViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            make(LayoutInflater.from(parent.context).inflate(layout, parent, false), cards)
        override fun onBindViewHolder(holder: BaseCardViewHolder, position: Int) {
            holder.setUserType(userType)
            holder.bind(cards[position])
        }
        override fun getItemCount() = cards.size
    })
    // host has already measured and laid out the list, so the holder at position 0 exists here;
    // the cast to H is unchecked.
    return list.findViewHolderForAdapterPosition(0) as H
}

/** A laid-out list showing [adapter]. */
fun host(adapter: RecyclerView.Adapter<*>, horizontal: Boolean = false): RecyclerView {
    // App-events debug logging must be on for the Facebook SDK to write its app events to the log
    // under the tag that events() reads.
    FacebookSdk.setIsDebugEnabled(true)
    FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
    val list = RecyclerView(cardContext)
    list.layoutManager = LinearLayoutManager(cardContext, if (horizontal) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false)
    list.adapter = adapter
    layout(list)
    return list
}

/**
 * The width is fixed at exactly 1080 pixels and the height is capped at 4000, so only rows that
 * fit in that height are laid out and get view holders.
 */
private fun layout(root: View) {
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
    root.layout(0, 0, 1080, root.measuredHeight)
}

fun <T : View> RecyclerView.ViewHolder.view(id: Int): T = itemView.findViewById(id)

fun text(holder: RecyclerView.ViewHolder, id: Int) = holder.view<android.widget.TextView>(id).text.toString()

fun storeLink() = DeeplinkModel().apply { screen = DeeplinkNavigator.SCREEN_STORE }

fun cta(text: String) = CTAModel().apply { this.text = text; deeplink = storeLink() }

/** True when the last tap opened the store through DeeplinkNavigator. */
fun openedStore(): Boolean {
    // nextStartedActivity takes the intent off the queue, so a second call sees the next started
    // activity or null.
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return false
    return intent.component?.className == HomeActivity::class.java.name &&
        intent.getStringExtra(HomeActivity.EXTRA_PAGE) == HomeActivity.PAGE_STORE
}

/** The events named [name] the app sent through the Facebook app events logger. */
fun events(name: String): List<JSONObject> = ShadowLog.getLogsForTag("FacebookSDK.AppEvents")
    .mapNotNull { Regex("Created app event '(.*)'").find(it.msg)?.groupValues?.get(1) }
    .map { JSONObject(it) }.filter { it.getString("_eventName") == name }

/** The labels of the card clicks sent. */
fun cardClicks(): List<String> = events("Card click").map { it.getString("TITLE") }

/** Binds the holder again, to a card of [data]. */
fun BaseCardViewHolder.rebind(data: Any?) = bind(DynamicCardsModel(data = DynamicCardData(data)))
