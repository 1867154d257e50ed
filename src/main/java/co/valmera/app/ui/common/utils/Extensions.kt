package co.valmera.app.ui.common.utils

import android.view.View

/** True shows the view, false removes it from the layout. */
fun Boolean.toVisibility(): Int = if (this) View.VISIBLE else View.GONE

/**
 * A null count never equals n.
 */
fun Int?.isCountEqual(n: Int): Boolean = this == n

/** -1 stands for an unknown count. */
fun Int.isValidCount(): Boolean = this != -1

/**
 * False for null, e.g. null.isGreaterThan(0) is false.
 */
fun Int?.isGreaterThan(n: Int): Boolean = this != null && this > n

fun Any?.isNotNull(): Boolean = this != null
