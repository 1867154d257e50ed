package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.webview.WebViewModel
import co.valmera.app.ui.common.cards.BaseCardViewHolder
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R

/**
 * The WEB_VIEW card: loads its URL and, once the page has loaded, reports the page's height in
 * pixels through onHeightChanged; a known height sizes the view on the next bind.
 */
class WebViewCard(
    itemView: View,
    viewType: Int,
    mContext: Context,
    private val onHeightChanged: (Int, Int) -> Unit
) : BaseCardViewHolder(itemView, viewType, mContext) {

    val webView: WebView = itemView.findViewById(R.id.webView)

    init {
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                // contentHeight is converted to pixels because layoutParams.height is in pixels.
                val height = ViewUtils.dpToPx(view.contentHeight.toFloat())
                // A zero height (nothing laid out yet) and a holder without a position report
                // nothing.
                if (height > 0 && adapterPosition != RecyclerView.NO_POSITION) onHeightChanged(adapterPosition, height)
            }
        }
    }

    override fun bind(dynamicCard: DynamicCardsModel) {
        val data = dynamicCard.data?.data as WebViewModel?
        setTitle(data?.title)
        bindViewAll(data?.viewAll)
        // A height of 0 or less leaves the layout's own height.
        if (data != null && data.height > 0) {
            webView.layoutParams.height = data.height
            webView.requestLayout()
        }
        // Loaded once per URL, so the rebind that follows a height report does not load it again.
        data?.url?.let { if (it != webView.url) webView.loadUrl(it) }
    }
}
