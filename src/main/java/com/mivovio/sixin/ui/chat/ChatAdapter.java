/*
 * Shows a chat conversation from a database cursor as a list of rows, picking one of 23 row
 * layouts per message from its stored type and from whether the app's current user sent it. For
 * each row, getItemViewType chooses the layout key, newView inflates it and builds a ViewHolder
 * that caches its child views, and bindView fills those views from the Message read at the
 * cursor's current row. The current user's image rows also show upload progress. The constructor
 * registers a local broadcast receiver that passes progress to a ProgressBarTaskManager, keyed by
 * message local id. initTask starts an upload, and unregisterReceiver must be called once the
 * adapter is no longer used.
 */
package com.mivovio.sixin.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.model.json.UploadFileResponse;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.service.UploadImageService;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.MyUtils;
import com.mivovio.sixin.utils.TimeUtils;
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
import com.mivovio.sixin.volley.VolleySingleton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The cursor is not given at construction, so rows appear only after the owner hands a cursor to
 * the adapter through the usual CursorAdapter calls.
 */
public class ChatAdapter extends CursorAdapter {

    private static final String TAG = ChatAdapter.class.getSimpleName();
    // my own message
    public static final int TYPE_FROM_MAIN_USER = 1;
    public static final int TYPE_FROM_MAIN_USER_IMAGE = 3;
    public static final int TYPE_FROM_MAIN_USER_QUICK_ENQUIRY = 5;
    public static final int TYPE_FROM_MAIN_USER_QUICK_ENQUIRY_SUMMARY = 7;
    public static final int TYPE_FROM_MAIN_USER_ENQUIRY_PREVIEW = 10;
    public static final int TYPE_FROM_MAIN_USER_COMPANY_CARTD = 11;
    public static final int TYPE_FROM_MAIN_USER_NEW_PURE_LINK = 14;
    public static final int TYPE_FROM_MAIN_USER_NEW_SAMPLE = 16;
    public static final int TYPE_FROM_MAIN_USER_NEW_LOOK_UNDER_ORDERS = 18;
    public static final int TYPE_FROM_MAIN_USER_NEW_MICRO_SERVICE = 20;
    public static final int TYPE_FROM_MAIN_USER_NEW_INQUIRY_SHARING = 22;

    // messages from friend
    public static final int TYPE_FROM_FRIEND = 0;
    public static final int TYPE_FROM_FRIEND_IMAGE = 2;
    public static final int TYPE_FROM_FRIEND_QUICK_ENQUIRY = 4;
    public static final int TYPE_FROM_FRIEND_QUICK_ENQUIRY_SUMMARY = 6;
    public static final int TYPE_FROM_FRIEND_ENQUIRY_PREVIEW = 9;
    public static final int TYPE_FROM_FRIEND_COMPANY_CARD = 12;
    public static final int TYPE_FROM_FRIEND_NEW_PURE_LINK = 13;
    public static final int TYPE_FROM_FRIEND_NEW_SAMPLE = 15;
    public static final int TYPE_FROM_FRIEND_NEW_LOOK_UNDER_ORDERS = 17;
    public static final int TYPE_FROM_FRIEND_NEW_MICRO_SERVICE = 19;
    public static final int TYPE_FROM_FRIEND_NEW_INQUIRY_SHARING = 21;

    // log message, these are messages notify about something
    public static final int TYPE_LOG = 8;

    /**
     * Taken together, the own-user constants, the friend constants and TYPE_LOG use every value
     * from 0 to 22 once, so this count of 23 lets the list treat each returned type as a valid
     * index.
     */
    public static final int VIEW_TYPE_COUNT = 23;

    /**
     * Gap between two neighbouring rows' time_created values needed before the time header is
     * shown again; it equals 300000.
     */
    private static final long MIN_DISPLAY_TIME_INTERVAL = 5 * 60 * 1000;
    private LayoutInflater mLayoutInflater;
    private ImageLoader mImageLoader;
    /**
     * Read once in the constructor, so a later change to the current user's record does not reach
     * avatars set in newView.
     */
    private User mMainUser;
    private Context mContext;
    private View.OnClickListener mListener;
    private View.OnLongClickListener mOnLongClickListener;
    /**
     * One receiver instance is registered for all four upload actions; unregisterReceiver releases
     * all of them.
     */
    private ProgressReceiver mReceiver;
    private final ChatTextView.LinkHandler mLinkHandler;

