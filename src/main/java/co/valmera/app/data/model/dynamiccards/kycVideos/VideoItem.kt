package co.valmera.app.data.model.dynamiccards.kycVideos

/** One video of a video list card. */
class VideoItem(
    var title: String? = null,
    var thumbnailUrl: String? = null
)
