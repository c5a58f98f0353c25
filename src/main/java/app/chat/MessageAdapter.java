/*
 * Binds rows of a chat-message cursor to list item views, choosing one of 23 layouts from each
 * message's type code and whether the sender is the app's current user. newView inflates the
 * layout and builds a MessageViewHolder, which finds only the sub-views that type uses and stores
 * itself as the view's tag. bindView then fills that holder from the row. Upload progress for
 * outgoing images arrives as local broadcasts: UploadProgressReceiver writes it into the shared
 * ProgressCache, which pushes it to the progress bar currently bound to that message id and keeps
 * the value for later bindings.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.model.json.UploadFileResponse;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.view.ChatTextView;
import com.mivovio.sixin.view.CompanyCardView;
import com.mivovio.sixin.view.EnquiryPreviewView;
import com.mivovio.sixin.view.InquirySharingView;
import com.mivovio.sixin.view.LookUnderOrdersView;
import com.mivovio.sixin.view.MicroServiceView;
import com.mivovio.sixin.view.PureLinkView;
import com.mivovio.sixin.view.ZalmeTiaView;
import com.mivovio.sixin.view.SampleView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.db.UserTable;
import app.db2.ApiUrls;
import app.network.VolleyManager;
import app.policy.Logger;
import app.sixin.util.CommonUtils;
import app.sixin.util.DateFormats;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Adapter to display chat messages in list.
 */
public final class MessageAdapter extends CursorAdapter {

    public static final String TAG = MessageAdapter.class.getSimpleName();

    public LayoutInflater inflater;
    public Context context;
    /**
     * Handed to every holder's ChatTextView, including the text view of system rows.
     */
    public final ChatTextView.LinkClickListener linkHandler;

    /**
     * Both listeners go to clickable sub-views, and those views carry the holder as their tag, so
     * a listener can read senderId, position and viewType.
     */
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;

    /**
     * Loaded once in the constructor and never refreshed here; newView dereferences it, so the
     * user must exist in UserTable before rows are inflated.
     */
    public User currentUser;
    public ImageLoader imageLoader;

    /**
     * Shared between bindView, which binds progress bars, and the receiver, which records progress
     * values.
     */
    public ProgressCache progressCache;

    public UploadProgressReceiver uploadReceiver;

