/*
 * Lets the user pick receivers for an enquiry from the local user table and then routes the choice
 * by launch extras: it returns the picks to the caller (EXTRA_ISREPEAT), forwards them to
 * CreateEnquiryActivity (EXTRA_ENQURIY_SELECT_FRIENDS), or sends the enquiry built from the launch
 * extras to each pick. onCreate reads the mode flags before it creates the adapter and starts the
 * loader, because onCreateLoader picks its query from those flags. The selection lives in the
 * static friendAdapter, which SelectFriendByTagContentActivity also shows and edits. With no
 * picks, a dialog or the skip path can lead to open publishing instead.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.enquiry.publish.web.CreateEnquiryActivity;

import app.db.UserTable;
import app.fragment.ConfirmDialogFragment;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import androidx.loader.app.LoaderManager;

import zalmetia.EditTextFocusListener;
import zalmetia.ConfirmClickListener;
import zalmetia.ZalmeTiaUploaderActivity;
import zalmetia.SearchQueryListener;

import java.util.ArrayList;

public class SelectFriendActivity extends ZalmeTiaUploaderActivity
        implements LoaderManager.LoaderCallbacks, FriendSelectAdapter.SelectionHost,
        TagListFragment.TagAreaListener, ConfirmDialogFragment.ButtonClickListener {

    /**
     * Same value SelectFriendByTagContentActivity.startTagContent uses, so onActivityResult picks
     * up that screen's confirm.
     */
    private static final int REQUEST_CODE_CREATOR_ENQUIRY = 109;

    /**
     * onButtonClicked matches dialog fragments by these tags; both tags get the same button
     * handling.
     */
    private static final String TAG_DIALOG_PUBLISH_OR_NOT = "TAG_DIALOG_PUBLISH_OR_NOT";

    private static final String TAG_DIALOG_PUBLISH_OR_NOT_AFTER_SENT = "TAG_DIALOG_PUBLISH_OR_NOT_AFTER_SENT";

    private static final String EXTRA_MAX_SELECT_COUNT = "EXTRA_MAX_SELECT_COUNT";

    /**
     * Static so the tag-content screen can bind the same instance and share its selectedUsers;
     * each onCreate replaces it.
     */
    public static FriendSelectAdapter friendAdapter;
    public ListView friendList;
    public SearchView searchView;
    public Button confirmButton;

    public ZalmeTia enquiry;

    private static final int USER_LOADER_ID = 0;

    private static final int SEARCH_USER_LOADER_ID = 9;

    /**
     * Read by onPrepareOptionsMenu for the confirm title and by onOptionsItemSelected to decide
     * the no-friends skip.
     */
    public int selectedCount;

    // Read by FriendSelectAdapter: the menu is rebuilt after a tick unless keepMenu is set, and
    // forceMenuUpdate rebuilds it anyway.
    public boolean keepMenu;
    public boolean forceMenuUpdate;

    /**
     * From EXTRA_HAS_FRIENDS; when false (and not selectOnly) the loader lists strangers instead
     * of friends, and a hint header is added to the list.
     */
    public boolean hasFriends;
    /**
     * Set only when EXTRA_REQUEST_CODE carries 49; narrows both friend queries to a single
     * relationship value and forces the confirm title.
     */
    public boolean selectOnly;

    /**
     * From EXTRA_MAX_SELECT_COUNT, default 0; handed to the adapter and shown as the denominator
     * of the selectFriendsMode title.
     */
    public int maxSelectCount = 0;

    public boolean selectFriendsMode; //根据不同的进入，创建不同的询价单
    public boolean isRepeat; //是否再次选择谁可以查看

    /**
     * Stays null unless EXTRA_FIXED_SELECTED_FRIENDS is present; passed to the adapter unchanged.
     */
    public ArrayList<User> fixedFriends = null;

    /**
     * Only the search loader (id 9) reads it, wrapping it in % on both sides for a LIKE match.
     */
    public String searchKeyword = "";
    public boolean clearFocusOnRefresh = true;
    private static final String TAG_TAG_LIST = "tags";

    /**
     * The id matters only on the friends side. Without friends and without selectOnly, every id
     * gets the stranger query (relationship 2), grouped as count(*) and sorted by that count
     * descending. Otherwise id 9 adds a user_name filter and any other id lists all matching
     * users. selectOnly keeps relationship 1 alone, else four relationship values are accepted.
     * Every branch assigns a loader, so null is not returned.
     */
    @Override
    public CursorLoader onCreateLoader(int id, Bundle args) {


        CursorLoader loader = null;

        if(!hasFriends && !this.selectOnly){

            // The count(*) alias is what orderBy sorts on, so the two must keep the same name.
            String[] projection = new String[]{"user.*","count(*) as message_count"};
            String selectionClause = "relationship = ?";
            String[] selectionArgs = new String[] {
                    Integer.toString(2)
            };
            String orderBy = "message_count DESC";

            loader = new CursorLoader(this,UserTable.strangerContentUri,projection, selectionClause,selectionArgs, orderBy);

        }else{

            if(id == SEARCH_USER_LOADER_ID){

                if (!selectOnly) {
                    // The keyword goes in as a bound argument, not into the SQL text; e.g. "li"
                    // becomes "%li%" and matches any user_name containing "li".
                    String selectionClause = "relationship in (?,?,?,?) AND user_name like ?";
                    String[] selectionArgs = new String[]{
                            Integer.toString(1),
                            Integer.toString(11),
                            Integer.toString(13),
                            Integer.toString(12),
                            "%" + this.searchKeyword + "%"
                    };
                    loader = new CursorLoader(this, UserTable.contentUri, null, selectionClause, selectionArgs, null);
                } else {
                    String selectionClause = "relationship = ? AND user_name like ?";
                    String[] selectionArgs = new String[]{
                            Integer.toString(1),
                            "%" + this.searchKeyword + "%"
                    };
                    loader = new CursorLoader(this, UserTable.contentUri, null, selectionClause, selectionArgs, null);
                }

            }else{

                if (!selectOnly) {
                    String selectionClause = "relationship in (?,?,?,?) ";
                    String[] selectionArgs = new String[]{
                            Integer.toString(1),
                            Integer.toString(11),
                            Integer.toString(13),
                            Integer.toString(12),
                    };
                    loader = new CursorLoader(this, UserTable.contentUri, null, selectionClause, selectionArgs, null);
                } else {
                    String selectionClause = "relationship = ? ";
                    String[] selectionArgs = new String[]{
                            Integer.toString(1),
                    };
                    loader = new CursorLoader(this, UserTable.contentUri, null, selectionClause, selectionArgs, null);
                }
            }
        }

        return loader;

    }


    /**
     * Null unless onCreate built the enquiry, which it does only when neither isRepeat nor
     * selectFriendsMode is set.
     */
    @Override
    public ZalmeTia getZalmeTia() {
        return enquiry;
    }

    /**
     * Sends the enquiry held in the field to each selected user in turn. One BatchSendListener,
     * built over the same receiver list, serves every send.
     */
    @Override
    public void onZalmeTiaReady(ZalmeTia enquiry) {
        getApplicationContext();
        ArrayList<User> receivers = friendAdapter.selectedUsers;
        ZalmeTia zalmeTia = this.enquiry;
        BatchSendListener listener = new BatchSendListener(this, receivers);
        for (User receiver : receivers) {
            ZalmeTiaSender.send(zalmeTia, receiver, listener);
        }
    }


    /**
     * Both dialog tags behave alike. Positive opens open publishing only if the current user has a
     * non-empty auth name; otherwise an alert offers a button back to MainActivity. Negative goes
     * straight to MainActivity, and any other button does nothing.
     */
    @Override
    public void onButtonClicked(ConfirmDialogFragment fragment, int which) {
        if (TAG_DIALOG_PUBLISH_OR_NOT.equals(fragment.getTag())) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:

                    UserTable userTable = UserTable.getInstance();
                    int userId = SixinApplication.instance.getUserId();
                    User currentUser = userTable.getUser(userId);
                    // An empty auth name marks the user as not authed, so open publishing is
                    // refused here.
                    if (currentUser.getAuthName().isEmpty()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getString(R.string.publish_not_authed_user_notice));
                        builder.setTitle(getString(R.string.publish_not_authed_user_title));
                        builder.setPositiveButton(getString(R.string.publish_not_authed_user_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startMainActivity();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        return;
                    }

                    startOpenlyPublish();
                    return;

                case DialogInterface.BUTTON_NEGATIVE:

                    startMainActivity();
                    return;
            }
        }else if (TAG_DIALOG_PUBLISH_OR_NOT_AFTER_SENT.equals(fragment.getTag())) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:

                    UserTable userTable = UserTable.getInstance();
                    int userId = SixinApplication.instance.getUserId();
                    User currentUser = userTable.getUser(userId);
                    if (currentUser.getAuthName().isEmpty()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getString(R.string.publish_not_authed_user_notice));
                        builder.setTitle(getString(R.string.publish_not_authed_user_title));
                        builder.setPositiveButton(getString(R.string.publish_not_authed_user_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startMainActivity();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        return;
                    }

                    startOpenlyPublish();
                    return;
                 case DialogInterface.BUTTON_NEGATIVE:

                     startMainActivity();
            }
        }

    }



    /**
     * Fires when the tag-content screen confirms with RESULT_OK. Its picks are already in the
     * shared adapter, so they go straight to CreateEnquiryActivity and this screen closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CREATOR_ENQUIRY && resultCode == RESULT_OK) {
            ArrayList<User> receivers = friendAdapter.selectedUsers;
            Intent intent = new Intent(this, CreateEnquiryActivity.class);
            intent.putParcelableArrayListExtra("EXTRA_USERS", receivers);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Steps run in a fixed order: mode extras, then views, then the adapter, then the loader. This
     * keeps onCreateLoader and the adapter from reading unset flags.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friend_select);

        Intent intent = getIntent();

        //是否从不同入口进，判断后创建不同的询价单

        if(intent.hasExtra("EXTRA_ENQURIY_SELECT_FRIENDS")){
            this.selectFriendsMode = intent.getBooleanExtra("EXTRA_ENQURIY_SELECT_FRIENDS",false);
        }
        this.isRepeat = intent.getBooleanExtra("EXTRA_ISREPEAT",false);

        // Only the default mode builds an enquiry from the image and text extras; the other modes
        // leave it null, which the confirm item's skip check tests.
        if(!isRepeat && !selectFriendsMode){

            enquiry = ZalmeTia.fromLocalImages(
                    (ArrayList) intent.getSerializableExtra("EXTRA_SELECTED_IMAGES"),
                    intent.getStringExtra("EXTRA_PRODUCT_NAME"),
                    intent.getStringExtra("EXTRA_ENQUIRY_QUANTITY"),
                    intent.getStringExtra("EXTRA_ENQUIRY_DESC")
            );

        }
        this.hasFriends = intent.getBooleanExtra("EXTRA_HAS_FRIENDS", false);

        if (intent.hasExtra("EXTRA_REQUEST_CODE")) {
            int requestCode = intent.getIntExtra("EXTRA_REQUEST_CODE", -1);
            if (requestCode == 49) {
                this.selectOnly = true;
            }
        }

        maxSelectCount = getIntent().getIntExtra(EXTRA_MAX_SELECT_COUNT, 0);

        if (selectOnly) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.action_select_friend);
            }
        }

        FrameLayout tagFragmentContainer = (FrameLayout) findViewById(R.id.content_frame);
        friendList = (ListView) findViewById(R.id.users_list);
        View emptyView = findViewById(R.id.empty_list_item_view);
        friendList.setEmptyView(emptyView);

        searchView = (SearchView) findViewById(R.id.search_view);

        // Expands the search field, then drops its focus, so it shows open but does not hold focus
        // when the screen appears.
        searchView.setFocusable(false);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();/* 设置失去焦点 */
        searchView.clearFocus();

        Context context = searchView.getContext();
        Resources resources = context.getResources();

        // Finds the SearchView's inner text and icon views by framework id names so they can be
        // restyled white.
        int searchTextViewId = resources.getIdentifier("android:id/search_src_text", null, null);

        TextView searchTextView = (TextView) searchView.findViewById(searchTextViewId);

        searchTextView.setTextColor(Color.WHITE);

        searchView.setIconifiedByDefault(false);

        // 设置放大镜图标的图片
        ImageView searchMagIconImage = (ImageView) searchView.findViewById(getResources()
                .getIdentifier("android:id/search_mag_icon", null, null));
        searchMagIconImage.setImageResource(R.drawable.icon_search_24_white);

        //设置关闭按钮的图片
         ImageView closeButton = (ImageView) searchView.findViewById(getResources()
         .getIdentifier("android:id/search_close_btn", null, null));
         closeButton.setImageResource(R.drawable.icon_search_close);

        // The button is hidden and confirming goes through the options menu item, though a click
        // listener is still attached.
        confirmButton = (Button) findViewById(2131296378);
        confirmButton.setVisibility(View.GONE);

        // Attaches the focus listener to the EditText nested inside the SearchView.
        bindEditTextFocus(searchView, new EditTextFocusListener(this));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        // Added before setAdapter, so the hint sits above the user rows.
        if (!hasFriends) {
            TextView noFriendHint = new TextView(this);
            noFriendHint.setText(getString(R.string.tag_list_hint_no_friend));
            noFriendHint.setSingleLine();
            noFriendHint.setEllipsize(TextUtils.TruncateAt.END);
            int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.padding_medium);
            int verticalPadding = horizontalPadding;
            noFriendHint.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

            friendList.addHeaderView(noFriendHint);
        }

        if(intent.hasExtra("EXTRA_FIXED_SELECTED_FRIENDS")){
           this.fixedFriends = intent.getParcelableArrayListExtra("EXTRA_FIXED_SELECTED_FRIENDS");
        }

        // The fixed friends and the cap must already be read, since they are passed in here; the
        // new adapter also replaces the static one shared with the tag screen.
        friendAdapter = new FriendSelectAdapter(this, fixedFriends, this, maxSelectCount);
        friendList.setAdapter(friendAdapter);

        // Starts the plain list; the search loader is not started here.
        LoaderManager.getInstance(this).initLoader(USER_LOADER_ID, null, this);
    }

    /**
     * 设置搜索框的软键盘
     */
    public static void bindEditTextFocus(View v, EditTextFocusListener editTextFocusListener) {

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int cc = vg.getChildCount();
            for (int i = 0; i < cc; i++) {
                View vc = vg.getChildAt(i);
                if (vc instanceof LinearLayout || vc instanceof RelativeLayout) {
                    bindEditTextFocus(vc, editTextFocusListener);
                }
                if (vc instanceof EditText) {
                    vc.setOnFocusChangeListener(editTextFocusListener);
                }
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including returns from other screens, so the search field comes
        // back without focus.
        if (searchView!= null) searchView.clearFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_friend, menu);
        return true;
    }

    /**
     * The checks run in order and later ones overwrite the title. With no friends: "skip" when
     * none are picked, the select string otherwise. Then selectOnly forces "confirm". Then
     * selectFriendsMode, e.g. 2 of 5 picked, shows 确认(2/5) and disables the item at 0.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem menuItem = menu.findItem(R.id.action_select_friend_confirm);

        if (!hasFriends) {
            int titleResId = selectedCount <= 0 ? R.string.action_skip : R.string.publish_contact_list_action_select_friend;
            menuItem.setTitle(titleResId);
        }

        if (selectOnly) {
            menuItem.setTitle(R.string.action_confirm);
        }

        if (selectFriendsMode) {
            menuItem.setTitle("确认(" + selectedCount + "/" + maxSelectCount + ")");
            menuItem.setEnabled(selectedCount > 0);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Order of checks: the no-friends skip, then the empty-selection handling, then the three
     * modes (isRepeat first, then selectFriendsMode, else send).
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_select_friend_confirm) {
            // The enquiry check limits the skip to the default mode, the only one that builds an
            // enquiry.
            if (!hasFriends && enquiry != null) {
                // With no friends and nothing selected, the confirm item skips straight to open
                // publishing of the quick enquiry (batch enquiry and forwarding bring none).
                if (selectedCount <= 0) {
                    startOpenlyPublish();
                    return true;
                }
            }

            ArrayList<User> receivers = friendAdapter.selectedUsers;

            // An empty selection never proceeds. isRepeat and selectFriendsMode show a message,
            // and the default mode asks whether to publish openly instead.
            if(receivers.isEmpty()){

                if(isRepeat){
                    showMessage(getString(R.string.enquiry_repeat_select_without_user));
                }else{
                    if(!selectFriendsMode) {
                        ConfirmDialogFragment dialogFragment = ConfirmDialogFragment
                                .newInstance(getString(R.string.enquiry_confirm_not_select_user),
                                        null,
                                        null,
                                        null,
                                        true,
                                        true,
                                        null
                                );
                        showDialogFragment(dialogFragment, TAG_DIALOG_PUBLISH_OR_NOT, true);
                        return true;
                    }else{
                        showMessage("请先选择好友哦");
                    }
                }
                return true;
            }

            // Hands the picks back to the caller under "users" and closes.
            if(isRepeat){

                Intent intent = new Intent();

                intent.putParcelableArrayListExtra("users",receivers);

                setResult(RESULT_OK,intent);
                finish();
            }else if(selectFriendsMode){

                Intent intent = new Intent(this, CreateEnquiryActivity.class);
                intent.putParcelableArrayListExtra("EXTRA_USERS", receivers);
                startActivity(intent);
                finish();

            }else{

                // Default mode passes control to the inherited submitZalmeTia; this class
                // overrides getZalmeTia and onZalmeTiaReady of that same base.
                submitZalmeTia();
            }
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and drops the activities above it,
     * instead of stacking a new one; this screen does not call finish itself.
     */
    public void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Source 1 marks this screen as the opener; ZalmeTiaOneToOneActivity passes 2.
     */
    public void startOpenlyPublish() {
        Intent intent = new Intent(this, OpenlyPublishActivity.class);
        intent.putExtra("EXTRA_QUICK_ENQUIRY",enquiry);
        intent.putExtra("EXTRA_ACTIVITY_STACK_SOURCE", 1);
        startActivity(intent);
    }

    /**
     * Both loaders, the full list and the search, feed the same adapter, so the last one to finish
     * decides what is shown.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        friendAdapter.swapCursor(cursor);
    }

    /**
     * Detaches the adapter from the cursor the loader is about to release.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        friendAdapter.swapCursor(null);
    }

    /**
     * Tag Area Click Listener
     */
    @Override
    public void onTagAreaClick() {
        reloadFriends();
    }

    /**
     * Closes the tags fragment if it is attached and reloads the full list (loader 0), replacing
     * any search results.
     */
    public void reloadFriends() {
        if (getSupportFragmentManager().findFragmentByTag(TAG_TAG_LIST) != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(getSupportFragmentManager().findFragmentByTag(TAG_TAG_LIST));
            transaction.commit();
        }
        LoaderManager.getInstance(this).restartLoader(USER_LOADER_ID, null, this);

        if (clearFocusOnRefresh) {
            searchView.clearFocus();
        }
    }

    /**
     * 打开一个Fragment
     */
    public static void toggleTagsFragment(SelectFriendActivity activity) {
        if (activity.getSupportFragmentManager().findFragmentByTag(TAG_TAG_LIST) != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.show(activity.getSupportFragmentManager()
                    .findFragmentByTag(TAG_TAG_LIST));
            transaction.commit();
        } else {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content_frame, new TagListFragment(), TAG_TAG_LIST);
            transaction.commit();
        }
    }

}
