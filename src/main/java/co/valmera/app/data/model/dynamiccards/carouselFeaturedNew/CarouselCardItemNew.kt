package co.valmera.app.data.model.dynamiccards.carouselFeaturedNew

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.EmblemModel
import co.valmera.app.data.model.dynamiccards.TagModel

/** One course of the featured course carousel. */
class CarouselCardItemNew(
    var heading: String? = null,
    var imgUrl: String? = null,
    var iconUrl: String? = null,
    var headingIconUrl: String? = null,
    var tag: TagModel? = null,
    var emblem1: EmblemModel? = null,
    var emblem2: EmblemModel? = null,
    var emblem3: EmblemModel? = null,
    var deeplink: DeeplinkModel? = null,
    var headingIconDeeplink: DeeplinkModel? = null
)
