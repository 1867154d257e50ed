/*
 * Payment carousel card data: a title, a view-all action, its own call to action and its
 * PaymentCarouselItem entries, all nullable.
 */
package co.valmera.app.data.model.dynamiccards.PaymentCarousel

import co.valmera.app.data.model.dynamiccards.CTAModel

class PaymentCarouselCardModel(
    var title: String? = null,
    var viewAll: CTAModel? = null,
    var cta: CTAModel? = null,
    var items: ArrayList<PaymentCarouselItem>? = null
)