    public MessageAdapter(ContextWrapper context, View.OnClickListener clickListener, View.OnLongClickListener longClickListener,
                   ChatTextView.LinkClickListener linkHandler) {
        // The cursor is null and the flags are 0, so there are no rows until a cursor is supplied,
        // and the adapter registers no content observer of its own.
        super(context, null, 0);

        this.context = context;
        this.linkHandler = linkHandler;
        this.inflater = LayoutInflater.from(context);

        currentUser = UserTable.getInstance().getUser(SixinApplication.instance.getUserId());
        imageLoader = VolleyManager.getInstance().imageLoader;

        this.clickListener = clickListener;
        this.longClickListener = longClickListener;

        progressCache = new ProgressCache();

        // One receiver instance is registered under four separate filters, so any of the four
        // upload actions reaches the same onReceive.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this.context);
        uploadReceiver = new UploadProgressReceiver();
        IntentFilter[] filters = {new IntentFilter("ACTION_UPLOAD_STARTED"),
                new IntentFilter("ACTION_NOTIFY_PROGRESS"),
                new IntentFilter("ACTION_UPLOAD_FINISHED"),
                new IntentFilter("ACTION_UPLOAD_ERROR")};
        for (IntentFilter filter : filters) {
            manager.registerReceiver(uploadReceiver, filter);
        }
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /** For determining how many view types we have */
    @Override
    public final int getViewTypeCount() {
        // CursorAdapter requires every value from getItemViewType to lie in 0 to this count minus
        // one; ViewTypes defines 0 to 22, so this must change together with those constants.
        return 23;
    }

    @Override
    public final int getItemViewType(int position) {
        // getItem moves the adapter's cursor to the requested position and returns it, so the
        // message parsed here is the row at that position.
        Cursor c = (Cursor) getItem(position);

        Message message = Message.fromCursor(c);

        // Type 10 maps to the system layout whichever side sent it.
        if (message.getType() == 10) {
            return ViewTypes.MY_SYSTEM_TEXT;
        }

        boolean isMyMessage = message.getFromId() == SixinApplication.instance.getUserId();

        // Each type code maps to a MY_ or ANOTHER_ variant; for example, type 2 from the current
        // user gives MY_IMAGE_MESSAGE (3) and from anyone else gives ANOTHER_IMAGE_MESSAGE (2).
        // Codes not listed, such as 1, fall through to a plain text type.
        if (isMyMessage) {
            if (message.getType() == 2) {
                return ViewTypes.MY_IMAGE_MESSAGE;

            } else if (message.getType() == 3) {
                return ViewTypes.MY_CLICKABLE_TEXT;

            } else if (message.getType() == 4) {
                return ViewTypes.MY_QUICK_ENQUIRY;

            } else if (message.getType() == 5) {
                return ViewTypes.MY_ENQUIRY_DETAIL;

            } else if (message.getType() == 6) {
                return ViewTypes.MY_COMPANY_CARD;

            } else if (message.getType() == 11) {
                return ViewTypes.MY_LINK_MEMO;

            } else if (message.getType() == 12) {
                return ViewTypes.MY_SAMPLE;

            } else if (message.getType() == 13) {
                return ViewTypes.MY_LOOK_UNDER_ORDER;

            } else if (message.getType() == 14) {
                return ViewTypes.MY_MICRO_SERVICE;

            } else if (message.getType() == 15) {
                return ViewTypes.MY_INQUIRY_SHARING;

            } else {
                return ViewTypes.MY_TEXT_MESSAGE;
            }
        } else {
            if (message.getType() == 2) {
                return ViewTypes.ANOTHER_IMAGE_MESSAGE;

            } else if (message.getType() == 3) {
                return ViewTypes.ANOTHER_CLICKABLE_TEXT;

            } else if (message.getType() == 4) {
                return ViewTypes.ANOTHER_QUICK_ENQUIRY;

            } else if (message.getType() == 5) {
                return ViewTypes.ANOTHER_ENQUIRY_DETAIL;

            } else if (message.getType() == 6) {
                return ViewTypes.ANOTHER_COMPANY_CARD;

            } else if (message.getType() == 11) {
                return ViewTypes.ANOTHER_LINK_MEMO;

            } else if (message.getType() == 12) {
                return ViewTypes.ANOTHER_SAMPLE;

            } else if (message.getType() == 13) {
                return ViewTypes.ANOTHER_LOOK_UNDER_ORDER;

            } else if (message.getType() == 14) {
                return ViewTypes.ANOTHER_MICRO_SERVICE;

            } else if (message.getType() == 15) {
                return ViewTypes.ANOTHER_INQUIRY_SHARING;

            } else {
                return ViewTypes.ANOTHER_TEXT_MESSAGE;
            }
        }
    }

    /** Create a new view */
    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // newView receives no view type, so the type is recomputed from the cursor's current
        // position.
        int viewType = getItemViewType(cursor.getPosition());

        int layoutId;

        if (viewType == ViewTypes.ANOTHER_TEXT_MESSAGE) {
            layoutId = R.layout.message_text_left;

        } else if (viewType == ViewTypes.MY_TEXT_MESSAGE) {
            layoutId = R.layout.message_text_right;

        } else if (viewType == ViewTypes.ANOTHER_IMAGE_MESSAGE) {
            layoutId = R.layout.message_image_left;

        } else if (viewType == ViewTypes.MY_IMAGE_MESSAGE) {
            layoutId = R.layout.message_image_right;

        } else if (viewType == ViewTypes.ANOTHER_CLICKABLE_TEXT) {
            layoutId = R.layout.message_clickable_text_left;

        } else if (viewType == ViewTypes.MY_CLICKABLE_TEXT) {
            layoutId = R.layout.message_clickable_text_right;

        } else if (viewType == ViewTypes.ANOTHER_QUICK_ENQUIRY) {
            layoutId = R.layout.message_quick_enquiry_left;

        } else if (viewType == ViewTypes.MY_QUICK_ENQUIRY) {
            layoutId = R.layout.message_quick_enquiry_right;

        } else if (viewType == ViewTypes.ANOTHER_ENQUIRY_DETAIL) {
            layoutId = R.layout.message_enquiry_left;

        } else if (viewType == ViewTypes.MY_ENQUIRY_DETAIL) {
            layoutId = R.layout.message_enquiry_right;

        } else if (viewType == ViewTypes.MY_SYSTEM_TEXT) {
            layoutId = R.layout.message_system_notice_level;

        } else if (viewType == ViewTypes.ANOTHER_COMPANY_CARD) {
            layoutId = R.layout.message_company_card_left;

        } else if (viewType == ViewTypes.MY_COMPANY_CARD) {
            layoutId = R.layout.message_company_card_right;

        } else if (viewType == ViewTypes.ANOTHER_LINK_MEMO) {
            layoutId = R.layout.message_pure_link_left;

        } else if (viewType == ViewTypes.MY_LINK_MEMO) {
            layoutId = R.layout.message_pure_link_right;

        } else if (viewType == ViewTypes.ANOTHER_SAMPLE) {
            layoutId = R.layout.message_sample_left;

        } else if (viewType == ViewTypes.MY_SAMPLE) {
            layoutId = R.layout.message_sample_right;

        } else if (viewType == ViewTypes.ANOTHER_LOOK_UNDER_ORDER) {
            layoutId = R.layout.message_look_under_order_left;

        } else if (viewType == ViewTypes.MY_LOOK_UNDER_ORDER) {
            layoutId = R.layout.message_look_under_order_right;

        } else if (viewType == ViewTypes.ANOTHER_MICRO_SERVICE) {
            layoutId = R.layout.message_micro_service_left;

        } else if (viewType == ViewTypes.MY_MICRO_SERVICE) {
            layoutId = R.layout.message_micro_service_right;

        } else if (viewType == ViewTypes.ANOTHER_INQUIRY_SHARING) {
            layoutId = R.layout.message_inquiry_sharing_left;

        } else if (viewType == ViewTypes.MY_INQUIRY_SHARING) {
            layoutId = R.layout.message_inquiry_sharing_right;

        } else {
            layoutId = R.layout.message_system_notice_level;
        }

        // inflate layout, detect holder
        View view = inflater.inflate(layoutId, parent, false);
        // The holder looks up and wires only the sub-views the layout for this view type contains;
        // the rest stay null.
        MessageViewHolder holder = new MessageViewHolder(view, clickListener, longClickListener,
                viewType, linkHandler);

        // Together the two checks cover every MY_ type except MY_SYSTEM_TEXT, so the avatar is
        // preset to the current user only on layouts that contain one.
        if (ViewTypes.isSelfType(viewType) || ViewTypes.isEnquiryType(viewType)) {
            int iconResId = CommonUtils.getIconResId(currentUser.getGender());

            // Public account ids always show the app logo instead of a gender-based icon.
            if (UserTable.isPublicAccountId(currentUser.getId())) {
                iconResId = R.drawable.ic_more_logo;
            }

            holder.avatarView.setDefaultImageResId(iconResId);
            holder.avatarView.setErrorImageResId(iconResId);
            holder.avatarView.setImageUrl(currentUser.getAvatarUrl(), imageLoader);
        }

        // bindView retrieves the holder through this tag, so views must always come from this
        // newView.
        view.setTag(holder);
        return view;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // Stays true for position 0, so the first row always shows its time.
        boolean shouldDisplayTime = true;

        Message message = Message.fromCursor(cursor);
        MessageViewHolder holder = (MessageViewHolder) view.getTag();

        // These are refreshed on every bind because recycled views keep the holder of an earlier
        // row, and listeners read them from the tag.
        holder.senderId = message.getFromId();
        holder.position = cursor.getPosition();

        // Determine should show the time information or not when messages are grouped
        // First item must display the time in any case
        if (cursor.getPosition() != 0) {
            // Show the time when it differs from the previous message by at least 5 minutes
            final long timeDifference = cursor.getLong(
                    cursor.getColumnIndex("time_created"));
            // The cursor must return to the same row, because later steps read this row's status
            // column and item id.
            cursor.moveToPrevious();
            final long timePreviousDifference = cursor.getLong(
                    cursor.getColumnIndex("time_created"));
            cursor.moveToNext();
            // Times are treated as milliseconds, so 300000 ms is five minutes. For example, a
            // previous row at 10:00:00 and this one at 10:04:59 differ by 299000, so the time is
            // hidden; at 10:05:00 it is shown.
            final int fiveMinutes = 5 * 60 * 1000;
            final boolean isMoreThanFiveMinutes =
                    (timeDifference - timePreviousDifference) >= fiveMinutes;

            shouldDisplayTime = isMoreThanFiveMinutes;
        }

        if (shouldDisplayTime) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(DateFormats.formatTime(message.getCreateTime()));

        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        // System text
        if (holder.viewType == ViewTypes.MY_SYSTEM_TEXT) {
            // System rows hold only timeView and textView; returning here keeps the rest of
            // bindView from touching the holder's null fields.
            holder.textView.setText(message.getMessage());
            return;
        }

        // Is my message, care about if it failed while sending
        if (holder.viewType == ViewTypes.MY_TEXT_MESSAGE || holder.viewType == ViewTypes.MY_IMAGE_MESSAGE) {
            // Status codes, read from the local names: 1 sending, 0 sent, 2 failed.
            final boolean isSending = message.getStatus() == 1;
            final boolean isSent = message.getStatus() == 0;
            final boolean isFailed = message.getStatus() == 2;

            if (isSending || isSent) {
                holder.retryButton.setVisibility(View.GONE);

            } else if (isFailed) {
                holder.retryButton.setVisibility(View.VISIBLE);

            } else {
                // Any other status leaves the retry button as the recycled view last had it.
                Logger.d(TAG, "message have strange status: " + message);
            }
        }

        // Is my message, care about if it is sending
        if (holder.viewType == ViewTypes.MY_TEXT_MESSAGE) {
            // Only MY_TEXT_MESSAGE holders have sendProgress, so this check cannot be widened to
            // image rows.
            final boolean isSending = message.getStatus() == 1;

            if (isSending) {
                holder.sendProgress.setVisibility(View.VISIBLE);

            } else {
                holder.sendProgress.setVisibility(View.GONE);
            }
        }

        if (holder.viewType == ViewTypes.ANOTHER_QUICK_ENQUIRY || holder.viewType == ViewTypes.MY_QUICK_ENQUIRY) {
            // The message text is parsed as JSON into a ZalmeTia on every bind.
            ZalmeTia zalmeTia
                    = GsonSingleton.getGson().fromJson(message.getMessage(), ZalmeTia.class);
            holder.zalmeTiaView.setZalmeTia(zalmeTia);

        } else if (holder.viewType == ViewTypes.ANOTHER_IMAGE_MESSAGE
                || holder.viewType == ViewTypes.MY_IMAGE_MESSAGE) {

            // CursorAdapter returns the row's _id column here; progress broadcasts must carry this
            // same id as EXTRA_MESSAGE_LOCAL_ID for updates to reach the bar.
            long itemId = getItemId(cursor.getPosition());

            // Remove progress bar binding
            if (holder.itemId != -1) {
                // A recycled holder may still be registered under its previous message id; it is
                // unregistered only if that id still points at this holder's bar, since another
                // row may have claimed the id since.
                progressCache.removeItemIfMatch(holder.itemId, holder.uploadProgress);
            }
            holder.itemId = itemId;

            String imageUrl = ApiUrls.photoUrl(message.getAttachmentsText());

            final boolean isSending = message.getStatus() == 1;
            // Only outgoing image rows that are still sending show progress, starting from the
            // cached value or 0 if no broadcast has arrived yet.
            if (isSending && holder.viewType == ViewTypes.MY_IMAGE_MESSAGE) {
                holder.uploadProgress.setVisibility(View.VISIBLE);

                int progress = 0;
                // getItem unboxes the stored Integer, so it must only be called after hasItem
                // returns true.
                if (progressCache.hasItem(itemId)) {
                    progress = progressCache.getItem(itemId);
                }
                holder.uploadProgress.setProgress(progress);

                // Registering the bar lets later progress broadcasts update it directly without a
                // rebind.
                progressCache.addItem(itemId, holder.uploadProgress);

            } else {
                // INVISIBLE rather than GONE, so the bar keeps its space in the layout.
                holder.uploadProgress.setVisibility(View.INVISIBLE);
            }

            // load image
            if (holder.viewType == ViewTypes.ANOTHER_IMAGE_MESSAGE) {
                String messageContent = message.getAttachmentsText();
                // Only non-empty attachment text without a comma is loaded as a single remote
                // image; otherwise null is passed, so Glide shows the default image drawable set
                // in loadImage.
                if (!TextUtils.isEmpty(messageContent) && !messageContent.contains(",")) {
                    holder.imagePath = null;
                    holder.imageUrl = imageUrl;

                    loadImage(imageUrl, holder.imageView, null);
                } else {
                    Logger.w(TAG, "attachment: " + messageContent);
                    holder.imagePath = null;
                    holder.imageUrl = null;

                    loadImage(null, holder.imageView, null);
                }

            } else if (holder.viewType == ViewTypes.MY_IMAGE_MESSAGE) {
                String imagePath = message.getLocalFilePath();
                holder.imagePath = imagePath;

                Logger.d(TAG, "image path: " + imagePath + ", itemId: " + itemId);

                // The remote URL is kept only when the message already has attachment text, for
                // example after the upload has finished.
                if (!TextUtils.isEmpty(message.getAttachmentsText())) {
                    holder.imageUrl = imageUrl;
                } else {
                    holder.imageUrl = null;
                }

                // With neither a local path nor a URL there is nothing to load, so the default
                // icon is set directly.
                if (TextUtils.isEmpty(imagePath) && holder.imageUrl == null) {
                    Logger.w(TAG, "a message sending image but has no imagePath nor imageUrl: " + message);

                    holder.imageView.setImageResource(R.drawable.icon_image_default);
                } else {
                    // This reads the status column from the cursor directly and only drives the
                    // warning below.
                    boolean isSending1 = cursor.getInt(
                            cursor.getColumnIndex("status")) == 1;

                    if (isSending1 && TextUtils.isEmpty(imagePath)) {
                        Logger.w(TAG, "sending image in the progress but no imagePath?");
                    }

                    loadImage(TextUtils.isEmpty(imagePath) ? holder.imageUrl : imagePath, holder.imageView, holder.imageUrl);
                }

            } else {
                // The enclosing branch admits only the two image types, so this is reached only if
                // that branch and this one fall out of step.
                throw new IllegalStateException("unexpected type: " + holder.viewType);
            }

        } else if (holder.viewType == ViewTypes.ANOTHER_ENQUIRY_DETAIL || holder.viewType == ViewTypes.MY_ENQUIRY_DETAIL) {
            // Each rich card type hands the message's JSON content to its own custom view, which
            // renders it.
            holder.enquiryPreviewView.setEnquiry(message.getJsonContent());

        } else if (holder.viewType == ViewTypes.ANOTHER_COMPANY_CARD || holder.viewType == ViewTypes.MY_COMPANY_CARD) {
            holder.companyCardView.setCompanyCard(message.getJsonContent());

        } else if (holder.viewType == ViewTypes.ANOTHER_LINK_MEMO || holder.viewType == ViewTypes.MY_LINK_MEMO) {
            holder.pureLinkView.setPureLinkView(message.getJsonContent());

        } else if (holder.viewType == ViewTypes.ANOTHER_SAMPLE || holder.viewType == ViewTypes.MY_SAMPLE) {
            holder.sampleView.setSampleView(message.getJsonContent());

        } else if (holder.viewType == ViewTypes.ANOTHER_LOOK_UNDER_ORDER || holder.viewType == ViewTypes.MY_LOOK_UNDER_ORDER) {
            holder.lookUnderOrdersView.setLookUnderOrdersView(message.getJsonContent());

        } else if (holder.viewType == ViewTypes.ANOTHER_MICRO_SERVICE || holder.viewType == ViewTypes.MY_MICRO_SERVICE) {
            holder.microServiceView.setMicroService(message.getJsonContent());

        } else if (holder.viewType == ViewTypes.ANOTHER_INQUIRY_SHARING || holder.viewType == ViewTypes.MY_INQUIRY_SHARING) {
            holder.inquirySharingView.setInquirySharingView(message.getJsonContent());

        } else {
            // For text messages
            holder.chatTextView.setText(message.getMessage());
        }

        // May be null for senders not stored locally. Then name, status icon and avatar are reset
        // to defaults in this call.
        User fromUser = UserTable.getInstance().getUser(message.getFromId());
        // A missing sender is only logged; the rest of the method resets the name, status icon and
        // avatar to defaults.
        if (fromUser == null) {
            Logger.w(TAG, "message from id:" + message.getFromId());
        }

        if (ViewTypes.isSelfType(holder.viewType) || ViewTypes.isEnquiryType(holder.viewType)) {
            // Own rows always show the localized "me" string instead of the sender's name.
            holder.companyNameView.setText(context.getString(R.string.common_name_me));

            // The subtitle is hidden unless the message failed; a failed message with an empty
            // reason keeps whatever visibility the recycled view had.
            if (!message.isFailed()) {
                holder.subtitleView.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(message.getFailReasonIfFailed())) {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(message.getFailReasonIfFailed());
            }

        } else { // is other user
            if (fromUser != null) {
                String managerAvatar = fromUser.getSmallMemberSignUrl();

                // A null or empty member sign URL hides the status icon; otherwise Glide loads it
                // with the default avatar as placeholder and error image.
                if ("".equals(managerAvatar) || fromUser.getSmallMemberSignUrl() == null) {
                    holder.statusIcon.setVisibility(View.GONE);
                } else {
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    Glide.with(holder.statusIcon)
                            .load(fromUser.getSmallMemberSignUrl())
                            .placeholder(R.drawable.ic_avatar_default)
                            .error(R.drawable.ic_avatar_default)
                            .into(holder.statusIcon);
                }

                // Missing department or title become empty strings, so the format string always
                // receives two arguments.
                holder.nameView.setText(context.getString(R.string.chat_manager_title,
                        TextUtils.isEmpty(fromUser.getDept()) ? "" : fromUser.getDept(),
                        TextUtils.isEmpty(fromUser.getTitle()) ? "" : fromUser.getTitle()));

                // A non-empty remark takes priority over the user's name.
                holder.companyNameView.setText(
                        TextUtils.isEmpty(fromUser.getRemarks())
                                ? fromUser.getName() : fromUser.getRemarks());
            } else {
                holder.statusIcon.setVisibility(View.GONE);
                holder.nameView.setText("");
                holder.companyNameView.setText("");
            }
        }

        // avatar
        if (fromUser != null) {
            // For own rows the sender is the current user, so this repeats the avatar setup from
            // newView with fresh user data.
            int iconResId = CommonUtils.getIconResId(fromUser.getGender());

            if (UserTable.isPublicAccountId(fromUser.getId())) {
                iconResId = R.drawable.ic_more_logo;
            }

            holder.avatarView.setDefaultImageResId(iconResId);
            holder.avatarView.setErrorImageResId(iconResId);

            holder.avatarView.setImageUrl(fromUser.getAvatarUrl(), imageLoader);
        } else {
            holder.avatarView.setDefaultImageResId(R.drawable.ic_avatar_default);
            holder.avatarView.setErrorImageResId(R.drawable.ic_avatar_default);
            // A null URL with the default resources set makes the avatar show ic_avatar_default.
            holder.avatarView.setImageUrl(null, imageLoader);
        }
    }

