package co.valmera.app.utils

object VideoTypes {

    /** How a video is played; the backend's videoType. */
    enum class VideoType(val type: String) {
        /**
         * [type] is the backend's lowercase string, which differs from the constant's name.
         */
        YOUTUBE("youtube"),
        EXO_HOSTED("exo_hosted"),
        AGORA("agora"),
        JW_PLAYER("jw_player")
    }
}
