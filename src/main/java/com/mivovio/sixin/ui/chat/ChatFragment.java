/*
 * Runs one chat screen: it takes a session id from its arguments, loads that session's messages,
 * its session row and an unread business count through CursorLoaders, and shows the messages in a
 * ListView through ChatAdapter. Outgoing text, forwarded messages and images are first written to
 * the local message table as pending rows, then sent with Volley; the reply either fills in the
 * server id and time or marks the row failed so it can be resent. Headless worker fragments are
 * found by tag or added once to the activity's fragment manager, and they handle deleting, marking
 * as read and enquiry lookups, reporting back through the BaseWorker callbacks. Group chats also
 * fetch group info to learn admin rights, the muted list and a top hint banner, and every edit of
 * the input box is mirrored into a per-session draft.
 */
package com.mivovio.sixin.ui.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.ChatSessionTable;
import com.mivovio.sixin.database.MessageTable;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.database.express.DraftTable;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.CompanyCard;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.model.json.SendMessageResponse;
import com.mivovio.sixin.notification.NotificationHelper;
import com.mivovio.sixin.provider.MyDbUtils;
import com.mivovio.sixin.provider.SessionIdContract;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.provider.UserDbOpenHelper;
import com.mivovio.sixin.service.NetworkStateReceiver;
import com.mivovio.sixin.ui.CompanyCardHintActivity;
import com.mivovio.sixin.ui.CompanyDetailsActivity;
import com.mivovio.sixin.ui.ExploreMicroServiceActivity;
import com.mivovio.sixin.ui.FakeContextMenuFragment;
import com.mivovio.sixin.ui.base.BaseActivity;
import com.mivovio.sixin.ui.base.BaseFragment;
import com.mivovio.sixin.ui.base.ImageDetailsActivity;
import com.mivovio.sixin.ui.base.ProgressDialogFragment;
import com.mivovio.sixin.ui.business.BusinessActivity;
import com.mivovio.sixin.ui.enquiry.EnquiryChatListActivity;
import com.mivovio.sixin.ui.enquiry.EnquiryChatListTwoActivity;
import com.mivovio.sixin.ui.enquiry.EnquiryDetailsActivity;
import com.mivovio.sixin.ui.enquiry.MyAppliedEnquiryDetailActivity;
import com.mivovio.sixin.ui.enquiry.MyEnquiryDetailActivity;
import com.mivovio.sixin.ui.enquiry.myenquiries.SampleShowroomInfo;
import com.mivovio.sixin.ui.enquiry.myenquiries.SeeNewOrderInfo;
import com.mivovio.sixin.ui.enquiry.publish.ZalmeTiaDetailActivity;
import com.mivovio.sixin.ui.enquiry.publish.SelectFriendActivity;
import com.mivovio.sixin.ui.enquiry.publish.web.CreateEnquiryActivity;
import com.mivovio.sixin.ui.enquiry.publish.web.EnquiryChecker;
import com.mivovio.sixin.ui.groupchat.GroupActivity;
import com.mivovio.sixin.ui.groupchat.GroupInfo;
import com.mivovio.sixin.ui.groupchat.GroupMemberTool;
import com.mivovio.sixin.ui.groupchat.GroupTopHint;
import com.mivovio.sixin.ui.microservice.model.MicroServiceItemModelTwo;
import com.mivovio.sixin.ui.microservice.model.PureLinkItemMode;
import com.mivovio.sixin.ui.pickimage.ImageItem;
import com.mivovio.sixin.ui.pickimage.PickImageGridActivity;
import com.mivovio.sixin.ui.user.UserProfileActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.mivovio.sixin.utils.InsertMessagesTask;
import com.mivovio.sixin.utils.LogUtils;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.MyUtils;
import com.mivovio.sixin.utils.SixinServerException;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.view.BadgeView;
import com.mivovio.sixin.view.ChatTextView;
import com.mivovio.sixin.view.EmoticonsEditText;
import com.mivovio.sixin.view.EnquiryPreviewView;
import com.mivovio.sixin.viewmodel.user.GetUserViewModel;
import com.mivovio.sixin.volley.BaseStringRequest;
import com.mivovio.sixin.volley.NoRetryStringRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorker;
import com.mivovio.sixin.webclient.base.BaseWorkerTwo;
import com.mivovio.sixin.webclient.chat.DeleteMessagesWorker;
import com.mivovio.sixin.webclient.chat.MarkChatSessionAsReadWorker;
import com.mivovio.sixin.webclient.enquiry.CreateEnquiryWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object is the listener for the adapter, the dialogs, the child input fragments, the worker
 * fragments and the loaders, so their results all meet in the fields below. Callbacks are told
 * apart by the worker instance, the worker tag or the view id.
 */
