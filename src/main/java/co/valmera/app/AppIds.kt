package co.valmera.app

import co.nick.jcdwb.R

/** View ids the code names through this holder; each equals its R.id value. */
object AppIds {
    object ViewIds {
        const val ivCrossIcon = R.id.ivCrossIcon
    }
}