    /**
     * Loads an image into imageView with Glide, treating path as a local file when it starts with
     * "/" and as a URL or other model otherwise. When imageUrl is non-null, it is loaded as a
     * second request if the first fails; otherwise the default icon is the error image. A null
     * path skips normalization and passes null to Glide.
     */
    public final void loadImage(final String path, final ImageView imageView, final String imageUrl) {
        // force to use `file://` prefix if the path is local file
        String normalizedPath = null;
        if (path != null) {
            if (path.startsWith("/")) {
                normalizedPath = "file://" + path;
            } else {
                normalizedPath = path;
            }
        }

        RequestBuilder<Drawable> lr
                = Glide.with(context)
                .load(normalizedPath)
                .placeholder(R.drawable.icon_image_default);

        if (imageUrl != null) {
            // The error request is a full Glide request, so a failed local load falls back to the
            // remote copy with its own placeholder.
            lr = lr.error(
                    Glide.with(context)
                            .load(imageUrl)
                            .placeholder(R.drawable.icon_image_default)
            );
        } else {
            lr = lr.error(R.drawable.icon_image_default);
        }

        lr.into(imageView);
    }

    /**
     * Receives upload broadcasts and stores progress in progressCache; all four actions land here
     * because the constructor registered this receiver for each of them.
     */
    public final class UploadProgressReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // first, check is that task for us
            int taskType = intent.getIntExtra("EXTRA_TASK_TYPE", -1);
            // Only task type 0 is handled; a missing extra gives -1 and is ignored like any other
            // type.
            if (taskType != 0) {
                Logger.d(TAG, "taskType: " + taskType + " not for me");
                return;
            }

