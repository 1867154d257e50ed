package co.valmera.app.data.model.dynamiccards.carouselFeaturedNew

import co.valmera.app.data.model.dynamiccards.CTAModel

/** The data of a featured course carousel card. */
class CourseCarouselModel(
    var title: String? = null,
    var viewAll: CTAModel? = null,
    var items: ArrayList<CarouselCardItemNew>? = null
)
