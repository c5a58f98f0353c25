/*
 * Runs one chat conversation screen for the session id given to newInstance. It shows that
 * session's messages from the local message table through a CursorLoader, sends text, forwarded
 * and image messages, and saves whatever is typed into the Draft table. Each send path first
 * inserts a local message row, and then the server reply or error updates that same row by its row
 * id. Status 0 marks a sent message and status 2 a failed one, and the resend paths look for
 * status 2. Worker fragments added in onActivityCreated handle message deletion, mark-as-read,
 * enquiry checks and enquiry fetches, and report back through the task callbacks. For group
 * sessions (ref type 9) it also loads group info, which decides the banner and whether a long
 * press on a member offers mute and remove actions.
 */
package app.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.CompanyCard;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.model.json.SendMessageResponse;
import com.mivovio.sixin.provider.SessionIdContract;
import com.mivovio.sixin.service.UploadImageService;
import com.mivovio.sixin.ui.CompanyCardHintActivity;
import com.mivovio.sixin.ui.CompanyDetailsActivity;
import com.mivovio.sixin.ui.ExploreMicroServiceActivity;
import com.mivovio.sixin.ui.base.ImageDetailsActivity;
import com.mivovio.sixin.ui.business.BusinessActivity;
import com.mivovio.sixin.ui.chat.ChatActivity;
import com.mivovio.sixin.ui.chat.model.OlderMessages;
import com.mivovio.sixin.ui.enquiry.EnquiryChatListTwoActivity;
import com.mivovio.sixin.ui.enquiry.EnquiryDetailsActivity;
import com.mivovio.sixin.ui.enquiry.MyAppliedEnquiryDetailActivity;
import com.mivovio.sixin.ui.enquiry.MyEnquiryDetailActivity;
import com.mivovio.sixin.ui.enquiry.myenquiries.model.SampleShowroomInfo;
import com.mivovio.sixin.ui.enquiry.myenquiries.model.SeeNewOrderInfo;
import com.mivovio.sixin.ui.enquiry.publish.ZalmeTiaDetailActivity;
import com.mivovio.sixin.ui.enquiry.publish.SelectFriendActivity;
import com.mivovio.sixin.ui.enquiry.publish.web.CreateEnquiryActivity;
import com.mivovio.sixin.ui.groupchat.GroupActivity;
import com.mivovio.sixin.ui.groupchat.GroupMemberActions;
import com.mivovio.sixin.ui.groupchat.model.GroupInfo;
import com.mivovio.sixin.ui.groupchat.model.GroupTopHint;
import com.mivovio.sixin.ui.microservice.model.MicroServiceItemModelTwo;
import com.mivovio.sixin.ui.microservice.model.PureLinkItemMode;
import com.mivovio.sixin.ui.pickimage.PickImageGridActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.view.ChatTextView;
import com.mivovio.sixin.view.EmoticonsEditText;
import com.mivovio.sixin.view.EnquiryPreviewView;
import com.mivovio.sixin.view.ZalmeTiaView;

import app.db.ChatSessionDao;
import app.db.DbAccessBase;
import app.db.MessageTable;
import app.db.UserTable;
import app.db2.ApiUrls;
import app.db2.SessionStore;
import app.db2.UserDatabaseHelper;
import app.enquiry2.EnquiryManager;
import app.fragment.BaseActivity;
import app.fragment.BaseFragment;
import app.fragment.ProgressDialogFragment;
import app.imagepicker.ImageItem;
import com.jauker.widget.BadgeView;
import app.network.RetryingStringRequest;
import app.network.StringRequest;
import app.network.VolleyManager;
import app.policy.Logger;
import app.sixin.util.ApiException;
import app.sixin.util.CommonUtils;
import app.sixin.util.SaveMessagesTask;
import app.ui.dialogs.MessageActionsDialog;
import app.viewmodel.UserProfileViewModel;
import enquiry.ui.EnquirySender;
import meldatra.DraftTable;
import notification.NotificationHelper;
import sync.SessionSync;
import sync.SessionTasks;
import app.task.AsyncTask2;
import worker.StringTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The listener interfaces let MessageAdapter views, dialogs, worker fragments, the emoticon pager
 * and the host activity all call back into this one fragment; most callbacks first check which
 * view id, worker or request id fired before acting.
 */
