/*
 * Gives the moment of each call as a java.sql.Timestamp taken from System.currentTimeMillis.
 */
package co.valmera.app.ui.openvidu.audio

import java.sql.Timestamp

object TimeUtils {
    /** Now, written "yyyy-mm-dd hh:mm:ss.fff". */
    @JvmStatic
    fun getCurrentTimestamp(): Timestamp = Timestamp(System.currentTimeMillis())
}
