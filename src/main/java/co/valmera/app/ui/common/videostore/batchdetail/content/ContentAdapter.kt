/*
 * Binds content rows to a layout with a name, a state text and one action button, and turns each
 * press into a call on the AdapterListener. Each bind works out whether the row is locked and
 * whether it is a hosted video that can be kept offline. It then chooses the state text, the
 * button and the row's tap target from those two facts. clearItems and addItems change the list
 * passed to the constructor in place, and each redraws every row.
 */
package co.valmera.app.ui.common.videostore.batchdetail.content

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.offline.manager.OfflineManager
import co.valmera.app.ui.common.utils.UiUtils
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.VideoTypes

/**
 * The rows of a course's, a course update's or a batch's content: folders, videos, files and
 * tests. On a plain list ([isPlainList], which hides the buy button) a locked row, and a locked folder
 * anywhere, goes to onLockedItemClicked; otherwise a video, file or test row goes to its own handler,
 * which checks the lock. [viewerFlag] is what the callers pass there (the tutor flag, or whether
 * updates were accepted); it opens nothing.
 */
class ContentAdapter(
    private val context: Context,
    private val items: ArrayList<ContentBaseModel>,
    private val listener: AdapterListener,
    private val isPlainList: Boolean,
    viewerFlag: Boolean,
    courseId: Int
) : RecyclerView.Adapter<ContentAdapter.ContentViewHolder>() {

    /**
     * Optional. Without it, no row offers saving offline and none shows as Offline.
     */
    private var offlineManager: OfflineManager? = null

    /**
     * Every callback has an empty default, so a listener overrides only the ones its screen uses.
     */
    interface AdapterListener {
        fun onVideoClicked(contentBaseModel: ContentBaseModel) {}
        fun openPdf(contentBaseModel: ContentBaseModel) {}
        fun onTestClicked(contentBaseModel: ContentBaseModel, isToAppendCMSAccessToken: Boolean) {}
        fun toggleOfflineDownload(contentBaseModel: ContentBaseModel, isRunning: Boolean) {}
        fun onDownloadRequested(context: Context, contentBaseModel: ContentBaseModel) {}
        fun onBuyRequested(contentBaseModel: ContentBaseModel) {}
        fun onLockedItemClicked(contentBaseModel: ContentBaseModel) {}
        fun onContentSelected(contentBaseModel: ContentBaseModel) {}
    }

    class ContentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_content_name)
        val state: TextView = view.findViewById(R.id.tv_content_state)
        val action: Button = view.findViewById(R.id.btn_content_action)
    }

    fun setOfflineManager(offlineManager: OfflineManager?) {
        this.offlineManager = offlineManager
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun addItems(list: List<ContentBaseModel>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    /** Hands the file to the system's download manager, into the device's downloads. */
    fun downloadFile(context: Context, model: ContentBaseModel) {
        // A model with no url makes this return without downloading. The file goes into the app's
        // own external Downloads folder, named after the url's last path segment.
        val uri = Uri.parse(model.url ?: return)
        val request = DownloadManager.Request(uri)
            .setTitle(model.name)
            .setDescription(model.description)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, uri.lastPathSegment)
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder =
        ContentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_content, parent, false))

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        val model = items[position]
        val locked = UiUtils.isYes(model.locked)
        // Offline handling applies only to videos that have a url and whose video type includes
        // the hosted type.
        val offline = model.type == AppConstants.ContentType.VIDEO.value && !model.url.isNullOrEmpty() &&
                model.videoType.contains(VideoTypes.VideoType.EXO_HOSTED.type)
        // Whether the video is already on the device, asked of the offline manager by its url;
        // false when there is no manager.
        val onDevice = offline && offlineManager?.isDownloaded(Uri.parse(model.url)) == true
        holder.name.text = model.name
        // Locked is checked before the offline state, so a locked video that is saved on the
        // device still reads Locked.
        holder.state.text = when {
            locked -> "Locked"
            onDevice -> "Offline"
            else -> ""
        }
        holder.action.visibility = View.VISIBLE
        // The branches are tried in order. A locked row gets Buy outside plain lists and no button
        // inside them, and this comes before any file or offline button.
        when {
            locked && !isPlainList -> {
                holder.action.text = "Buy"
                holder.action.setOnClickListener { listener.onBuyRequested(model) }
            }
            locked -> holder.action.visibility = View.GONE
            model.type == AppConstants.ContentType.FILE.value -> {
                holder.action.text = "Download"
                holder.action.setOnClickListener { listener.onDownloadRequested(context, model) }
            }
            offline && offlineManager != null -> {
                holder.action.text = if (onDevice) "Remove offline" else "Save offline"
                holder.action.setOnClickListener {
                    // The row's id is written to the manager's taskID before the listener is told
                    // whether the video is already on the device.
                    offlineManager?.taskID = model.id.toString()
                    listener.toggleOfflineDownload(model, onDevice)
                }
            }
            else -> holder.action.visibility = View.GONE
        }
        holder.itemView.setOnClickListener {
            when {
                // Example: a locked video in a plain list goes to onLockedItemClicked, but outside
                // a plain list it goes to onVideoClicked. A locked folder goes to
                // onLockedItemClicked in both cases. Tapping a row of any other type does nothing.
                locked && (isPlainList || model.type == AppConstants.ContentType.FOLDER.value) -> listener.onLockedItemClicked(model)
                model.type == AppConstants.ContentType.FOLDER.value -> listener.onContentSelected(model)
                model.type == AppConstants.ContentType.VIDEO.value -> listener.onVideoClicked(model)
                model.type == AppConstants.ContentType.FILE.value -> listener.openPdf(model)
                model.type == AppConstants.ContentType.TEST.value -> listener.onTestClicked(model, false)
            }
        }
    }
}