public class ChatFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener,View.OnLongClickListener,
        FakeContextMenuFragment.ContextMenuListener,
        SwipeRefreshLayout.OnRefreshListener,
        ResendMessageDialogFragment.OnResendMessageCallback,
        EmoticonsFragment.OnEmoticonClickListener, BaseActivity.BackPressConsumer,
        BaseWorker.BaseWorkerCallback, ChatTextView.LinkHandler,
        ProgressDialogFragment.OnDismissListener,
        GroupMemberTool.OnRefreshList,
        BaseWorkerTwo.BaseWorkerCallback,MoreInputFragment.MoreInputButtonsClickListener {


    /**
     * Base of the link that sendMessage appends when the chat was opened with a reference; the
     * refer id is concatenated directly after it.
     */
    private String datingUrl = "https://www.orders.example/fast_enquiry/detail/";
    /**
     * Bundle key for the session id that every factory stores and onCreate reads back; the session
     * id is the only required argument.
     */
    private static final String EXTRA_SESSION_ID = "extra_session_id";
    /**
     * Loader ids let onCreateLoader, onLoadFinished and onLoaderReset tell the cursors apart, so
     * each must stay distinct within this fragment's LoaderManager.
     */
    private static final int MESSAGES_LOADER_ID = 1;
    private static final int BUSINESS_COUNT_LOADER_ID = 2;
    private static final int CHAT_SESSION_LOADER_ID = 3;
    private static final int ENQUIRY_COUNT_LOADER_ID = 4;
    /**
     * Number of older messages requested per pull-to-refresh in onRefresh.
     */
    private static final int FETCH_OLD_MESSAGES_LIMIT = 10;
    /**
     * Selection used by the messages loader; the single argument is the session id, so only this
     * chat's rows are loaded.
     */
    static final String SELECTION_CHAT_ORDER = "chat_id = ?";

    private static final String TAG = ChatFragment.class.getSimpleName();
    /**
     * Id of a message to scroll to once messages load; the empty default means no target. Only the
     * three-argument factory sets it, and it is held as a field, not in the arguments bundle.
     */
    private String id_ = "";
    private final String TAG_MORE_INPUT_FRAGMENT = "MoreInputFragment";
    private final String TAG_ALL_EMOTICONS_FRAGMENT = "AllEmoticonsFragment";

    /**
     * Parsed from the session id in onCreate, then replaced by the stored session row when the
     * session loader finishes, so ref type and topic can change after the first load.
     */
    private ChatSession mChat;
    private String mSessionId;
    /**
     * Null until the contact is found in UserTable or delivered by GetUserViewModel; every use
     * guards against null with an empty name fallback.
     */
    @Nullable
    private User mFriend;
    /**
     * Contact id taken from the parsed session; used for sending, the business loader, profile
     * links and system-account checks.
     */
    private int mFriendId;

    private EmoticonsEditText mTextBox;
    private Button mSendButton;
    private ImageButton mMoreInputButton,mEmoticonsButton;
    private View mBusinessPanel;
    private TextView mBusinessTextView;
    private ImageView mBusinessIcon;
    private BadgeView mBusinessBadgeView;
    private ChatAdapter mAdapter;
    private ListView mMessageList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EnquiryChecker mEnquiryChecker;
    private CreateEnquiryWorker mCreateEnquiryWorker;
    private EnquiryChecker.EnquiryWrapper mCurrentEnquiryWrapper;
    private DeleteMessagesWorker mDeleteMessagesWorker;
    private MarkChatSessionAsReadWorker mMarkChatSessionAsReadWorker;
    /**
     * Makes scrollToSelectedMessage post its scroll only the first time it is called, so later
     * loader results do not jump back to the searched message.
     */
    private boolean isFinish = false;

    private static final String TAG_RESEND_MESSAGE = "tag_resend_message";
    private static final String TAG_FAKE_CONTEXT_MENU = "tag_fake_context_menu";
    private static final String TAG_ENQUIRY_CHECKER = "TAG_ENQUIRY_CHECKER";
    private static final String TAG_CREATE_AND_PUBLISH_WORKER = "TAG_CREATE_AND_PUBLISH_WORKER";
    private static final String TAG_DIALOG_ENQUIRY = "TAG_DIALOG_ENQUIRY";
    private static final String TAG_DELETE_MESSAGE_WORKER = "TAG_DELETE_MESSAGE_WORKER";
    private static final String TAG_MARK_AS_READ_WORKER = "TAG_MARK_AS_READ_WORKER";

    /**
     * True until the first messages load; that load scrolls to the bottom, and every later load
     * keeps the user's position instead.
     */
    private boolean mFirstEnter = true;

    private GetUserViewModel getUserViewModel;

    /**
     * Plain factory: only the session id goes into the arguments, so no reference is attached and
     * search mode is off.
     */
    public static ChatFragment newInstance(String sessionId) {
        ChatFragment f = new ChatFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_SESSION_ID, sessionId);
        f.setArguments(args);
        return f;
    }

    /**
     * When true, onViewCreated hides both the input panel and the business panel, which leaves the
     * chat read-only.
     */
    public boolean isSearch;
    /**
     * Factory for opening a chat in search mode; the flag is set on the instance rather than put
     * in the arguments.
     */
    public static ChatFragment newInstance(String sessionId,boolean isSearch) {
        ChatFragment f = new ChatFragment();
        f.isSearch = isSearch;
        Bundle args = new Bundle();
        args.putString(EXTRA_SESSION_ID, sessionId);
        f.setArguments(args);
        return f;
    }

    /**
     * Search-mode factory that also sets the message id to scroll to once messages load.
     */
    public static ChatFragment newInstance(String sessionId,boolean isSearch,String id_) {
        ChatFragment f = new ChatFragment();
        f.isSearch = isSearch;
        Bundle args = new Bundle();
        args.putString(EXTRA_SESSION_ID, sessionId);
        f.setArguments(args);
        f.id_ = id_;
        return f;
    }

    /**
     * Adds refer_type and refer_id to the arguments; while both differ from -1, a send attaches a
     * reference JSON and a link to the message.
     */
    public static ChatFragment newInstance(String sessionId, int referType, int referId) {
        ChatFragment f = new ChatFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_SESSION_ID, sessionId);
        args.putInt("refer_type", referType);
        args.putInt("refer_id", referId);
        f.setArguments(args);
        return f;
    }

    /**
     * Same as the reference factory, plus typeName and dName, which sendMessage puts in the label
     * of the appended link.
     */
    public static ChatFragment newInstance(String sessionId, int referType, int referId, String typeName, String dName) {
        ChatFragment f = new ChatFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_SESSION_ID, sessionId);
        args.putInt("refer_type", referType);
        args.putInt("refer_id", referId);
        args.putString("typeName", typeName);
        args.putString("dName", dName);
        f.setArguments(args);
        return f;
    }

    /**
     * Per-session draft store; the text watcher in onViewCreated writes to it on every edit and
     * onViewCreated reads it back into the input box.
     */
    private DraftTable draftTable;

    /**
     * Resolves the session and contact before any view exists, so onViewCreated can decide which
     * panels to show from mChat and mFriend.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        mSessionId = getArguments().getString(EXTRA_SESSION_ID);
        mChat = ChatSession.fromMeaningfulSessionId(mSessionId);
        mFriendId = mChat.getContactId();

        // Local lookup first; when the contact is not cached yet, a view model is set up to fetch
        // it.
        mFriend = UserTable.getInstance().getUserById(mFriendId);

        if (mFriend == null) {
            // A custom factory is needed because GetUserViewModel takes the application and the
            // contact id in its constructor, which the default factory cannot supply.
            getUserViewModel = ViewModelProviders.of(this, new ViewModelProvider.Factory() {
                @NonNull
                @Override
                public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                    return (T) new GetUserViewModel(requireActivity().getApplication(), mFriendId);
                }
            }).get(GetUserViewModel.class);
            // Observing with this fragment as lifecycle owner means updates arrive only while it
            // is started, which is after onViewCreated, so updateFriend can touch the views; null
            // results are ignored and the network retry stays armed.
            getUserViewModel.getUserLiveData().observe(this, new Observer<User>() {
                @Override
                public void onChanged(@Nullable User user) {
                    if (user != null) {
                        updateFriend(user);
                    }
                }
            });
        }

        draftTable = DraftTable.getInstance();

        // The title is set only when hosted by ChatActivity: groups show the name with a group
        // icon, ref type 10 shows the plain name, and other chats show a formatted title that
        // prefers the remark over the name.
        if (getActivity() instanceof ChatActivity) {
            ChatActivity parentActivity = (ChatActivity) getActivity();
            if (parentActivity.getSupportActionBar() != null) {
                if (isInGroupChat()) {
                    parentActivity.getSupportActionBar().setTitle(mFriend != null ? mFriend.getName() : "");
                    parentActivity.getSupportActionBar().setIcon(R.drawable.group_chat);
                } else if (mChat.getRefIdType() == 10) {
                    parentActivity.getSupportActionBar().setTitle(mFriend != null ? mFriend.getName() : "");
                } else if (mFriend != null) {
                    parentActivity.getSupportActionBar().setTitle(getString(R.string.title_chat_fragment, TextUtils.isEmpty(mFriend.getRemarks()) ? mFriend.getName() : mFriend.getRemarks()));
                }
            }
        }

        Logg.d(TAG, "open chat fragment with friend: " + mFriendId + ", chatLocalId: " + mSessionId);
    }

    /**
     * Applies a contact that arrived late. The connectivity receiver is dropped first because it
     * only existed to retry this load. Then the same view and title decisions that onCreate and
     * onViewCreated made with a null contact are repeated with the real one.
     */
    private void updateFriend(@NonNull User user) {
        this.mFriend = user;
        unRegisterNetWorkReceiver(getContext());

        if (!isInGroupChat() && mChat.getRefIdType() == 1) {
            mBusinessTextView.setText(getString(R.string.title_business_with_friend, mFriend != null ? mFriend.getName() : ""));
        }

        View rootView = getView();
        // Relationship values 10 and 14 replace the input panel with the tip view, the same rule
        // onViewCreated applies when the contact is known up front.
        if (null != rootView && (mFriend.getRelationship() == 10 ||
                mFriend.getRelationship() == 14)) {
            rootView.findViewById(R.id.input_panel).setVisibility(View.GONE);
            rootView.findViewById(R.id.tip).setVisibility(View.VISIBLE);
        }

        ChatActivity chatActivity = (ChatActivity) getActivity();
        if (null != chatActivity && null != chatActivity.getSupportActionBar()) {
            if (isInGroupChat()) {
                chatActivity.getSupportActionBar().setTitle(mFriend != null ? mFriend.getName() : "");
                chatActivity.getSupportActionBar().setIcon(R.drawable.group_chat);
            } else if (mChat.getRefIdType() == 10) {
                chatActivity.getSupportActionBar().setTitle(mFriend != null ? mFriend.getName() : "");
            } else if (mFriend != null) {
                chatActivity.getSupportActionBar().setTitle(getString(R.string.title_chat_fragment, TextUtils.isEmpty(mFriend.getRemarks()) ? mFriend.getName() : mFriend.getRemarks()));
            }
        }

    }

    /**
     * Workers are attached to the activity's fragment manager, so they are prepared only once the
     * activity exists.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepareWorkers();
    }

    /**
     * Each worker is looked up by tag and created only if absent, so one that already sits in the
     * activity's fragment manager, for example after a configuration change, is reused rather than
     * duplicated. setTargetFragment routes its results back to this fragment.
     */
    private void prepareWorkers() {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();

        mDeleteMessagesWorker = (DeleteMessagesWorker)
                fragmentManager.findFragmentByTag(TAG_DELETE_MESSAGE_WORKER);
        if (mDeleteMessagesWorker == null) {
            mDeleteMessagesWorker = new DeleteMessagesWorker();
            mDeleteMessagesWorker.setTargetFragment(this, 0);
            fragmentManager.beginTransaction()
                    .add(mDeleteMessagesWorker, TAG_DELETE_MESSAGE_WORKER)
                    .commit();
        }

        mMarkChatSessionAsReadWorker = (MarkChatSessionAsReadWorker)
                fragmentManager.findFragmentByTag(TAG_MARK_AS_READ_WORKER);
        if (mMarkChatSessionAsReadWorker == null) {
            mMarkChatSessionAsReadWorker = new MarkChatSessionAsReadWorker();
            mMarkChatSessionAsReadWorker.setTargetFragment(this, 0);
            fragmentManager.beginTransaction()
                    .add(mMarkChatSessionAsReadWorker, TAG_MARK_AS_READ_WORKER)
                    .commit();

            // The first mark-as-read is posted to the main looper so that it runs on a later loop
            // turn, after the commit above has had its chance to add the worker; later marks
            // happen in onPause.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mMarkChatSessionAsReadWorker.markChatSessionAsRead(getContext(), getMainUserId(), getSignKey(), mSessionId);
                }
            });
        }


        mEnquiryChecker = (EnquiryChecker)
                fragmentManager.findFragmentByTag(TAG_ENQUIRY_CHECKER);
        if (mEnquiryChecker == null) {
            mEnquiryChecker = new EnquiryChecker();
            mEnquiryChecker.setTargetFragment(this, 0);
            fragmentManager.beginTransaction()
                    .add(mEnquiryChecker, TAG_ENQUIRY_CHECKER)
                    .commit();
        }

        mCreateEnquiryWorker = (CreateEnquiryWorker)
                fragmentManager.findFragmentByTag(TAG_CREATE_AND_PUBLISH_WORKER);
        if (mCreateEnquiryWorker == null) {
            mCreateEnquiryWorker = new CreateEnquiryWorker();
            mCreateEnquiryWorker.setTargetFragment(this, 0);
            fragmentManager.beginTransaction()
                    .add(mCreateEnquiryWorker, TAG_CREATE_AND_PUBLISH_WORKER)
                    .commit();
        }
    }

    /**
     * Each resume retries the contact load while it is still unknown and starts listening for
     * connectivity so a later reconnect can retry again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mFriend == null) {
            GetUserViewModel viewModel = getUserViewModel;
            if (viewModel != null) {
                viewModel.loadUser();
            }
        }

        if (mFriend == null) registerNetWorkReceiver(getContext());
    }

    /**
     * Non-null exactly while registered; the register and unregister helpers use this to avoid
     * registering twice or unregistering a receiver that is not registered.
     */
    private NetworkStateReceiver networkStateReceiver;
    private void registerNetWorkReceiver(Context context) {
        if (networkStateReceiver == null && context != null) {
            // On reconnect the contact is reloaded only if it is still missing and the view model
            // exists.
            networkStateReceiver = new NetworkStateReceiver() {
                @Override
                protected void onConnected() {
                    super.onConnected();
                    if (mFriend == null && getUserViewModel != null) {
                        getUserViewModel.loadUser();
                    }
                }
            };
            context.registerReceiver(networkStateReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Clearing the field after unregistering lets onResume register again and makes repeated calls
     * from onPause and updateFriend harmless.
     */
    private void unRegisterNetWorkReceiver(Context context) {
        if (context != null && networkStateReceiver != null) {
            context.unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }
    }

    /**
     * Leaving the screen marks the session read again so messages seen while open are covered, and
     * drops the connectivity receiver registered in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        mMarkChatSessionAsReadWorker.markChatSessionAsRead(getContext(), getMainUserId(), getSignKey(), mSessionId);
        unRegisterNetWorkReceiver(getContext());
    }

    /**
     * The group refresh listener is a static slot, so it is set here and cleared in onStop; the
     * session's notification is cleared whenever the chat becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (tool == null)
            tool = GroupMemberTool.getInstance();
        GroupMemberTool.setOnRefreshList(this);
        clearNotificationForThisChat();
    }

    private void clearNotificationForThisChat() {
        NotificationHelper.getInstance().clearChatSessionNotification(mSessionId);
    }

    /**
     * Posting to the list runs the lookup after the list has laid out the new cursor. getPosition
     * returns -1 when the id is not in the loaded rows, and then no scroll happens.
     */
    private void scrollToSelectedMessage() {
        if (!isFinish) {
            mMessageList.post(new Runnable() {
                @Override
                public void run() {
                    if (!"".equals(id_)) {
                        int position = mAdapter.getPosition(id_);
                        Logg.i(TAG, "gettest" + position + "++++position");
                        if (position != -1) {
                            mMessageList.requestFocusFromTouch();
                            mMessageList.setSelection(position);
                        }
                        Logg.i(TAG, "gettestI got it");
                        Logg.i(TAG, "gettest" + mAdapter.getCount() + " data");
                    }
                }
            });
        }
        isFinish = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }


    /**
     * Wires the input area, the panels, the adapter and the loaders; view visibility depends on
     * mChat and mFriend resolved in onCreate.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        mTextBox = (EmoticonsEditText) view.findViewById(R.id.input_box);
        String date = draftTable.getDate(mSessionId);
        // The draft is restored before the text watcher is attached, so restoring it does not
        // write it back. A value equal to the string "null" is treated as no saved draft, the same
        // check the watcher uses.
        if (!"null".equals(date)) mTextBox.setText(date);

        // Focusing, tapping or selecting a range in the box closes the emoticon or extra-input
        // panel so it does not sit beside the keyboard.
        mTextBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideMoreInputLayout();
                }
            }
        });
        mTextBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMoreInputLayout();
            }
        });

        mTextBox.setOnSelectionChangeListener(new EmoticonsEditText.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(int selStart, int selEnd) {
                if (selStart != selEnd) {
                    hideMoreInputLayout();
                }
            }
        });

        tool = GroupMemberTool.getInstance();
        GroupMemberTool.setOnRefreshList(this);

        // Every edit rewrites the draft: it is saved when the store reports "null" for this
        // session, otherwise updated. Clearing the box after a send therefore also stores an empty
        // draft.
        mTextBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String date = draftTable.getDate(mSessionId);
                if ("null".equals(date))
                    draftTable.save(mSessionId, charSequence.toString());
                else
                    draftTable.update(mSessionId, charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mSendButton = (Button) view.findViewById(R.id.button_send);
        mMoreInputButton = (ImageButton)view.findViewById(R.id.image_button_more_input);
        mEmoticonsButton = (ImageButton)view.findViewById(R.id.image_emoticons);
        mBusinessPanel = view.findViewById(R.id.linear_business_panel);
        mBusinessTextView = (TextView) view.findViewById(R.id.text_view_business);
        mBusinessIcon = (ImageView) view.findViewById(R.id.icon_business_view);
        // Group chats hide the business panel until getGroupInfo decides whether to show the hint
        // banner; among other chats only ref type 1 shows the business panel, labelled with the
        // contact's name.
        if (isInGroupChat()) {
            mBusinessPanel.setVisibility(View.GONE);
            getGroupInfo();
        } else if (mChat.getRefIdType() != 1) {
            mBusinessPanel.setVisibility(View.GONE);
        } else {
            mBusinessTextView.setText(getString(R.string.title_business_with_friend, mFriend != null ? mFriend.getName() : ""));
        }

        // The badge sits on the business text and shows the unread total computed by the business
        // count loader.
        mBusinessBadgeView = new BadgeView(getContext());
        mBusinessBadgeView.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mBusinessBadgeView.setBadgeMargin(0, 0, 16, 0);
        mBusinessBadgeView.setTargetView(mBusinessTextView);

        mMessageList = (ListView) view.findViewById(R.id.list_messages);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_to_refresh_layout);

        // System accounts and search mode both make the chat read-only by hiding input and
        // business panels.
        if (UserTable.isSystemAccount(mFriendId)) {
            view.findViewById(R.id.input_panel).setVisibility(View.GONE);
            mBusinessPanel.setVisibility(View.GONE);
        }
        if (isSearch) {
            view.findViewById(R.id.input_panel).setVisibility(View.GONE);
            mBusinessPanel.setVisibility(View.GONE);
        }
        if (null != mFriend && (mFriend.getRelationship() == 10 ||
                mFriend.getRelationship() == 14)) {
            view.findViewById(R.id.input_panel).setVisibility(View.GONE);
            view.findViewById(R.id.tip).setVisibility(View.VISIBLE);
        }

        // One listener serves several buttons; any view not matched first falls into the send
        // branch. The text is taken and the box cleared before the empty check, and an empty text
        // only shows a toast.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mMoreInputButton) {
                    showOrHideMoreInputLayout();
                } else if (v == mBusinessPanel) {
                    goToBusinessActivity();
                } else if (v == mEmoticonsButton){
                    showOrHideEmoticonsLayout();
                } else {
                    final String text = mTextBox.getText().toString();
                    mTextBox.setText("");
                    if (TextUtils.isEmpty(text)) {
                        makeToast(getContext().getString(R.string.toast_cannot_send_empty_message));
                        return;
                    }
                    if (v == mSendButton) {

                        // Missing arguments default to -1. Example: refer_type 3 and refer_id 42
                        // build the JSON {"refer_type":3,"refer_id":42}, and sendMessage also
                        // appends a link for id 42.
                        int referType = getArguments().getInt("refer_type", -1);
                        int referId = getArguments().getInt("refer_id", -1);
                        String typeName = getArguments().getString("typeName");
                        String dName = getArguments().getString("dName");
                        if (referType != -1 && referId != -1) {
                            JSONObject job = new JSONObject();
                            try {
                                job.put("refer_type", referType);
                                job.put("refer_id", referId);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            sendMessage(text, job.toString(), typeName, dName, referId);
                        } else {
                            sendMessage(text, "", "", "", 0);
                        }

                    }
                }
            }
        };

        mSendButton.setOnClickListener(onClickListener);
        mMoreInputButton.setOnClickListener(onClickListener);
        mEmoticonsButton.setOnClickListener(onClickListener);
        // In groups the panel is the hint banner and opens hintUrl only after getGroupInfo has set
        // it to a non-empty value; otherwise the panel leads to BusinessActivity through the
        // shared listener.
        if (isInGroupChat()) {
            mBusinessPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(hintUrl))
                        SimpleWebViewActivityTwo.start(getActivity(), hintUrl, true, true);
                }
            });
        } else
            mBusinessPanel.setOnClickListener(onClickListener);

        // The fragment is passed three times so the adapter's rows report clicks, long clicks and
        // links back here.
        mAdapter = new ChatAdapter(getContext(), mSessionId, this, this,this);
        mMessageList.setAdapter(mAdapter);

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, // 刷新球体的颜色
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The session and messages loaders always start; the business count loader only starts
        // outside group chats.
        getLoaderManager().initLoader(CHAT_SESSION_LOADER_ID, null, this);
        getLoaderManager().initLoader(MESSAGES_LOADER_ID, null, this);
        // 群聊天不需要显示生意
        if (!isInGroupChat()) {
            getLoaderManager().initLoader(BUSINESS_COUNT_LOADER_ID, null, this);
        }

        // 名片
        setCompanyCardDialog();

        // Returning false leaves the touch to the list so scrolling still works while the extra
        // panel closes on any touch-down.
        mMessageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getActionMasked() == MotionEvent.ACTION_DOWN){
                    hideMoreInputLayout();
                }
                return false;
            }
        });

    }



    /**
     * Removes the static group listener set in onStart and cancels queued Volley requests tagged
     * with this fragment, such as the older-messages fetch.
     */
    @Override
    public void onStop() {
        super.onStop();
        GroupMemberTool.setOnRefreshList(null);
        VolleySingleton
                .getInstance(getContext())
                .getRequestQueue()
                .cancelAll(this);
    }

    /**
     * Both panels share the layout_more_input container, so replace swaps out whichever panel is
     * shown; a second tap removes the emoticons panel. The keyboard is hidden either way.
     */
    private void showOrHideEmoticonsLayout(){

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        AllEmoticonsFragment allEmoticonsFragment = getAllEmoticonsFragment();
        if(allEmoticonsFragment == null){
            transaction.replace(R.id.layout_more_input,new AllEmoticonsFragment(),TAG_ALL_EMOTICONS_FRAGMENT);
        } else {
            transaction.remove(allEmoticonsFragment);
        }
        transaction.commit();
        hideKeyboard();
    }

    /**
     * Example: in a group or a ref type 1 chat, the extra-input panel is created with its business
     * button shown; in other chats it is hidden.
     */
    private void showOrHideMoreInputLayout(){

        boolean showBusinessButton = ((mChat.getRefIdType() == 1)
                || isInGroupChat());

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        MoreInputFragment moreInputFragment = getMoreInputFragment();
        if(moreInputFragment == null){
            transaction.replace(R.id.layout_more_input,MoreInputFragment.newInstance(showBusinessButton),TAG_MORE_INPUT_FRAGMENT);
        } else {
            transaction.remove(moreInputFragment);
        }
        transaction.commit();
        hideKeyboard();
    }

    /**
     * Removes whichever child fragment sits in the shared container, emoticons or extra input, and
     * reports whether one was removed. The isAdded guard keeps the child fragment manager from
     * being used while detached.
     */
    private boolean hideMoreInputLayout(){

        if(!isAdded()){
            return false;
        }

        Fragment moreInputFragment = getChildFragmentManager().findFragmentById(R.id.layout_more_input);
        if(moreInputFragment != null){
            getChildFragmentManager().beginTransaction().remove(moreInputFragment).commit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fetches the user's own company card and caches it in companyCard for showCompanyCardDialog.
     * Network errors are ignored, so the field stays null and the next tap retries.
     */
    private void setCompanyCardDialog() {
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };

        Response.Listener<String> objListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response is parsed twice: once as ErrorMessage to check success, then as raw
                // JSON to pull out the "detail" object that maps to CompanyCard.
                ErrorMessage errorMessage = GsonSingleton.getInstance().fromJson(response, ErrorMessage.class);
                if (errorMessage.isGood()) {
                    try {
                        JSONObject dataObject = new JSONObject(response);
                        String detail = dataObject.getJSONObject("detail").toString();
                        companyCard = GsonSingleton.getInstance().fromJson(detail, CompanyCard.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    makeToast(errorMessage.getErrorMessage());
                }

            }
        };

        BaseStringRequest baseStringRequest = new BaseStringRequest(SixinApi.buildGetCompanyDetailUrl(getMainUserId()), objListener, errorListener);
        VolleySingleton.getInstance(getContext()).getRequestQueue().add(baseStringRequest);
    }

    private CompanyCard companyCard;

    /**
     * 点击名片
     */
    private void showCompanyCardDialog() {
        // If the card has not loaded yet, the tap only starts another fetch and shows a retry
        // toast; the user must tap again once it arrives.
        if (companyCard == null) {
            makeToast("系统获取名片信息失败，正在重试...");
            setCompanyCardDialog();
            return;
        }
        // Only status 3 opens the card dialog for this contact; any other status opens a hint
        // screen that receives the status value.
        if (companyCard.getStatus() == 3) {
            CompanyCardDialogFragment companyCardDialogFragment = CompanyCardDialogFragment.newInstance(companyCard, mFriendId);
            companyCardDialogFragment.show(getChildFragmentManager(), "DialogCompanyCard");
        } else {
            CompanyCardHintActivity.start(getContext(), companyCard.getStatus());
        }
    }

    /**
     * Pull-to-refresh loads older history. The oldest message is the cursor's first row because
     * the messages loader sorts by time ascending, and it is null when the chat is empty. The rows
     * are not added to the adapter directly: they are written through UserTable and
     * InsertMessagesTask, and the messages loader then delivers them to onLoadFinished.
     */
    @Override
    public void onRefresh() {
        String sessionId = mChat.getSessionId();
        String oldestMessageId = extractOldestMessageId(mAdapter.getCursor());
        final String url = SixinApi.buildFetchOldMessagesUrl(getMainUserId(), getSignKey(), sessionId, oldestMessageId, FETCH_OLD_MESSAGES_LIMIT);
        NoRetryStringRequest request = new NoRetryStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logg.d(TAG, "fetch old messages response: " + response);
                // The spinner stops as soon as any response arrives, before parsing, so a parse
                // failure cannot leave it running.
                mSwipeRefreshLayout.setRefreshing(false);
                Gson gson = GsonSingleton.getInstance();
                try {
                    Temp temp = gson.fromJson(response, Temp.class);
                    for (User user : temp.contact_list) {
                        UserTable.getInstance().replace(user);
                    }
                    new InsertMessagesTask(temp.msg_list, getContext(), getMainUserId(), mChat.getSessionId()).execute();
                } catch (JsonSyntaxException e) {
                    makeToast(e);
                    Logg.w(TAG, "connection failed", e);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                makeToast(error);
                Logg.w(TAG, "connection failed", error);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        VolleySingleton.getInstance(getContext()).addToRequestQueue(request, this);
    }

    /**
     * Resending deletes the failed row and sends a new copy. Type 1 is resent as text; type 2 with
     * attachments is resent without uploading, and type 2 without attachments is uploaded again
     * from its local file. userId and signKey are refreshed first because sendMessages reads those
     * fields.
     */
    @Override
    public void onResend(int position) {
        Cursor cursor = (Cursor) mAdapter.getItem(position);
        final Message message = Message.fromCursor(cursor);

        userId = SixinApplication.getInstance().getmUserId();
        signKey = SixinApplication.getInstance().getSignKey();
        removeOldMessage(message);
        if (message.getType() == 1) {
            sendMessage(message.getMessage(), "", "", "", 0);
        } else if (message.getType() == 2) {
            if (!"".equals(message.getAttachments())) {
                sendMessages(message, null);
            } else {
                uploadAndSendImage(message.getLocalFilePath());
            }

        } else {
            notImplemented();
        }

    }

    private void removeOldMessage(final Message message) {
        MyDbUtils.getInstance(getContext()).deleteMessage(message);
    }

    @Override
    public void onCancelResend(int position) {
        Logg.d(TAG, "resend canceled, position: " + position);
    }

    @Override
    public void onEmoticonClick(EmoticonsAdapter.EmoticonItem item) {
        mTextBox.append(item.name);
    }

    /**
     * Gson target for the older-messages reply; the field names must match the JSON keys exactly,
     * since Gson maps by name.
     */
    static class Temp {
        List<User> contact_list;
        int total;
        List<Message> msg_list;
    }

    /**
     * Registering as the back-press consumer lets the activity offer back presses to
     * consumeBackPress; onDetach removes the registration.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setBackPressConsumer(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).unsetBackPressConsumer(this);
        }
    }

    /**
     * A back press is consumed only while this fragment is visible to the user and a panel was
     * actually closed; otherwise the activity handles it.
     */
    @Override
    public boolean consumeBackPress() {

        return getUserVisibleHint() && hideMoreInputLayout();
    }

    /**
     * Only the enquiry checker shows a progress dialog; the other workers run without one.
     */
    @Override
    public void onStart(BaseWorker worker, Request request) {
        if (worker == mEnquiryChecker) {
            showDialog(ProgressDialogFragment.newInstance("请稍后"), TAG_DIALOG_ENQUIRY);
        }
    }

    /**
     * The checker's result is the fresh Enquiry, and it is used together with the stored wrapper
     * to decide where to navigate.
     */
    @Override
    public void onFinish(BaseWorker worker, Object result) {
        if (worker == mEnquiryChecker) {
            Enquiry enquiry = (Enquiry) result;
            goToEnquiryDetail(mCurrentEnquiryWrapper, enquiry);
            // The wrapper is cleared before the dialog is dismissed so that onDismiss, which also
            // fires for this dismissal, finds nothing to cancel.
            mCurrentEnquiryWrapper = null;
            dismissDialog(TAG_DIALOG_ENQUIRY);
        }
    }

    @Override
    public void onError(BaseWorker worker, Exception e) {
        if (worker == mEnquiryChecker) {
            mCurrentEnquiryWrapper = null;
            dismissDialog(TAG_DIALOG_ENQUIRY);
            makeToast(e);

        }
    }

    /**
     * Links in message text are passed to the activity when it can handle them; returning false
     * lets the text view treat the link as unhandled.
     */
    @Override
    public boolean handleLink(String url) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ChatTextView.LinkHandler) {
            return ((ChatTextView.LinkHandler) activity).handleLink(url);
        }
        return false;
    }

    @Override
    public void onGroupToolRefresh() {
        getGroupInfo();
    }

    /**
     * When the user dismisses the progress dialog while a check is pending, the check is cancelled
     * and forgotten so its result does not navigate later.
     */
    @Override
    public void onDismiss(String tag) {
        if (TAG_DIALOG_ENQUIRY.equals(tag)) {
            if (mCurrentEnquiryWrapper != null) {
                mEnquiryChecker.cancelTask(mCurrentEnquiryWrapper);
                mCurrentEnquiryWrapper = null;
            }
        }
    }

    private AllEmoticonsFragment getAllEmoticonsFragment() {
        return (AllEmoticonsFragment) getChildFragmentManager().findFragmentByTag(TAG_ALL_EMOTICONS_FRAGMENT);
    }

    private MoreInputFragment getMoreInputFragment(){
        return (MoreInputFragment)getChildFragmentManager().findFragmentByTag(TAG_MORE_INPUT_FRAGMENT);
    }

    /**
     * Id of the enquiry last requested from a shared card; the worker tag "GetEnquiryById" plus
     * this id matches callbacks to that request, for example id 57 gives "GetEnquiryById57".
     */
    private int mEnquiryId;

    /**
     * Callbacks for other tags are ignored, so a reply to an older request that no longer matches
     * mEnquiryId shows and hides nothing.
     */
    @Override
    public void onStart(String tag, Request request) {
        if (tag.equals("GetEnquiryById" + mEnquiryId)) {
            showDialog(ProgressDialogFragment.newInstance("请稍后"), TAG_DIALOG_ENQUIRY);
        }
    }

    @Override
    public void onFinish(String tag, Object result) {
        if (tag.equals("GetEnquiryById" + mEnquiryId)) {
            dismissDialog(TAG_DIALOG_ENQUIRY);
            // The result is turned back into text and parsed with a new Gson instance; navigation
            // happens only when parsing yields an object.
            Enquiry enquiry = new Gson().fromJson(result.toString(), Enquiry.class);
            if (null != enquiry) goToEnquiryDetailTwo(enquiry);
        }
    }

    @Override
    public void onError(String tag, Exception e) {
        if (tag.equals("GetEnquiryById" + mEnquiryId)) {
            dismissDialog(TAG_DIALOG_ENQUIRY);
        }
    }

    @Override
    public void clickCompanyCard(View v) {

        showCompanyCardDialog();

    }

    @Override
    public void clickEnquiry(View v) {
        CreateEnquiryActivity.start(getActivity(), mFriendId);
    }

    @Override
    public void clickSendPic(View v) {
        // 发送图片
        Intent intent = new Intent(getContext(), PickImageGridActivity.class);
        // Request code 100 is matched in onActivityResult, which reads the picked images.
        startActivityForResult(intent, 100);
    }

    /**
     * Session credentials copied from the application singleton just before forwarding or
     * resending; sendMessages builds its URL from these fields.
     */
    String signKey;
    int userId;
    /**
     * Adapter position of the message chosen for forwarding, -1 when none; set by onRepeat and
     * read when the friend picker returns.
     */
    private int index_repeat = -1;
    private boolean isImage = false;

    /**
     * Code 48 returns the friends picked for forwarding and code 100 returns picked images. The
     * credentials are refreshed first for both paths.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        userId = SixinApplication.getInstance().getmUserId();
        signKey = SixinApplication.getInstance().getSignKey();
        if (requestCode == 48) {
            if (data == null)
                return;

            ArrayList<User> chooseUser = data.getParcelableArrayListExtra("users");

            // One new message is built per chosen friend from the row at index_repeat. Text
            // forwards copy message_text; image forwards leave the text null and reuse the
            // original attachments, so nothing is uploaded again.
            for (int i = 0; i < chooseUser.size(); i++) {
                User user = chooseUser.get(i);
                if (index_repeat != -1) {
                    Cursor cursor = (Cursor) mAdapter.getItem(index_repeat);
                    Message message = Message.fromCursor(cursor);
                    String messageBody = cursor.getString(cursor.getColumnIndex("message_text"));
                    String chatLocalId = SessionIdContract.fromParts(1, 0, userId, user.getId()).getSessionId();
                    String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                    Logg.i(TAG, "inserted" + index_repeat + "+++" + messageBody);
                    Message sentMessage = new Message(userId, user.getId(), isImage == true ? null : messageBody);
                    ensureMessageCreateTime(sentMessage);
                    if (isImage) {
                        sentMessage.setType(2);
                        sentMessage.setCreateTime(System.currentTimeMillis());
                        sentMessage.setStatus(1);
                        sentMessage.setLocalFilePath(filePath);
                        sentMessage.setAttachments(message.getAttachments());
                    }
                    sendMessages(sentMessage, messageBody);
                } else {
                    makeToast(getString(R.string.toast_error));
                }
            }
        }
        // Only a successful pick is handled; the toast reports how many images were chosen before
        // each is uploaded.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("EXTRA_SELECTED_IMAGES");
            makeToast(getString(R.string.num_for_pic, images.size() + ""));
            updateImages(images);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared by forwarding and resending. The message id is cleared so the insert makes a new
     * pending row, and the returned row id lets the reply update that same row. The URL uses the
     * userId and signKey fields, so callers must set them first.
     */
    public void sendMessages(final Message message, String messageBody) {
        message.setMessageId(null);
        final long id = MyDbUtils.getInstance(getContext()).addMessageBlock(message);

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onSendMessageFail(message, id, error);
            }
        };

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logg.i("messageLog", response);
                try {
                    SendMessageResponse reply = GsonSingleton.getInstance().fromJson(response, SendMessageResponse.class);
                    if (reply.isGood()) {
                        // 填入 messageId 和 createTime，更新数据库中那条一直处于 PENDING 的消息。
                        message.setMessageId(reply.getMessageId());
                        message.setStatus(0);
                        message.setCreateTime(reply.getCreateTime());
                        MyDbUtils.getInstance(getContext()).updateMessage(message, id);

                        if (isAdded()) {
                            makeToast(getString(R.string.success_for_doing));
                        }

                    } else {
                        onSendMessageFail(message, id, new SixinServerException(reply));
                    }
                } catch (JsonSyntaxException e) {
                    onSendMessageFail(message, id, e);
                }
            }
        };
        NoRetryStringRequest request = new NoRetryStringRequest(
                SixinApi.buildSendMessageUrl(userId, signKey, message.getToId(), message.getType(), messageBody, "", message.getAttachments()),
                responseListener,
                errorListener);

        // No tag is given here, so onStop's cancelAll(this) does not cancel this send; the reply
        // still updates the database row.
        VolleySingleton.getInstance(getContext()).addToRequestQueue(request);

    }

    /**
     * Each picked image is uploaded and sent as its own message; entries without a path only
     * produce a failure toast.
     */
    private void updateImages(ArrayList<ImageItem> images) {
        for (int i = 0, count = images.size(); i < count; i++) {
            String imagePath = images.get(i).getImagePath();
            if (!TextUtils.isEmpty(imagePath)) {
                uploadAndSendImage(imagePath);
            } else {
                makeToast(getString(R.string.toast_pick_image_failed));
            }
        }
    }

    /**
     * Reads the file path from the MediaStore DATA column; it returns null when the uri is null or
     * the query finds no row, and the cursor is closed in finally on every path.
     */
    private String extractImagePath(Uri imageUri) {
        if (imageUri == null) {
            return null;
        }
        String imagePath = null;
        Cursor c = getContext().getContentResolver().query(imageUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            if (c != null && c.moveToFirst()) {
                imagePath = c.getString(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return imagePath;
    }

    /**
     * With no network nothing is stored. Otherwise a type 2 row with status 1 and the local path
     * is inserted, and the adapter's initTask does the upload and send keyed by that row id.
     */
    private void uploadAndSendImage(String imagePath) {
        // 检查网络
        if (!MyUtils.checkNetwork()) {
            makeToast(getString(R.string.toast_connection_failed));
            return;
        }

        Message message = new Message(getMainUserId(), mFriendId, null);
        message.setChatId(mSessionId);
        message.setType(2);
        message.setCreateTime(System.currentTimeMillis());
        message.setStatus(1);
        message.setLocalFilePath(imagePath);
        ensureMessageCreateTime(message);
        long id = MyDbUtils.getInstance(getContext()).addMessageBlock(message);
        mAdapter.initTask(id, mFriendId, mSessionId, getContext(), imagePath);
    }

    /**
     * The adapter shares this cursor, so the position is saved and restored around reading the
     * first row.
     */
    private String extractOldestMessageId(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        int initialPosition = cursor.getPosition();
        cursor.moveToFirst();
        String result = cursor.getString(cursor.getColumnIndex("message_id"));
        cursor.moveToPosition(initialPosition);
        return result;
    }

    /**
     * Opens the business list for this contact, passing an empty name when the contact is still
     * unknown.
     */
    private void goToBusinessActivity() {
        Intent intent = new Intent(getContext(), BusinessActivity.class);
        intent.putExtra("extra_friend_id", mChat.getContactId());
        intent.putExtra("extra_friend_name", mFriend != null ? mFriend.getName() : "");
        startActivity(intent);
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(mTextBox.getWindowToken(), 0);
    }

    // 发送提交消息
    private void sendMessage(final String messageText, String referString, String typeName, String dName, int referId) {
        // Sends a text message: the row is inserted first so it appears at once, then the request
        // runs, and the row is updated on success or marked failed.
        int fromId = SixinApplication.getInstance().getmUserId();
        String signKey = SixinApplication.getInstance().getSignKey();

        // The link is added only when a reference JSON exists: a newline, then url markup whose
        // target is datingUrl followed by referId and whose label is typeName plus a fixed suffix
        // and then dName.
        String referText = TextUtils.isEmpty(referString) ? "" : ("\n[url=" + datingUrl + referId + "][" + typeName + "速配]" + dName + "[/url]");

        final Message message = new Message(fromId, mChat.getContactId(), messageText + referText);
        message.setChatId(mSessionId);
        ensureMessageCreateTime(message);

        // 立刻把消息添加到本地数据库中
        final long id = MyDbUtils.getInstance(getContext()).addMessageBlock(message);
        Logg.i(TAG, "inserted message: " + messageText + ", returned id: " + id);

        // Both listeners capture the same message object and row id, so whichever one runs updates
        // the row that was just inserted.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onSendMessageFail(message, id, error);
            }
        };

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logg.d(TAG, "send message response: " + response);
                    SendMessageResponse reply = GsonSingleton.getInstance().fromJson(response, SendMessageResponse.class);
                    if (reply.isGood()) {
                        Logg.d(TAG, "sending successful: " + messageText);
                        // Resetting the refer arguments means only the first successful message
                        // carries the reference; later sends from the box go without it.
                        getArguments().putInt("refer_type", -1);
                        getArguments().putInt("refer_id", -1);

                        // 填入 messageId 和 createTime，更新处于 PENDING 的消息。
                        message.setMessageId(reply.getMessageId());
                        message.setStatus(0);
                        message.setCreateTime(reply.getCreateTime());
                        MyDbUtils.getInstance(getContext()).updateMessage(message, id);

                    } else {
                        onSendMessageFail(message, id, new SixinServerException(reply));
                    }
                } catch (JsonSyntaxException e) {
                    onSendMessageFail(message, id, e);
                }
            }
        };
        // Sent as type 1 with the combined text, this chat's session id and the reference JSON.
        NoRetryStringRequest request = new NoRetryStringRequest(
                SixinApi.buildSendMessageUrl(fromId, signKey, mChat.getContactId(), 1,
                        messageText + referText, mChat.getSessionId(), null, referString),
                responseListener, errorListener);

        VolleySingleton.getInstance(getContext()).addToRequestQueue(request);
    }

    // 发送失败
    private void onSendMessageFail(Message message, long msgId, Throwable t) {
        // Status 2 marks the row failed; onClick shows the resend dialog for text rows in that
        // state. Only server error code 101 has its code and reason stored on the row. The toast
        // is skipped when the reply arrives after the fragment is detached.
        message.setStatus(2);
        if (t instanceof SixinServerException) {
            ErrorMessage error = ((SixinServerException) t).getErrorMessage();
            if (error.getErrorCode() == 101) {
                message.setFailCode(error.getErrorCode());
                message.setFailReason(error.getErrorMessage());
            }
        }
        MyDbUtils.getInstance(getContext()).updateMessage(message, msgId);
        if (isAdded()) {
            makeToast(t);
        }
        Logg.w(TAG, "sending message failed", t);
    }

    /**
     * Gives a new message a creation time that sorts after the latest known one, since messages
     * load by time ascending. It starts from the clock, then bumps to one millisecond after the
     * last row of this chat, or after the stored session's last message time for another chat.
     * Example: last row 1000, clock 990, result 1001. Messages without a chat id keep the clock
     * time.
     */
    private void ensureMessageCreateTime(Message message) {
        message.setCreateTime(System.currentTimeMillis());
        String sessionId = message.getChatId();
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        long oldestMessageTime = 0;
        if (mSessionId.equals(sessionId)) {
            Cursor cursor = mAdapter.getCursor();
            if (cursor != null && cursor.moveToLast()) {
                oldestMessageTime = cursor.getLong(cursor.getColumnIndex("time_created"));
            }
        } else {
            ChatSession chatSession = ChatSessionTable.getInstance().getChatByServerId(
                    UserDbOpenHelper.getInstance(getMainUserId()).getWritableDatabase(),
                    sessionId);
            oldestMessageTime = chatSession.getLastMessageTime();
        }
        if (oldestMessageTime >= message.getCreateTime()) {
            message.setCreateTime(oldestMessageTime + 1);
        }
    }

    /**
     * Builds one CursorLoader per id; any other id is a programming error and throws.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Loader<Cursor> result;
        if (id == MESSAGES_LOADER_ID) {
            String selection = SELECTION_CHAT_ORDER;
            String[] selectionArgs = {mSessionId};
            result = new CursorLoader(getContext(), MessageTable.CONTENT_URI, null, selection, selectionArgs, "time_created" +
                    " ASC ");
        } else if (id == BUSINESS_COUNT_LOADER_ID) {
            // Counts business sessions with this contact: sessions whose contact matches and whose
            // ref type is 6 or 21.
            String[] selectionArgs = {Integer.toString(mFriendId), Integer.toString(6),
                    Integer.toString(21)};
            String selection = "contact_id = ? AND (ref_id_type = ? OR ref_id_type = ?)";
            result = new CursorLoader(getContext(), ChatSessionTable.CONTENT_URI, null, selection, selectionArgs, null);
        } else if (id == CHAT_SESSION_LOADER_ID) {
            String selection = "session_id = ?";
            String[] selectionArgs = {mSessionId};
            result = new CursorLoader(getContext(), ChatSessionTable.CONTENT_URI, null, selection, selectionArgs, null);
        } else if (id == ENQUIRY_COUNT_LOADER_ID) {
            // Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000, which still fits
            // in an int before the subtraction from the long clock.
            long timeLimit = System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000;
            // AND binds tighter than OR, so the inner group means type 4 with text or type 5 with
            // JSON content, and the chat and time filters apply to both.
            String selection = "(message_type = ? " +
                    "and length(message_text) > 0 or " +
                    "message_type = ? " +
                    "and length(json_content) > 0)  " +
                    "and chat_id=? " +
                    "and time_created> ?";
            String[] selectionArgs = {Integer.toString(4),
                    Integer.toString(5), mSessionId,
                    Long.toString(timeLimit)};

            result = new CursorLoader(getContext(), MessageTable.CONTENT_URI, null, selection, selectionArgs, null);
        } else {
            throw new IllegalArgumentException("unexpected loader id: " + id);
        }
        return result;
    }

    /**
     * Message loads keep the reading position when older rows are prepended. Example: the first
     * visible row is 0 with its top at -15; a reload goes from 20 to 30 rows, so numAdded is 10
     * and the list selects row 10 at -15, leaving the same message in place. The counts are read
     * before swapCursor changes the adapter.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int loaderId = loader.getId();
        if (loaderId == MESSAGES_LOADER_ID) {
            LogUtils.logCursor(TAG, data);
            int firstItem = mMessageList.getFirstVisiblePosition();
            View firstItemView = mMessageList.getChildAt(0);
            int topOfFirstItem = firstItemView == null ? 0 : firstItemView.getTop();
            int numAdded = data.getCount() - mAdapter.getCount();
            mAdapter.swapCursor(data);
            if (mFirstEnter) {
                mFirstEnter = false;
                scrollToListBottom();
            } else {
                mMessageList.setSelectionFromTop(firstItem + numAdded, topOfFirstItem);
            }

            if (!TextUtils.isEmpty(id_)) {
                scrollToSelectedMessage();
            }

            Logg.d(TAG, "onLoadFinished: " + data.getCount());
            // Refresh is enabled only once a cursor exists, because onRefresh needs one to find
            // the oldest message; onLoaderReset disables it again.
            mSwipeRefreshLayout.setEnabled(true);
        } else if (loaderId == BUSINESS_COUNT_LOADER_ID) {
            // Sums unread counts across all matching business sessions; a null cursor gives a
            // count of 0 and an empty badge value.
            int count = 0;
            if (data != null) {
                while (data.moveToNext()) {
                    count += data.getInt(data.getColumnIndex("unread_message_count"));
                }
            }
            mBusinessBadgeView.setBadgeCount(count);
        } else if (loaderId == CHAT_SESSION_LOADER_ID) {
            // The stored row replaces the session parsed from the id; only chats that are not ref
            // type 1, not 10 and not a group get the topic as title, because the others keep the
            // contact-based titles set earlier.
            if (data != null && data.moveToFirst()) {
                mChat = ChatSession.fromCursor(data);
                if (getActivity() instanceof ChatActivity) {
                    ChatActivity parentActivity = (ChatActivity) getActivity();
                    if (parentActivity.getSupportActionBar() != null) {
                        if (mChat.getRefIdType() != 10
                                && mChat.getRefIdType() != 1
                                && !isInGroupChat()) {
                            parentActivity.getSupportActionBar().setTitle(mChat.getTopic());
                        }
                    }
                }
            }
        } else if (loaderId == ENQUIRY_COUNT_LOADER_ID) {
            int numPublished = data.getCount();
            mBusinessTextView.setText(getString(R.string.enquiring_for_three_days, Integer.toString(numPublished)));
        } else {
            cantHappen();
        }
    }

    /**
     * An empty adapter gives -1, so no selection is made.
     */
    private void scrollToListBottom() {
        int bottom = mAdapter.getCount() - 1;
        if (bottom >= 0) {
            mMessageList.setSelection(bottom);
        }
    }

    /**
     * Only the messages cursor is held by the adapter, so only that reset releases a cursor; the
     * others are just logged.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        int loaderId = loader.getId();
        if (loaderId == MESSAGES_LOADER_ID) {
            mAdapter.swapCursor(null);
            mSwipeRefreshLayout.setEnabled(false);
            Logg.d(TAG, "chat load reset");
        } else {
            Logg.d(TAG, "loader reset, id: " + loaderId);
        }
    }

    /**
     * Rows built by ChatAdapter carry their ViewHolder as the view tag, and the clicked view's id
     * chooses the action.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        ChatAdapter.ViewHolder holder = (ChatAdapter.ViewHolder) view.getTag();
        if (id == R.id.chat_avatar) {
            // Avatars in the system chat are not clickable; elsewhere they open the profile of the
            // message's sender.
            if (!isInSystemChat()) {
                int userId = holder.userId;
                Intent intent = new Intent(getContext(), UserProfileActivity.class);
                intent.putExtra("EXTRA_USER_ID", userId);
                Logg.d(TAG, "click on avatar of " + userId);
                startActivity(intent);
            }
        } else if (id == R.id.chat_message_image_view) {
            Intent intent = new Intent(getContext(), ImageDetailsActivity.class);
            intent.putExtra("extra_image_path", holder.imagePath);
            intent.putExtra("extra_image_url", holder.imageUrl);
            Logg.d(TAG, "click on image, imagePath: " + holder.imagePath + ", imageUrl: " + holder.imageUrl);
            startActivity(intent);
        } else if (id == R.id.company_card_view_preview) {
            CompanyCard companyCard = holder.mCompanyCardView.getCompanyCard();
            String companyCardUrl = companyCard.getCompanyUrl();
            CompanyDetailsActivity.start(getActivity(), companyCardUrl, UserTable.getInstance().getUserById(companyCard.getMemberId()));
        } else if (id == R.id.pure_link_view_preview) {
            PureLinkItemMode pureLinkItemMode = holder.mPureLinkView.getPureLinkItemMode();
            SimpleWebViewActivityTwo.start(getActivity(), pureLinkItemMode.getDetail_url(), false, true);
        } else if (id == R.id.sample_view_preview) {
            SampleShowroomInfo.SampleListBean sampleListBean = holder.mSampleView.getSampleListBean();
            SimpleWebViewActivityTwo.start(getActivity(), sampleListBean.getDetail_url(), false, true);
        } else if (id == R.id.look_under_orders_view_preview) {
            SeeNewOrderInfo.OfferListBean sampleListBean = holder.mLookUnderOrdersView.getOfferListBean();
            SimpleWebViewActivityTwo.start(getActivity(), sampleListBean.getDetail_url(), false, true);
        } else if (id == R.id.micro_service_view_preview) {
            MicroServiceItemModelTwo microService = holder.mMicroServiceView.getMicroService();
            openMicroServiceDetails(microService);
        } else if (id == R.id.inquiry_sharing_view_preview) {
            //to inquiry detail

            mEnquiryId = holder.mInquirySharingView.getInquirySharingView().getEnquiryId();

            // The id is stored before the request so the BaseWorkerTwo callbacks can match the
            // worker tag to it.
            mCreateEnquiryWorker.GetEnquiryById(mEnquiryId);

        } else if (id == R.id.chat_message_text_view) {

            int position = holder.position;
            Cursor cursor = (Cursor) mAdapter.getItem(position);
            Message message = Message.fromCursor(cursor);
            Logg.d(TAG, "click on a message sent from: " + message.getFromId() + ", to: " + message.getToId());
            // For these row types the message tag holds a session id; only ref type 21 opens the
            // detail screen, any other type is just logged.
            if (ChatAdapter.ViewTypes.checkIsZalmeTia(holder.type)) {
                String chatLocalId = message.getTag();
                SessionIdContract contract = new SessionIdContract(chatLocalId);
                int type = contract.getRefType();
                if (type != 21) {
                    Logg.w(TAG, "unexpected ref type: " + type);
                } else {
                    Intent intent = new Intent(getContext(), ZalmeTiaDetailActivity.class);
                    intent.putExtra("EXTRA_SESSION_ID", chatLocalId);
                    startActivity(intent);
                }
            } else if (holder.type == 1 && message.getStatus() == 2) {
                showResendMessageDialog(position);
            }
        } else if (id == R.id.button_resend) {
            showResendMessageDialog(holder.position);
        } else if (id == R.id.quick_enquiry_view) {
            goToZalmeTiaDetail((ChatAdapter.ViewHolder) view.getTag());
        } else if (id == R.id.enquiry_preview) {
            Enquiry enquiry = ((EnquiryPreviewView) view).getEnquiry();
            if (enquiry != null) {
                goToEnquiryDetail(new EnquiryChecker.EnquiryWrapper(enquiry));
            }
        }
    }

    /**
     * Opens an enquiry from a preview. The user's own enquiry outside a group opens at once;
     * otherwise any running check is cancelled, the new wrapper is stored and a server check
     * starts, and its result reaches onFinish, which calls the two-argument overload.
     */
    private void goToEnquiryDetail(EnquiryChecker.EnquiryWrapper enquiryWrapper) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Enquiry enquiry = enquiryWrapper.mEnquiry;
        if (enquiry.getMemberId() == getMainUserId() && !isInGroupChat()) {
            // The detail session id is built from ref type 6, the enquiry id, the contact and the
            // current user.
            SessionIdContract contract = SessionIdContract.fromParts(6, enquiry.getEnquiryId(), mFriendId, getMainUserId());
            MyEnquiryDetailActivity.start(activity, contract.getSessionId());
        } else {
            if (mCurrentEnquiryWrapper != null) {
                mEnquiryChecker.cancelTask(mCurrentEnquiryWrapper);
                mCurrentEnquiryWrapper = null;
            }
            dismissDialog(TAG_DIALOG_ENQUIRY);
            mCurrentEnquiryWrapper = enquiryWrapper;
            mEnquiryChecker.checkEnquiry(getMainUserId(), getSignKey(), mCurrentEnquiryWrapper);
        }
    }

    /**
     * Chooses a screen from the local enquiry (for the owner) and the fresh server copy (for apply
     * count and applied state). In groups the owner sees the applicant list when there are
     * applicants, or the details otherwise. Outside groups the owner sees the own-enquiry screen.
     * Anyone else sees the applied view if applied, or else the details.
     */
    private void goToEnquiryDetail(EnquiryChecker.EnquiryWrapper enquiryWrapper, Enquiry enquiryL) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Enquiry enquiry = enquiryWrapper.mEnquiry;
        User user;
        if (isInGroupChat()) {
            if (enquiry.getMemberId() == getMainUserId()) {
                if (enquiryL.getApplyCount() > 0) {
                    EnquiryChatListActivity.start(activity, enquiry.getEnquiryId(), enquiry.getDescription());
                } else {
                    user = UserTable.getInstance().getUserById(UserDbOpenHelper.getInstance(getMainUserId()).getWritableDatabase(), enquiryL.getMemberId());
                    EnquiryDetailsActivity.startForResult(activity, this, enquiryL, enquiryL.getMemberId(), user, -1);
                }
            } else {
                if (enquiryL.isApplied()) {
                    MyAppliedEnquiryDetailActivity.start(activity, enquiryL);
                } else {
                    user = UserTable.getInstance().getUserById(UserDbOpenHelper.getInstance(getMainUserId()).getWritableDatabase(), enquiryL.getMemberId());
                    EnquiryDetailsActivity.startForResult(activity, this, enquiryL, enquiryL.getMemberId(), user, -1);
                }
            }
        } else {
            if (enquiry.getMemberId() == getMainUserId()) {
                SessionIdContract contract = SessionIdContract.fromParts(6, enquiry.getEnquiryId(), mFriendId, getMainUserId());
                MyEnquiryDetailActivity.start(activity, contract.getSessionId());
            } else {
                if (enquiryL.isApplied()) {
                    MyAppliedEnquiryDetailActivity.start(activity, enquiryL);
                } else {
                    // Outside groups the known contact is passed as the enquiry's user; only when
                    // it is missing is the enquiry owner looked up locally.
                    user = mFriend == null ? UserTable.getInstance().getUserById(UserDbOpenHelper.getInstance(getMainUserId()).getWritableDatabase(), enquiryL.getMemberId()) : mFriend;
                    EnquiryDetailsActivity.startForResult(activity, this, enquiryL, mFriend != null ? mFriendId : enquiryL.getMemberId(), user, -1);
                }
            }
        }
    }

    /**
     * Used for shared enquiry cards: the owner sees the applicant list, others the applied view or
     * the details, with the same user fallback as above.
     */
    private void goToEnquiryDetailTwo(Enquiry enquiryL) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (enquiryL.getMemberId() == getMainUserId()) {
            EnquiryChatListTwoActivity.start(getActivity(), enquiryL.getEnquiryId(), enquiryL.getDescription());
        } else {
            if (enquiryL.isApplied()) {
                MyAppliedEnquiryDetailActivity.start(activity, enquiryL);
            } else {
                User user = mFriend == null ? UserTable.getInstance().getUserById(UserDbOpenHelper.getInstance(getMainUserId()).getWritableDatabase(), enquiryL.getMemberId()) : mFriend;
                EnquiryDetailsActivity.startForResult(activity, this, enquiryL, mFriend != null ? mFriendId : enquiryL.getMemberId(), user, -1);
            }
        }
    }

    /**
     * The details URL is built from the item id, and the item's contact id is passed along to the
     * explore screen.
     */
    private void openMicroServiceDetails(MicroServiceItemModelTwo item) {
        String detailsUrl = SixinApi.buildMicroServiceDetailsUrl(item.getId());
        Intent intent = new Intent(getActivity(), ExploreMicroServiceActivity.class);
        intent.putExtra("EXTRA_MICRO_SERVICE_URL", detailsUrl);
        intent.putExtra("EXTRA_CONTACT_ID", item.getContact_id());
        startActivity(intent);
    }

    /**
     * Row type 6 builds a ref type 21 session from the current user and the item's member. Row
     * type 7 uses the contact for normal accounts and otherwise opens by the item id alone. Other
     * row types and a missing view or item do nothing.
     */
    private void goToZalmeTiaDetail(ChatAdapter.ViewHolder holder) {
        if (holder.mZalmeTiaView != null) {
            ZalmeTia zalmeTia = holder.mZalmeTiaView.getZalmeTia();
            if (zalmeTia != null) {
                switch (holder.type) {
                    case 6:
                        SessionIdContract contract = SessionIdContract.fromParts(21, zalmeTia.getZalmeTiaId(),
                                getMainUserId(), zalmeTia.getMemberId());
                        ZalmeTiaDetailActivity.start(getContext(), contract.getSessionId());
                        break;
                    case 7:
                        if (UserTable.isNormalAccount(mFriendId)) {
                            SessionIdContract contract1 = SessionIdContract.fromParts(21, zalmeTia.getZalmeTiaId(),
                                    mFriendId, zalmeTia.getMemberId());
                            ZalmeTiaDetailActivity.start(getContext(), contract1.getSessionId());
                        } else
                            ZalmeTiaDetailActivity.start(getContext(), zalmeTia.getZalmeTiaId());
                        break;
                }
            }
        }
    }

    /**
     * Any dialog already shown under the same tag is removed in the same transaction, so at most
     * one resend dialog exists; its target fragment receives onResend or onCancelResend.
     */
    private void showResendMessageDialog(int position) {
        ResendMessageDialogFragment dialog = ResendMessageDialogFragment
                .newInstance(position);
        dialog.setTargetFragment(this, 0);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(TAG_RESEND_MESSAGE);
        if (prev != null) {
            ft.remove(prev);
        }
        dialog.show(ft, TAG_RESEND_MESSAGE);
    }

    /**
     * In a group (ref type 9), long-pressing another member's avatar either inserts a mention (for
     * non-admins) or opens an admin menu. Pressing one's own avatar does nothing. Every other long
     * press opens the message menu. The press is always consumed.
     */
    @Override
    public boolean onLongClick(View view) {

        ChatAdapter.ViewHolder holder = (ChatAdapter.ViewHolder) view.getTag();
        int userid = holder.userId;
        SessionIdContract contract = new SessionIdContract(mSessionId);
        Logg.d(TAG, "contract: " + contract);
        int refIdType = contract.getRefType();
        if (view.getId() == R.id.chat_avatar && refIdType == 9) {

            if (userid == getMainUserId()) return true;

            String nickname = holder.mNickNameTextView.getText().toString();
            if (!isAdmin) {
                atUser(nickname);
                return true;
            }

            final PopupMenu popupMenu = new PopupMenu(getContext(), view);
            popupMenu.inflate(R.menu.menu_group_member);

            // Members on the muted list get the allow-speak item instead of the three forbid
            // items; the mention item is shown in both cases.
            if (containsId(slient, userid + "")) {
                popupMenu.getMenu().findItem(R.id.action_forbid_speak1).setVisible(false);
                popupMenu.getMenu().findItem(R.id.action_at_user).setVisible(true);
                popupMenu.getMenu().findItem(R.id.action_forbid_speak3).setVisible(false);
                popupMenu.getMenu().findItem(R.id.action_forbid_speak7).setVisible(false);
                popupMenu.getMenu().findItem(R.id.action_allow_speak).setVisible(true);
            } else {
                popupMenu.getMenu().findItem(R.id.action_forbid_speak1).setVisible(true);
                popupMenu.getMenu().findItem(R.id.action_forbid_speak3).setVisible(true);
                popupMenu.getMenu().findItem(R.id.action_at_user).setVisible(true);
                popupMenu.getMenu().findItem(R.id.action_forbid_speak7).setVisible(true);
                popupMenu.getMenu().findItem(R.id.action_allow_speak).setVisible(false);
            }

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // The three forbid items pass 1, 3 or 7 to match the chosen item; all actions
                    // target the group id from the session and the pressed member.
                    switch (menuItem.getItemId()) {
                        case R.id.action_forbid_speak1:
                            tool.forbidSpeak(mChat.getRefIdAsInt(), userid, 1, getContext());
                            return true;
                        case R.id.action_forbid_speak3:
                            tool.forbidSpeak(mChat.getRefIdAsInt(), userid, 3, getContext());
                            return true;
                        case R.id.action_forbid_speak7:
                            tool.forbidSpeak(mChat.getRefIdAsInt(), userid, 7, getContext());
                            return true;
                        case R.id.action_kick_out:
                            tool.kickMember(mChat.getRefIdAsInt(), userid, getContext());
                            return true;
                        case R.id.action_allow_speak:
                            tool.allowSpeak(mChat.getRefIdAsInt(), userid, getContext());
                            return true;
                        case R.id.action_at_user:
                            atUser(nickname);
                            return true;
                        default:
                            break;
                    }
                    return false;
                }
            });
            popupMenu.show();
            return true;
        }
        showFakeContextMenu(((ChatAdapter.ViewHolder) view.getTag()).position);
        return true;
    }

    private GroupMemberTool tool;

    private void atUser(String nickname) {
        if (!TextUtils.isEmpty(nickname)) {
            mTextBox.setText(mTextBox.getText().toString() + " @" + nickname + " ");
            mTextBox.setSelection(mTextBox.getText().length());
            InputMethodManager inputManager = (InputMethodManager) mTextBox.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            mTextBox.requestFocus();
            inputManager.showSoftInput(mTextBox, 0);
        }
    }

    /**
     * Failed state, copy restriction and forwarding restriction come from the message's status and
     * type, so the menu shows only the allowed actions; the same remove-then-show pattern keeps
     * one menu.
     */
    private void showFakeContextMenu(int position) {
        Cursor cursor = (Cursor) mAdapter.getItem(position);
        Message message = Message.fromCursor(cursor);
        boolean isFailedMessage = message.getStatus() == 2;
        boolean isTransmissionForbidden = ChatAdapter.ViewTypes.checkIsNoCopy(message.getType());
        Logg.d("分享信息", "message.getType():" + message.getType());

        DialogFragment dialog = FakeContextMenuFragment.newInstance(position, isFailedMessage, isTransmissionForbidden, ChatAdapter.ViewTypes.checkIsNoForwarding(message.getType()));
        dialog.setTargetFragment(this, 0);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(TAG_FAKE_CONTEXT_MENU);
        if (prev != null) {
            ft.remove(prev);
        }
        dialog.show(ft, TAG_FAKE_CONTEXT_MENU);
    }

    /**
     * Copies the raw message_text column of the row and shows it in the toast.
     */
    @Override
    public void onCopy(int position) {
        Cursor cursor = (Cursor) mAdapter.getItem(position);
        String messageBody = cursor.getString(cursor.getColumnIndex("message_text"));
        makeToast(getString(R.string.toast_copy_message, messageBody));
        copyToClipboard(messageBody);
    }

    private void copyToClipboard(String content) {
        ClipboardManager clipboard =
                (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, content);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * The worker gets both the server message id and the local row id; a missing row does nothing.
     */
    @Override
    public void onDelete(int position) {
        Cursor cursor = (Cursor) mAdapter.getItem(position);
        if (cursor != null) {
            String messageId = cursor.getString(cursor.getColumnIndex("message_id"));
            long rowId = cursor.getLong(cursor.getColumnIndex("_id"));
            mDeleteMessagesWorker.deleteMessage(getMainUserId(), getSignKey(), messageId, rowId);
        }
    }

    /**
     * Stores the position and image flag for the friend picker's reply, which onActivityResult
     * handles under code 48; the picker is told whether any friends exist.
     */
    @Override
    public void onRepeat(int position, boolean imageRepeat) {
        index_repeat = position;
        isImage = imageRepeat;
        Logg.i(TAG, "position" + index_repeat);
        Intent intent = new Intent(getActivity(), SelectFriendActivity.class);
        intent.putExtra("EXTRA_ISREPEAT", true);
        intent.putExtra("EXTRA_HAS_FRIENDS", UserTable.getInstance().getFriendCount() > 0);
        startActivityForResult(intent, 48);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_chat, menu);
    }

    /**
     * Exactly one of the three items stays visible. Ref type 1, groups and ref type 10 show
     * view-profile. Otherwise the current user being the session's seller shows contact-buyer, and
     * anyone else sees contact-seller.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem viewProfileMenu = menu.findItem(R.id.action_view_profile);
        MenuItem contactBuyMenu = menu.findItem(R.id.action_contact_buyer);
        MenuItem contactSellerMenu = menu.findItem(R.id.action_contact_seller);

        List<MenuItem> itemList = Arrays.asList(viewProfileMenu, contactBuyMenu, contactSellerMenu);
        MenuItem mCurrentMenu = contactSellerMenu;
        SessionIdContract contract = new SessionIdContract(mSessionId);
        Logg.d(TAG, "contract: " + contract);
        int type = contract.getRefType();
        if (type == 1 || isInGroupChat() || type == 10) {
            mCurrentMenu = viewProfileMenu;
        } else {
            int sellerId = contract.getSellerId();
            int ownId = SixinApplication.getInstance().getmUserId();
            if (ownId == sellerId) {
                mCurrentMenu = contactBuyMenu;
            }
        }
        for (MenuItem item : itemList) {
            item.setVisible(item == mCurrentMenu);
        }

    }

    /**
     * Releases the receiver the adapter registered for itself.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdapter.unregisterReceiver();
    }

    /**
     * All three items act the same: groups open the group screen, the system chat does nothing but
     * still counts as handled, and other chats open the contact's profile.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int menuId = item.getItemId();
        if (menuId == R.id.action_view_profile || menuId == R.id.action_contact_buyer || menuId == R.id.action_contact_seller) {
            if (isInGroupChat())
                goToGroupProfile();
            else if (!isInSystemChat())
                goToFriendProfile();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Inside the enquiry detail screens the profile is fetched for that enquiry and shown as a
     * dialog; otherwise the full profile screen opens.
     */
    private void goToFriendProfile() {
        Logg.i(TAG, "goToFriend this");
        if (getActivity() instanceof MyEnquiryDetailActivity) {
            showUserProfileDialog(((MyEnquiryDetailActivity) getActivity()).getEnquiryId());
        } else if (getActivity() instanceof MyAppliedEnquiryDetailActivity) {
            showUserProfileDialog(((MyAppliedEnquiryDetailActivity) getActivity()).getEnquiryId());
        } else {
            Intent intent = new Intent(getContext(), UserProfileActivity.class);
            intent.putExtra("EXTRA_USER_ID", mFriendId);
            startActivity(intent);
        }
    }

    private void showUserProfileDialog(int enquiryId) {
        // 查看联系人呈现的资料
        Response.Listener<String> listener = new Response.Listener<String>() {
            // A non-empty profile list opens the dialog, and an empty one falls back to the full
            // profile screen. Showing the dialog can throw IllegalStateException when the fragment
            // state is already saved, and that case is swallowed.
            @Override
            public void onResponse(String response) {
                dismissProgressDialogIfExists();
                EnquiryUserProfileResponse profile = GsonSingleton
                        .getInstance()
                        .fromJson(response, EnquiryUserProfileResponse.class);
                if (profile.isGood()) {
                    List<UserProfileItem> data = profile.getProfiles();
                    if (data.size() > 0) {
                        try {
                            UserProfileDialogFragment.newInstance(data)
                                    .show(getChildFragmentManager().beginTransaction(), "userProfile");
                        } catch (IllegalStateException ignored) {
                        }
                    } else {
                        Intent intent = new Intent(getContext(), UserProfileActivity.class);
                        intent.putExtra("EXTRA_USER_ID", mFriendId);
                        startActivity(intent);
                    }
                } else {
                    makeToast(profile.getErrorMessage());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialogIfExists();
            }
        };

        BaseStringRequest request =
                new BaseStringRequest(SixinApi.buildGetEnquiryUserProfile(enquiryId), listener, errorListener);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Opens the group screen with the group id from the session, the display name (empty if
     * unknown) and the session id.
     */
    private void goToGroupProfile() {
        GroupActivity.start(getContext(), mChat.getRefIdAsInt(), mFriend!=null?mFriend.getName():"",mChat.getSessionId());
    }

    /**
     * Ref type 9 marks a group chat; a null session counts as not a group.
     */
    private boolean isInGroupChat() {
        return mChat != null && mChat.getRefIdType() == 9;
    }

    /**
     * Ref type 10 marks the system chat; a null session counts as not system.
     */
    private boolean isInSystemChat() {
        return mChat != null && mChat.getRefIdType() == 10;
    }


    private void initMenu(View parent) {
        final PopupMenu popupMenu = new PopupMenu(getActivity(), parent);
        popupMenu.inflate(R.menu.menu_group_member);

        popupMenu.getMenu().findItem(R.id.action_forbid_speak1).setVisible(true);
        popupMenu.getMenu().findItem(R.id.action_forbid_speak3).setVisible(true);
        popupMenu.getMenu().findItem(R.id.action_forbid_speak7).setVisible(true);
        popupMenu.getMenu().findItem(R.id.action_allow_speak).setVisible(false);
    }

    /**
     * Filled by getGroupInfo; until its reply arrives, nobody is on the muted list and the user is
     * not an admin, so long presses behave as for a normal member.
     */
    private String slient = "";
    private boolean isAdmin = false;

    /**
     * Splits on runs of non-digits, so only a whole id matches. Example: in "12,305;7", looking
     * for "30" gives false and "305" gives true.
     */
    private static boolean containsId(String ids, String id) {
        for (String part : ids.split("\\D+")) {
            if (part.equals(id)) return true;
        }
        return false;
    }

    /**
     * Runs when the group view is created and whenever GroupMemberTool reports a change. Network
     * errors and any exception while parsing or applying the reply are ignored, so stale admin and
     * mute data simply stay.
     */
    private void getGroupInfo() {
        String url = SixinApi.buildGetGroupInfo(
                mChat.getRefIdAsInt(),
                getMainUserId(),
                getSignKey());

        BaseStringRequest baseStringRequest = new BaseStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    GroupInfo groupInfo = GsonSingleton.getInstance().fromJson(response, GroupInfo.class);
                    if (groupInfo.getErrorCode() == 0) {
                        String superAdmians = groupInfo.getGroupMembers().getSuperAdminMembers();
                        String normalMembers = groupInfo.getGroupMembers().getNormalAdmainMembers();
                        slient = groupInfo.getGroupMembers().getSlientList();
                        String memberId = Integer.toString(getMainUserId());
                        // The user counts as admin when their id is one of the whole ids in the
                        // super-admin or normal-admin member string.
                        if (containsId(superAdmians, memberId) || containsId(normalMembers, memberId))
                            isAdmin = true;
                        else
                            isAdmin = false;

                        GroupTopHint groupTopHint = groupInfo.getGroupTopHint();

                        // A zero flag hides the banner. Otherwise the banner shows the server's
                        // colors and text with the business icon hidden, and its link is stored
                        // for the panel click.
                        if (groupTopHint.getIsEnabled() == 0) {
                            mBusinessPanel.setVisibility(View.GONE);
                        } else {
                            mBusinessPanel.setVisibility(View.VISIBLE);
                            mBusinessIcon.setVisibility(View.INVISIBLE);
                            mBusinessPanel.setBackgroundColor(Color.parseColor(groupTopHint.getHintBackGround()));
                            mBusinessTextView.setTextColor(Color.parseColor(groupTopHint.getTextColor()));
                            mBusinessTextView.setText(groupTopHint.getContent());

                            // Stored here for the group click listener set in onViewCreated.
                            hintUrl = groupTopHint.getHintUrl();
                        }

                    } else {
                        makeToast(groupInfo.getErrorMessage());
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        VolleySingleton.getInstance(getContext()).getRequestQueue().add(baseStringRequest);
    }

    /**
     * Empty until a group hint with a link is loaded, and the banner click does nothing while it
     * is empty.
     */
    private String hintUrl = "";
}
