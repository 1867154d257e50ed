package co.valmera.app.ui.tutor.batchdetails.resources.playvideo

import androidx.appcompat.app.AppCompatActivity

/** Plays a YouTube video (extra PARAM_VIDEO_ID). The player is not part of this code. */
class PlayVideoActivity : AppCompatActivity()
