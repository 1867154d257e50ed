/*
 * Renders a chat conversation in a RecyclerView, with three row kinds chosen from each message's
 * type: text, info, and multimedia for any other type. Messages whose sender id equals the current
 * user's id fill the right-hand views, and all others fill the left-hand ones; the sender name
 * shows only in group chats. Every bind decides whether the date header shows by comparing with
 * the next list item, and highlights selected messages. Text rows load link previews into a shared
 * cache and redraw the list when one arrives. Multimedia rows drive attachment downloads, opening
 * and resends through chatMessageHelper and itemClickListener.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import co.valmera.app.data.model.chat.DbMessage;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.common.pdfview.PdfViewerActivity;
import co.valmera.app.ui.common.utils.callbacks.ChatListItemClickListener;
import co.valmera.app.ui.common.utils.callbacks.DownloadCallback;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.FileHelper;
import co.valmera.app.utils.FileOpener;
import co.valmera.app.utils.LinkPreviewCache;
import co.valmera.app.utils.ViewUtils;
import co.valmera.app.utils.linkpreview.LinkMetadata;
import co.valmera.app.utils.linkpreview.LinkPreviewCallback;
import co.valmera.app.utils.linkpreview.LinkPreviewLoader;
import co.nick.jcdwb.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The message list and the selected-id list are stored as given, not copied, so changes the caller
 * makes to them show up on the next bind.
 */
class ChatWindowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Loads link metadata asynchronously for text rows whose preview is not yet in
     * LinkPreviewCache.
     */
    private LinkPreviewLoader linkPreviewLoader;
    private Context context;
    /**
     * The date header logic compares each item with the one at the next index, and it always shows
     * the header on the last index.
     */
    private ArrayList<DbMessage> messages;
    /**
     * Compared with each message's sender id to pick the right-hand layout (equal) or the
     * left-hand layout.
     */
    private int userId;
    /**
     * Only GROUP shows the sender name on left-hand messages.
     */
    private AppConstants.ChatType chatType;
    private ChatMessageHelper<ChatMessageHandler> chatMessageHelper;
    private ChatListItemClickListener itemClickListener;
    /**
     * Ids of the selected messages; bound rows whose id is in this list get a highlight
     * foreground.
     */
    private List<Integer> selectedMessageIds;

    ChatWindowAdapter(Context context, ArrayList<DbMessage> messages, int userId,
            AppConstants.ChatType chatType, List<Integer> selectedMessageIds,
            ChatMessageHelper<ChatMessageHandler> chatMessageHelper,
            ChatListItemClickListener itemClickListener,
            LinkPreviewLoader linkPreviewLoader) {
        this.context = context;
        this.messages = messages;
        this.userId = userId;
        this.chatType = chatType;
        this.selectedMessageIds = selectedMessageIds;
        this.chatMessageHelper = chatMessageHelper;
        this.itemClickListener = itemClickListener;
        this.linkPreviewLoader = linkPreviewLoader;
    }

    /**
     * The text and info kinds share the text layout; every other type code, including 1022, gets
     * the multimedia layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder;

        if (viewType == 1011) {
            View view = inflater.inflate(R.layout.layout_chat_message_item, parent, false);
            viewHolder = new ViewHolderText(view);
        } else if(viewType == 1033){
            View view = inflater.inflate(R.layout.layout_chat_message_item, parent, false);
            viewHolder = new ViewHolderInfo(view);
        }
        else {
            View view = inflater.inflate(R.layout.layout_chat_message_multimedia_item, parent, false);
            viewHolder = new ViewHolderMultimedia(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder's own view type, which matches the class onCreateViewHolder
        // built for it, so each cast in the bind methods is to the right holder class.
        if (viewHolder.getItemViewType() == 1011) {
            bindTextMessage(viewHolder, position);
        } else if(viewHolder.getItemViewType() == 1033){
            bindInfoMessage(viewHolder, position);
        }else {
            bindMultimediaMessage(viewHolder, position);
        }
    }

    /**
     * Maps the type string to the codes that onCreateViewHolder and onBindViewHolder switch on;
     * getMessageType must be non-null. equals is case-sensitive, so a type of "Text" yields 1022
     * and is drawn as multimedia.
     */
    @Override
    public int getItemViewType(int position) {
        if (messages.get(position).getMessageType().equals("text")) {
            return 1011;
        } else if (messages.get(position).getMessageType().equals("info")) {
            return 1033;
        } else {
            return 1022;
        }
    }

    /**
     * Fills a text row: own messages go on the right and others on the left, each with link
     * preview, time, date header and selection highlight. Both sides' visibility is set every time
     * because recycled holders keep the state of their previous message.
     */
    private void bindTextMessage(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolderText holder = (ViewHolderText) viewHolder;
        DbMessage message = messages.get(position);

        // Equal ids mean the current user sent this message.
        if (message.getSenderUserId() == userId) {
            holder.message_layout_left.setVisibility(View.GONE);
            // The text is set before applyLinkPreview because that method reads URL spans from
            // this TextView's current text; in the other order it would search the previous
            // message's text. trim requires non-null text.
            holder.message_right.setText(message.getMessageText().trim());
            applyLinkPreview(holder,true);
            holder.time_right.setText(chatMessageHelper.formatTime(message.getMessageCreatedAt()));
            holder.message_layout_right.setVisibility(View.VISIBLE);
        } else {
            holder.message_layout_right.setVisibility(View.GONE);
            holder.sender_left.setText(chatMessageHelper.formatSenderName(message.getSenderName()));
            // chatType is fixed for the adapter, so either every left-hand row shows the sender or
            // none does.
            if (chatType == AppConstants.ChatType.GROUP) {
                holder.sender_left.setVisibility(View.VISIBLE);
            } else {
                holder.sender_left.setVisibility(View.GONE);
            }
            holder.message_left.setText(message.getMessageText().trim());
            applyLinkPreview(holder,false);
            holder.time_left.setText(chatMessageHelper.formatTime(message.getMessageCreatedAt()));
            holder.message_layout_left.setVisibility(View.VISIBLE);
        }

        holder.date.setText(chatMessageHelper.formatDate(message.getMessageCreatedAt()));
        // The header is hidden when the item at the next index formats to the same date string.
        // For example, if items 3 and 4 format to the same day, item 3 hides its header and item 4
        // decides by comparing with item 5. The last index has no neighbour, so it always shows
        // the header.
        if (position != messages.size() - 1) {
            DbMessage dbMessagePrev = messages.get(position + 1);
            if (chatMessageHelper.formatDate(message.getMessageCreatedAt()).equals(chatMessageHelper.formatDate(dbMessagePrev.getMessageCreatedAt()))) {
                holder.date.setVisibility(View.GONE);
            } else {
                holder.date.setVisibility(View.VISIBLE);
            }
        } else {
            holder.date.setVisibility(View.VISIBLE);
        }

        // The transparent branch is needed to clear a highlight left on a recycled holder.
        if (selectedMessageIds.contains(message.getMessageId())) {
            holder.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(context, R.color.colorControlActivated)));
        } else {
            holder.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
        }

    }
    /**
     * Hides the preview card for the chosen side, then looks for the first URL span in that side's
     * message text that Patterns.WEB_URL fully matches. A cached preview is bound at once.
     * Otherwise a fetch starts and the card stays hidden until the fetch completes and the list is
     * rebound. Messages with no matching URL span keep the card hidden.
     */
    private void applyLinkPreview(ViewHolderText holder, boolean isRight) {
        String link=null;
        if(isRight)
        {
            // Reset first, because the holder may still show a preview from the message it
            // displayed before.
            holder.rl_meta_layout_right.setVisibility(View.GONE);
            // getUrls returns only spans already on the text, so text without linkified spans
            // yields an empty array and no preview.
            if(holder.message_right.getUrls().length>0)
            {
                URLSpan[] spans = holder.message_right.getUrls();

                for (URLSpan span : spans) {
                    String linkText = span.getURL();
                    // matches requires the whole span URL to fit the pattern, not just part of it;
                    // the first match wins and the rest are ignored.
                    if(Patterns.WEB_URL.matcher(linkText).matches())
                    {
                        link = linkText;
                        break;
                    }
                }
            }
            if(link != null){
                // With no cached entry, a fetch starts and nothing is shown yet. Nothing is cached
                // when a fetch fails, so each later bind of this message starts a new fetch for
                // the same link.
                if(LinkPreviewCache.getInstance().get(link) == null){
                    fetchLinkPreview(link);
                }else
                    bindLinkPreview(holder, LinkPreviewCache.getInstance().get(link), isRight);
            }
        }
        else {
            // The same steps run for the left-hand side.
            holder.rl_meta_layout_left.setVisibility(View.GONE);
            if(holder.message_left.getUrls().length>0)
            {
                URLSpan[] spans = holder.message_left.getUrls();
                for (URLSpan span : spans) {
                    String linkText = span.getURL();
                    if(Patterns.WEB_URL.matcher(linkText).matches())
                    {
                        link = linkText;
                        break;
                    }
                }
            }
            if(link != null){
                if(LinkPreviewCache.getInstance().get(link) == null){
                    fetchLinkPreview(link);
                }else
                    bindLinkPreview(holder, LinkPreviewCache.getInstance().get(link), isRight);
            }

        }
    }

    /**
     * Asks the loader for metadata about the link. On success, the result is stored in
     * LinkPreviewCache under the same link string the lookup uses, and the whole adapter is
     * refreshed so rows containing that link rebind and take the cache path. On failure nothing is
     * stored or redrawn.
     */
    private void fetchLinkPreview(String link) {
        linkPreviewLoader.load(new LinkPreviewCallback() {
            @Override
            public void onLinkPreviewLoaded(LinkMetadata linkMetadata, boolean isLeft) {
                LinkPreviewCache.getInstance().put(link, linkMetadata);
                // A full refresh is used, not notifyItemChanged, because the callback has no
                // position and several rows may share the link.
                notifyDataSetChanged();
            }

            @Override
            public void onLinkPreviewFailed() {

            }
        }, link);
    }

    /**
     * Shows the preview card on the given side and fills the title, description and URL from
     * linkMetadata. Only the first image URL is used; when there is none, the image view is hidden
     * so a recycled card does not keep an older picture.
     */
    private void bindLinkPreview(ViewHolderText holder, LinkMetadata linkMetadata, boolean isRight) {
        if(isRight){
            holder.rl_meta_layout_right.setVisibility(View.VISIBLE);
            holder.tv_meta_title_right.setText(linkMetadata.getTitle());
            holder.tv_meta_description_right.setText(linkMetadata.getDescription());
            holder.tv_meta_url_right.setText(linkMetadata.getUrl());

            // getImageUrls must be non-null; an empty list hides the image.
            if(linkMetadata.getImageUrls().size()>0){
                holder.iv_meta_right.setVisibility(View.VISIBLE);
                ViewUtils.loadImage(holder.iv_meta_right, linkMetadata.getImageUrls().get(0),null);
            }else
                holder.iv_meta_right.setVisibility(View.GONE);

        }
        else
        {
            holder.rl_meta_layout_left.setVisibility(View.VISIBLE);
            holder.tv_meta_title_left.setText(linkMetadata.getTitle());
            holder.tv_meta_description_left.setText(linkMetadata.getDescription());
            holder.tv_meta_url_left.setText(linkMetadata.getUrl());

            if(linkMetadata.getImageUrls().size()>0){
                holder.iv_meta_left.setVisibility(View.VISIBLE);
                ViewUtils.loadImage(holder.iv_meta_left, linkMetadata.getImageUrls().get(0),null);
            }else
                holder.iv_meta_left.setVisibility(View.GONE);
        }
    }
    /**
     * Fills a multimedia row. For own messages, a local attachment takes priority over the remote
     * URL, a sending status shows the progress bar, and the doodle button shows only for images
     * whose file is on the device. Received messages use only the remote attachment and check for
     * a downloaded copy. Images get a 250 x 250 dp box with center crop; documents and unknown
     * files get a 250 x 100 dp box with a fitted icon. Text, time, date header and highlight
     * follow the rules for text rows.
     */
    private void bindMultimediaMessage(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolderMultimedia holder = (ViewHolderMultimedia) viewHolder;
        DbMessage message = messages.get(position);

        if (message.getSenderUserId() == userId) {
            holder.message_layout_left.setVisibility(View.GONE);

            // Only the sending status shows the spinner; any other status hides it.
            if (message.getMessageStatus().equals(DbMessage.STATUS.SENDING.getName())) {
                holder.progress_bar_right.setVisibility(View.VISIBLE);
            } else {
                holder.progress_bar_right.setVisibility(View.GONE);
            }


            // Hidden up front; only the image branches with a file on the device turn it back on.
            holder.fab_doodle_right.setVisibility(View.GONE);
            // A message that still has a local attachment is drawn from that file, so this branch
            // never shows the download icon.
            if (chatMessageHelper.hasLocalAttachment(message)) {
                String localAttachmentUrl = message.getLocalAttachmentUrl();
                String fileType = chatMessageHelper.getLocalAttachmentType(message);

                if (FileOpener.isImageFile(fileType)) {
                    // New layout params are set on every bind because a recycled holder may still
                    // carry the other box size.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils.dpToPx(250), ViewUtils.dpToPx(250));
                    holder.message_width_change_layout_right_inner.setLayoutParams(layoutParams);
                    holder.imageView_message_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ViewUtils.loadLocalImage(holder.imageView_message_right, new File(localAttachmentUrl).getAbsolutePath());
                    holder.fab_doodle_right.setVisibility(View.VISIBLE);
                } else if (FileOpener.isDocumentFile(fileType)) {
                    holder.message_width_change_layout_right_inner.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.dpToPx(250), ViewUtils.dpToPx(100)));
                    holder.imageView_message_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.imageView_message_right.setImageResource(FileOpener.getFileIconResId(fileType));
                } else {
                    holder.message_width_change_layout_right_inner.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.dpToPx(250), ViewUtils.dpToPx(100)));
                    holder.imageView_message_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.imageView_message_right.setImageResource(R.drawable.ic_unknown_file);
                }

                holder.message_width_change_layout_right_inner.setVisibility(View.VISIBLE);
                holder.imageView_download_right.setVisibility(View.GONE);
            } else if (chatMessageHelper.hasRemoteAttachment(message)) {
                String attachmentUrl = message.getAttachmentUrl();
                String fileType = chatMessageHelper.getAttachmentType(message);
                // A throwaway Attachment carries only the URL so FileHelper can resolve the local
                // file for that URL. The row treats the attachment as downloaded only when that
                // file exists.
                Attachment attachment = new Attachment();
                attachment.setUrl(attachmentUrl);
                File localFile = FileHelper.getAttachmentFile(context, attachment);

                if (FileOpener.isImageFile(fileType)) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils.dpToPx(250), ViewUtils.dpToPx(250));
                    holder.message_width_change_layout_right_inner.setLayoutParams(layoutParams);
                    holder.imageView_message_right.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    // With a downloaded copy, the full image is shown and the doodle button
                    // appears. Otherwise the thumbnail URL from getThumbnailUrl is loaded with a
                    // placeholder and the download icon is shown.
                    if (localFile != null && localFile.exists()) {
                        ViewUtils.loadLocalImage(holder.imageView_message_right, localFile.getAbsolutePath());
                        holder.imageView_download_right.setVisibility(View.GONE);
                        holder.fab_doodle_right.setVisibility(View.VISIBLE);
                    } else {
                        String thumbnailLink = chatMessageHelper.getThumbnailUrl(attachmentUrl);
                        ViewUtils.loadImageWithPlaceholder(holder.imageView_message_right, thumbnailLink, ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.notification_placeholder));
                        holder.imageView_download_right.setVisibility(View.VISIBLE);
                    }

                } else if (FileOpener.isDocumentFile(fileType)) {
                    holder.message_width_change_layout_right_inner.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.dpToPx(250), ViewUtils.dpToPx(100)));
                    holder.imageView_message_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.imageView_message_right.setImageResource(FileOpener.getFileIconResId(fileType));
                    // Document icons are static, so whether the copy exists only decides the
                    // download icon.
                    if (localFile != null && localFile.exists()) {
                        holder.imageView_download_right.setVisibility(View.GONE);
                    } else {
                        holder.imageView_download_right.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.message_width_change_layout_right_inner.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.dpToPx(250), ViewUtils.dpToPx(100)));
                    holder.imageView_message_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.imageView_message_right.setImageResource(R.drawable.ic_unknown_file);
                    if (localFile != null && localFile.exists()) {
                        holder.imageView_download_right.setVisibility(View.GONE);
                    } else {
                        holder.imageView_download_right.setVisibility(View.VISIBLE);
                    }
                }
                holder.message_width_change_layout_right_inner.setVisibility(View.VISIBLE);
            } else {
                // With no attachment at all, the attachment box is hidden and only text and time
                // remain.
                holder.message_width_change_layout_right_inner.setVisibility(View.GONE);
            }


            // A null or empty text hides the text view, so attachment-only messages show no empty
            // line. Whitespace-only text still shows, trimmed to empty.
            if (message.getMessageText() == null || TextUtils.isEmpty(String.valueOf(message.getMessageText()))) {
                holder.message_right.setVisibility(View.GONE);
            } else {
                holder.message_right.setText(message.getMessageText().trim());
                holder.message_right.setVisibility(View.VISIBLE);
            }

            holder.time_right.setText(chatMessageHelper.formatTime(message.getMessageCreatedAt()));
            holder.message_layout_right.setVisibility(View.VISIBLE);
        } else {
            holder.message_layout_right.setVisibility(View.GONE);
            // Received rows never take the local-attachment path; only the remote URL and its
            // downloaded copy are considered.
            holder.fab_doodle_left.setVisibility(View.GONE);

            if (chatMessageHelper.hasRemoteAttachment(message)) {
                String attachmentUrl = message.getAttachmentUrl();
                String fileType = chatMessageHelper.getAttachmentType(message);
                Attachment attachment = new Attachment();
                attachment.setUrl(attachmentUrl);
                File localFile = FileHelper.getAttachmentFile(context, attachment);

                if (FileOpener.isImageFile(fileType)) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils.dpToPx(250), ViewUtils.dpToPx(250));
                    holder.message_width_change_layout_left_inner.setLayoutParams(layoutParams);
                    holder.imageView_message_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The left spinner is reset to hidden on every bind; only
                    // onImageDownloadLeftClicked turns it on.
                    holder.progress_bar_left.setVisibility(View.GONE);
                    if (localFile != null && localFile.exists()) {
                        ViewUtils.loadLocalImage(holder.imageView_message_left, localFile.getAbsolutePath());
                        holder.imageView_download_left.setVisibility(View.GONE);
                        holder.fab_doodle_left.setVisibility(View.VISIBLE);
                    } else {
                        String thumbnailLink = chatMessageHelper.getThumbnailUrl(attachmentUrl);
                        ViewUtils.loadImageWithPlaceholder(holder.imageView_message_left, thumbnailLink, ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.notification_placeholder));
                        holder.imageView_download_left.setVisibility(View.VISIBLE);
                    }

                } else if (FileOpener.isDocumentFile(fileType)) {
                    holder.message_width_change_layout_left_inner.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.dpToPx(250), ViewUtils.dpToPx(100)));
                    holder.imageView_message_left.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.imageView_message_left.setImageResource(FileOpener.getFileIconResId(fileType));
                    holder.progress_bar_left.setVisibility(View.GONE);
                    if (localFile != null && localFile.exists()) {
                        holder.imageView_download_left.setVisibility(View.GONE);
                    } else {
                        holder.imageView_download_left.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.message_width_change_layout_left_inner.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.dpToPx(250), ViewUtils.dpToPx(100)));
                    holder.imageView_message_left.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.progress_bar_left.setVisibility(View.GONE);
                    holder.imageView_message_left.setImageResource(R.drawable.ic_unknown_file);
                    if (localFile != null && localFile.exists()) {
                        holder.imageView_download_left.setVisibility(View.GONE);
                    } else {
                        holder.imageView_download_left.setVisibility(View.VISIBLE);
                    }
                }

                holder.message_width_change_layout_left_inner.setVisibility(View.VISIBLE);
            } else {
                holder.message_width_change_layout_left_inner.setVisibility(View.GONE);
                holder.progress_bar_left.setVisibility(View.GONE);
            }


            holder.sender_left.setText(chatMessageHelper.formatSenderName(message.getSenderName()));
            if (chatType == AppConstants.ChatType.GROUP) {
                holder.sender_left.setVisibility(View.VISIBLE);
            } else {
                holder.sender_left.setVisibility(View.GONE);
            }


            if (message.getMessageText() == null || TextUtils.isEmpty(String.valueOf(message.getMessageText()))) {
                holder.message_left.setVisibility(View.GONE);
            } else {
                holder.message_left.setText(message.getMessageText().trim());
                holder.message_left.setVisibility(View.VISIBLE);
            }

            holder.time_left.setText(chatMessageHelper.formatTime(message.getMessageCreatedAt()));
            holder.message_layout_left.setVisibility(View.VISIBLE);
        }

        // The same date header and highlight rules apply as in bindTextMessage.
        holder.date.setText(chatMessageHelper.formatDate(message.getMessageCreatedAt()));
        if (position != messages.size() - 1) {
            DbMessage dbMessagePrev = messages.get(position + 1);
            if (chatMessageHelper.formatDate(message.getMessageCreatedAt()).equals(chatMessageHelper.formatDate(dbMessagePrev.getMessageCreatedAt()))) {
                holder.date.setVisibility(View.GONE);
            } else {
                holder.date.setVisibility(View.VISIBLE);
            }
        } else {
            holder.date.setVisibility(View.VISIBLE);
        }

        if (selectedMessageIds.contains(message.getMessageId())) {
            holder.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(context, R.color.colorControlActivated)));
        } else {
            holder.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
        }
    }

    /**
     * Info rows get no data; the holder is left as inflated.
     */
    private void bindInfoMessage(RecyclerView.ViewHolder viewHolder, int position) {
        return;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Holder for text rows; ButterKnife.bind fills the annotated fields through
     * ChatWindowAdapter$ViewHolderText_ViewBinding. As an inner class, it reaches the adapter's
     * messages, helpers and listener.
     */
    public class ViewHolderText extends RecyclerView.ViewHolder {

        //other
        @BindView(R.id.message_layout_left) public LinearLayout message_layout_left;
        @BindView(R.id.sender_left) public TextView sender_left;
        @BindView(R.id.message_left) public TextView message_left;
        @BindView(R.id.time_left) public TextView time_left;
        @BindView(R.id.date) public TextView date;
        /**
         * The preview card fields are package-private rather than public; the binder class still
         * reaches them because it is in the same package.
         */
        @BindView(R.id.rl_meta_layout_left) RelativeLayout rl_meta_layout_left;
        @BindView(R.id.iv_meta_left) ImageView iv_meta_left;
        @BindView(R.id.ll_meta_text_left) LinearLayout ll_meta_text_left;
        @BindView(R.id.tv_meta_title_left) TextView tv_meta_title_left;
        @BindView(R.id.tv_meta_description_left) TextView tv_meta_description_left;
        @BindView(R.id.tv_meta_url_left) TextView tv_meta_url_left;

        //private
        @BindView(R.id.message_layout_right) public LinearLayout message_layout_right;
        @BindView(R.id.message_right) public TextView message_right;
        @BindView(R.id.time_right) public TextView time_right;
        @BindView(R.id.textViewTapToResend) public TextView textViewTapToResend;
        @BindView(R.id.message_container_right) public LinearLayout message_container_right;

        @BindView(R.id.rl_meta_layout_right)
        RelativeLayout rl_meta_layout_right;
        @BindView(R.id.iv_meta_right)
        ImageView iv_meta_right;
        @BindView(R.id.ll_meta_text_right) LinearLayout ll_meta_text_right;
        @BindView(R.id.tv_meta_title_right) TextView tv_meta_title_right;
        @BindView(R.id.tv_meta_description_right) TextView tv_meta_description_right;
        @BindView(R.id.tv_meta_url_right) TextView tv_meta_url_right;

        ViewHolderText(View itemView) {
            super(itemView);
            // Must run in the constructor so every field is set before the first bind.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Forwards a tap on the right-hand container as the current adapter position. NO_POSITION
         * is ignored because a holder that is being removed or not yet laid out has no valid
         * index.
         */
        @OnClick(R.id.message_container_right)
        public void onMessageClicked() {
            if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemClickListener.onListItemClicked(getAdapterPosition());
            }
        }

        /**
         * Copies the displayed, already trimmed text of the left message and returns true so the
         * long press is consumed.
         */
        @OnLongClick(R.id.message_left)
        public boolean onLeftMessageClicked() {
            chatMessageHelper.copyText(String.valueOf(message_left.getText()));
            return true;
        }

        @OnLongClick(R.id.message_right)
        public boolean onRightMessageClicked() {
            chatMessageHelper.copyText(String.valueOf(message_right.getText()));
            return true;
        }
    }

    /**
     * Holder for multimedia rows; its handlers treat the visibility of the download icons and
     * progress bars as the row's download state.
     */
    public class ViewHolderMultimedia extends RecyclerView.ViewHolder {

        //other
        @BindView(R.id.message_layout_left) public LinearLayout message_layout_left;
        @BindView(R.id.message_width_change_layout_left_outer) public LinearLayout message_width_change_layout_left_outer;
        @BindView(R.id.message_width_change_layout_left_inner) public RelativeLayout message_width_change_layout_left_inner;
        @BindView(R.id.imageView_message_left) public ImageView imageView_message_left;
        @BindView(R.id.progress_bar_left) public ProgressBar progress_bar_left;
        @BindView(R.id.imageView_download_left) public ImageView imageView_download_left;
        @BindView(R.id.sender_left) public TextView sender_left;
        @BindView(R.id.message_left) public TextView message_left;
        @BindView(R.id.time_left) public TextView time_left;
        @BindView(R.id.fabDoodleLeft) public FloatingActionButton fab_doodle_left;

        //private
        @BindView(R.id.message_layout_right) public LinearLayout message_layout_right;
        @BindView(R.id.message_width_change_layout_right_outer) public LinearLayout message_width_change_layout_right_outer;
        @BindView(R.id.message_width_change_layout_right_inner) public RelativeLayout message_width_change_layout_right_inner;
        @BindView(R.id.imageView_message_right) public ImageView imageView_message_right;
        @BindView(R.id.progress_bar_right) public ProgressBar progress_bar_right;
        @BindView(R.id.imageView_download_right) public ImageView imageView_download_right;
        @BindView(R.id.message_right) public TextView message_right;
        @BindView(R.id.time_right) public TextView time_right;
        @BindView(R.id.textViewTapToResend) public TextView textViewTapToResend;
        @BindView(R.id.message_layout_resend_click_right) public LinearLayout message_layout_resend_click_right;
        @BindView(R.id.fabDoodleRight) public FloatingActionButton fab_doodle_right;

        //both
        @BindView(R.id.date) public TextView date;

        ViewHolderMultimedia(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Handles taps on the left attachment box or download icon, reading the state from view
         * visibility. A visible download icon starts a download and swaps the icon for the
         * spinner; a visible spinner shows a toast; otherwise the file is opened. The position is
         * captured once, so the callbacks refer to the row that was tapped when the download
         * began.
         */
        @OnClick({R.id.message_width_change_layout_left_inner, R.id.imageView_download_left})
        public void onImageDownloadLeftClicked() {
            final int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (imageView_download_left.getVisibility() == View.VISIBLE) {
                    final String attachmentUrl = messages.get(position).getAttachmentUrl();
                    chatMessageHelper.downloadAttachment(attachmentUrl, new DownloadCallback() {
                        @Override
                        public void onDownloadSuccess(String localUrl) {
                            // The image is loaded at once; then notifyItemChanged rebinds the row,
                            // where the now-existing local file hides the download icon and shows
                            // the doodle button.
                            if (FileOpener.isImageFile(chatMessageHelper.getAttachmentType(messages.get(position)))) {
                                ViewUtils.loadLocalImage(imageView_message_left, localUrl);
                            }
                            progress_bar_left.setVisibility(View.GONE);
                            notifyItemChanged(position);
                        }

                        // On failure, the icon returns for a retry, and PdfViewerActivity is
                        // opened with the remote URL under the PARAM_DOC_URL extra, whatever the
                        // attachment type.
                        @Override
                        public void onDownloadFailure(String localUrl) {
                            progress_bar_left.setVisibility(View.GONE);
                            imageView_download_left.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, PdfViewerActivity.class);
                            intent.putExtra("PARAM_DOC_URL", attachmentUrl);
                            context.startActivity(intent);
                        }
                    });
                    // These run right after the download is requested and switch the row into its
                    // downloading state.
                    progress_bar_left.setVisibility(View.VISIBLE);
                    imageView_download_left.setVisibility(View.GONE);
                } else if (progress_bar_left.getVisibility() == View.VISIBLE) {
                    Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show();
                } else {
                    chatMessageHelper.openAttachment(messages.get(position));
                }
            }
        }

        /**
         * Uses the same states as the left handler for own messages, except that a failed download
         * only restores the download icon and opens nothing.
         */
        @OnClick({R.id.message_width_change_layout_right_inner, R.id.imageView_download_right})
        public void onImageDownloadRightClicked() {
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            if (imageView_download_right.getVisibility() == View.VISIBLE) {
                String attachmentUrl = messages.get(position).getAttachmentUrl();
                chatMessageHelper.downloadAttachment(attachmentUrl, new DownloadCallback() {
                    @Override
                    public void onDownloadSuccess(String localUrl) {
                        if (FileOpener.isImageFile(chatMessageHelper.getAttachmentType(messages.get(position)))) {
                            ViewUtils.loadLocalImage(imageView_message_right, localUrl);
                        }
                        progress_bar_right.setVisibility(View.GONE);
                        notifyItemChanged(position);
                    }

                    @Override
                    public void onDownloadFailure(String localUrl) {
                        progress_bar_right.setVisibility(View.GONE);
                        imageView_download_right.setVisibility(View.VISIBLE);
                    }
                });
                progress_bar_right.setVisibility(View.VISIBLE);
                imageView_download_right.setVisibility(View.GONE);
            } else if (progress_bar_right.getVisibility() == View.VISIBLE) {
                Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show();
            } else {
                chatMessageHelper.openAttachment(messages.get(position));
            }
        }

        @OnLongClick(R.id.message_left)
        public boolean onLeftMessageClicked() {
            chatMessageHelper.copyText(String.valueOf(message_left.getText()));
            return true;
        }

        @OnLongClick(R.id.message_right)
        public boolean onRightMessageClicked() {
            chatMessageHelper.copyText(String.valueOf(message_right.getText()));
            return true;
        }

        /**
         * A tap on the resend area is reported to itemClickListener with this row's position, the
         * same callback text rows use for container taps.
         */
        @OnClick(R.id.message_layout_resend_click_right)
        public void onResendClicked() {
            int position = getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onListItemClicked(position);
            }
        }

        /**
         * Shared by both doodle buttons, and refuses to act while either spinner is visible. It
         * then opens the local attachment path if that file exists, else the path FileHelper
         * resolves for the remote URL. Nothing happens when neither URL is set or the resolved
         * file is null.
         */
        @OnClick({R.id.fabDoodleLeft, R.id.fabDoodleRight})
        public void onDoodleOptionClicked() {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            if (progress_bar_left.getVisibility() == View.VISIBLE || progress_bar_right.getVisibility() == View.VISIBLE) {
                Toast.makeText(context, "In progress...", Toast.LENGTH_SHORT).show();
            } else {
                String attachmentUrl = messages.get(position).getAttachmentUrl();
                String localAttachmentUrl = messages.get(position).getLocalAttachmentUrl();
                // The local attachment is preferred because it is the file an own row is drawn
                // from when present.
                if (localAttachmentUrl != null && !TextUtils.isEmpty(localAttachmentUrl) && new File(localAttachmentUrl).exists()) {
                    chatMessageHelper.openFile(localAttachmentUrl);
                } else if (attachmentUrl != null && !TextUtils.isEmpty(attachmentUrl)) {
                    Attachment attachment = new Attachment();
                    attachment.setUrl(attachmentUrl);
                    File localFile = FileHelper.getAttachmentFile(context, attachment);
                    // Existence is not rechecked here; binds show the doodle button only when the
                    // image file existed.
                    if (localFile != null) {
                        chatMessageHelper.openFile(localFile.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Holder for info rows; only the date view is bound, and bindInfoMessage sets nothing on it.
     */
    public class ViewHolderInfo extends RecyclerView.ViewHolder {

        @BindView(R.id.date) public TextView date;

        ViewHolderInfo(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
