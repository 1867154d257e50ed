package co.valmera.app.data.model.dynamiccards

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/** A small chip on a card: text and icon in its colours, opening its deeplink. */
class EmblemModel(
    var text: String? = null,
    var color: String? = null,
    var bgColor: String? = null,
    var icon: String? = null,
    var deeplink: DeeplinkModel? = null
)
