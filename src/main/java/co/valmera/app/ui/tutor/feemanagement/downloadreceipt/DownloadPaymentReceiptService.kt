package co.valmera.app.ui.tutor.feemanagement.downloadreceipt

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.IBinder
import java.io.File
import java.io.IOException
import java.net.URL

/** Downloads the receipt at "param_download_url" (in the "param_bundle" extra) into the download folder. */
class DownloadPaymentReceiptService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getBundleExtra("param_bundle")?.getString("param_download_url")
        Thread {
            try {
                if (url != null) download(url)
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                stopSelf(startId)
            }
        }.start()
        return START_NOT_STICKY
    }

    private fun download(url: String) {
        val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        folder.mkdirs()
        val file = File(folder, Uri.parse(url).lastPathSegment ?: "receipt")
        URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
    }
}
