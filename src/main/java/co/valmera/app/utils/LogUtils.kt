package co.valmera.app.utils

import android.util.Log

/** Logs a caught exception. */
fun Throwable.logException() {
    // Every caught exception is logged under the one tag "Valmera", with its stack trace.
    Log.e("Valmera", message, this)
}
