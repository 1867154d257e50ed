/*
 * Games card data: a title, a view-all action, and a heading and subheading over a list of
 * GameItem entries, all nullable.
 */
package co.valmera.app.data.model.dynamiccards.gamesListing

import co.valmera.app.data.model.dynamiccards.CTAModel

class GamesModel(
    var title: String? = null,
    var viewAll: CTAModel? = null,
    var heading: String? = null,
    var subHeading: String? = null,
    var contents: ArrayList<GameItem>? = null
)