            // ok, let's see what message it give
            String action = intent.getAction();
            long itemId = intent.getLongExtra("EXTRA_MESSAGE_LOCAL_ID", -1L);
            int progress = intent.getIntExtra("EXTRA_PROGRESS", -1);

            // Every action, including started, finished and error, must carry both extras, or a
            // RuntimeException is thrown on the receiving thread.
            if (progress == -1 || itemId == -1L) {
                throw new RuntimeException("bad, progress, localId: " + progress + ", " + itemId);
            }

            String prefix = "upload image task for localId " + itemId;

            if ("ACTION_NOTIFY_PROGRESS".equals(action)) {
                // Only progress broadcasts change state; the cache stores the value and updates a
                // bound, still-living bar at once.
                progressCache.addItem(itemId, progress);

                Logger.d(TAG, "upload image task progress: " + progress);

            } else if ("ACTION_UPLOAD_STARTED".equals(action)) {
                Logger.d(TAG, prefix + " started");

            } else if ("ACTION_UPLOAD_FINISHED".equals(action)) {
                Logger.d(TAG, prefix + " finished");

            } else if ("ACTION_UPLOAD_ERROR".equals(action)) {
                Logger.e(TAG, prefix + " error!");

                // For the error action the EXTRA_PROGRESS extra carries an error type instead of a
                // percentage.
                int errorType = intent.getIntExtra("EXTRA_PROGRESS", -1);

                UploadFileResponse r = intent
                        .getParcelableExtra("EXTRA_RESPONSE");
                // Error type 3 with response error code 1 is only logged; no view state changes
                // for any error.
                if (errorType == 3
                        && r != null) {
                    if (r.errorCode == 1) {
                        Logger.d(TAG, "file too large");
                    }
                }
            }
        }

    }

    /**
     * Two maps keyed by message item id: one holds the last progress value, the other the progress
     * bar currently showing that message. Values outlive view recycling, so a rebound row restores
     * its progress.
     */
    public static final class ProgressCache {

        /**
         * Weak references let the map hold bars without keeping discarded item views alive; a
         * collected bar simply stops receiving updates.
         */
        public HashMap<Long, WeakReference<ProgressBar>> progressBars;
        public HashMap<Long, Integer> progressValues;

        public ProgressCache() {
            progressBars = new HashMap<>();
            progressValues = new HashMap<>();
        }

        /**
         * Records the value even when no bar is bound, so a row that is bound later starts from
         * it.
         */
        public void addItem(long itemId, int progress) {
            progressValues.put(itemId, progress);

            if (progressBars.containsKey(itemId)) {
                WeakReference<ProgressBar> wb = progressBars.get(itemId);
                ProgressBar pb = wb.get();
                if (pb != null) {
                    pb.setProgress(progress);
                }
            }
        }

        /**
         * Replaces any earlier binding for the id, so only the most recently bound bar gets
         * updates.
         */
        public void addItem(long itemId, ProgressBar progressBar) {
            progressBars.put(itemId, new WeakReference<>(progressBar));
        }

        public boolean hasItem(long itemId) {
            return progressValues.containsKey(itemId);
        }

        /**
         * Throws NullPointerException when the id has no value, because the null Integer is
         * unboxed; callers check hasItem first.
         */
        public int getItem(long itemId) {
            return progressValues.get(itemId);
        }

        /**
         * Removes the binding only when it refers to the same bar instance, so a holder unbinding
         * an old id cannot detach a bar another row has since bound to it.
         */
        public void removeItemIfMatch(long itemId, ProgressBar pb) {
            if (progressBars.containsKey(itemId)) {
                WeakReference<ProgressBar> wb = progressBars.get(itemId);
                if (wb.get() == pb) {
                    progressBars.remove(itemId);
                }
            }
        }

    }

    public static final class ViewTypes {

        /**
         * The values run without gaps from 0 to 22, matching getViewTypeCount; a new type needs
         * the next value and a larger count.
         */
        static final int ANOTHER_TEXT_MESSAGE = 0;
        static final int MY_TEXT_MESSAGE = 1;
        static final int ANOTHER_IMAGE_MESSAGE = 2;
        static final int MY_IMAGE_MESSAGE = 3;
        static final int ANOTHER_CLICKABLE_TEXT = 4;
        static final int MY_CLICKABLE_TEXT = 5;
        static final int ANOTHER_QUICK_ENQUIRY = 6;
        static final int MY_QUICK_ENQUIRY = 7;
        static final int MY_SYSTEM_TEXT = 8;
        static final int ANOTHER_ENQUIRY_DETAIL = 9;
        static final int MY_ENQUIRY_DETAIL = 10;
        static final int MY_COMPANY_CARD = 11;
        static final int ANOTHER_COMPANY_CARD = 12;
        static final int ANOTHER_LINK_MEMO = 13;
        static final int MY_LINK_MEMO = 14;
        static final int ANOTHER_SAMPLE = 15;
        static final int MY_SAMPLE = 16;
        static final int ANOTHER_LOOK_UNDER_ORDER = 17;
        static final int MY_LOOK_UNDER_ORDER = 18;
        static final int ANOTHER_MICRO_SERVICE = 19;
        static final int MY_MICRO_SERVICE = 20;
        static final int ANOTHER_INQUIRY_SHARING = 21;
        static final int MY_INQUIRY_SHARING = 22;

        /**
         * True for the six basic own-message types; together with isEnquiryType it covers every
         * MY_ type except MY_SYSTEM_TEXT.
         */
        public static boolean isSelfType(int viewType) {
            return (viewType == ViewTypes.MY_TEXT_MESSAGE) || (viewType == ViewTypes.MY_IMAGE_MESSAGE)
                    || (viewType == ViewTypes.MY_CLICKABLE_TEXT) || (viewType == ViewTypes.MY_QUICK_ENQUIRY)
                    || (viewType == ViewTypes.MY_ENQUIRY_DETAIL) || (viewType == ViewTypes.MY_COMPANY_CARD);
        }

        /**
         * True for the five own rich-card types not covered by isSelfType.
         */
        public static boolean isEnquiryType(int viewType) {
            return (viewType == ViewTypes.MY_LINK_MEMO) || (viewType == ViewTypes.MY_SAMPLE)
                    || (viewType == ViewTypes.MY_LOOK_UNDER_ORDER) || (viewType == ViewTypes.MY_MICRO_SERVICE)
                    || (viewType == ViewTypes.MY_INQUIRY_SHARING);
        }

        /**
         * True for both company card types, both link memo types and ANOTHER_SAMPLE only.
         */
        public static boolean isCardType(int viewType) {
            return (viewType == ViewTypes.MY_COMPANY_CARD) || (viewType == ViewTypes.ANOTHER_COMPANY_CARD)
                    || (viewType == ViewTypes.ANOTHER_LINK_MEMO) || (viewType == ViewTypes.MY_LINK_MEMO)
                    || (viewType == ViewTypes.ANOTHER_SAMPLE);
        }

    }

    public static final class MessageViewHolder {

        /**
         * Set on every bind so listeners reading the holder from a view's tag know which row was
         * touched.
         */
        public int position;

        public int senderId;

        public int viewType;
        public TextView subtitleView;
        public TextView nameView;
        public TextView companyNameView;
        public TextView timeView;
        public NetworkImageView avatarView;

        public ChatTextView chatTextView;

        public ImageView statusIcon;
        public ImageButton retryButton;
        // for MY_TEXT_MESSAGE only
        public ProgressBar sendProgress;

        public ImageView imageView;
        public ProgressBar uploadProgress;
        /**
         * -1 means the holder has not yet been bound to an image row, so there is no progress
         * binding to remove.
         */
        public long itemId = -1;

        /**
         * Local file path and remote URL of the bound image; both are reset on every image bind so
         * a recycled holder never keeps the previous row's values.
         */
        public String imagePath;
        public String imageUrl;

        public ChatTextView textView;
        public ZalmeTiaView zalmeTiaView;
        public EnquiryPreviewView enquiryPreviewView;
        public CompanyCardView companyCardView;
        public LookUnderOrdersView lookUnderOrdersView;
        public SampleView sampleView;
        public PureLinkView pureLinkView;
        public InquirySharingView inquirySharingView;
        public MicroServiceView microServiceView;

        public MessageViewHolder(View v, View.OnClickListener listener,
                          View.OnLongClickListener longClickListener,
                          int viewType, ChatTextView.LinkClickListener linkHandler) {
            // Fields this view type does not use stay null, so callers must check viewType before
            // touching them.
            this.viewType = viewType;

            // System layouts have only a time and a text view, so the other lookups are skipped.
            if (this.viewType == ViewTypes.MY_SYSTEM_TEXT) {
                timeView = v.findViewById(R.id.message_time);
                textView = v.findViewById(R.id.system_message_text);
                textView.setLinkHandler(linkHandler);

                return;
            }

            nameView = v.findViewById(R.id.message_display_name);

            avatarView = v.findViewById(R.id.message_image);
            avatarView.setOnClickListener(listener);
            avatarView.setOnLongClickListener(longClickListener);
            // Clickable sub-views carry the holder as their tag, so the shared listeners can tell
            // which row and view type were clicked.
            avatarView.setTag(this);

            timeView = v.findViewById(R.id.message_time);
            companyNameView = v.findViewById(R.id.message_company_name);

            // Only other-user layouts contain the status icon; bindView touches it only in the
            // other-user branch.
            if (this.viewType == ViewTypes.ANOTHER_TEXT_MESSAGE
                    || this.viewType == ViewTypes.ANOTHER_IMAGE_MESSAGE
                    || this.viewType == ViewTypes.ANOTHER_CLICKABLE_TEXT
                    || this.viewType == ViewTypes.ANOTHER_QUICK_ENQUIRY
                    || this.viewType == ViewTypes.ANOTHER_ENQUIRY_DETAIL
                    || this.viewType == ViewTypes.ANOTHER_COMPANY_CARD
                    || this.viewType == ViewTypes.ANOTHER_LINK_MEMO
                    || this.viewType == ViewTypes.ANOTHER_SAMPLE
                    || this.viewType == ViewTypes.ANOTHER_LOOK_UNDER_ORDER
                    || this.viewType == ViewTypes.ANOTHER_MICRO_SERVICE
                    || this.viewType == ViewTypes.ANOTHER_INQUIRY_SHARING) {
                statusIcon = v.findViewById(R.id.user_status_icon);
            }

            // for my message only
            if (this.viewType == ViewTypes.MY_TEXT_MESSAGE || this.viewType == ViewTypes.MY_IMAGE_MESSAGE) {
                // The retry button shares the click listener and is told apart by its holder tag.
                retryButton = v.findViewById(R.id.send_retry_button);
                retryButton.setOnClickListener(listener);
                retryButton.setTag(this);
            }

            // for my message only
            if (this.viewType == ViewTypes.MY_TEXT_MESSAGE
                    || this.viewType == ViewTypes.MY_IMAGE_MESSAGE) {
                // for my text message only
                if (this.viewType != ViewTypes.MY_IMAGE_MESSAGE) {
                    // Image rows show upload progress through uploadProgress instead, so only
                    // MY_TEXT_MESSAGE gets sendProgress.
                    sendProgress = v.findViewById(R.id.message_send_progress);
                }
            }

            if (this.viewType == ViewTypes.ANOTHER_IMAGE_MESSAGE || this.viewType == ViewTypes.MY_IMAGE_MESSAGE) {
                imageView = v.findViewById(R.id.message_image_view);
                imageView.setOnClickListener(listener);
                imageView.setOnLongClickListener(longClickListener);
                imageView.setTag(this);

                uploadProgress = v.findViewById(R.id.image_upload_progress);

            } else if (this.viewType == ViewTypes.ANOTHER_QUICK_ENQUIRY
                    || this.viewType == ViewTypes.MY_QUICK_ENQUIRY) {
                zalmeTiaView = v.findViewById(R.id.quick_enquiry_surface_view);
                zalmeTiaView.setOnClickListener(listener);
                zalmeTiaView.setTag(this);

            } else if (this.viewType == ViewTypes.ANOTHER_ENQUIRY_DETAIL || this.viewType == ViewTypes.MY_ENQUIRY_DETAIL) {
                enquiryPreviewView = v.findViewById(R.id.enquiry_detail_preview_surface_view);
                enquiryPreviewView.setOnClickListener(listener);
                enquiryPreviewView.setOnLongClickListener(longClickListener);
                enquiryPreviewView.setTag(this);

            } else if (this.viewType == ViewTypes.ANOTHER_COMPANY_CARD || this.viewType == ViewTypes.MY_COMPANY_CARD) {
                companyCardView = v.findViewById(R.id.company_card_surface_view);
                companyCardView.setOnClickListener(listener);
                companyCardView.setOnLongClickListener(longClickListener);
                companyCardView.setTag(this);

            } else if (this.viewType == ViewTypes.ANOTHER_LOOK_UNDER_ORDER || this.viewType == ViewTypes.MY_LOOK_UNDER_ORDER) {
                lookUnderOrdersView = v.findViewById(R.id.look_under_order_surface_view);
                lookUnderOrdersView.setOnClickListener(listener);
                lookUnderOrdersView.setOnLongClickListener(longClickListener);
                lookUnderOrdersView.setTag(this);

            } else if (this.viewType == ViewTypes.ANOTHER_SAMPLE || this.viewType == ViewTypes.MY_SAMPLE) {
                sampleView = v.findViewById(R.id.sample_view);
                sampleView.setOnClickListener(listener);
                sampleView.setOnLongClickListener(longClickListener);
                sampleView.setTag(this);

            } else if (this.viewType == ViewTypes.ANOTHER_LINK_MEMO || this.viewType == ViewTypes.MY_LINK_MEMO) {
                pureLinkView = v.findViewById(R.id.pure_link_view);
                pureLinkView.setOnClickListener(listener);
                pureLinkView.setOnLongClickListener(longClickListener);
                pureLinkView.setTag(this);

            } else if (this.viewType == ViewTypes.ANOTHER_MICRO_SERVICE || this.viewType == ViewTypes.MY_MICRO_SERVICE) {
                microServiceView = v.findViewById(R.id.micro_service_surface_view);
                microServiceView.setOnClickListener(listener);
                microServiceView.setOnLongClickListener(longClickListener);
                microServiceView.setTag(this);

            } else if (this.viewType == ViewTypes.ANOTHER_INQUIRY_SHARING || this.viewType == ViewTypes.MY_INQUIRY_SHARING) {
                inquirySharingView = v.findViewById(R.id.inquiry_sharing_view_holder);
                inquirySharingView.setOnClickListener(listener);
                inquirySharingView.setOnLongClickListener(longClickListener);
                inquirySharingView.setTag(this);

            } else {
                // Plain and clickable text types of either side use this text view.
                chatTextView = v.findViewById(R.id.message_text_content);
                chatTextView.setLinkHandler(linkHandler);
                chatTextView.setOnLongClickListener(longClickListener);
                chatTextView.setTag(this);

                // ANOTHER_TEXT_MESSAGE gets only the long-click listener, while the clickable
                // types and MY_TEXT_MESSAGE also react to clicks.
                if (this.viewType == ViewTypes.ANOTHER_CLICKABLE_TEXT
                        || this.viewType == ViewTypes.MY_CLICKABLE_TEXT
                        || this.viewType == ViewTypes.MY_TEXT_MESSAGE) {
                    chatTextView.setOnClickListener(listener);
                }
            }

            // Own layouts carry a subtitle that bindView uses for failure reasons.
            if (ViewTypes.isSelfType(this.viewType) || ViewTypes.isEnquiryType(this.viewType)) {
                subtitleView = v.findViewById(R.id.message_subtitle);

            }

        }

    }

}
