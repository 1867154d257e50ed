package co.valmera.app.data.model.dynamiccards.kycVideos

import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.EmblemModel

/** [showHeader] 1 shows the header; [type] 1 lists the videos sideways. */
class KycVideoModel(
    var title: String? = null,
    var viewAll: CTAModel? = null,
    var showHeader: Int? = null,
    var heading: String? = null,
    var subHeading: String? = null,
    var imageUrl: String? = null,
    var emblem1: EmblemModel? = null,
    var type: Int? = null,
    var contents: ArrayList<VideoItem>? = null,
    var cta: CTAModel? = null
)
