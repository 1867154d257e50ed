package co.valmera.app.data.model.dynamiccards.StatsCard

/** One figure of a stats card and its label. */
class StatItem(
    var value: String? = null,
    var label: String? = null
)
