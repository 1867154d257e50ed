/*
 * A trending carousel card's data: its title, a "view all" action and its items, each null by
 * default.
 */
package co.valmera.app.data.model.dynamiccards.CarouselFeaturedCard

import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.CarouselFeaturedCardContentModel

class CarouselFeaturedCardModel(
    var title: String? = null,
    var viewAll: CTAModel? = null,
    var images: ArrayList<CarouselFeaturedCardContentModel>? = null
)
