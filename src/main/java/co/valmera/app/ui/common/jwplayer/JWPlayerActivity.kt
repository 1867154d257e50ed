package co.valmera.app.ui.common.jwplayer

import androidx.appcompat.app.AppCompatActivity

/** Plays a video in the JW player (extras PARAM_KEY, PARAM_URL, ...). The player is not part of this code. */
class JWPlayerActivity : AppCompatActivity()
