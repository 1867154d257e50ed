/*
 * A card listing plain strings under a title, with a view-all action; all fields are nullable.
 */
package co.valmera.app.data.model.dynamiccards.TextList

import co.valmera.app.data.model.dynamiccards.CTAModel

class TextListModel(
    var title: String? = null,
    var viewAll: CTAModel? = null,
    var items: ArrayList<String>? = null
)