public class ChatFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks,
        View.OnClickListener,
        View.OnLongClickListener,
        MessageActionsDialog.MessageActionListener,
        SwipeRefreshLayout.OnRefreshListener,
        ConfirmDialog.Callback,
        EmoticonPageFragment.OnEmoticonSelectedListener,
        BaseActivity.ActivityListener,
        AsyncTask2.TaskListener,
        ChatTextView.LinkClickListener,
        ProgressDialogFragment.DismissCallback,
        GroupMemberActions.GroupMemberChangeListener,
        StringTask.TaskListener,
        CardActionsFragment.CardActionListener {
    public static final String TAG = ChatFragment.class.getSimpleName();
    /**
     * Tag of the progress dialog shown while an enquiry is checked or fetched; onResult releases
     * the pending enquiry when a dialog with this tag reports back.
     */
    private static final String TAG_DIALOG_ENQUIRY = "TAG_DIALOG_ENQUIRY";

    /**
     * Filled from the application in onActivityResult and onResend and read by sendMessage; the
     * rest of the class uses userId instead.
     */
    public int myUserId;
    /**
     * This field hides the inherited signKey: sendMessage reads this one, while loadGroupHint,
     * onRefresh and the enquiry check pass super.signKey explicitly.
     */
    public String signKey;

    /**
     * Read from the fragment arguments in onCreate; it keys the message and session loaders, the
     * draft row, the cancelled notification and mark-as-read.
     */
    public String sessionId;
    /**
     * Built from the id string in onCreate and replaced by the stored row when LOADER_SESSION
     * finishes, so later ref type checks such as isGroupChat read that row.
     */
    public ChatSession session;
    /**
     * Stays null while the contact is missing from the local user table; the profile observer in
     * onCreate fills it later, and most uses fall back to an empty name while it is null.
     */
    public User friend;
    public int friendId;

    public EmoticonsEditText inputEditText;
    public Button sendButton;
    public ImageButton moreButton;
    public ImageButton emoticonButton;
    public View friendInfoView;
    public TextView titleView;
    public ImageView hintIcon;
    /**
     * Attached to the title view; shows the unread total summed in onLoadFinished for
     * LOADER_UNREAD_MSG.
     */
    public BadgeView unreadBadge;

    public ListView messageList;
    public MessageAdapter messageAdapter;

    /**
     * When true at onViewCreated, the extra-input button and the friend info bar are hidden.
     */
    public boolean isRestricted;

    /**
     * Shared group action helper used by the long-press popup to mute, unmute and remove members.
     */
    public GroupMemberActions groupOperator;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Registered in onResume only while friend is null; unregistered in onPause or as soon as the
     * profile arrives, and set back to null each time so it is never unregistered twice.
     */
    public NetworkChangeReceiver networkReceiver;

    /**
     * Loader ids dispatched by onCreateLoader, onLoadFinished and onLoaderReset; onViewCreated
     * starts the session and message loaders, and the unread loader only for one-to-one chats.
     */
    public static final int LOADER_MESSAGE = 1;
    public static final int LOADER_UNREAD_MSG = 2;
    public static final int LOADER_SESSION = 3;
    public static final int LOADER_NEW_MESSAGE = 4;

    /**
     * Shared DraftTable instance set in onCreate; onViewCreated and the text watcher query it for
     * this session's draft.
     */
    public DraftTable draftManager;

    /**
     * The enquiry currently being checked by enquiryChecker; onTaskSucceeded reads it, and it is
     * cleared on success or failure, released on dialog dismissal, or released and replaced by a
     * new click.
     */
    public EnquirySender.EnquiryHolder pendingEnquiry;
    public EnquirySender enquiryChecker;
    public SessionTasks deleteMessageWorker;
    public SessionSync markAsReadWorker;
    public EnquiryManager createAndPublishWorker;
    /**
     * Id of the last shared enquiry clicked; the fetch worker's request id is "GetEnquiryById"
     * plus this value, which the StringTask callbacks compare against.
     */
    public int enquiryId;

    /**
     * When non-empty, the first message load posts a ScrollToMessageRunnable; scrolledToTarget
     * stops later loads from posting it again.
     */
    public String targetMessageId = "";
    public boolean scrolledToTarget = false;
    /**
     * True until the first message cursor arrives, so only that load jumps to the newest message;
     * later loads keep the scroll position.
     */
    public boolean isFirstLoad = true;
    /**
     * Adapter position chosen in onForward and read by the request 48 branch of onActivityResult;
     * -1 means nothing is chosen.
     */
    public int pendingForwardPosition = -1;
    /**
     * Set by onForward from its isImage flag; when true the forwarded copy is rebuilt as an image
     * message instead of text.
     */
    public boolean isReferencing = false;
    /**
     * Read by onFirstAction; while it is null that action shows a toast and retries the company
     * card load.
     */
    public CompanyCard companyCard;
    public UserProfileViewModel userViewModel;

    /**
     * The session id travels in the arguments under "extra_session_id", which onCreate reads back,
     * so it survives fragment recreation.
     */
    public static ChatFragment newInstance(String sessionId) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString("extra_session_id", sessionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment.
        setHasOptionsMenu(true);

        sessionId = getArguments().getString("extra_session_id");

        // Built from the id string alone; onLoadFinished swaps in the stored row once
        // LOADER_SESSION delivers it.
        session = ChatSession.fromSessionId(sessionId);

        friendId = session.getContactId();

        // A null user means the contact is not cached locally, so a view model is created below to
        // fetch the profile.
        friend = UserTable.getInstance().getUser(friendId);
        if (friend == null) {
            // A custom factory is needed because UserProfileViewModel takes the application and
            // friendId as constructor arguments.
            userViewModel = ViewModelProviders.of(this, new ViewModelProvider.Factory() {
                @Override
                public <T extends ViewModel> T create(Class<T> modelClass) {
                    return (T) new UserProfileViewModel(
                            requireActivity().getApplication(), friendId
                    );
                }
            }).get(UserProfileViewModel.class);

            // When the profile arrives it applies the header rules that onCreate and onViewCreated
            // skipped while friend was null: title text, blocked input and action bar title.
            userViewModel.userLiveData.observe(this, new Observer<User>() {
                @Override
                public void onChanged(User user) {
                    if (user != null) {
                        friend = user;

                        // With the profile resolved the network receiver is no longer needed, so
                        // it is unregistered here instead of waiting for onPause.
                        ContextWrapper contextWrapper = (ContextWrapper) ChatFragment.this.getContext();
                        if (contextWrapper != null && networkReceiver != null) {
                            contextWrapper.unregisterReceiver(networkReceiver);
                            networkReceiver = null;
                        }

                        if (!ChatFragment.this.isGroupChat() && session.getRefIdType() == 1) {
                            titleView.setText(getString(R.string.title_sales_chat_template, friend != null ? friend.getName() : ""));
                        }

                        View rootView = getView();
                        // Relationship values 10 and 14 hide the extra-input button and show the
                        // et_blocked view; onViewCreated applies the same rule when friend is
                        // known from the start.
                        if (rootView != null && (friend.getRelationship() == 10 || friend.getRelationship() == 14)) {
                            rootView.findViewById(R.id.more_chat).setVisibility(View.GONE);
                            rootView.findViewById(R.id.et_blocked).setVisibility(View.VISIBLE);
                        }

                        AppCompatActivity activity = (AppCompatActivity) getActivity();
                        if (activity != null && activity.getSupportActionBar() != null) {
                            // Title rule: a group chat shows the name with the group icon, ref
                            // type 10 shows the plain name, and any other chat shows the remarks
                            // if set, otherwise the name, through the title_chat string.
                            if (ChatFragment.this.isGroupChat()) {
                                activity.getSupportActionBar().setTitle(friend != null ? friend.getName() : "");
                                activity.getSupportActionBar().setIcon(R.drawable.notice_group3x);
                            } else if (session.getRefIdType() == 10) {
                                activity.getSupportActionBar().setTitle(friend != null ? friend.getName() : "");
                            } else {
                                if (friend == null) return;
                                activity.getSupportActionBar().setTitle(getString(R.string.title_chat, TextUtils.isEmpty(friend.getRemarks()) ? friend.getName() : friend.getRemarks()));
                            }
                        }
                    }
                }
            });
        }

        // lazily creates the shared draft table
        DraftTable table;
        // Holding the class lock across the null check and the creation means concurrent callers
        // end up with one shared DraftTable instance.
        synchronized (DraftTable.class) {
            if (DraftTable.instance == null) {
                DraftTable.instance = new DraftTable();
            }
            table = DraftTable.instance;
        }
        draftManager = table;

        // Same title rule as the profile observer, applied only when hosted by ChatActivity; a
        // one-to-one chat with a null friend keeps its current title until the observer or
        // LOADER_SESSION sets one.
        if (getActivity() instanceof ChatActivity) {
            AppCompatActivity activity = (ChatActivity) getActivity();
            if (activity.getSupportActionBar() != null) {
                if (isGroupChat()) {
                    activity.getSupportActionBar().setTitle(friend != null ? friend.getName() : "");
                    activity.getSupportActionBar().setIcon(R.drawable.notice_group3x);
                } else if (session.getRefIdType() == 10) {
                    activity.getSupportActionBar().setTitle(friend != null ? friend.getName() : "");
                } else if (friend != null) {
                    activity.getSupportActionBar().setTitle(getString(R.string.title_chat, TextUtils.isEmpty(friend.getRemarks()) ? friend.getName() : friend.getRemarks()));
                }
            }
        }
        Logger.debug(TAG, "open chat fragment with friend: " + friendId + ", chatLocalId: " + sessionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        inputEditText = view.findViewById(R.id.et_input);

        // The literal string "null" is treated as meaning no draft row exists for this session, so
        // only a stored draft is put back into the input.
        String draft = draftManager.queryDraftCount(sessionId);
        if (!"null".equals(draft)){
            inputEditText.setText(draft);
        }

        // Focusing or tapping the input removes any emoticon or card panel shown in
        // group_more_input.
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) dismissMoreInputPanel();
            }
        });

        inputEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMoreInputPanel();
            }
        });

        inputEditText.setOnSelectionChangeListener(new EmoticonsEditText.OnSelectionChangeListener() {
            @Override
            public void onSelectionChange(int selStart, int selEnd) {
            }
        });

        // Registering as the static group listener routes member changes to onGroupMemberChanged;
        // onStart registers again and onStop clears it.
        groupOperator = GroupMemberActions.instance;
        GroupMemberActions.groupChatListener = this;


        // Saves the input on every change: when the Draft table reports "null" for this session it
        // inserts a row, otherwise it updates draft_count. Clearing the input after a send also
        // fires this, so the stored draft becomes empty.
        TextWatcher draftTextWatcher = new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ("null".equals(draftManager.queryDraftCount(sessionId))) {
                    SQLiteDatabase database = DbAccessBase.getWritableDb();
                    if (database != null) {
                        ContentValues values = new ContentValues();
                        values.put("session_id", sessionId);
                        values.put("draft_count", s.toString());
                        database.insert("Draft", null, values);
                    }
                } else {
                    SQLiteDatabase database = DbAccessBase.getWritableDb();
                    if (database != null) {
                        ContentValues values = new ContentValues();
                        values.put("draft_count", s.toString());
                        database.update("Draft", values, "session_id=?", new String[]{sessionId});
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        inputEditText.addTextChangedListener(draftTextWatcher);

        sendButton = view.findViewById(R.id.btn_send);
        moreButton = view.findViewById(R.id.btn_more);
        emoticonButton = view.findViewById(R.id.btn_emoticon);
        friendInfoView = view.findViewById(R.id.friend_info);

        titleView = view.findViewById(R.id.title);
        hintIcon = view.findViewById(R.id.hint_icon);

        // A group hides the info bar until loadGroupHint decides whether to show its banner; ref
        // type 1 fills the sales title; any other chat hides the bar.
        if (isGroupChat()) {
            friendInfoView.setVisibility(View.GONE);
            loadGroupHint();
        } else if (session.getRefIdType() == 1) {
            titleView.setText(getString(R.string.title_sales_chat_template, friend != null ? friend.getName() : ""));
        } else {
            friendInfoView.setVisibility(View.GONE);
        }

        // The badge sits centred vertically on the right of the title view, 16 pixels in from its
        // edge.
        unreadBadge = new BadgeView(getContext());
        unreadBadge.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        unreadBadge.setBadgeMargin(0, 0, 16, 0);
        unreadBadge.setTargetView(titleView);

        messageList = view.findViewById(R.id.list_messages);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);

        // Public account chats lose the extra-input button and the info bar, like restricted chats
        // below.
        if (UserTable.isPublicAccountId(friendId)) {
            view.findViewById(R.id.more_chat).setVisibility(View.GONE);
            friendInfoView.setVisibility(View.GONE);
        }

        if (isRestricted) {
            view.findViewById(R.id.more_chat).setVisibility(View.GONE);
            friendInfoView.setVisibility(View.GONE);
        }

        if (friend != null) {
            if (friend.getRelationship() == 10 || friend.getRelationship() == 14) {
                view.findViewById(R.id.more_chat).setVisibility(View.GONE);
                view.findViewById(R.id.et_blocked).setVisibility(View.VISIBLE);
            }
        }

        // Shared by send, more, emoticon and, outside groups, the info bar. The more and emoticon
        // buttons toggle a child fragment in group_more_input, adding it when absent and removing
        // it when present, and hide the keyboard in both cases.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == moreButton) {
                    boolean hasEnquiry = (session.getRefIdType() == 1 || isGroupChat());
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    CardActionsFragment fragment = (CardActionsFragment) getChildFragmentManager().findFragmentByTag("MoreInputFragment");
                    if (fragment == null) {
                        fragment = new CardActionsFragment();
                        Bundle args = new Bundle();
                        args.putBoolean("has_enquiry", hasEnquiry);
                        fragment.setArguments(args);
                        transaction.add(R.id.group_more_input, fragment, "MoreInputFragment");
                    } else {
                        transaction.remove(fragment);
                    }
                    transaction.commit();
                    InputMethodManager mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                    return;
                }

                if (v == friendInfoView) {
                    Intent intent = new Intent(getContext(), BusinessActivity.class);
                    intent.putExtra("extra_friend_id", session.getContactId());
                    intent.putExtra("extra_friend_name", (friend != null ? friend.getName() : ""));
                    startActivity(intent);
                    return;
                }

                if (v == emoticonButton) {
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();

                    DotsPagerFragment fragment = (DotsPagerFragment) getChildFragmentManager().findFragmentByTag("AllEmoticonsFragment");
                    if (fragment == null) {
                        fragment = new DotsPagerFragment();
                        transaction.add(R.id.group_more_input, fragment, "AllEmoticonsFragment");
                    } else {
                        transaction.remove(fragment);
                    }

                    transaction.commit();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                    return;
                }

                // Only the send button gets past the branches above. The input is cleared before
                // the empty check, so an empty send shows the toast and still leaves the input
                // empty.
                String input = inputEditText.getText().toString();

                inputEditText.setText("");
                if (TextUtils.isEmpty(input)) {
                    showToast(getContext().getString(R.string.please_input_sth));
                    return;
                }

                if (v == sendButton) {
                    sendTextMessage(input);
                }
            }
        };

        sendButton.setOnClickListener(listener);
        moreButton.setOnClickListener(listener);
        emoticonButton.setOnClickListener(listener);

        // In a group the info bar is the hint banner, and a tap opens hintUrl once loadGroupHint
        // has set it.
        if (isGroupChat()) {
            friendInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(hintUrl)) {
                        SimpleWebViewActivityTwo.start(getActivity(), hintUrl, true);
                    }

                }
            });
        } else {
            friendInfoView.setOnClickListener(listener);
        }

        // The adapter receives this fragment for its callback parameters; the message view clicks
        // and long clicks handled below arrive through it.
        messageAdapter = new MessageAdapter((ContextWrapper) getContext(), this, this, this);
        messageList.setAdapter(messageAdapter);

        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swipeRefresh.setOnRefreshListener(this);
        // The session loader starts before the message loader; the unread loader is skipped for
        // groups, so their badge keeps its initial count.
        LoaderManager.getInstance(this).initLoader(LOADER_SESSION, null, this);
        LoaderManager.getInstance(this).initLoader(LOADER_MESSAGE, null, this);
        if (!isGroupChat()) {
            LoaderManager.getInstance(this).initLoader(LOADER_UNREAD_MSG, null, this);
        }

        // Starts loading this user's company card through CompanyCardCallback; onFirstAction
        // repeats the same call when companyCard is still null.
        ChatViewModel chatVM = new ChatViewModel(0);
        chatVM.loadCompanyCard(userId, new CompanyCardCallback(this));
        // A finger down on the list closes the input panel; returning false lets the list still
        // scroll and receive clicks.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        dismissMoreInputPanel();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each worker is looked up by tag in the activity's fragment manager first, so after
        // recreation the existing instance is reused instead of a second one being added; a new
        // worker targets this fragment so its results come back here.
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        deleteMessageWorker = (SessionTasks) fragmentManager.findFragmentByTag("TAG_DELETE_MESSAGE_WORKER");
        if (deleteMessageWorker == null) {
            deleteMessageWorker = new SessionTasks();
            deleteMessageWorker.setTargetFragment(this, 0);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(deleteMessageWorker, "TAG_DELETE_MESSAGE_WORKER");
            transaction.commit();
        }

        markAsReadWorker = (SessionSync) fragmentManager.findFragmentByTag("TAG_MARK_AS_READ_WORKER");
        if (markAsReadWorker == null) {
            markAsReadWorker = new SessionSync();
            markAsReadWorker.setTargetFragment(this, 0);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(markAsReadWorker, "TAG_MARK_AS_READ_WORKER");
            transaction.commit();

            // Posted to the main looper instead of being run inline, and only when the
            // mark-as-read worker was newly created.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new MarkReadRunnable(this));
        }
        enquiryChecker = (EnquirySender) fragmentManager.findFragmentByTag("TAG_ENQUIRY_CHECKER");
        if (enquiryChecker == null) {
            enquiryChecker = new EnquirySender();
            enquiryChecker.setTargetFragment(this, 0);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(enquiryChecker, "TAG_ENQUIRY_CHECKER");
            transaction.commit();
        }
        createAndPublishWorker = (EnquiryManager) fragmentManager.findFragmentByTag("TAG_CREATE_AND_PUBLISH_WORKER");
        if (createAndPublishWorker == null) {
            createAndPublishWorker = new EnquiryManager();
            createAndPublishWorker.setTargetFragment(this, 0);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(createAndPublishWorker, "TAG_CREATE_AND_PUBLISH_WORKER");
            transaction.commit();
        }
    }

    /**
     * Holds the id string from the group's getSlientList, set by loadGroupHint; onLongClick checks
     * the sender against it to choose between the mute and unmute menu items.
     */
    public String adminIds = "";
    /**
     * Set by loadGroupHint when this user appears in the owner or manager ids; false means a long
     * press on a member only inserts a mention.
     */
    public boolean canManageMessages = false;

    /**
     * Link of the group hint banner; empty until loadGroupHint sees an enabled hint, and an empty
     * value makes banner taps do nothing.
     */
    public String hintUrl = "";

    /**
     * Splits on runs of non-digits and compares whole numbers. With ids "12,345;7" the parts are
     * "12", "345" and "7", so "345" matches while "34" does not, and a part of a longer id never
     * counts as a match.
     */
    private static boolean containsId(String ids, String id) {
        for (String part : ids.split("\\D+")) {
            if (part.equals(id)) return true;
        }
        return false;
    }

    /**
     * Fetches group info for this session's group id. On error code 0 it sets the management flag,
     * the silent id list and the top banner; another code shows the server message. Any exception
     * while handling, including a bad colour string in Color.parseColor, is swallowed, and network
     * errors go to NoOpErrorListener, so a failure keeps the previous values.
     */
    public void loadGroupHint() {
        int groupId = session.getRefIdAsInt();

        Uri.Builder builder = ApiUrls.groupInfoUri.buildUpon();
        builder.appendQueryParameter("group_id", Integer.toString(groupId));
        builder.appendQueryParameter("user_id", Integer.toString(userId));
        builder.appendQueryParameter("sign_key", super.signKey);

        String uriString = builder.build().toString();
        StringRequest stringRequest = new StringRequest(uriString, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            Gson gson = GsonSingleton.getGson();
                            GroupInfo result = gson.fromJson(response, GroupInfo.class);
                            //解析并处理成员返回码
                            if (result.getErrorCode() == 0) {
                                String temp = result.getGroupMembers().getSuperAdminMembers();
                                String managerIds = result.getGroupMembers().getNormalAdminMembers();
                                adminIds = result.getGroupMembers().getSlientList();

                                // Management rights come from matching this user's id against the
                                // whole ids in the owner and manager id strings the server
                                // returns. A match in either string grants them.
                                String myId = Integer.toString(userId);
                                int ownerIndex = containsId(temp, myId) ? 0 : -1;
                                int managerInedx = containsId(managerIds, myId) ? 0 : -1;
                                if (ownerIndex == -1 && managerInedx == -1) {
                                    canManageMessages = false;

                                }else {
                                    canManageMessages = true;
                                }

                                //slice : get message hint
                                GroupTopHint groupTopHintmeddage = result.getGroupTopHint();
                                // An enabled hint turns the info bar into a coloured banner with
                                // the server text, and hides the hint icon.
                                if(groupTopHintmeddage.getIsEnabled() == 0) {
                                    friendInfoView.setVisibility(View.GONE);
                                } else {
                                    friendInfoView.setVisibility(View.VISIBLE);
                                    hintIcon.setVisibility(View.INVISIBLE);
                                    friendInfoView.setBackgroundColor(Color.parseColor(groupTopHintmeddage.getHintBackGround()));
                                    titleView.setTextColor(Color.parseColor(groupTopHintmeddage.getTextColor()));
                                    titleView.setText(groupTopHintmeddage.getContent());
                                    hintUrl = groupTopHintmeddage.getHintUrl();
                                }
                            } else {
                                showToast(result.getErrorMessage());
                            }

                        } catch (Exception ex) {
                            // a malformed group info response is ignored
                        }
                    }

                }, new NoOpErrorListener());
        VolleyManager.getInstance().requestQueue.add(stringRequest);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The static listener cleared in onStop is set back here, so group member changes reach
        // this fragment again while it is started.
        if (groupOperator == null) {
            groupOperator = GroupMemberActions.instance;
        }
        GroupMemberActions.groupChatListener = this;

        // Cancels the notification posted with tag sessionId and id 0, since the user is now
        // looking at this conversation.
        NotificationHelper.getInstance().notificationManager.cancel(sessionId, 0);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when this fragment is visible and a panel was actually removed
        // from group_more_input.
        return getUserVisibleHint() && dismissMoreInputPanel();
    }

    @Override
    public void onStop() {
        super.onStop();

        GroupMemberActions.groupChatListener = null;
        // Volley cancels the queued requests whose tag is this fragment; onRefresh sets that tag
        // on its request.
        VolleyManager.getInstance().requestQueue.cancelAll(this);
    }

    /**
     * Card action: with no card loaded yet it retries the load; status 3 shows the card dialog for
     * this contact; any other status opens the hint screen with that status.
     */
    @Override
    public void onFirstAction() {
        CompanyCard card = companyCard;
        if (card == null) {
            showToast("系统获取名片信息失败，正在重试...");
            ChatViewModel chatVM = new ChatViewModel(0);
            chatVM.loadCompanyCard(userId, new CompanyCardCallback(this));
        } else if (card.getStatus() == 3) {
            CompanyCardDialogFragment fragment = new CompanyCardDialogFragment();
            Bundle args = new Bundle();
            args.putSerializable("EXTRA_COMPANY_CARD", companyCard);
            args.putInt("EXTRA_CONTACT_ID", friendId);
            fragment.setArguments(args);
            fragment.show(getChildFragmentManager(), "DialogCompanyCard");
        } else {
            Context context = getContext();
            int status = companyCard.getStatus();
            Intent intent = new Intent(context, CompanyCardHintActivity.class);
            intent.putExtra("extra_status", status);
            context.startActivity(intent);
        }
    }

    @Override
    public void onSecondAction() {
        Context context = getActivity();
        Intent intent = new Intent(context, CreateEnquiryActivity.class);
        intent.putExtra("EXTRA_CONTACT_ID", friendId);
        context.startActivity(intent);
    }


    @Override
    public void onThirdAction() {
        // Request code 100 is handled in onActivityResult, which uploads each picked image.
        startActivityForResult(new Intent(getContext(), PickImageGridActivity.class), 100);
    }


    @Override
    public void onTaskStarted(String requestId) {
        // Matches only the fetch started from the inquiry sharing view; for enquiryId 42 the
        // expected id is "GetEnquiryById42".
        if (requestId.equals("GetEnquiryById" + enquiryId)) {
            showDialog(ProgressDialogFragment.newInstance("请稍后"), TAG_DIALOG_ENQUIRY);
        }
    }

    @Override
    public void onTaskError(String requestId, Exception error) {
        if (requestId.equals("GetEnquiryById" + enquiryId)) {
            dismissDialog(TAG_DIALOG_ENQUIRY);
        }
    }

    /**
     * Routes a fetched enquiry: the user's own enquiry opens its chat list, one the user applied
     * to opens the applied detail, and any other opens the detail screen.
     */
    @Override
    public void onResponse(Object result, String requestId) {
        if (requestId.equals("GetEnquiryById" + enquiryId)) {
            dismissDialog(TAG_DIALOG_ENQUIRY);

            Gson gson = new Gson();
            Enquiry enquiry = gson.fromJson(result.toString(), Enquiry.class);
            if (enquiry != null) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    if (enquiry.getMemberId() == userId) {
                        EnquiryChatListTwoActivity.start(getActivity(), enquiry.getEnquiryId(), enquiry.getDescription());
                    } else if (enquiry.mApplied != 0) {
                        MyAppliedEnquiryDetailActivity.launchForEnquiry(activity, enquiry);
                    } else {
                        // The enquirer comes from friend when known, otherwise from the local user
                        // database by the enquiry's member id; the contact id passed follows the
                        // same choice.
                        User enquirer = friend;
                        if (enquirer == null) {
                            enquirer = UserTable.getInstance().getUserById(
                                    UserDatabaseHelper.forUser(userId).getWritableDatabase(), enquiry.getMemberId()
                            );
                        }
                        if (friend == null) {
                            EnquiryDetailsActivity.start(activity, this, enquiry, enquiry.getMemberId(), enquirer, -1);
                        } else {
                            EnquiryDetailsActivity.start(activity, this, enquiry, friendId, enquirer, -1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatches clicks from message views by view id; each view carries its MessageViewHolder as
     * tag, which gives the position, view type and embedded card data used below.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        MessageAdapter.MessageViewHolder holder = (MessageAdapter.MessageViewHolder) v.getTag();
        if (id == R.id.message_image) {
            // Clicking the message image only redraws the list.
            messageAdapter.notifyDataSetChanged();
        } else if (id == R.id.message_image_view) {
            Intent intent = new Intent(getContext(), ImageDetailsActivity.class);
            intent.putExtra("extra_image_path", holder.imagePath);
            intent.putExtra("extra_image_url", holder.imageUrl);
            Logger.debug(TAG, "click on image, imagePath: " + holder.imagePath + ", imageUrl: " + holder.imageUrl);
            startActivity(intent);
        } else if (id == R.id.company_card_surface_view) {
            CompanyCard companyCard = holder.companyCardView.getCompanyCard();
            String companyUrl = companyCard.getUrl();
            Context context = getActivity();

            User user = UserTable.getInstance().getUser(companyCard.getCompanyId());
            Intent intent = new Intent(context, CompanyDetailsActivity.class);
            intent.putExtra("EXTRA_COMPANY_URL", companyUrl);
            if (user != null) {
                intent.putExtra("extra_user", user);
            }
            context.startActivity(intent);
        } else if (id == R.id.pure_link_view){
            PureLinkItemMode pureLinkItemMode = holder.pureLinkView.getPureLinkItemMode();
            SimpleWebViewActivityTwo.start(getActivity(), pureLinkItemMode.getDetailUrl(), false);
        } else if (id == R.id.sample_view) {
            SampleShowroomInfo.SampleListBean sampleBean = holder.sampleView.getSampleListBean();
            SimpleWebViewActivityTwo.start(getActivity(), sampleBean.getDetailUrl(), false);
        } else if (id == R.id.look_under_order_surface_view) {
            SeeNewOrderInfo.OfferListBean offerBean = holder.lookUnderOrdersView.getOfferListBean();
            SimpleWebViewActivityTwo.start(getActivity(), offerBean.getDetailUrl(), false);
        } else if (id == R.id.micro_service_surface_view) {
            MicroServiceItemModelTwo model = holder.microServiceView.getMicroService();
            String url = ApiUrls.microServiceDetailUrl(model.getId());
            Intent intent = new Intent(getActivity(), ExploreMicroServiceActivity.class);
            intent.putExtra("EXTRA_MICRO_SERVICE_URL", url);
            intent.putExtra("EXTRA_CONTACT_ID", model.getContactId());
            startActivity(intent);
        } else if (id == R.id.inquiry_sharing_view_holder) {
            // The worker's progress and result arrive in onTaskStarted, onTaskError and onResponse
            // under the request id built from this enquiryId.
            enquiryId = holder.inquirySharingView.getInquirySharingView().getEnquiryId();
            createAndPublishWorker.getEnquiryById(enquiryId);
        } else if (id == R.id.message_text_content) {
            int position = holder.position;
            // The holder's position indexes the adapter, whose row is read as a Message.
            Cursor cursor = (Cursor) messageAdapter.getItem(position);

            final Message message = Message.fromCursor(cursor);
            Logger.debug(TAG, "click on a message sent from: " + message.getFromId() + ", to: " + message.getToId());

            int viewType = holder.viewType;
            // View types 4 and 5 hold a tag naming a ref type; only the part before the first "/"
            // is parsed as an int.
            boolean isZalmeTia = (viewType == 4 || viewType == 5);
            if (isZalmeTia) {
                // A first part of 21 opens ZalmeTiaDetailActivity with the whole tag as session
                // id; any other value is logged and ignored. A non-numeric first part makes
                // parseInt throw.
                String sessionId = message.getTag();
                String[] parts = sessionId.split("/");
                int refType = Integer.parseInt(parts[0]);
                switch (refType) {
                    case 21:
                        Intent intent = new Intent(getContext(), ZalmeTiaDetailActivity.class);
                        intent.putExtra("EXTRA_SESSION_ID", sessionId);
                        startActivity(intent);
                        return;
                    default:
                        Logger.warn(TAG, "unexpected ref type: " + refType);
                        return;
                }
            }

            // Only view type 1 rows with status 2, the status handleSendFailure writes, offer a
            // resend; other text taps end here.
            if (viewType != 1 || message.getStatus().intValue() != 2) {
                return;
            }
            showResendDialog(position);
        } else if (id == R.id.send_retry_button) {
            showResendDialog(holder.position);
        } else if (id == R.id.quick_enquiry_surface_view) {

            MessageAdapter.MessageViewHolder vh = (MessageAdapter.MessageViewHolder) v.getTag();
            ZalmeTiaView zalmeTiaView = vh.zalmeTiaView;
            if (zalmeTiaView != null) {
                ZalmeTia zalmeTia = zalmeTiaView.getZalmeTia();
                if (zalmeTia == null) return;

                int viewType = vh.viewType;
                int refId, contactId;
                // View type 6 uses this user as the contact; view type 7 uses friendId, or when
                // there is no positive friendId opens the detail by its id alone; any other view
                // type does nothing.
                if (viewType == 6) {
                    refId = zalmeTia.getZalmeTiaId();
                    contactId = userId;
                } else if (viewType == 7) {
                    if (friendId <= 0) {
                        Context context = getContext();
                        Intent intent = new Intent(context, ZalmeTiaDetailActivity.class);
                        intent.putExtra("EXTRA_QUICK_ENQUIRY_ID", zalmeTia.getZalmeTiaId());
                        context.startActivity(intent);
                        return;
                    }

                    refId = zalmeTia.getZalmeTiaId();
                    contactId = friendId;
                } else {
                    return;
                }

                // Detail screens for this kind of item take a ref type 21 session id built from
                // the item id, the contact and the item's member.
                SessionIdContract contract = SessionIdContract.fromParts(21, refId, contactId, zalmeTia.getMemberId());

                Context context = getContext();
                Intent intent = new Intent(context, ZalmeTiaDetailActivity.class);
                intent.putExtra("EXTRA_SESSION_ID", contract.getSessionId());
                context.startActivity(intent);
            }
        } else if (id == R.id.enquiry_detail_preview_surface_view) {
            EnquiryPreviewView enquiryPreviewView = (EnquiryPreviewView) v;
            Enquiry enquiry = enquiryPreviewView.getEnquiry();
            if (enquiry == null) return;
            EnquirySender.EnquiryHolder holder1 = new EnquirySender.EnquiryHolder(enquiry);

            Context context = getActivity();
            if (context == null) return;

            Enquiry enquiry1 = holder1.enquiry;
            // The user's own enquiry in a one-to-one chat opens directly with a ref type 6
            // session. Any other enquiry goes through enquiryChecker first, and onTaskSucceeded
            // does the routing.
            if (enquiry1.getMemberId() == userId && !isGroupChat()) {
                String enquirySessionId = SessionIdContract.fromParts(6, enquiry1.getEnquiryId(), friendId, userId).getSessionId();
                Intent intent = new Intent(context, MyEnquiryDetailActivity.class);
                intent.putExtra("EXTRA_SESSION_ID", enquirySessionId);
                intent.putExtra("EXTRA_ENQUIRY_DESCRIPTION", "");

                context.startActivity(intent);
            } else {
                // Only one enquiry check is kept pending: an earlier holder is released and its
                // dialog dismissed before the new check starts.
                if (pendingEnquiry != null) {
                    enquiryChecker.releaseHolder(pendingEnquiry);
                    pendingEnquiry = null;
                }
                dismissDialog(TAG_DIALOG_ENQUIRY);
                pendingEnquiry = holder1;
                enquiryChecker.sendEnquiry(userId, super.signKey, holder1);
            }

        }

    }



    /**
     * Long press either opens the group member menu, for an image in a ref type 9 session, or the
     * message actions dialog for any other view.
     */
    @Override
    public boolean onLongClick(View v) {
        MessageAdapter.MessageViewHolder vh = (MessageAdapter.MessageViewHolder) v.getTag();
        int senderId = vh.senderId;

        SessionIdContract contract = new SessionIdContract(sessionId);
        int primaryId;
        Logger.debug(TAG, "contract: " + contract);

        primaryId = contract.getRefType();

        // Long-pressing your own image in a group does nothing but still consumes the event below.
        if (v.getId() == R.id.message_image && primaryId == 9) {
            if(senderId!=userId) {
                final int contactO = senderId;
                final String contanctName = vh.companyNameView.getText().toString();


                if (!canManageMessages) {
                    insertMention(contanctName);
                } else {
                    //show PopWindow
                    PopupMenu popup = new PopupMenu(getContext(), v);
                    popup.inflate(R.menu.group_member_menu);

                    // A sender found in the silent list gets the mention and unmute items; any
                    // other sender gets keep, jieyin, mention and jinyin. The remove item is left
                    // as the menu resource defines it.
                    if (containsId(adminIds, "" + senderId)) {
                        popup.getMenu().findItem(R.id.group_keep_icon).setVisible(false);
                        popup.getMenu().findItem(R.id.group_at_icon).setVisible(true);
                        popup.getMenu().findItem(R.id.group_jieyin_icon).setVisible(false);
                        popup.getMenu().findItem(R.id.group_jinyin_icon).setVisible(false);
                        popup.getMenu().findItem(R.id.group_jiejin_icon).setVisible(true);
                    } else {
                        popup.getMenu().findItem(R.id.group_keep_icon).setVisible(true);
                        popup.getMenu().findItem(R.id.group_jieyin_icon).setVisible(true);
                        popup.getMenu().findItem(R.id.group_at_icon).setVisible(true);
                        popup.getMenu().findItem(R.id.group_jinyin_icon).setVisible(true);
                        popup.getMenu().findItem(R.id.group_jiejin_icon).setVisible(false);
                    }

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int itemId = item.getItemId();
                            // The codes 1, 3 and 7 are passed unchanged to muteMember; removal and
                            // unmute use their own calls, and all act on this session's group id.
                            if (itemId == R.id.group_keep_icon) {
                                groupOperator.muteMember(session.getRefIdAsInt(), contactO, 1, ChatFragment.this.getContext());
                                return true;
                            } else if (itemId == R.id.group_jieyin_icon) {
                                groupOperator.muteMember(session.getRefIdAsInt(), contactO, 3, ChatFragment.this.getContext());
                                return true;
                            } else if (itemId == R.id.group_jinyin_icon) {
                                groupOperator.muteMember(session.getRefIdAsInt(), contactO, 7, ChatFragment.this.getContext());
                                return true;
                            } else if (itemId == R.id.group_tichu_icon) {
                                groupOperator.removeMember(session.getRefIdAsInt(), contactO, ChatFragment.this.getContext());
                                return true;
                            } else if (itemId == R.id.group_jiejin_icon) {
                                groupOperator.unmuteMember(session.getRefIdAsInt(), contactO, ChatFragment.this.getContext());
                                return true;
                            } else if (itemId == R.id.group_at_icon) {
                                insertMention(contanctName);
                                return true;
                            }
                            return false;
                        }
                    });
                    popup.show();
                }
            }
            // Returning true stops the message actions dialog from also opening for group images.
            return true;
        }

        int position = vh.position;
        Cursor cursor = (Cursor) messageAdapter.getItem(position);

        Message message = Message.fromCursor(cursor);
        // Status 2, the failed-send status, is what enables resend in the actions dialog.
        boolean canResend = message.getStatus().intValue() == 2 ? true:false;
        int type = message.getType();
        // Types 2 and 3 and card types are not offered for copying; card types are also not
        // offered for forwarding.
        boolean ISNO = type == 2 || type == 3 || MessageAdapter.ViewTypes.isCardType(type);
        Logger.debug("分享信息", "message.getType():" + message.getType());
        boolean IsCard = MessageAdapter.ViewTypes.isCardType(message.getType());

        Bundle argument = new Bundle();
        argument.putInt("extra_position", position);
        argument.putBoolean("EXTRA_RESEND", canResend);
        argument.putBoolean("EXTRA_IS_NO_COPY", ISNO);//增加是否复制条件
        argument.putBoolean("EXTRA_IS_NO_FORWARDING", IsCard);
        //增加是否需要转发的条件

        MessageActionsDialog dialog = new MessageActionsDialog();
        dialog.setArguments(argument);

        Logger.debug("分享信息","position:"+position +"\n" +
                "canResend:" + canResend +"\n" +
                "IsNoCopy:" +ISNO +"\n" +
                "HasForwarding:" + IsCard);

        // Any dialog still showing under "tag_fake_context_menu" is removed in the same
        // transaction, so only one actions dialog is shown; the dialog reports back to onResend,
        // onDelete, onLongPressCopy or onForward.
        dialog.setTargetFragment(this, 0);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment previous = fragmentManager.findFragmentByTag("tag_fake_context_menu");
        if (previous != null) {
            transaction.remove(previous);
        }
        dialog.show(transaction, "tag_fake_context_menu");

        return true;
    }


    /**
     * The enquiry checker's start shows the same progress dialog that onResult uses to cancel the
     * pending check.
     */
    @Override
    public void onTaskStarted(AsyncTask2 worker, Request request) {
        if (worker == enquiryChecker) {
            showDialog(ProgressDialogFragment.newInstance("请稍后"), TAG_DIALOG_ENQUIRY);
        }
    }

    /**
     * Expects pendingEnquiry to have been set by onClick before sendEnquiry. Ownership is judged
     * from the holder's enquiry, while the applied flag, apply count and detail screens use the
     * fresh result from the worker.
     */
    @Override
    public void onTaskSucceeded(AsyncTask2 worker, Object result) {
        if (worker == enquiryChecker) {
            Enquiry enquiry = (Enquiry) result;
            EnquirySender.EnquiryHolder holder = pendingEnquiry;

            FragmentActivity activity = getActivity();
            if (activity != null) {
                Enquiry enquiry1 = holder.enquiry;
                boolean isApplied = enquiry.mApplied != 0;

                // In a group, the user's own enquiry opens the chat list once anyone has applied
                // and the detail screen before that; an applied enquiry opens the applied detail;
                // any other opens the detail screen with its member as contact.
                if(isGroupChat() == true) {
                    if (enquiry1.getMemberId() == userId) {
                        if (enquiry.getApplyCount() > 0) {
                            EnquiryChatListTwoActivity.start(activity, enquiry1.getEnquiryId(), enquiry1.getDescription());
                        } else {
                            User enquirer = UserTable.getInstance().getUserById(
                                    UserDatabaseHelper.forUser(userId).getWritableDatabase(), enquiry.getMemberId()
                            );
                            EnquiryDetailsActivity.start(activity, this, enquiry, enquiry.getMemberId(), enquirer, -1);
                        }

                    }else if (isApplied) {
                        MyAppliedEnquiryDetailActivity.launchForEnquiry(activity, enquiry);
                    } else {
                        User enquirer = UserTable.getInstance().getUserById(
                                UserDatabaseHelper.forUser(userId).getWritableDatabase(), enquiry.getMemberId()
                        );
                        EnquiryDetailsActivity.start(activity, this, enquiry, enquiry.getMemberId(), enquirer, -1);
                    }
                } else {
                    // In a one-to-one chat, the user's own enquiry opens MyEnquiryDetailActivity
                    // with a ref type 6 session id for this friend; otherwise the same applied and
                    // detail rules as onResponse apply.
                    if (enquiry1.getMemberId() == userId) {
                        String enquirySessionId = SessionIdContract.fromParts(6, enquiry1.getEnquiryId(), friendId, userId).getSessionId();
                        Intent intent = new Intent(activity, MyEnquiryDetailActivity.class);
                        intent.putExtra("EXTRA_SESSION_ID", enquirySessionId);
                        intent.putExtra("EXTRA_ENQUIRY_DESCRIPTION", "");

                        activity.startActivity(intent);
                    } else {
                        if (isApplied) {
                            MyAppliedEnquiryDetailActivity.launchForEnquiry(activity, enquiry);
                        } else {
                            User enquirer = friend;
                            if (enquirer == null) {
                                enquirer = UserTable.getInstance().getUserById(
                                        UserDatabaseHelper.forUser(userId).getWritableDatabase(), enquiry.getMemberId()
                                );
                            }
                            if (friend == null) {

                                EnquiryDetailsActivity.start(activity, this, enquiry, enquiry.getMemberId(), enquirer, -1);
                            } else {
                                EnquiryDetailsActivity.start(activity, this, enquiry, friendId, enquirer, -1);
                            }
                        }
                    }

                }

            }

            // Cleared after routing, so a late dialog dismissal in onResult has nothing left to
            // release.
            pendingEnquiry = null;
            dismissDialog(TAG_DIALOG_ENQUIRY);
        }
    }

    /**
     * On failure the pending holder is dropped without releaseHolder, and the error is shown.
     */
    @Override
    public void onTaskFailed(AsyncTask2 worker, Exception e) {
        if (worker == enquiryChecker) {
            pendingEnquiry = null;
            dismissDialog(TAG_DIALOG_ENQUIRY);
            showError(e);
        }
    }

    /**
     * Handles forwarding (request 48) and picked images (request 100). The user id and sign key
     * fields are refreshed first because sendMessage builds its URL from them.
     */
    @Override
    public void onActivityResult(int requestId, int resultCode, Intent data) {
        myUserId = SixinApplication.instance.getUserId();
        signKey = SixinApplication.instance.getSignKey();
        if (requestId == 48) {
            if (data == null) return;
            // Every selected friend gets its own copy of the message at pendingForwardPosition;
            // the row is read again from the adapter for each friend.
            ArrayList<User> selectFriendsId = data.getParcelableArrayListExtra("users");
            for (int i = 0; i < selectFriendsId.size(); i++) {
                User selectFriend = selectFriendsId.get(i);
                Cursor cursor = (Cursor) messageAdapter.getItem(pendingForwardPosition);
                Message message = Message.fromCursor(cursor);
                String messageText = cursor.getString(cursor.getColumnIndex("message_text"));
                SessionIdContract.fromParts(1, 0, myUserId, selectFriend.getId());
                // a friend with no conversation yet gets its session, which the new message's
                // order and insert read
                ChatSessionDao.getOrCreateSession(0, 1, selectFriend.getId());
                String tempPath = cursor.getString(cursor.getColumnIndex("file_path"));

                // A position of -1 means no message was chosen, and a toast is shown for each
                // selected friend.
                if (pendingForwardPosition != -1) {
                    Logger.info(TAG,"inserted"+pendingForwardPosition+"+++"+messageText);
                    // For an image forward the text is null, and the copy becomes an image message
                    // with the source's local path and attachments, so sendMessage passes the
                    // existing attachments and no upload is started.
                    Message newMessage = new Message(myUserId, selectFriend.getId(),isReferencing? null:messageText);
                    ensureMessageOrder(newMessage);

                    if (isReferencing) {
                        newMessage.markAsImage();
                        newMessage.setCreateTime(System.currentTimeMillis());
                        newMessage.setStatus(1);
                        newMessage.setLocalFilePath(tempPath);
                        newMessage.setAttachments(message.getAttachmentsText());
                    }


                    sendMessage(newMessage, messageText);
                } else {
                    showToast(getString(R.string.content_is_empty));
                }
            }
        }

        //照片
        if (requestId == 100 && resultCode == Activity.RESULT_OK) {
            // The count toast comes first; then each non-empty path is uploaded separately and
            // becomes its own message row.
            ArrayList<ImageItem>  selectImages = (ArrayList<ImageItem>) data.getSerializableExtra("EXTRA_SELECTED_IMAGES");
            showToast(getString(R.string.n_images_selected, selectImages.size()+""));

            for (ImageItem item : selectImages) {
                String imagePath = item.path;
                if (!TextUtils.isEmpty(imagePath)) {
                    uploadImage(imagePath);
                } else {
                    showToast(getString(R.string.uploading_image_with_empty_url));
                }
            }
        }

        super.onActivityResult(requestId, resultCode, data);
    }
    /**
     * Fetches an enquiry using the application's user id and sign key, then hands the response to
     * EnquiryProfileCallback with the opener to run; errors go to EmptyCallback.
     */
    public static void fetchEnquiryThen(Fragment fragment, int enquiryId, UserProfileOpener then) {
        Uri.Builder builder = ApiUrls.enquiryDetailUri.buildUpon();
        String url = builder.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()))
                .appendQueryParameter("sign_key", SixinApplication.instance.getSignKey())
                .appendQueryParameter("enquiry_id", Integer.toString(enquiryId)).build().toString();
        EnquiryProfileCallback enquiryProfileCallback = new EnquiryProfileCallback(fragment, then);
        EmptyCallback errorListener = new EmptyCallback();
        StringRequest request = new StringRequest(url, enquiryProfileCallback, errorListener);
        VolleyManager.getInstance().requestQueue.add(request);
    }
    /**
     * Send a message.
     */
    public void sendTextMessage(final String text) {
        // Flow: the row is inserted first so it appears in the list at once, then the server reply
        // updates that same row by rowId with the server id, status 0 and server time, or
        // handleSendFailure marks it failed.
        int myUserId = SixinApplication.instance.getUserId();
        String signKey = SixinApplication.instance.getSignKey();

        // Concatenating with "" always yields a String; null text becomes "null".
        String textToSend = text + "";
        final Message message = new Message(myUserId,session.getContactId(),textToSend);
        message.setChatId(sessionId);
        ensureMessageOrder(message);
        final long rowId = SessionStore.getInstance(getContext()).insertMessage(message);
        Logger.info(TAG, "inserted message: " + text + ", returned id: " + rowId);

        RetryingStringRequest stringRequest = new RetryingStringRequest(
                ApiUrls.messageSendUrl(myUserId, signKey, session.getContactId(), 1, textToSend, session.getSessionId(), null),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Logger.debug(TAG, "send message response: " + response);

                            Gson gson = GsonSingleton.getGson();
                            SendMessageResponse result = gson.fromJson(response, SendMessageResponse.class);
                            // An empty body parses to null, which is turned into a parse error so
                            // it takes the same failure path as malformed JSON.
                            if (result == null) {
                                throw new com.google.gson.JsonParseException("empty response");
                            }

                            if (result.isSuccess()) {
                                Logger.debug(TAG, "sending successful: " + text);

                                // The reply reference is cleared only once the message was sent.
                                getArguments().putInt("refer_type", -1);
                                getArguments().putInt("refer_id", -1);

                                message.setMessageId(result.messageId);
                                message.setStatus(0);
                                message.setCreateTime(result.createTime);

                                SessionStore.getInstance(getContext()).updateMessage(message, rowId);
                            } else {
                                handleSendFailure(ChatFragment.this, message, rowId, new ApiException(result));
                            }
                        } catch (com.google.gson.JsonParseException e) {
                            handleSendFailure(ChatFragment.this, message, rowId, e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handleSendFailure(ChatFragment.this, message, rowId, error);
                    }
                }
        );

        VolleyManager.getInstance().requestQueue.add(stringRequest);
    }

    /**
     * Marks the row failed with status 2 and saves it by rowId. The server reason is stored only
     * for error code 101, and the error is shown only while the fragment is added, since the reply
     * can arrive after it has left.
     */
    public static void handleSendFailure(ChatFragment fragment, Message message, long rowId, Throwable error) {
        message.setStatus(2);
        if(error instanceof ApiException) {
            ApiException apiException = (ApiException) error;
            ErrorMessage errorMessage = apiException.errorMessage;
            int errorCode = errorMessage.errorCode;
            if (errorCode == 101) {
                message.setFailCode(errorCode);
                message.setFailReason(errorMessage.errorMessage);
            }
        }

        SessionStore.getInstance(fragment.getContext()).updateMessage(message, rowId);
        if (fragment.isAdded()) {
            fragment.showError(error);
        }

        Logger.error(TAG, "sending message failed", error);
    }

    @Override
    public void onEmoticonSelected(EmoticonAdapter.EmoticonItem emoticonItem) {
        inputEditText.append(emoticonItem.text);
    }

    /**
     * Sends a prepared message to its recipient with no session id and its attachments text, using
     * the myUserId and signKey fields, which the callers refresh first. The reply updates the
     * inserted row and shows a success toast.
     */
    public void sendMessage(final Message message, String text) {
        // Clearing the server id makes the stored copy a new unsent message even when the object
        // came from an existing row.
        message.setMessageId(null);

        SessionStore store = SessionStore.getInstance(getContext());
        final long rowId = store.insertMessage(message);
        RetryingStringRequest stringRequest = new RetryingStringRequest(
                ApiUrls.messageSendUrl(myUserId, signKey, message.getToId(), message.getType(), text, "", message.getAttachmentsText()),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info("messageLog", response);
                        try {
                            Gson gson = GsonSingleton.getGson();
                            SendMessageResponse msgResponse = gson.fromJson(response, SendMessageResponse.class);
                            if (msgResponse == null) {
                                throw new com.google.gson.JsonParseException("empty response");
                            }

                            if (msgResponse.isSuccess()) {
                                message.setMessageId(msgResponse.messageId);
                                message.setStatus(0);
                                message.setCreateTime(msgResponse.createTime);
                                SessionStore.getInstance(getContext()).updateMessage(message, rowId);
                                if (isAdded()) {
                                    showToast(getString(R.string.send_successful));
                                }
                            } else {
                                handleSendFailure(ChatFragment.this, message, rowId, new ApiException(msgResponse));
                            }
                        } catch (com.google.gson.JsonParseException e) {
                            handleSendFailure(ChatFragment.this, message, rowId, e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handleSendFailure(ChatFragment.this, message, rowId, error);
                    }
                }
        );
        VolleyManager.getInstance().requestQueue.add(stringRequest);
    }

    /**
     * Any earlier resend dialog is removed in the same transaction; the dialog reports back to
     * onResend or onResendCanceled with the position.
     */
    public void showResendDialog(int position) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("EXTRA_MESSAGE_POSITION", position);
        dialog.setArguments(arguments);
        dialog.setTargetFragment(this, 0);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment previous = fragmentManager.findFragmentByTag("tag_resend_message");
        if (previous != null) {
            transaction.remove(previous);
        }
        dialog.show(transaction, "tag_resend_message");
    }

    /**
     * The failed row is deleted asynchronously by its local id and a new one is created by the
     * matching send path: text goes through sendTextMessage, an image with attachments through
     * sendMessage, and an image without them is uploaded again from its local file.
     */
    @Override
    public void onResend(int position) {
        Message message = Message.fromCursor((Cursor) messageAdapter.getItem(position));
        myUserId = SixinApplication.instance.getUserId();
        signKey = SixinApplication.instance.getSignKey();
        // 109 is the token handed to the async delete; the delete targets only the row with this
        // message's local _id.
        SessionStore.getInstance(getContext()).handler.startDelete(109, null, MessageTable.contentUri, "_id = ?",
                new String[]{Long.toString(message.getLocalId())});
        if (message.getType() == 1) {
            sendTextMessage(message.getMessage());
        } else if (message.getType() == 2) {
            if (!"".equals(message.getAttachmentsText())) {
                sendMessage(message, null);
            } else {
                uploadImage(message.getLocalFilePath());
            }
        } else {
            showToast("not implemented");
        }
    }

    @Override
    public void onResendCanceled(int position) {
        Logger.debug(TAG, "resend canceled, position: " + position);
    }

    /**
     * Deletion runs on the delete worker by local _id; a null cursor does nothing.
     */
    @Override
    public void onDelete(int position) {
        Cursor cursor = (Cursor) messageAdapter.getItem(position);

        if (cursor != null) {
            cursor.getString(cursor.getColumnIndex("message_id"));
            long localId = cursor.getLong(cursor.getColumnIndex("_id"));
            deleteMessageWorker.new MessageDeleteTask(userId, localId).execute();
        }
    }

    /**
     * Copies the raw message_text column to the clipboard and shows it in a toast.
     */
    @Override
    public void onLongPressCopy(int position) {
        Cursor cursor = (Cursor) messageAdapter.getItem(position);

        String messageText = cursor.getString(cursor.getColumnIndex("message_text"));
        showToast(getString(R.string.has_been_copied, messageText));
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, messageText);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Stores the position and image flag for onActivityResult, then asks SelectFriendActivity for
     * recipients under request code 48.
     */
    @Override
    public void onForward(int position, boolean isImage) {
        pendingForwardPosition = position;
        isReferencing = isImage;
        Logger.info(TAG, "position" + pendingForwardPosition + "");
        Intent intent = new Intent(getActivity(), SelectFriendActivity.class);
        intent.putExtra("EXTRA_ISREPEAT", true);
        intent.putExtra("EXTRA_HAS_FRIENDS", UserTable.getInstance().getFriendCount() > 0);
        startActivityForResult(intent, 48);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_chat, menu);
    }

    /**
     * Exactly one of the three items stays visible. Ref type 1, 10 or a group shows go_to_friend;
     * otherwise the p2p item shows when the current user is the seller id in the session id, and
     * the group item shows when not.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem goToFriend = menu.findItem(R.id.go_to_friend);
        MenuItem goToFriendViaP2PChat = menu.findItem(R.id.go_to_friend_via_p2p_chat);
        MenuItem goToFriendViaGroupChat = menu.findItem(R.id.go_to_friend_via_group_chat);
        List<MenuItem> menuItems = Arrays.asList(goToFriend, goToFriendViaP2PChat, goToFriendViaGroupChat);
        MenuItem activeMenuItem;

        SessionIdContract s = new SessionIdContract(sessionId);
        Logger.debug(TAG, "contract: " + s);
        int type = s.getRefType();

        if (type == 1 || isGroupChat() || type == 10) {
            activeMenuItem = goToFriend;
        } else {
            int subjectId = s.getSellerId();
            if (SixinApplication.instance.getUserId() == subjectId) {
                activeMenuItem = goToFriendViaP2PChat;
            } else {
                activeMenuItem = goToFriendViaGroupChat;
            }
        }

        for (MenuItem item : menuItems) {
            item.setVisible(item == activeMenuItem);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // A group chat opens GroupActivity. Ref type 10 consumes the item with no action. Other
        // chats run UserProfileOpener, and when the host is an enquiry detail activity they fetch
        // that enquiry first.
        if (id == R.id.go_to_friend
                || id == R.id.go_to_friend_via_p2p_chat
                || id == R.id.go_to_friend_via_group_chat) {
            if (isGroupChat()) {
                Context context = getContext();
                int groupId = session.getRefIdAsInt();
                String groupName = friend != null ? friend.getName() : "";
                String sessionId = session.getSessionId();

                Intent intent = new Intent(context, GroupActivity.class);
                intent.putExtra("EXTRA_GROUP_ID", groupId);
                intent.putExtra("EXTRA_GROUP_NAME", groupName);
                intent.putExtra("EXTRA_SESSION_ID", sessionId);

                context.startActivity(intent);
            } else if(session != null && session.getRefIdType() == 10) {
                // do nothing!
            } else {
                Logger.info(TAG, "goToFriend this");
                UserProfileOpener u = new UserProfileOpener(this);
                int relatedEnquiryId;
                if (getActivity() instanceof MyEnquiryDetailActivity) {
                    relatedEnquiryId = ((MyEnquiryDetailActivity)getActivity()).getEnquiryId();
                    fetchEnquiryThen(this, relatedEnquiryId, u);
                } else if (getActivity() instanceof MyAppliedEnquiryDetailActivity) {

                    relatedEnquiryId = ((MyAppliedEnquiryDetailActivity)getActivity()).getEnquiryId();
                    fetchEnquiryThen(this, relatedEnquiryId, u);
                } else {
                    u.run();
                }
            }
            return true;
        }

        return false;
    }

    public void insertMention(String name) {
        if (!TextUtils.isEmpty(name)) {
            inputEditText.setText(inputEditText.getText().toString() + " @" + name + " ");
            inputEditText.setSelection(inputEditText.getText().length());
            InputMethodManager m = (InputMethodManager) inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputEditText.requestFocus();
            m.showSoftInput(inputEditText, 0);
        }
    }


    /**
     * Link handling is left to the host activity when it implements the listener; returning false
     * leaves the click to ChatTextView.
     */
    @Override
    public boolean onLinkClick(String url) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ChatTextView.LinkClickListener) {
            return ((ChatTextView.LinkClickListener) activity).onLinkClick(url);
        } else {
            return false;
        }
    }

    /**
     * Dismissing the enquiry progress dialog cancels the pending check by releasing its holder.
     */
    @Override
    public void onResult(String tag) {
        if (TAG_DIALOG_ENQUIRY.equals(tag)) {
            if (pendingEnquiry != null) {
                enquiryChecker.releaseHolder(pendingEnquiry);
                pendingEnquiry = null;
            }
        }
    }

    /**
     * Member changes can alter admin rights and the banner, so group info is loaded again.
     */
    @Override
    public void onGroupMemberChanged() {
        loadGroupHint();
    }

    /**
     * Registering as the activity listener lets the host activity reach this fragment, for example
     * for back presses.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).activityListener = this;
        }
    }

    /**
     * Clears the activity listener only when it still points at this fragment, so a fragment that
     * has since registered is not cleared.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            if (baseActivity.activityListener == this) {
                baseActivity.activityListener = null;
            }
        }
    }

    /**
     * The receiver is created with this fragment and dropped again in onPause, or earlier by the
     * profile observer in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Start to monitor user profile changes
        if (friend == null && userViewModel != null) {
            userViewModel.startListening();
        }

        // Start to listen on network changes until we have resolved user profile
        if (friend == null) {
            Context contextWrapper = getContext();
            if (networkReceiver == null && contextWrapper != null) {
                networkReceiver = new NetworkChangeReceiver(this);
                IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                contextWrapper.registerReceiver(networkReceiver, intentFilter);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen starts the mark-as-read sync for this session.
        markAsReadWorker.startSync(((ContextWrapper) getContext()), userId, super.signKey, sessionId);

        ContextWrapper contextWrapper = (ContextWrapper) getContext();
        if (contextWrapper != null && networkReceiver != null) {
            contextWrapper.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Unregisters the adapter's upload receiver from the local broadcast manager of the adapter's
     * own context.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(messageAdapter.context).unregisterReceiver(messageAdapter.uploadReceiver);
    }

    /**
     * Pull to refresh asks the server for up to 10 messages before the first row in the list, or
     * for the latest ones when the list is empty. The saved rows reach the list only through the
     * LOADER_MESSAGE cursor.
     */
    @Override
    public void onRefresh() {
        String chatSessionId = session.getSessionId();
        Cursor cursor = messageAdapter.getCursor();
        String firstMessageId;
        if (cursor != null && cursor.getCount() != 0) {
            // The cursor belongs to the adapter, so its position is put back after reading the
            // first row.
            int position = cursor.getPosition();
            cursor.moveToFirst();
            firstMessageId = cursor.getString(cursor.getColumnIndex("message_id"));
            cursor.moveToPosition(position);
        } else {
            firstMessageId = null;
        }
        Uri.Builder builder = ApiUrls.oldMessagesUri.buildUpon().appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", super.signKey)
                .appendQueryParameter("session_id", chatSessionId).appendQueryParameter("limit", Integer.toString(10));
        if (!TextUtils.isEmpty(firstMessageId)) {
            builder.appendQueryParameter("msg_id", firstMessageId);
        }
        final String url = builder.build().toString();
        Request request = new RetryingStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.debug(TAG, "fetch old messages response: " + response);
                // The spinner stops as soon as any response arrives, before it is parsed.
                swipeRefresh.setRefreshing(false);
                Gson gson = GsonSingleton.getGson();
                try {
                    OlderMessages messages = gson.fromJson(response, OlderMessages.class);
                    if (messages == null) {
                        throw new com.google.gson.JsonParseException("empty response");
                    }
                    // Contacts are saved before the messages, so the rows written by
                    // SaveMessagesTask have their senders in the user table.
                    for (User user : messages.contact_list) {
                        UserTable.getInstance().saveUser(user);
                    }
                    List<Message> msgList = messages.msg_list;
                    Context context = getContext();
                    new SaveMessagesTask(msgList, (ContextWrapper) context).execute();
                } catch (com.google.gson.JsonParseException e) {
                    showError(e);
                    Logger.error(TAG, "connection failed", e);
                    swipeRefresh.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError(error);
                Logger.error(TAG, "connection failed", error);
                swipeRefresh.setRefreshing(false);
            }
        });
        VolleyManager volleyManager = VolleyManager.getInstance();
        request.setTag(this);
        volleyManager.requestQueue.add(request);
    }

    /**
     * Builds one query per loader id: this session's messages oldest first, unread sessions for
     * this contact, this session's row, or recent text messages.
     */
    @Override
    public CursorLoader onCreateLoader(int id, Bundle args) {
        if (id == LOADER_MESSAGE) {
            String selection = "chat_id = ?";
            String[] selectionArgs = new String[]{sessionId};
            String sortOrder = "time_created ASC ";
            return new CursorLoader(getContext(),
                    MessageTable.contentUri, null, selection, selectionArgs, sortOrder);
        } else if (id == LOADER_UNREAD_MSG) {
            // Sessions with this contact whose ref type is 6 or 21; their unread counts are summed
            // in onLoadFinished.
            String selection = "contact_id = ? AND (ref_id_type = ? OR ref_id_type = ?)";
            String[] selectionArgs = new String[]{Integer.toString(friendId),
                    Integer.toString(6),
                    Integer.toString(21)};
            return new CursorLoader(getContext(),
                    ChatSessionDao.contentUri, null, selection, selectionArgs, null);
        } else if (id == LOADER_SESSION) {
            String selection = "session_id = ?";
            String[] selectionArgs = {sessionId};
            return new CursorLoader(getContext(),
                    ChatSessionDao.contentUri, null, selection, selectionArgs, null);
        } else if (id == LOADER_NEW_MESSAGE) {
            // 259200000 ms is 72 hours, so only messages from the last three days are counted.
            long time = System.currentTimeMillis() - 259200000L;
            // Matches type 4 rows with text or type 5 rows with JSON content in this session and
            // inside the time window; AND binds tighter than OR, so the two type checks are
            // grouped first.
            String selectionString = "(message_type = ? and length(message_text) > 0 or message_type = ? and length(json_content) > 0)  and chat_id=? and time_created> ?";
            String[] selectionArgs = new String[] {Integer.toString(4), Integer.toString(5), sessionId, Long.toString(time)};
            return new CursorLoader(getContext(), MessageTable.contentUri, null, selectionString, selectionArgs, null);
        }
        // Any id other than the four constants is rejected.
        throw new IllegalArgumentException("unexpected loader id: " + id);
    }

    /**
     * Without a message cursor the list is emptied and pull to refresh is disabled until the next
     * load turns it back on.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        int loaderId = loader.getId();
        if (loaderId == LOADER_MESSAGE) {
            messageAdapter.swapCursor(null);
            swipeRefresh.setEnabled(false);
            Logger.debug(TAG, "chat load reset");
        } else {
            Logger.debug(TAG, "loader reset, id: " + loaderId);
        }
    }

    /**
     * The message load keeps the visible message in place or jumps to the newest one; the other
     * loads update the badge, the session and the title.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor result = (Cursor) data;
        int loaderId = loader.getId();

        if (loaderId == LOADER_MESSAGE) {
            int myFirst = messageList.getFirstVisiblePosition();
            View myFirstView = messageList.getChildAt(0);
            int firstTop = myFirstView == null ? 0 : myFirstView.getTop();

            // If the adapter had 20 rows and a refresh adds 10 older ones, the result has 30 and
            // offset is 10; with row 0 first visible at top -5, setSelectionFromTop(10, -5) keeps
            // that same message in place.
            int offset = result.getCount() - messageAdapter.getCount();

            messageAdapter.swapCursor(result);
            if (isFirstLoad) {
                isFirstLoad = false;

                int lastIndex = messageAdapter.getCount() - 1;
                // An empty result leaves the selection alone, since lastIndex is -1.
                if (lastIndex >= 0) messageList.setSelection(lastIndex);
            } else {
                messageList.setSelectionFromTop(myFirst + offset, firstTop);
            }

            if (!TextUtils.isEmpty(targetMessageId)) {
                if (!scrolledToTarget) {
                    ScrollToMessageRunnable r = new ScrollToMessageRunnable(this);
                    messageList.post(r);
                }
                scrolledToTarget = true;
            }

            Logger.debug(TAG, "onLoadFinished: " + result.getCount());

            swipeRefresh.setEnabled(true);

            return;
        } else if (loaderId == LOADER_UNREAD_MSG) {
            // A null cursor or no matching sessions gives a badge count of 0.
            int count = 0;
            if (result != null) {
                while (result.moveToNext()) {
                    int columnIndex = result.getColumnIndex("unread_message_count");
                    count += result.getInt(columnIndex);
                }
            }
            unreadBadge.setBadgeCount(count);

            return;
        } else if (loaderId == LOADER_SESSION) {
            // Only the first matching row is used; when there is none, the session parsed from the
            // id stays in place.
            if (result != null && result.moveToFirst()) {
                session = ChatSession.fromCursor(result);
                if (getActivity() instanceof ChatActivity) {
                    AppCompatActivity activity = (ChatActivity) getActivity();
                    if (activity.getSupportActionBar() != null) {
                        if (session.getRefIdType() != 10 &&
                                session.getRefIdType() != 1 &&
                                !isGroupChat()) {
                            activity.getSupportActionBar().setTitle(session.getTopic());
                        }
                    }
                }
            }
            return;
        } else if (loaderId == LOADER_NEW_MESSAGE) {
            // The title shows how many recent messages the LOADER_NEW_MESSAGE query matched.
            int total = result.getCount();
            titleView.setText(getString(R.string.title_friend_template, Integer.toString(total)));
        } else {
            throw new RuntimeException("cant happen");
        }
    }

    /**
     * Gives the message the current time, or one millisecond after the session's latest message if
     * that is not earlier. With now at 1000 and the latest at 1000 it becomes 1001; with the
     * latest at 900 it stays 1000. A message without a chat id keeps the current time.
     */
    public void ensureMessageOrder(Message message) {
        message.setCreateTime(System.currentTimeMillis());
        // the new message must sort after the latest message of its session
        long lastMessageTime = 0;
        String tempId = message.getChatId();
        if (TextUtils.isEmpty(tempId)) {
            return;
        }
        // For the open session the latest time is the last row of the adapter's cursor; for
        // another session it comes from the stored session row.
        if (sessionId.equals(tempId)) {
            Cursor cursor = messageAdapter.getCursor();
            if (cursor != null && cursor.moveToLast()) {
                lastMessageTime = cursor.getLong(cursor.getColumnIndex("time_created"));
            }
        } else {
            ChatSession session = ChatSessionDao.getInstance().getSessionById(UserDatabaseHelper.forUser(userId).getWritableDatabase(), tempId);
            lastMessageTime = session.getLastMessageTime();
        }
        if (lastMessageTime >= message.getCreateTime()) {
            message.setCreateTime(lastMessageTime + 1);
        }
    }

    /**
     * The row is stored as a pending image with status 1 and its local path before
     * UploadImageService starts; the service receives the local row id so it can update that row.
     * With no network only a toast is shown and nothing is stored.
     */
    public void uploadImage(String imagePath) {
        if (!CommonUtils.isNetworkAvailable()) {
            showToast(getString(R.string.network_unavailable));
            return;
        }
        Message message = new Message(userId, friendId, null);
        message.setChatId(sessionId);
        message.markAsImage();
        message.setCreateTime(System.currentTimeMillis());
        message.setStatus(1);
        message.setLocalFilePath(imagePath);
        ensureMessageOrder(message);
        long localId = SessionStore.getInstance(getContext()).insertMessage(message);

        Context context = getContext();
        MessageAdapter.ProgressCache uploadStates = messageAdapter.progressCache;
        Intent intent = new Intent(context, UploadImageService.class);
        intent.putExtra("EXTRA_TASK_TYPE", 0);
        intent.putExtra("EXTRA_MESSAGE_LOCAL_ID", localId);
        intent.putExtra("EXTRA_IMAGE_PATH", imagePath);
        intent.putExtra("EXTRA_FRIEND_ID", friendId);
        intent.putExtra("EXTRA_SESSION_ID", sessionId);
        context.startService(intent);
        // Starts this row's upload progress at 0 in the adapter's cache.
        uploadStates.progressValues.put(localId, 0);
    }

    /**
     * Ref type 9 marks a group session; with no session it returns false.
     */
    public boolean isGroupChat() {
        ChatSession chatSession = session;
        return chatSession != null && chatSession.getRefIdType() == 9;
    }

    /**
     * Returns true when a panel was removed from group_more_input, which onBackPressed uses to
     * consume back; a fragment that is not added does nothing.
     */
    public boolean dismissMoreInputPanel() {
        if (!isAdded()) return false;

        Fragment f = getChildFragmentManager().findFragmentById(R.id.group_more_input);
        if (f != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(f);
            transaction.commit();
            return true;
        } else {
            return false;
        }
    }
}
