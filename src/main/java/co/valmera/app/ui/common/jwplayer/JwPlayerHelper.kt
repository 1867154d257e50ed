package co.valmera.app.ui.common.jwplayer

import android.view.Window

/**
 * Stand-in for the inline video player's helper (the player SDK is not served): keeps the window
 * it is given and plays nothing.
 */
class JwPlayerHelper(val window: Window?)
