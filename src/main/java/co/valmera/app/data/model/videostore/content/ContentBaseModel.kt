package co.valmera.app.data.model.videostore.content

import java.io.Serializable

/** One item of a course or batch: a folder, video, file or test, with its lock and offline state. */
class ContentBaseModel : Serializable {
    /**
     * Gson calls the no-arg constructor, so these initializers run. A missing key keeps its
     * default, such as courseId -1.
     */
    var id: Int = 0
    var name: String? = null
    var description: String? = null
    var url: String? = null
    var thumbnailUrl: String? = null
    var watermarkUrl: String? = null
    /** AppConstants.ContentType */
    var type: Int = 0
    /** VideoTypes.VideoType.type */
    var videoType: String = ""
    var vidKey: String? = null
    /** AppConstants.YesNo for this user */
    var locked: Int? = null
    var thresholdText: String? = null
    var thresholdColor: String? = null
    /**
     * Label is also Serializable. A field of a type that isn't would make Java serialization of
     * this class throw NotSerializableException.
     */
    var emblem: Label? = null
    var tag: Label? = null
    var videoMaxCount: Int? = null
    var videoCountKey: String? = null
    var videoCountColor: String? = null
    var videoMaxDuration: Long? = null
    var videoDurationKey: String? = null
    var videoDurationColor: String? = null
    var videoDurationAvailable: Long? = null
    var lastSeek: Long? = null
    /** "m:ss" or "h:mm:ss" */
    var duration: String? = null
    var durationInMiliSecond: Long? = null
    var isSamplingEnabled: Int? = null
    var samplingDuration: Long = 0
    var courseId: Int = -1
    /** The offline download state: 0 saved, 2 downloading, 3 on the device or cancelled. */
    var status: Int = 0
    var testId: Int? = null
    var testUrl: String? = null
    var cmsAccessToken: String? = null
    var isTestNative: Int = 0
    /** -1 means unlimited. */
    var totalAttempts: Int = -1
    /**
     * 0 by default, so a missing key reads as no attempts left.
     */
    var numberOfAttemptsRemaining: Int = 0
    var scoredMarks: Double? = null
    var scheduledMessage: String? = null

    /** A coloured chip on the header card. */
    class Label : Serializable {
        var text: String? = null
        var color: String? = null
        var bgColor: String? = null
    }
}
