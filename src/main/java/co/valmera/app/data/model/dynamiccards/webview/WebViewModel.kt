package co.valmera.app.data.model.dynamiccards.webview

import co.valmera.app.data.model.dynamiccards.CTAModel

/** A card that shows a web page; [height] is the page's height once it has loaded. */
class WebViewModel(
    var title: String? = null,
    var viewAll: CTAModel? = null,
    var url: String? = null,
    var height: Int = 0
)
