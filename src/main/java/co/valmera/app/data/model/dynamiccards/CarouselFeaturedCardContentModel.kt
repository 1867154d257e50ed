package co.valmera.app.data.model.dynamiccards

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/** One item of the trending carousel. */
class CarouselFeaturedCardContentModel(
    var url: String? = null,
    var starUrl: String? = null,
    var footer: FooterModel? = null,
    var tag: TagModel? = null,
    var deeplink: DeeplinkModel? = null
)
