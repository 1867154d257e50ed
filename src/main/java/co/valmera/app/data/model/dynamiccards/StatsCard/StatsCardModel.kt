/*
 * Stats card data: a title, a view-all action and a list of StatItem figures, all nullable.
 */
package co.valmera.app.data.model.dynamiccards.StatsCard

import co.valmera.app.data.model.dynamiccards.CTAModel

class StatsCardModel(
    var title: String? = null,
    var viewAll: CTAModel? = null,
    var cards: ArrayList<StatItem>? = null
)
