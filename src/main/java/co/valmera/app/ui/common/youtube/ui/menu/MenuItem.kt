package co.valmera.app.ui.common.youtube.ui.menu

import android.view.View
import androidx.annotation.DrawableRes

/** A row of the player's menu: its words, an optional leading icon and what a tap does. */
class MenuItem(val text: String, @DrawableRes val icon: Int? = null, val clickListener: View.OnClickListener?)
