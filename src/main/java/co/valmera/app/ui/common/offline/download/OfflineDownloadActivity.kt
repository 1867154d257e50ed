package co.valmera.app.ui.common.offline.download

import androidx.appcompat.app.AppCompatActivity

/** The videos downloaded for offline play. The screen is not part of this code. */
class OfflineDownloadActivity : AppCompatActivity()
