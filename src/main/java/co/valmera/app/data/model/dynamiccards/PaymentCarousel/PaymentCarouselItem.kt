package co.valmera.app.data.model.dynamiccards.PaymentCarousel

/** One entry of the payment carousel: a heading (e.g. an amount) over a line of text. */
class PaymentCarouselItem(
    var heading: String? = null,
    var subHeading: String? = null
)