    /**
     * mSessionId is accepted but not used here; listener and onLongClickListener are attached to
     * the clickable views of every row through ViewHolder, and linkHandler goes to the text views.
     */
    public ChatAdapter(Context context, String mSessionId, View.OnClickListener listener, View.OnLongClickListener onLongClickListener, ChatTextView.LinkHandler linkHandler) {
        // A null cursor and flags 0 start the adapter empty, without automatic requery.
        super(context, null, 0);
        mContext = context;
        mLinkHandler = linkHandler;
        mLayoutInflater = LayoutInflater.from(mContext);
        // The current user's record is looked up by the id the application holds, which is the
        // same id messageFromMainUser compares against.
        mMainUser = UserTable.getInstance().getUserById(SixinApplication.getInstance().getmUserId());
        mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
        mListener = listener;
        mOnLongClickListener = onLongClickListener;

        // The manager must exist before the receiver below can deliver progress to it.
        mBarTaskManager = new ProgressBarTaskManager();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        mReceiver = new ProgressReceiver();
        // Only these four actions reach ProgressReceiver, and it also drops any intent whose
        // EXTRA_TASK_TYPE is not 0.
        IntentFilter[] filters = {
                new IntentFilter("ACTION_UPLOAD_STARTED"),
                new IntentFilter("ACTION_NOTIFY_PROGRESS"),
                new IntentFilter("ACTION_UPLOAD_FINISHED"),
                new IntentFilter("ACTION_UPLOAD_ERROR")
        };
        // Registering the same receiver once per filter means each action arrives at the same
        // onReceive.
        for (IntentFilter filter : filters)
            localBroadcastManager.registerReceiver(mReceiver, filter);

        // Used by loadImageUsingUIL for chat images: the error drawable stands in while loading,
        // for a null or empty URI and on failure, and results are cached in memory and on disk.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.error)      // resource or drawable
                .showImageForEmptyUri(R.drawable.error)  // resource or drawable
                .showImageOnFail(R.drawable.error)       // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    /**
     * Maps a row's stored message type and sender to a layout key. getItem moves the shared cursor
     * to position, so this reads that row. Type 10 becomes TYPE_LOG before the sender is checked.
     * Any type not listed falls back to the plain text layout of the matching side. For example, a
     * friend message with stored type 12 returns TYPE_FROM_FRIEND_NEW_SAMPLE (15), and the same
     * type from the current user returns 16.
     */
    @Override
    public int getItemViewType(int position) {
        // Parses the whole row only to read its type and sender id.
        Message m = Message.fromCursor((Cursor) getItem(position));
        if (m.getType() == 10) {
            return TYPE_LOG;
        } else if (ViewTypes.messageFromMainUser(m)) { // myself message 来自我自己
            // The same stored types are checked on both sides, so each own-user key has a friend
            // counterpart.
            if (m.getType() == 2) {
                return TYPE_FROM_MAIN_USER_IMAGE;
            } else if (m.getType() == 3) {
                return TYPE_FROM_MAIN_USER_QUICK_ENQUIRY;
            } else if (m.getType() == 4) {
                return TYPE_FROM_MAIN_USER_QUICK_ENQUIRY_SUMMARY;
            } else if (m.getType() == 5) {
                return TYPE_FROM_MAIN_USER_ENQUIRY_PREVIEW;
            } else if (m.getType() == 6) {
                return TYPE_FROM_MAIN_USER_COMPANY_CARTD;
            } else if (m.getType() == 11) {
                return TYPE_FROM_MAIN_USER_NEW_PURE_LINK;
            } else if (m.getType() == 12) {
                return TYPE_FROM_MAIN_USER_NEW_SAMPLE;
            } else if (m.getType() == 13) {
                return TYPE_FROM_MAIN_USER_NEW_LOOK_UNDER_ORDERS;
            } else if (m.getType() == 14) {
                return TYPE_FROM_MAIN_USER_NEW_MICRO_SERVICE;
            } else if (m.getType() == 15) {
                return TYPE_FROM_MAIN_USER_NEW_INQUIRY_SHARING;
            } else {
                return TYPE_FROM_MAIN_USER;
            }
        } else {
            // A message whose sender id is not the current user's id lands in this branch,
            // whatever account sent it.
            if (m.getType() == 2) {
                return TYPE_FROM_FRIEND_IMAGE;
            } else if (m.getType() == 3) {
                return TYPE_FROM_FRIEND_QUICK_ENQUIRY;
            } else if (m.getType() == 4) {
                return TYPE_FROM_FRIEND_QUICK_ENQUIRY_SUMMARY;
            } else if (m.getType() == 5) {
                return TYPE_FROM_FRIEND_ENQUIRY_PREVIEW;
            } else if (m.getType() == 6) {
                return TYPE_FROM_FRIEND_COMPANY_CARD;
            } else if (m.getType() == 11) {
                return TYPE_FROM_FRIEND_NEW_PURE_LINK;
            } else if (m.getType() == 12) {
                return TYPE_FROM_FRIEND_NEW_SAMPLE;
            } else if (m.getType() == 13) {
                return TYPE_FROM_FRIEND_NEW_LOOK_UNDER_ORDERS;
            } else if (m.getType() == 14) {
                return TYPE_FROM_FRIEND_NEW_MICRO_SERVICE;
            } else if (m.getType() == 15) {
                return TYPE_FROM_FRIEND_NEW_INQUIRY_SHARING;
            } else {
                return TYPE_FROM_FRIEND;
            }
        }
    }

    /**
     * Called by CursorAdapter only when no recycled row of the same view type is available. The
     * list reuses rows only within one view type, so the holder's type, fixed here, always matches
     * the rows it is later bound to.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // inflate view
        int itemType = getItemViewType(cursor.getPosition());
        // The system comment layout is the starting value, so a key with no branch below still
        // inflates a row.
        int layoutId = R.layout.chat_item_sys_comment_view;
        if (itemType == TYPE_FROM_FRIEND) {
            layoutId = R.layout.chat_friend_item_view;
        } else if (itemType == TYPE_FROM_MAIN_USER) {
            layoutId = R.layout.chat_main_item_view;
        } else if (itemType == TYPE_FROM_FRIEND_IMAGE) {
            layoutId = R.layout.chat_friend_item_view_image;
        } else if (itemType == TYPE_FROM_MAIN_USER_IMAGE) {
            layoutId = R.layout.chat_main_item_view_image;
        } else if (itemType == TYPE_FROM_FRIEND_QUICK_ENQUIRY) {
            layoutId = R.layout.chat_friend_item_view_quick_enquiry;
        } else if (itemType == TYPE_FROM_MAIN_USER_QUICK_ENQUIRY) {
            layoutId = R.layout.chat_main_item_view_quick_enquiry;
        } else if (itemType == TYPE_FROM_FRIEND_QUICK_ENQUIRY_SUMMARY) {
            layoutId = R.layout.chat_friend_item_view_quick_enquiry_summary;
        } else if (itemType == TYPE_FROM_MAIN_USER_QUICK_ENQUIRY_SUMMARY) {
            layoutId = R.layout.chat_main_item_view_quick_enquiry_summary;
        } else if (itemType == TYPE_FROM_FRIEND_ENQUIRY_PREVIEW) {
            layoutId = R.layout.chat_friend_item_view_enquiry_preview;
        } else if (itemType == TYPE_FROM_MAIN_USER_ENQUIRY_PREVIEW) {
            layoutId = R.layout.chat_main_item_view_enquiry_preview;
        } else if (itemType == TYPE_LOG) {
            layoutId = R.layout.chat_item_sys_comment_view;
        } else if (itemType == TYPE_FROM_FRIEND_COMPANY_CARD) {
            layoutId = R.layout.chat_friend_item_view_company_card_preview;
        } else if (itemType == TYPE_FROM_MAIN_USER_COMPANY_CARTD) {
            layoutId = R.layout.chat_main_item_view_company_card_preview;
        } else if (itemType == TYPE_FROM_FRIEND_NEW_PURE_LINK) {
            layoutId = R.layout.chat_friend_item_view_pure_link;
        } else if (itemType == TYPE_FROM_MAIN_USER_NEW_PURE_LINK) {
            layoutId = R.layout.chat_main_item_view_pure_link;
        } else if (itemType == TYPE_FROM_FRIEND_NEW_SAMPLE) {
            layoutId = R.layout.chat_friend_item_view_sample;
        } else if (itemType == TYPE_FROM_MAIN_USER_NEW_SAMPLE) {
            layoutId = R.layout.chat_main_item_view_sample;
        } else if (itemType == TYPE_FROM_FRIEND_NEW_LOOK_UNDER_ORDERS) {
            layoutId = R.layout.chat_friend_item_view_look_under_orders;
        } else if (itemType == TYPE_FROM_MAIN_USER_NEW_LOOK_UNDER_ORDERS) {
            layoutId = R.layout.chat_main_item_view_look_under_orders;
        } else if (itemType == TYPE_FROM_FRIEND_NEW_MICRO_SERVICE) {
            layoutId = R.layout.chat_friend_item_view_micro_service;
        } else if (itemType == TYPE_FROM_MAIN_USER_NEW_MICRO_SERVICE) {
            layoutId = R.layout.chat_main_item_view_micro_service;
        } else if (itemType == TYPE_FROM_FRIEND_NEW_INQUIRY_SHARING) {
            layoutId = R.layout.chat_friend_item_view_inquiry_sharing;
        } else if (itemType == TYPE_FROM_MAIN_USER_NEW_INQUIRY_SHARING) {
            layoutId = R.layout.chat_main_item_view_inquiry_sharing;
        }

        // Inflating with the parent but without attaching lets the list size the row by the
        // parent's layout params.
        View newView = mLayoutInflater.inflate(layoutId, parent, false);
        // The holder looks up only the child views that this type's layout uses; the rest stay
        // null.
        ViewHolder holder = new ViewHolder(newView, mListener, mOnLongClickListener, itemType, mLinkHandler);
        // Main User
        if (ViewTypes.checkFromMainUser(itemType) || ViewTypes.checkFromMainUserTwo(itemType)) {
            // Own rows get the current user's avatar once at creation; the system account uses its
            // own drawable in place of the gender default.
            int defaultAvatarResId = MyUtils.getDefaultAvatarResId(mMainUser.getGender());
            if (UserTable.isSystemAccount(mMainUser.getId())) {
                defaultAvatarResId = R.drawable.ic_system_avatar;
            }
            holder.mAvatarView.setDefaultImageResId(defaultAvatarResId);
            holder.mAvatarView.setErrorImageResId(defaultAvatarResId);
            holder.mAvatarView.setImageUrl(mMainUser.getAvatarUrl(), mImageLoader);
        }
        newView.setTag(holder);
        return newView;
    }

    /**
     * Fills a row in a fixed order: time header, then an early return for log rows, then send
     * state, then the type-specific content, then sender name and avatar. The cursor is already
     * positioned on the row. decideTimeVisibility moves it and must put it back, because the image
     * branch reads cursor.getPosition() and the status column later.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The parsed message is final so the image loading listener below can use it after
        // bindView returns.
        final Message message = Message.fromCursor(cursor);
        final ViewHolder holder = (ViewHolder) view.getTag();
        // userId and position are stored on the holder so click handlers that read a view's tag
        // can tell which row and sender were hit.
        holder.userId = message.getFromId();
        holder.position = cursor.getPosition();
        // Hidden time headers use GONE so they take no space in the row.
        if (decideTimeVisibility(cursor)) {
            holder.mTimeTextView.setVisibility(View.VISIBLE);
            holder.mTimeTextView.setText(TimeUtils.getPrettyTime(message.getCreateTime()));

        } else {
            holder.mTimeTextView.setVisibility(View.GONE);

        }

        // Log rows have only the time and comment views, so every later step would hit null views.
        if (holder.type == TYPE_LOG) {
            holder.mCommentTextView.setText(message.getMessage());
            return;
        }
        /* 只有自己的消息，才有可能失败
         * status: 1 sending, 0 sent, 2 failed
         */
        if (holder.type == TYPE_FROM_MAIN_USER || holder.type == TYPE_FROM_MAIN_USER_IMAGE) {
            // Only the plain text and image own-user layouts have a resend button; it appears only
            // for status 2, and an unknown status leaves it as it was.
            if (message.getStatus() == 1)
                holder.mResendButton.setVisibility(View.GONE);
            else if (message.getStatus() == 0)
                holder.mResendButton.setVisibility(View.GONE);
            else if (message.getStatus() == 2)
                holder.mResendButton.setVisibility(View.VISIBLE);
            else {
                // The message is logged whole to make an out-of-range status traceable.
                Logg.d(TAG, "message have strange status: " + message);
            }
        }

        // Only the plain text own-user layout has a sending progress bar, shown while status is 1
        // and hidden otherwise.
        if (holder.type == TYPE_FROM_MAIN_USER) {
            if (message.getStatus() == 1)
                holder.mSendingProgressBar.setVisibility(View.VISIBLE);
            else if (message.getStatus() == 0)
                holder.mSendingProgressBar.setVisibility(View.GONE);
            else
                holder.mSendingProgressBar.setVisibility(View.GONE);
        }
        // Set only in the image branch; it is final so the failure listener can fall back to it.
        final String imageUrl;
        // Quick enquiry summary rows are handled before image rows because the two sets of types
        // do not overlap and each has its own view.
        if (holder.type == TYPE_FROM_MAIN_USER_QUICK_ENQUIRY_SUMMARY || holder.type == TYPE_FROM_FRIEND_QUICK_ENQUIRY_SUMMARY) {
            // Summary rows hold their ZalmeTia as JSON in the message text.
            ZalmeTia q = GsonSingleton.getInstance().fromJson(message.getMessage(), ZalmeTia.class);
            // The parsed ZalmeTia object is passed straight to the view, so a message text that is
            // not valid JSON for that class affects this row.
            holder.mZalmeTiaView.setZalmeTia(q);
        } else if (ViewTypes.checkHasImage(holder.type)) {
            // For a cursor with an _id column, CursorAdapter's item id is that row's id. Progress
            // bars are keyed by it, so it must equal the local id the upload service puts in its
            // broadcasts.
            long itemId = getItemId(cursor.getPosition());
            /* 如果convertView之前已经是正在发送图片的Holder，
             * 我们需要把它从列表中移除的时候，告诉PrgoressBar Taskmanager
             * 不再需要更新这个convertView里的进度条了.
             */
            if (holder.id != -1) {
                // holder.id of -1 means this row has never shown an image, so there is nothing to
                // release.
                mBarTaskManager.unsetProgressBar(holder.id, holder.mImageUploadProgressBar);
            }
            // Recording the new id lets the next rebind of this recycled row release the bar it
            // registers now.
            holder.id = itemId;
            // Built before the branches below so both sides and the failure fallback share one
            // remote URL.
            imageUrl = SixinApi.buildPhotoUrl(message.getAttachments());
            // The bar is registered only for own images still sending; others keep it INVISIBLE so
            // the row keeps its size.
            if (message.getStatus() == 1 &&
                    holder.type == TYPE_FROM_MAIN_USER_IMAGE) {
                holder.mImageUploadProgressBar.setVisibility(View.VISIBLE);
                mBarTaskManager.setProgressBar(itemId, holder.mImageUploadProgressBar);
            } else {
                holder.mImageUploadProgressBar.setVisibility(View.INVISIBLE);
            }
            // Friend images have no local file, so only the remote URL is tried.
            if (holder.type == TYPE_FROM_FRIEND_IMAGE) {
                String attachments = message.getAttachments();
                // An empty attachment value, or one with a comma, is not used as a URL: the image
                // gets a null URI, which mDisplayImageOptions shows as the error drawable.
                if (TextUtils.isEmpty(attachments) || attachments.contains(",")) {
                    Logg.e(TAG, "attachment: " + attachments);
                    holder.imagePath = null;
                    holder.imageUrl = null;
                    loadImageUsingUIL(null, holder.mImageView, null);
                } else {
                    holder.imagePath = null;
                    holder.imageUrl = imageUrl;
                    loadImageUsingUIL(imageUrl, holder.mImageView, null);
                }
            } else if (holder.type == TYPE_FROM_MAIN_USER_IMAGE) {
                // Own images carry the local file path they were sent from, so they can be shown
                // before or without the upload.
                String imagePath = message.getLocalFilePath();
                holder.imagePath = imagePath;

                Logg.d(TAG, "image path: " + imagePath + ", itemId: " + itemId);
                // holder.imageUrl stays null when there are no attachments, which the check below
                // uses to detect a message with no image source at all.
                if (TextUtils.isEmpty(message.getAttachments())) {
                    holder.imageUrl = null;
                } else {
                    holder.imageUrl = imageUrl;
                }


                // With neither a local path nor a remote URL there is nothing to load, so the
                // error drawable is set directly.
                if (TextUtils.isEmpty(imagePath) && holder.imageUrl == null) {
                    Logg.e(TAG, "a message sending image but has no imagePath nor imageUrl: " + message);
                    holder.mImageView.setImageResource(R.drawable.error);
                } else {

                    // The status is read again from the cursor only to log a sending message that
                    // lacks its local file.
                    boolean sending = cursor.getInt(cursor.getColumnIndex("status")) == 1;
                    if (sending && TextUtils.isEmpty(imagePath)) {
                        Logg.e(TAG, "sending image in the progress but no imagePath?");
                    }

                    // The local file is tried first; a path starting with "/" becomes a file URI
                    // in loadImageUsingUIL. If the path is empty, the remote URL is used directly.
                    loadImageUsingUIL(TextUtils.isEmpty(imagePath) ? holder.imageUrl : imagePath, holder.mImageView,
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    // fall back to the remote image
                                    loadImageUsingUIL(imageUrl, holder.mImageView, null);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                }
            } else {
                // checkHasImage matches only the two image types handled above, so this line runs
                // only if that set changes without this branch.
                throw new IllegalStateException("unexpected type: " + holder.type);
            }
        } else if (holder.type == TYPE_FROM_MAIN_USER_ENQUIRY_PREVIEW ||
                holder.type == TYPE_FROM_FRIEND_ENQUIRY_PREVIEW) {
            // Card-like message types pass their JSON content to their own view, which renders it.
            holder.mEnquiryPreviewView.setEnquiry(message.getJsonContent());
        } else if (holder.type == TYPE_FROM_MAIN_USER_COMPANY_CARTD || holder.type == TYPE_FROM_FRIEND_COMPANY_CARD) {
            holder.mCompanyCardView.setCompanyCard(message.getJsonContent());
        } else if (holder.type == TYPE_FROM_MAIN_USER_NEW_PURE_LINK || holder.type == TYPE_FROM_FRIEND_NEW_PURE_LINK) {
            holder.mPureLinkView.setPureLinkView(message.getJsonContent());
        } else if (holder.type == TYPE_FROM_MAIN_USER_NEW_SAMPLE || holder.type == TYPE_FROM_FRIEND_NEW_SAMPLE) {
            holder.mSampleView.setSampleView(message.getJsonContent());
        } else if (holder.type == TYPE_FROM_MAIN_USER_NEW_LOOK_UNDER_ORDERS || holder.type == TYPE_FROM_FRIEND_NEW_LOOK_UNDER_ORDERS) {
            holder.mLookUnderOrdersView.setLookUnderOrdersView(message.getJsonContent());
        } else if (holder.type == TYPE_FROM_MAIN_USER_NEW_MICRO_SERVICE || holder.type == TYPE_FROM_FRIEND_NEW_MICRO_SERVICE) {
            holder.mMicroServiceView.setMicroService(message.getJsonContent());
        } else if (holder.type == TYPE_FROM_MAIN_USER_NEW_INQUIRY_SHARING || holder.type == TYPE_FROM_FRIEND_NEW_INQUIRY_SHARING) {
            holder.mInquirySharingView.setInquirySharingView(message.getJsonContent());
        } else {
            // Plain text rows and both quick enquiry types land here, since their layouts have
            // mMessageView.
            holder.mMessageView.setText(message.getMessage());
        }


        // set user name and avatar
        User u = UserTable.getInstance().getUserById(message.getFromId());
        // A sender missing from the user table is only logged; the name, member sign and avatar
        // steps below are then skipped for friend rows.
        if (u == null) {
            Logg.e(TAG, "message from id:" + message.getFromId());
        }

        // Own rows always show the fixed "me" string in place of a stored name.
        if (ViewTypes.checkFromMainUser(holder.type) || ViewTypes.checkFromMainUserTwo(holder.type)) {
            holder.mNickNameTextView.setText(context.getString(R.string.nick_name_me));
            // The fail reason is shown only for a failed message with a non-empty reason, and
            // hidden for any message that has not failed.
            if (message.isMessageFailed()) {
                if (!TextUtils.isEmpty(message.getFailReason())) {
                    holder.mFailReasonTextView.setVisibility(View.VISIBLE);
                    holder.mFailReasonTextView.setText(message.getFailReason());
                }
            } else {
                holder.mFailReasonTextView.setVisibility(View.GONE);
            }
        } else {
            // Friend rows read the member sign, job line and display name from the sender's
            // record.
            if (u != null) {
                // The empty check comes first, so a null URL does not throw here and is caught by
                // the null check.
                if (!"".equals(u.getSmallMemberSignUrl()) && null != u.getSmallMemberSignUrl()) {
                    holder.memberSignImageView.setVisibility(View.VISIBLE);
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                            .displayImage(u.getSmallMemberSignUrl(), holder.memberSignImageView, getImageOptions());
                } else {
                    holder.memberSignImageView.setVisibility(View.GONE);
                }
                // A missing department or title becomes an empty string before it is put into the
                // format string.
                holder.mPostName.setText(context.getString(R.string.string_friend_post_name, TextUtils.isEmpty(u.getDept()) ? "" : u.getDept(), TextUtils.isEmpty(u.getTitle()) ? "" : u.getTitle()));
                // A non-empty remark the user set replaces the friend's own name.
                if (TextUtils.isEmpty(u.getRemarks())) {
                    holder.mNickNameTextView.setText(u.getName());
                } else {
                    holder.mNickNameTextView.setText(u.getRemarks());
                }
            }
        }
        // The avatar is set again from the sender's record, which also overrides the avatar
        // newView gave own rows when that record is found.
        if (u != null) {
            int defaultAvatarResId = MyUtils.getDefaultAvatarResId(u.getGender());
            if (UserTable.isSystemAccount(u.getId())) {
                defaultAvatarResId = R.drawable.ic_system_avatar;
            }
            holder.mAvatarView.setDefaultImageResId(defaultAvatarResId);
            holder.mAvatarView.setErrorImageResId(defaultAvatarResId);
            holder.mAvatarView.setImageUrl(u.getAvatarUrl(), mImageLoader);
        }

    }

    /**
     * Built on first use by getImageOptions and then shared by every member sign image.
     */
    private DisplayImageOptions mImageOptions;

    /**
     * Lazily builds the options for member sign images, using one drawable for loading, empty URI
     * and failure, with memory and disk caching.
     */
    private DisplayImageOptions getImageOptions() {
        if (mImageOptions == null) {
            int defaultAvatarRes = getDefaultAvatarRes();
            mImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(defaultAvatarRes)
                    .showImageForEmptyUri(defaultAvatarRes)
                    .showImageOnFail(defaultAvatarRes)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return mImageOptions;
    }

    /**
     * Used only as the member sign placeholder in getImageOptions.
     */
    private int getDefaultAvatarRes() {
        return R.drawable.small_honesty_gold;
    }

    /**
     * Shows the message time only for the first message or after a long enough gap.
     */
    private boolean decideTimeVisibility(Cursor cursor) {
        // The first row always shows its time because there is no earlier row to compare with.
        if (cursor.getPosition() == 0)
            return true;
        // The column index is looked up once; it stays valid after moving, because every row has
        // the same columns.
        int idx = cursor.getColumnIndex("time_created");
        long time = cursor.getLong(idx);
        // Reads the previous row, then moveToNext returns the cursor to the row being bound, which
        // the rest of bindView depends on.
        cursor.moveToPrevious();
        long timePrev = cursor.getLong(idx);
        cursor.moveToNext();
        // Shows the header only when the gap is at least the interval. For example, times
        // 1,000,000 and 800,000 give a gap of 200,000, below 300,000, so the header is hidden. A
        // previous time that is later than this one gives a negative gap and also hides it.
        return (time - timePrev < MIN_DISPLAY_TIME_INTERVAL) ? false : true;
    }

    /**
     * Static helpers that group the view type constants; other classes can call the public ones
     * with a holder's type.
     */
    public static class ViewTypes {

        /**
         * Compares the message's sender id with the id held by the application; getItemViewType
         * uses it to choose a side.
         */
        private static boolean messageFromMainUser(Message m) {
            return (m.getFromId() == SixinApplication.getInstance().getmUserId());
        }

        /**
         * True for both image types and for every type matched by checkIsNoForwarding.
         */
        public static boolean checkIsNoCopy(int type) {
            return (checkHasImage(type) || checkIsNoForwarding(type));
        }

        /**
         * True when any of the five single-type checks below matches.
         */
        public static boolean checkIsNoForwarding(int type) {
            return checkHasPureLink(type) || checkHasSample(type) || checkHasLookUnderOrders(type)
                    || checkHasMicroService(type) || checkHasInquirySharing(type);
        }

        private static boolean checkFromFriend(int type) {
            return (type == ChatAdapter.TYPE_FROM_FRIEND
                    || type == ChatAdapter.TYPE_FROM_FRIEND_IMAGE
                    || type == ChatAdapter.TYPE_FROM_FRIEND_QUICK_ENQUIRY
                    || type == ChatAdapter.TYPE_FROM_FRIEND_QUICK_ENQUIRY_SUMMARY
                    || type == ChatAdapter.TYPE_FROM_FRIEND_ENQUIRY_PREVIEW);
        }

        /**
         * Covers the five newer friend card types; the ViewHolder constructor uses it together
         * with the older friend types to decide which rows look up the member sign view.
         */
        public static boolean checkFromFriendUserTwo(int type) {
            return (type == ChatAdapter.TYPE_FROM_FRIEND_NEW_PURE_LINK
                    || type == TYPE_FROM_FRIEND_NEW_SAMPLE
                    || type == TYPE_FROM_FRIEND_NEW_LOOK_UNDER_ORDERS
                    || type == TYPE_FROM_FRIEND_NEW_MICRO_SERVICE
                    || type == TYPE_FROM_FRIEND_NEW_INQUIRY_SHARING);
        }

        /**
         * The older own-user types; together with checkFromMainUserTwo it marks every own-user
         * type, which decides the "me" name and whether the fail reason view is present.
         */
        public static boolean checkFromMainUser(int type) {
            return (type == ChatAdapter.TYPE_FROM_MAIN_USER
                    || type == ChatAdapter.TYPE_FROM_MAIN_USER_IMAGE
                    || type == ChatAdapter.TYPE_FROM_MAIN_USER_QUICK_ENQUIRY
                    || type == ChatAdapter.TYPE_FROM_MAIN_USER_QUICK_ENQUIRY_SUMMARY
                    || type == ChatAdapter.TYPE_FROM_MAIN_USER_ENQUIRY_PREVIEW
                    || type == ChatAdapter.TYPE_FROM_MAIN_USER_COMPANY_CARTD);
        }

        public static boolean checkFromMainUserTwo(int type) {
            return (type == ChatAdapter.TYPE_FROM_MAIN_USER_NEW_PURE_LINK
                    || type == TYPE_FROM_MAIN_USER_NEW_SAMPLE
                    || type == TYPE_FROM_MAIN_USER_NEW_LOOK_UNDER_ORDERS
                    || type == TYPE_FROM_MAIN_USER_NEW_MICRO_SERVICE
                    || type == TYPE_FROM_MAIN_USER_NEW_INQUIRY_SHARING);
        }

        /**
         * Quick enquiry rows are plain text rows whose text view also gets the click listener.
         */
        public static boolean checkIsZalmeTia(int type) {
            return (type == ChatAdapter.TYPE_FROM_FRIEND_QUICK_ENQUIRY
                    || type == ChatAdapter.TYPE_FROM_MAIN_USER_QUICK_ENQUIRY);
        }

        /**
         * Both image types share one layout structure, with an image view and an upload progress
         * bar.
         */
        public static boolean checkHasImage(int type) {
            return (type == ChatAdapter.TYPE_FROM_FRIEND_IMAGE || type == ChatAdapter.TYPE_FROM_MAIN_USER_IMAGE);
        }

        public static boolean checkHasPureLink(int type) {
            return type == ChatAdapter.TYPE_FROM_MAIN_USER_COMPANY_CARTD;
        }

        public static boolean checkHasSample(int type) {
            return type == ChatAdapter.TYPE_FROM_FRIEND_COMPANY_CARD;
        }

        public static boolean checkHasLookUnderOrders(int type) {
            return type == ChatAdapter.TYPE_FROM_FRIEND_NEW_PURE_LINK;
        }

        public static boolean checkHasMicroService(int type) {
            return type == ChatAdapter.TYPE_FROM_MAIN_USER_NEW_PURE_LINK;
        }

        public static boolean checkHasInquirySharing(int type) {
            return type == TYPE_FROM_FRIEND_NEW_SAMPLE;
        }
    }

    /**
     * view holder for list view item to reduce findViewById calls
     */
    public static class ViewHolder {

        public TextView mNickNameTextView;
        public TextView mFailReasonTextView;
        public ImageButton mResendButton;
        public ProgressBar mSendingProgressBar;
        public TextView mTimeTextView;

        // avatar
        public NetworkImageView mAvatarView;

        public ZalmeTiaView mZalmeTiaView;

        public EnquiryPreviewView mEnquiryPreviewView;

        public ChatTextView mMessageView;

        public CompanyCardView mCompanyCardView;

        public ImageView memberSignImageView;

        public PureLinkView mPureLinkView;

        public SampleView mSampleView;

        public LookUnderOrdersView mLookUnderOrdersView;

        public MicroServiceView mMicroServiceView;

        public InquirySharingView mInquirySharingView;

        public TextView mPostName;

        // sys comment
        public ChatTextView mCommentTextView;

        // image
        public ImageView mImageView;

        public ProgressBar mImageUploadProgressBar;

        /**
         * Index of the row last bound to this holder, set in bindView.
         */
        public int position;
        /**
         * Fixed at creation; it decides which fields below are non-null.
         */
        public int type;
        /**
         * Local file path of an own image, or null for friend images and non-image rows.
         */
        public String imagePath;
        /**
         * Remote image URL set in bindView, or null when the message has no usable attachment.
         */
        public String imageUrl;
        public int userId;
        /**
         * Item id of the image row last bound, or -1 before the first image bind; bindView uses it
         * to release that row's progress bar.
         */
        public long id = -1;

        /**
         * Looks up only the child views that the layout for msgType contains; any field for
         * another type stays null, so bindView may only touch fields that belong to the holder's
         * type. Clickable views carry this holder as their tag, so the shared listeners can tell
         * which row and view type were hit.
         */
        public ViewHolder(View rowView, View.OnClickListener listener, View.OnLongClickListener longClickListener, int msgType, final ChatTextView.LinkHandler linkHandler) {
            type = msgType;
            // Log rows have only a time and a comment view, and no avatar.
            if (type == TYPE_LOG) {
                mTimeTextView = (TextView) rowView.findViewById(R.id.message_time_text_view);
                mCommentTextView = (ChatTextView) rowView.findViewById(R.id.content_text_view);
                mCommentTextView.setLinkHandler(linkHandler);
                return;
            }
            mPostName = (TextView) rowView.findViewById(R.id.text_view_post_name);
            mAvatarView = (NetworkImageView) rowView.findViewById(R.id.chat_avatar);
            mAvatarView.setOnClickListener(listener);
            mAvatarView.setOnLongClickListener(longClickListener);
            // The tag lets the shared click listener reach this holder from the avatar view.
            mAvatarView.setTag(this);
            mTimeTextView = (TextView) rowView.findViewById(R.id.message_time_text_view);
            mNickNameTextView = (TextView) rowView.findViewById(R.id.text_view_nick_name);
            // Only friend layouts have the member sign view; this list of types matches the ones
            // bindView treats as friend rows.
            if (type == TYPE_FROM_FRIEND || type == TYPE_FROM_FRIEND_IMAGE || type == TYPE_FROM_FRIEND_QUICK_ENQUIRY ||
                    type == TYPE_FROM_FRIEND_QUICK_ENQUIRY_SUMMARY ||
                    type == TYPE_FROM_FRIEND_ENQUIRY_PREVIEW ||
                    type == TYPE_FROM_FRIEND_COMPANY_CARD ||
                    ViewTypes.checkFromFriendUserTwo(msgType)
                    ) {
                memberSignImageView = (ImageView) rowView.findViewById(R.id.text_post_member_sign);
            }
            // Only own plain text and image rows can be resent, so only their layouts have a
            // resend button.
            if (type == TYPE_FROM_MAIN_USER || type == TYPE_FROM_MAIN_USER_IMAGE) {
                // resend button need a listener
                mResendButton = (ImageButton) rowView.findViewById(R.id.button_resend);
                mResendButton.setOnClickListener(listener);
                mResendButton.setTag(this);

                // Image rows show upload progress on mImageUploadProgressBar, so only the plain
                // text layout has this sending bar.
                if (!ViewTypes.checkHasImage(type)) {
                    mSendingProgressBar = (ProgressBar) rowView.findViewById(R.id.progress_bar_sending);
                }
            }
            // The branches are exclusive, so each layout gets exactly one content view.
            if (type == TYPE_FROM_MAIN_USER_QUICK_ENQUIRY_SUMMARY || type == TYPE_FROM_FRIEND_QUICK_ENQUIRY_SUMMARY) {
                mZalmeTiaView = (ZalmeTiaView) rowView.findViewById(R.id.quick_enquiry_view);
                mZalmeTiaView.setOnClickListener(listener);
                mZalmeTiaView.setTag(this);
            } else if (ViewTypes.checkHasImage(type)) {
                mImageView = (ImageView) rowView.findViewById(R.id.chat_message_image_view);
                mImageView.setOnClickListener(listener);
                mImageView.setOnLongClickListener(longClickListener);
                mImageView.setTag(this);
                mImageUploadProgressBar = (ProgressBar) rowView.findViewById(R.id.progress_bar_image_upload);
            } else if (type == TYPE_FROM_MAIN_USER_ENQUIRY_PREVIEW || type == TYPE_FROM_FRIEND_ENQUIRY_PREVIEW) {
                mEnquiryPreviewView = (EnquiryPreviewView) rowView.findViewById(R.id.enquiry_preview);
                mEnquiryPreviewView.setOnClickListener(listener);
                mEnquiryPreviewView.setOnLongClickListener(longClickListener);
                mEnquiryPreviewView.setTag(this);
            } else if (type == TYPE_FROM_MAIN_USER_COMPANY_CARTD || type == TYPE_FROM_FRIEND_COMPANY_CARD) {
                mCompanyCardView = (CompanyCardView) rowView.findViewById(R.id.company_card_view_preview);
                mCompanyCardView.setOnClickListener(listener);
                mCompanyCardView.setOnLongClickListener(longClickListener);
                mCompanyCardView.setTag(this);
            } else if (type == TYPE_FROM_MAIN_USER_NEW_PURE_LINK || type == TYPE_FROM_FRIEND_NEW_PURE_LINK) {
                mPureLinkView = (PureLinkView) rowView.findViewById(R.id.pure_link_view_preview);
                mPureLinkView.setOnClickListener(listener);
                mPureLinkView.setOnLongClickListener(longClickListener);
                mPureLinkView.setTag(this);
            } else if (type == TYPE_FROM_MAIN_USER_NEW_SAMPLE || type == TYPE_FROM_FRIEND_NEW_SAMPLE) {
                mSampleView = (SampleView) rowView.findViewById(R.id.sample_view_preview);
                mSampleView.setOnClickListener(listener);
                mSampleView.setOnLongClickListener(longClickListener);
                mSampleView.setTag(this);
            } else if (type == TYPE_FROM_MAIN_USER_NEW_LOOK_UNDER_ORDERS || type == TYPE_FROM_FRIEND_NEW_LOOK_UNDER_ORDERS) {
                mLookUnderOrdersView = (LookUnderOrdersView) rowView.findViewById(R.id.look_under_orders_view_preview);
                mLookUnderOrdersView.setOnClickListener(listener);
                mLookUnderOrdersView.setOnLongClickListener(longClickListener);
                mLookUnderOrdersView.setTag(this);
            } else if (type == TYPE_FROM_MAIN_USER_NEW_MICRO_SERVICE || type == TYPE_FROM_FRIEND_NEW_MICRO_SERVICE) {
                mMicroServiceView = (MicroServiceView) rowView.findViewById(R.id.micro_service_view_preview);
                mMicroServiceView.setOnClickListener(listener);
                mMicroServiceView.setOnLongClickListener(longClickListener);
                mMicroServiceView.setTag(this);
            } else if (type == TYPE_FROM_MAIN_USER_NEW_INQUIRY_SHARING || type == TYPE_FROM_FRIEND_NEW_INQUIRY_SHARING) {
                mInquirySharingView = (InquirySharingView) rowView.findViewById(R.id.inquiry_sharing_view_preview);
                mInquirySharingView.setOnClickListener(listener);
                mInquirySharingView.setOnLongClickListener(longClickListener);
                mInquirySharingView.setTag(this);
            } else {
                mMessageView = (ChatTextView) rowView.findViewById(R.id.chat_message_text_view);
                mMessageView.setLinkHandler(linkHandler);
                mMessageView.setOnLongClickListener(longClickListener);
                mMessageView.setTag(this);
                // Other text rows react only to long clicks; quick enquiry rows and own plain text
                // rows also take clicks.
                if (ViewTypes.checkIsZalmeTia(type) || type == TYPE_FROM_MAIN_USER) {
                    mMessageView.setOnClickListener(listener);
                }
            }
            // Fail reasons exist only on own-user layouts, matching the check in bindView.
            if (ViewTypes.checkFromMainUser(type) || ViewTypes.checkFromMainUserTwo(type)) {
                mFailReasonTextView = (TextView) rowView.findViewById(R.id.fail_reason_text_view);
            }
        }
    }

    /**
     * Shared entry point for chat images, always using mDisplayImageOptions; the listener may be
     * null.
     */
    private void loadImageUsingUIL(String imageUri, ImageView imageView, ImageLoadingListener listener) {
        if (imageUri != null && imageUri.startsWith("/")) {
            imageUri = "file://" + imageUri;
        }
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .displayImage(imageUri, imageView, mDisplayImageOptions, listener);
    }

    /**
     * Starts an image upload for a message and records its progress as 0 so a row bound later
     * starts from it.
     */
    public void initTask(long messageLocalId, int friendId, String sessionId, Context context, String imagePath) {
        mBarTaskManager.initTask(messageLocalId, friendId, sessionId, context, imagePath);
    }


    /**
     * Links upload progress, which arrives by broadcast, to whichever progress bar currently shows
     * that message. Progress is kept even when no bar is shown, so a row that scrolls back in
     * starts at the last value. Its methods are called from the adapter's bind and receive paths
     * on the main thread.
     */
    public static class ProgressBarTaskManager {
        /**
         * Bars are held weakly, so the map does not keep a discarded row's view alive.
         */
        private Map<Long, WeakReference<ProgressBar>> mProgressBarMap;
        /**
         * Last known progress per message local id, kept whether or not a bar is registered.
         */
        private Map<Long, Integer> mProgressMap;

        public ProgressBarTaskManager() {
            mProgressBarMap = new HashMap<Long, WeakReference<ProgressBar>>();
            mProgressMap = new HashMap<Long, Integer>();
        }

        /**
         * Task type 0 is also the only type ProgressReceiver accepts, so the two must stay in
         * step.
         */
        public void initTask(long messageLocalId, int friendId, String sessionId, Context context, String imagePath) {
            Intent intent = new Intent(context, UploadImageService.class);
            intent.putExtra("EXTRA_TASK_TYPE", 0);
            intent.putExtra("EXTRA_MESSAGE_LOCAL_ID", messageLocalId);
            intent.putExtra("EXTRA_IMAGE_PATH", imagePath);
            intent.putExtra("EXTRA_FRIEND_ID", friendId);
            intent.putExtra("EXTRA_SESSION_ID", sessionId);
            context.startService(intent);
            // Recording 0 at once lets setProgressBar show an empty bar before the first progress
            // broadcast.
            mProgressMap.put(messageLocalId, 0);
        }

        public void setProgressBar(long messageLocalId, ProgressBar bar) {
            // Shows the stored progress at once, or 0 for an id never started here, then registers
            // the bar for later updates.
            bar.setProgress(mProgressMap.containsKey(messageLocalId) ? mProgressMap.get(messageLocalId) : 0);
            mProgressBarMap.put(messageLocalId, new WeakReference<ProgressBar>(bar));
        }

        /**
         * Releases the registration only if it still points to this bar.
         */
        public void unsetProgressBar(long messageLocalId, ProgressBar myBar) {
            if (mProgressBarMap.containsKey(messageLocalId)) {
                WeakReference<ProgressBar> reference = mProgressBarMap.get(messageLocalId);
                // A bar rebound to another message and then registered under this id again by
                // another row must not lose that newer registration.
                if (reference.get() == myBar) {
                    // this progress bar is still held by me, release it
                    mProgressBarMap.remove(messageLocalId);
                }
            }
        }

        /**
         * Called for each progress broadcast.
         */
        public void onProgressUpdate(long localId, int progress) {
            // Stored first so a bar registered later still gets this value even when no bar is
            // shown now.
            mProgressMap.put(localId, progress);
            if (mProgressBarMap.containsKey(localId)) {
                // The weak reference may be cleared once the row view has been collected; the
                // update is then kept only in the map.
                ProgressBar bar = mProgressBarMap.get(localId).get(); //if progressbar has been gc
                if (bar == null) {
                    return;
                }
                bar.setProgress(progress);
            }
        }

    }

    /*
     * 监听本地广播，分发数据给ProgressBarTaskManager
     */
    private class ProgressReceiver extends BroadcastReceiver {

        public ProgressReceiver() {

        }

        /**
         * Handles the four upload actions registered in the constructor. Every accepted intent,
         * whatever its action, must carry EXTRA_MESSAGE_LOCAL_ID and EXTRA_PROGRESS, or it throws.
         * Only progress updates change the bars; the other actions are logged.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing task type reads as -1 and is dropped like any type other than 0.
            int taskType = intent.getIntExtra("EXTRA_TASK_TYPE", -1);

            // Other upload task types use the same actions, so this filter keeps them away from
            // the progress bars.
            if (taskType != 0) {
                Logg.d(TAG, "taskType: " + taskType + " not for me");
                return;
            }
            String action = intent.getAction();
            long localId = intent.getLongExtra("EXTRA_MESSAGE_LOCAL_ID", -1);
            int progress = intent.getIntExtra("EXTRA_PROGRESS", -1);
            // Also throws for started, finished and error broadcasts that lack a progress value.
            if (progress == -1 || localId == -1) throw new RuntimeException("bad, progress, localId: " + progress + ", " + localId);
            // Only this action changes any bar; start, finish and error leave the bars as they
            // are.
            if ("ACTION_NOTIFY_PROGRESS".equals(action)) {
                mBarTaskManager.onProgressUpdate(localId, progress);
                Logg.d(TAG, "upload image task progress: " + progress);
            } else if ("ACTION_UPLOAD_STARTED".equals(action)) {
                Logg.d(TAG, "upload image task for localId " + localId + " started");

            } else if ("ACTION_UPLOAD_FINISHED".equals(action)) {
                Logg.d(TAG, "upload image task for localId " + localId + " finished");
            } else if ("ACTION_UPLOAD_ERROR".equals(action)) {
                Logg.w(TAG, "upload image task for localId " + localId + " error!");
                // This reads the same extra already checked above.
                int errorProgress = intent.getIntExtra("EXTRA_PROGRESS", -1);
                UploadFileResponse resp = intent.getParcelableExtra("EXTRA_RESPONSE");
                // This branch only logs; the row's shown state is not changed by an upload error
                // here.
                if (errorProgress == 3 && resp != null &&
                        resp.getErrorCode() == 1) {
                    Logg.d(TAG, "file too large");
                }
            }
        }
    }


    /**
     * Created in the constructor and shared by bindView, initTask and ProgressReceiver.
     */
    private ProgressBarTaskManager mBarTaskManager;
    /**
     * Created in the constructor before any row is bound, since loadImageUsingUIL passes it on
     * every image load.
     */
    private DisplayImageOptions mDisplayImageOptions;

    /**
     * LocalBroadcastManager drops every filter registered for this receiver with one call; without
     * it the receiver and this adapter stay registered.
     */
    public void unregisterReceiver() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
    }

    /**
     * Finds the list position of the row whose message_id equals subId by scanning from the start,
     * or returns -1 when none matches. It moves the shared cursor, leaving it on the match or past
     * the last row. subId must not be null.
     */
    public int getPosition(String subId) {
        Cursor c = getCursor();
        // Moving to -1 lets the first moveToNext land on row 0.
        c.moveToPosition(-1);
        int position = 0;
        while (c.moveToNext()) {
            String messageId = c.getString(c.getColumnIndex("message_id"));
            // subId is the receiver of equals, so a null message_id in the table does not throw.
            if (subId.equals(messageId))
                return position;
            position++;
        }
        // No row matched; callers must handle -1.
        return -1;
    }

    /**
     * Must stay above the largest key getItemViewType returns; 23 covers keys 0 to 22.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

}
