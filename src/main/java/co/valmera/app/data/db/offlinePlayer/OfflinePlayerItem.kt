/*
 * A Serializable video record whose constructor fields are read-only; only lastSeek and playStatus
 * change afterwards, and both start at 0.
 */
package co.valmera.app.data.db.offlinePlayer

import java.io.Serializable

/** A video for the offline player. */
class OfflinePlayerItem(
    val id: String,
    val name: String?,
    val filePath: String,
    val downloadStatus: Int,
    val thumbnailUrl: String,
    val url: String?,
    val entityId: Int,
    val vidKey: String?,
    val duration: Long
) : Serializable {
    var lastSeek: Long = 0
    var playStatus: Int = 0
}
