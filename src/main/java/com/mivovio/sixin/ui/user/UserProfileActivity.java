/*
 * Shows one user's profile and runs the contact actions on it. The user row, that user's tags and
 * any friend application come from content providers through CursorLoaders. bindUser copies each
 * user row that arrives into the views and decides whether the friend application loader starts.
 * Delete, blacklist and remove-blacklist build Volley requests directly, while friend requests and
 * acceptance are handed to their controller fragments. onTaskStarted and onTaskSucceeded match
 * progress and results to a controller by identity. Each controller's bidRadio flag marks a
 * running request and is read back when the menu is prepared.
 */
package com.mivovio.sixin.ui.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.fragment.BaseActivity;
import app.fragment.ConfirmDialogFragment;
import app.contact2.BlacklistCallback;
import app.contact2.BlacklistController;
import app.contact2.BlacklistErrorForwarder;
import app.contact2.ContactManager;
import app.contact2.FriendRequestSender;
import app.contact2.RemoveUsersCallback;
import app.contact2.RemoveUsersController;
import app.contact2.RemoveUsersErrorForwarder;
import app.contact2.SaveUserTask;
import app.contact2.SaveUsersController;
import app.contact2.SaveUsersErrorForwarder;
import app.contact2.SingleUserCallback;
import app.contact2.UserLoader;
import app.db2.ApiUrls;
import app.db2.SessionStore;
import app.db.TagTable;
import app.db.UserTable;
import app.db.UserTagTable;
import com.android.volley.Request;
import app.policy.Logger;
import app.network.GsonRequest;
import app.network.VolleyManager;
import notification.NotificationHelper;
import app.contact.NoopRequestListenerB;
import app.contact.UnreadCountCallback;
import app.contact.UserProfileLoadListener;
import app.task.AsyncTask2;
import app.sixin.util.CommonUtils;
import app.support.SellerSession;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.FriendApplication;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.model.tag.Tag;
import com.mivovio.sixin.provider.SixinContract;
import com.mivovio.sixin.ui.CompanyDetailsActivity;
import com.mivovio.sixin.ui.base.ImageDetailsActivity;
import com.mivovio.sixin.ui.business.BusinessActivity;
import com.mivovio.sixin.ui.chat.ChatActivity;
import com.mivovio.sixin.ui.groupchat.ReportViolationActivity;
import com.mivovio.sixin.ui.tag.EditUserTagsActivity;
import com.mivovio.sixin.webclient.model.UserWithExtras;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Profile screen for one user, which may be the signed-in user. Three loaders keyed by id feed it,
 * and five headless controller fragments run the contact actions. Each action reports back through
 * onTaskStarted, onTaskSucceeded or onTaskFailed.
 */
public class UserProfileActivity extends BaseActivity implements LoaderManager.LoaderCallbacks,
    View.OnClickListener, ConfirmDialogFragment.ButtonClickListener, AsyncTask2.TaskListener {

  private final static String TAG = "UserProfileActivity";

  /**
   * Hidden in onCreate and made visible by bindUser only for company types 1 and 5. A click opens
   * CompanyDetailsActivity with the loaded user, and the row is disabled when the user has no
   * company URL.
   */
  public LinearLayout companyLayout;
  public static final int DEFAULT_VALUE = 0;
  /**
   * onCreateLoader and onLoadFinished compare these ids to choose the query and the handler. The
   * user and tag loaders start in onCreate, while the friendship loader is started only from
   * bindUser, once the relationship is known.
   */
  private static final int LOADER_ID = 0x01;
  private static final int FRIENDSHIP_LOADER_ID = 0x02;
  private static final int TAGS_LOADER_ID = 0x03;

  /**
   * onActivityResult uses these codes to tell the remarks editor's result from the friend
   * validation screen's result, and passes any other code to the superclass.
   */
  private static final int REQUEST_CODE_REMARKS = 1059;
  private static final int REQUEST_CODE_VALIDATION = 100;

  /**
   * Headless controller fragments, looked up by tag or added in onCreate. onTaskStarted and
   * onTaskSucceeded compare their task argument against these fields with ==, so a callback from
   * any other instance gets no task-specific handling.
   */
  public RemoveUsersController removeController;
  public BlacklistController blacklistController;
  /**
   * Although typed as SaveUsersController, this instance runs the remove-from-blacklist request
   * built in onOptionsItemSelected.
   */
  public SaveUsersController removeBlacklistController;
  public FriendRequestSender friendRequestSender;
  public ContactManager acceptController;

  /**
   * Id of the profile being shown, read from EXTRA_USER_ID, with -1 when the extra is absent. It
   * is distinct from super.userId, which every request URL passes as the current user's id. When
   * the two are equal the menu is hidden, and the chat button is hidden once the user binds.
   */
  public int userId;
  /**
   * Null until the user loader delivers a row. Menu items stay disabled while it is null, and the
   * click handlers that read it either check it or belong to views that only work after bindUser
   * has run.
   */
  public User user;
  /**
   * Latest friend application row for this contact, set by the friendship loader. Null means none
   * was found, and the friend button treats that the same as a denied application.
   */
  public FriendApplication friendApplication;
  /**
   * Launch source from EXTRA_SOURCE. The recommended-friends value hides the chat button and every
   * menu item and keeps the friendship loader from starting.
   */
  public String source;

  public NetworkImageView avatarView;
  public ImageView memberSignImage;
  public TextView nameText;
  public TextView companyText;
  public TextView authNameText;
  public TextView signatureText;
  public TextView deptTitleText;
  public TextView companyLinkText;
  public TextView applyMessageText;//申请添加此用户，留言

  // buttons
  public Button chatButton;
  public Button friendButton;
  public LinearLayout remarksLayout;

  /**
   * Chat button style captured in onCreate before hideFriendButton paints the button red, so
   * showFriendButton can put the original look back when the friend button reappears.
   */
  public Drawable defaultButtonBackground;
  public ColorStateList defaultButtonTextColors;

  // dialog
  public View dialogView;
  /**
   * Contact details dialog, built once over dialogView. bindUser fills its phone, mobile, fax, QQ
   * and weixin rows, and the links row opens it.
   */
  public AlertDialog dialog;
  /**
   * Row that opens the dialog. It starts disabled, and bindUser enables it only when the contact
   * details may be shown.
   */
  public LinearLayout showDialogButton;

  public TextView phoneText;
  public TextView mobileText;
  public TextView faxText;
  public TextView qqText;
  public TextView weixinText;

  public TextView remarksText;

  /**
   * Tags from the last tag load, rebuilt from scratch on every load in the order the query returns
   * them.
   */
  public ArrayList<Tag> tags;
  public TextView tagsText;

  public TextView nicknameText;

  public LinearLayout microServiceLayout;//创建微服务item

  /**
   * Last non-empty remarks seen in bindUser, handed to RemarksActivity. An empty value from a
   * later bind does not clear it.
   */
  public String remarks;

  /**
   * Reads the extras and clears notification state for the launch source, then binds the views and
   * starts the user and tag loaders. It then triggers a user load or save, requests the
   * micro-service data and finally finds or adds the five controller fragments. Everything that
   * depends on the user record waits for onLoadFinished, so nothing here reads the user field.
   */
  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_profile);

    userId = getIntent().getIntExtra("EXTRA_USER_ID", -1);
    source = getIntent().getStringExtra("EXTRA_SOURCE");

    // check if start from new friend notification
    Intent intent = getIntent();
    // A launch from the new-friend notification clears the stored friend application flag, while a
    // launch from the new friends list cancels the friend notification posted under this contact's
    // id.
    if (intent.hasExtra("EXTRA_SOURCE")) {
      String sourceFrom = intent.getStringExtra("EXTRA_SOURCE");
      if ("SOURCE_NEW_FRIEND_NOTIFICATION".equalsIgnoreCase(sourceFrom)) {
        SessionStore.getInstance(this).clearFriendApplicationFlag();
      } else if ("SOURCE_NEW_FRIENDS_LIST".equalsIgnoreCase(sourceFrom)) {
        NotificationHelper notificationHelper = NotificationHelper.getInstance();
        // The cancel uses userId as the notification id, so it matches only a notification posted
        // with this tag and the contact's id. With no EXTRA_USER_ID the id is -1.
        notificationHelper.notificationManager.cancel("TAG_FRIEND_NOTIFICATION", userId);
      }
    }

    deptTitleText = (TextView) findViewById(R.id.text_deptTitle);

    // bind views
    avatarView = (NetworkImageView) findViewById(R.id.image_user_avatar);
    memberSignImage = (ImageView) findViewById(R.id.Memner_sign);
    nameText = (TextView) findViewById(R.id.text_user_name);
    companyText = (TextView) findViewById(R.id.text_company_name);
    authNameText = (TextView) findViewById(R.id.text_auth_name);
    signatureText = (TextView) findViewById(R.id.text_signature);
    avatarView.setOnClickListener(this);
    companyLinkText = (TextView) findViewById(R.id.text_company_link);
    companyLayout = (LinearLayout) findViewById(R.id.layout_user_info);

    chatButton = (Button) findViewById(R.id.button_user_profile_chat);
    friendButton = (Button) findViewById(R.id.button_user_profile_validate);
    remarksLayout = (LinearLayout) findViewById(R.id.layout_user_profile_remarks);
    LinearLayout tagsLayout = (LinearLayout) findViewById(R.id.layout_tags);
    tagsLayout.setOnClickListener(this);
    tagsText = (TextView) findViewById(R.id.text_tags);

    nicknameText = (TextView) findViewById(R.id.text_user_nickname);

    remarksText = (TextView) findViewById(R.id.text_remark);

    // Kept hidden until bindUser knows the company type.
    companyLayout.setVisibility(View.GONE);

    // 链接 dialog
    dialogView = getLayoutInflater().inflate(R.layout.stub_user_links, null);
    // These two reads must come before hideFriendButton below, which replaces the chat button's
    // background and text colour.
    defaultButtonBackground = chatButton.getBackground();
    defaultButtonTextColors = chatButton.getTextColors();

    hideFriendButton();

    showDialogButton = (LinearLayout) findViewById(R.id.layout_user_profile_links);
    microServiceLayout = (LinearLayout) findViewById(R.id.layout_user_microservice);

    microServiceLayout.setOnClickListener(this);
    microServiceLayout.setVisibility(View.GONE);

    chatButton.setOnClickListener(this);
    companyLayout.setOnClickListener(this);
    remarksLayout.setOnClickListener(this);
    friendButton.setOnClickListener(this);
    showDialogButton.setOnClickListener(this);

    phoneText = (TextView) dialogView.findViewById(R.id.text_phone);
    mobileText = (TextView) dialogView.findViewById(R.id.text_mobile);
    faxText = (TextView) dialogView.findViewById(R.id.text_fax);
    qqText = (TextView) dialogView.findViewById(R.id.text_qq);
    weixinText = (TextView) dialogView.findViewById(R.id.text_weixin);
    applyMessageText = (TextView) findViewById(R.id.text_apply_message);
    applyMessageText.setVisibility(View.GONE);

    // Stays disabled until bindUser decides the contact details may be shown.
    showDialogButton.setEnabled(false);

    if ("SOURCE_ADD_RECOMMENDED_FRIENDS".equals(source)) {
      chatButton.setVisibility(View.GONE);
    }

    dialog = new AlertDialog.Builder(this).create();
    dialog.setView(dialogView);

    // initLoader reuses an existing loader with the same id across a configuration change, so a
    // recreated activity gets the cached cursor instead of a fresh query.
    LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this);
    LoaderManager.getInstance(this).initLoader(TAGS_LOADER_ID, null, this);

    int userId = this.userId;

    getApplicationContext();
    UserProfileLoadListener listener = new UserProfileLoadListener(this);
    // If the launching screen passed a UserWithExtras, listener.onStart is called first and the
    // user is saved through SaveUserTask under the application's user id. Otherwise UserLoader
    // fetches the user by id. Both paths report to the same UserProfileLoadListener.
    if (getIntent().hasExtra("EXTRA_USER_WITH_EXTRAS")) {

      UserWithExtras user = getIntent().getParcelableExtra("EXTRA_USER_WITH_EXTRAS");
      int contactId = user.getId();
      listener.onStart();

      SaveUserTask saveUserTask = new SaveUserTask(SixinApplication.instance.getUserId(), user, listener);
      saveUserTask.execute();
    } else {
      UserLoader.loadUser(userId, listener);
    }
    // Micro-service request for this user. The response goes to UnreadCountCallback and errors go
    // to NoopRequestListenerB, and nothing else in this class waits on it.
    JsonObjectRequest profileRequest = new JsonObjectRequest(
        ApiUrls.userMicroServicesUrl(0, 1, userId, super.userId, signKey), null,
        new UnreadCountCallback(this),
        new NoopRequestListenerB()
    );

    VolleyManager.getInstance().requestQueue.add(profileRequest);

    // controllers
    FragmentManager fm = getSupportFragmentManager();
    // Each controller is looked up by tag first because the fragment manager restores added
    // fragments after a configuration change, and reusing them keeps a running request's flag.
    // Adding to container 0 gives a fragment with no view. Each tag must stay identical between
    // lookup and add, or a second controller would be added on every recreation.
    removeController = (RemoveUsersController) fm.findFragmentByTag("TAG_REMOVE_CONTACT_FRAGMENT");
    if (removeController == null) {
      removeController = new RemoveUsersController();
      FragmentTransaction fragmentTransaction = fm.beginTransaction();
      fragmentTransaction.add(0, removeController,
          "TAG_REMOVE_CONTACT_FRAGMENT");
      fragmentTransaction.commit();
    }

    blacklistController = (BlacklistController) fm.findFragmentByTag("TAG_BLACKLIST_CONTACT");
    if (blacklistController == null) {
      blacklistController = new BlacklistController();
      FragmentTransaction fragmentTransaction = fm.beginTransaction();
      fragmentTransaction.add(0, blacklistController, "TAG_BLACKLIST_CONTACT");
      fragmentTransaction.commit();
    }

    removeBlacklistController = (SaveUsersController) fm.findFragmentByTag("TAG_REMOVE_BLACK_LIST");
    if (removeBlacklistController == null) {
      removeBlacklistController = new SaveUsersController();
      FragmentTransaction fragmentTransaction = fm.beginTransaction();
      fragmentTransaction.add(0, removeBlacklistController,
          "TAG_REMOVE_BLACK_LIST");
      fragmentTransaction.commit();
    }

    friendRequestSender = (FriendRequestSender) fm.findFragmentByTag("TAG_APPLY_FRIENDSHIP");
    if (friendRequestSender == null) {
      friendRequestSender = new FriendRequestSender();
      FragmentTransaction fragmentTransaction = fm.beginTransaction();
      fragmentTransaction.add(0, friendRequestSender, "TAG_APPLY_FRIENDSHIP");
      fragmentTransaction.commit();
    }

    acceptController = (ContactManager) fm.findFragmentByTag("TAG_ACCEPT_FRIEND_APLICATION");
    if (acceptController == null) {
      acceptController = new ContactManager();
      FragmentTransaction fragmentTransaction = fm.beginTransaction();
      fragmentTransaction.add(0, acceptController, "TAG_ACCEPT_FRIEND_APLICATION");
      fragmentTransaction.commit();
    }
  }

  /**
   * Inflates the profile menu and shows item icons in the overflow through the restricted
   * MenuBuilder API that the SuppressLint covers. Visibility and enablement are decided later in
   * onPrepareOptionsMenu.
   */
  @SuppressLint("RestrictedApi")
  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.user_profile_menu, menu);
    if (menu instanceof MenuBuilder) {
      MenuBuilder menuBuilder = (MenuBuilder) menu;
      menuBuilder.setOptionalIconsVisible(true);
    }
    return true;
  }

  /**
   * Runs after each invalidateOptionsMenu call, which bindUser and the three task callbacks make,
   * so the items follow the loaded user and the controllers' running flags.
   */
  @Override
  public final boolean onPrepareOptionsMenu(Menu menu) {

    MenuItem viewBusiness = menu.findItem(R.id.action_view_business);
    MenuItem delete = menu.findItem(R.id.action_delete_contact);
    MenuItem blacklist = menu.findItem(R.id.action_add_blacklist);
    MenuItem removeBlacklist = menu.findItem(R.id.action_remove_blacklist);
    MenuItem editRemarks = menu.findItem(R.id.action_edit_remarks);
    MenuItem editTags = menu.findItem(R.id.action_edit_tags);
    MenuItem reportViolation = menu.findItem(R.id.action_report_user);

    List<MenuItem> allMenuItems = Arrays.asList(viewBusiness, delete, blacklist, removeBlacklist,
        editRemarks, editTags, reportViolation);

    // only show appropriate menu for different user status
    if (userId <= 0 || userId == super.userId || "SOURCE_ADD_RECOMMENDED_FRIENDS".equals(source)) {
      // For one's own profile, a missing id (-1 or 0) or the recommended-friends source, every
      // item is hidden.
      for (MenuItem item : allMenuItems) {
        item.setVisible(false);
      }
    } else {
      // In every other case, items are enabled only once the user has loaded.
      for (MenuItem item : allMenuItems) {
        item.setEnabled(user != null);
      }
      // Each item's visibility is tested on its own. For example, a user with relationship 1 for
      // whom isFriendOrContact is true shows delete, blacklist, remarks and tags, and report
      // appears only if the contact type is also 1.
      delete.setVisible(user != null && user.isFriendOrContact());
      blacklist.setVisible(user != null && user.isFriendOrContact());
      removeBlacklist.setVisible(user != null && user.isFollower());
      editRemarks.setVisible(user != null && user.getRelationship() == 1);
      editTags.setVisible(user != null && user.getRelationship() == 1);
      reportViolation.setVisible(user != null && user.getContactType() == 1);
      // If any of the three Volley-backed controllers is running, delete, blacklist and
      // remove-blacklist are disabled together, so none of them can be picked from the menu while
      // another is in flight.
      boolean taskIsRunning = (removeController != null && removeController.bidRadio)
          || (blacklistController != null && blacklistController.bidRadio)
          || (removeBlacklistController != null && removeBlacklistController.bidRadio);
      delete.setEnabled(!taskIsRunning);
      blacklist.setEnabled(!taskIsRunning);
      removeBlacklist.setEnabled(!taskIsRunning);
      if (user != null) {
        Logger.info(TAG, "relationship: " + user.getRelationship());
      }
    }
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Only view-business and the two confirmation items return early. Remove-blacklist, remarks,
   * tags and report fall through to the final return true, and unknown items go to the superclass.
   */
  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    int i = item.getItemId();
    if (i == R.id.action_view_business) {
      Intent intent = new Intent(this, BusinessActivity.class);
      intent.putExtra("extra_friend_id", userId);
      intent.putExtra("extra_friend_name", user.getName());
      startActivity(intent);
      return true;

    } else if (i == R.id.action_delete_contact) {
      // show confirm dialog

      ConfirmDialogFragment dialogFragment =
          ConfirmDialogFragment.newInstance(
              "删除联系人",
              "将联系人" + user.getRemarksOrName() + "删除, 将同时删除与该联系人的私信消息",
              "删除",
              "取消",
              true, true, null);

      // This tag is what onButtonClicked matches on, so both places must use the same
      // string.
      showDialogFragment(dialogFragment, "TAG_DIALOG_REMOVE_CONTACT", true);
      return true;

    } else if (i == R.id.action_add_blacklist) {
      // show dialog, ask for yes or no
      ConfirmDialogFragment dialogFragment =
          ConfirmDialogFragment.newInstance(
              "加入黑名单",
              "加入黑名单, 你将不再收到对方的私信消息",
              null, null, true, true, null);

      showDialogFragment(dialogFragment, "TAG_DIALOG_BLACKLIST", true);
      return true;

    } else if (i == R.id.action_remove_blacklist) {
      // show progress, network call
      SaveUsersController removeBlacklistController = this.removeBlacklistController;
      int currentUserId = super.userId;
      String token = signKey;
      int userId = this.userId;
      Logger.info("user.class:", "user.class:" + userId);
      GsonRequest request = new GsonRequest<>(ApiUrls.removeBlacklistUrl(currentUserId, userId, token),
          User.class, new SingleUserCallback(removeBlacklistController, currentUserId),
          new SaveUsersErrorForwarder(removeBlacklistController));
      // Set bidRadio before onTaskStarted, because that callback invalidates the menu and
      // onPrepareOptionsMenu reads this flag to disable the blacklist and delete items.
      removeBlacklistController.bidRadio = true;
      removeBlacklistController.getListener().onTaskStarted(removeBlacklistController, request);
      VolleyManager.getInstance().requestQueue.add(request);
    } else if (i == R.id.action_edit_remarks) {

      openRemarks();
    } else if (i == R.id.action_edit_tags) {
      openTags();
    } else if (i == R.id.action_report_user) {
      int reportedId = userId;
      Intent intent = new Intent(this, ReportViolationActivity.class);
      intent.putExtra("EXTRA_GROUP_ID", reportedId);
      startActivity(intent);
    } else {
      return super.onOptionsItemSelected(item);
    }

    return true;
  }

  /**
   * Dispatches on the dialog fragment's tag, which must match the tag passed to
   * showDialogFragment. Any result other than the positive button leaves everything unchanged.
   */
  @Override
  public final void onButtonClicked(ConfirmDialogFragment dialog, int result) {

    if ("TAG_DIALOG_REMOVE_CONTACT".equals(dialog.getTag())) {

      if (result == DialogInterface.BUTTON_POSITIVE) {
        RemoveUsersController removeController = this.removeController;
        int currentUserId = super.userId;
        String token = signKey;
        int userId = this.userId;
        // ignore repeated confirmations while a removal is running
        if (!removeController.bidRadio) {
          // On success, RemoveUsersCallback receives this controller and both ids, and
          // onTaskSucceeded then closes the screen.
          GsonRequest request = new GsonRequest<>(ApiUrls.removeContactUrl(currentUserId, userId, token),
              ErrorMessage.class, new RemoveUsersCallback(removeController, currentUserId, userId),
              new RemoveUsersErrorForwarder(removeController));
          removeController.bidRadio = true;
          removeController.getListener().onTaskStarted(removeController, request);
          VolleyManager.getInstance().requestQueue.add(request);
        }
      }
    } else if ("TAG_DIALOG_BLACKLIST".equals(dialog.getTag())) {
      if (result == DialogInterface.BUTTON_POSITIVE) {
        BlacklistController blacklistController = this.blacklistController;
        int currentUserId = super.userId;
        String token = signKey;
        int userId = this.userId;
        // Blacklisting follows the same order as removal: build the request, mark the controller
        // running, report the start, then enqueue.
        GsonRequest request = new GsonRequest<>(ApiUrls.blacklistAddUrl(currentUserId, userId, token),
            ErrorMessage.class, new BlacklistCallback(blacklistController, currentUserId, userId),
            new BlacklistErrorForwarder(blacklistController));
        blacklistController.bidRadio = true;
        blacklistController.getListener().onTaskStarted(blacklistController, request);
        VolleyManager.getInstance().requestQueue.add(request);
      }
    }
  }

  /**
   * Copies the loaded user into the views. onLoadFinished calls it for every user row, including
   * the reload after remarks are edited, so it can run several times on one activity.
   */
  public final void bindUser() {
    // refresh
    invalidateOptionsMenu();

    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(user.getName());
    }

    nameText.setText(user.getName());
    companyText.setText(user.getCompanyName());
    signatureText.setText(user.getSignature());
    // A null or empty dept or title becomes an empty string before it is formatted into the string
    // resource.
    deptTitleText.setText(getString(R.string.text_deptTitle, TextUtils.isEmpty(user.getDept()) ? "" : user.getDept()
        , TextUtils.isEmpty(user.getTitle()) ? "" : user.getTitle()));

    if (!TextUtils.isEmpty(user.getAuthName())) {
      authNameText.setVisibility(View.VISIBLE);
      authNameText.setText("[" + user.getAuthName() + "]");
    } else {
      authNameText.setVisibility(View.GONE);
    }

    int userIconRes = CommonUtils.getIconResId(user.getGender());

    // Public accounts use the system logo as default and error image, whatever their gender.
    if (UserTable.isPublicAccountId(user.getId())) {
      userIconRes = R.drawable.ic_system_logo;
    }

    // Remarks are written only when non-empty, so a cleared remark leaves the previous text on
    // screen. onActivityResult sets the placeholder text itself for that case.
    if (!TextUtils.isEmpty(user.getRemarks())) {
      remarks = user.getRemarks();
      remarksText.setText(remarks);
    }
    avatarView.setDefaultImageResId(userIconRes);
    avatarView.setErrorImageResId(userIconRes);
    avatarView.setImageUrl(user.getAvatarUrl(), VolleyManager.getInstance().imageLoader);

    // member sign
    if (!"".equals(user.getMemberSignUrl()) && user.getMemberSignUrl() != null) {
      // Reached only for a non-null, non-empty sign URL. Glide shows the missing-image drawable
      // while loading and on error.
      memberSignImage.setVisibility(View.VISIBLE);
      ((RequestBuilder) ((RequestBuilder) Glide.with(memberSignImage).load(user.getMemberSignUrl())
          .placeholder(R.drawable.ic_missing_image))
          .error(R.drawable.ic_missing_image)).into(memberSignImage);
    } else {
      memberSignImage.setVisibility(View.GONE);
    }

    // promotionUrl
    if (user.getCompanyType() == 1 || user.getCompanyType() == 5) {
      // With no company URL the row is disabled and shows the none text, so a click there does not
      // open CompanyDetailsActivity with an empty URL.
      companyLayout.setVisibility(View.VISIBLE);
      if (TextUtils.isEmpty(user.getCompanyUrl())) {
        companyLayout.setEnabled(false);
        companyLinkText.setText(getString(R.string.text_promotion_url_none));
      }
    }

    // Relationship 2 with privacy 0 shows only the privacy prompt and leaves the links row
    // disabled. Relationship 1 with privacy 0 first sets the prompt here, and the block below then
    // overwrites it with the mobile number, or the phone number when mobile is empty.
    if (user.getRelationship() != 1 || user.getPrivacy() == 0) {
      nicknameText.setText(getString(R.string.text_privacy_prompt));
    }

    // Contact details are shown for relationship 1, for one's own profile, or when privacy is 1.
    if (user.getRelationship() == 1 || user.getId() == super.userId || user.getPrivacy() == 1) {
      showDialogButton.setEnabled(true);
      nicknameText.setText(TextUtils.isEmpty(user.getMobile()) ? user.getPhone() : user.getMobile());
      phoneText.setText(getString(R.string.text_format_phone, textOrNone(user.getPhone())));
      mobileText.setText(getString(R.string.text_format_mobile, textOrNone(user.getMobile())));
      // Linkify runs after setText so the formatted phone and mobile numbers become tappable.
      Linkify.addLinks(phoneText, Linkify.PHONE_NUMBERS);
      Linkify.addLinks(mobileText, Linkify.PHONE_NUMBERS);
      faxText.setText(getString(R.string.text_format_fax, textOrNone(user.getFax())));
      qqText.setText(getString(R.string.text_format_qq, textOrNone(user.getQq())));
      qqText.setLongClickable(true);
      // Long-press copies the QQ value without its label and skips the placeholder text. Each
      // bindUser run sets a new listener that replaces the previous one.
      qqText.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

          String message = qqText.getText().toString();

          if (!TextUtils.isEmpty(message) && !"QQ: 暂无".equals(message)) {
            // strip the 4-character label prefix
            message = message.substring(4, message.length());
            ClipboardManager clipboardManager = (ClipboardManager) UserProfileActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", message);
            clipboardManager.setPrimaryClip(clipData);
            showToast(message + " 已复制到您的剪切板~");
          }
          // Returning false leaves the long click unconsumed.
          return false;
        }
      });
      weixinText.setText(getString(R.string.text_format_weixin, textOrNone(user.getWeixin())));
      weixinText.setLongClickable(true);
      weixinText.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

          String message = weixinText.getText().toString();

          if (!TextUtils.isEmpty(message) && !"微信: 暂无".equals(message)) {
            // strip the 4-character label prefix
            message = message.substring(4, message.length());
            ClipboardManager clipboardManager = (ClipboardManager) UserProfileActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", message);
            clipboardManager.setPrimaryClip(clipData);
            showToast(message + " 已复制到您的剪切板~");
          }
          return false;
        }
      });

      // The friendship loader starts for relationship 2 and contact type 1 outside the
      // recommended-friends source. In this branch it also needs privacy 1, so one's own profile
      // with another privacy value does not start it, while the else-if covers the remaining
      // privacy values. Later binds reuse the loader that is already started.
      if (user.getRelationship() == 2 && user.getContactType() == 1 && user.getPrivacy() == 1 &&
          !"SOURCE_ADD_RECOMMENDED_FRIENDS".equals(source)) {
        LoaderManager.getInstance(this).initLoader(FRIENDSHIP_LOADER_ID, null, this);
      }
    } else if (user.getRelationship() == 2 && user.getContactType() == 1 && !"SOURCE_ADD_RECOMMENDED_FRIENDS".equals(source)) {
      LoaderManager.getInstance(this).initLoader(FRIENDSHIP_LOADER_ID, null, this);
    }

    if (user.getId() == super.userId) {
      chatButton.setVisibility(View.GONE);
    }
  }

  /**
   * Substitutes the none string for a null or empty value, so every formatted contact row has text
   * after its label.
   */
  public final String textOrNone(String text) {
    return TextUtils.isEmpty(text) ? getString(R.string.text_none) : text;
  }

  /**
   * Builds the query for each loader id and returns null for an unknown id. The user query puts
   * userId straight into the selection text, while the other two bind it as an argument.
   */
  @Override
  public final Loader onCreateLoader(int id, Bundle loaderArgs) {
    if (id == LOADER_ID) {
      String selection = "user_id = " + userId;
      return new CursorLoader(this,
          UserTable.contentUri,
          null,
          selection,
          null,
          null);
    } else if (id == FRIENDSHIP_LOADER_ID) {
      // load friend application

      String[] args = {Integer.toString(userId)};
      return new CursorLoader(this,
          SixinContract.FriendApplication2.CONTENT_URI,
          null,
          "contact_id = ?",
          args,
          null);

    } else if (id == TAGS_LOADER_ID) {
      String[] projection = new String[]{TagTable.idColumn, TagTable.tagColumn,
          TagTable.createTimeColumn};

      // Reads only the id, tag and create-time columns for this user, sorted oldest first, and the
      // tags text lists them in that order.
      String selection = "user.user_id = ?";
      String[] args = {Integer.toString(userId)};
      String sortOrder = TagTable.createTimeColumn + " ASC";
      return new CursorLoader(this,
          UserTagTable.contentUri,
          projection,
          selection,
          args,
          sortOrder);
    }
    return null;
  }

  /**
   * Routes each cursor by loader id. The user branch rebinds the screen, the friendship branch
   * decides the friend button, and the tag branch rebuilds the tag list. The loader owns the
   * cursor, so it is not closed here.
   */
  @Override
  public final void onLoadFinished(Loader loader, Object data) {
    Cursor cursor = (Cursor) data;
    int id = loader.getId();
    if (id == LOADER_ID) {
      if (cursor != null) {
        // An empty cursor leaves user and the views as they were.
        if (cursor.moveToFirst()) {
          user = User.fromCursor(cursor);
          Logger.info(TAG, "loaded user " + user);
          bindUser();
        }
      }
    } else if (id == FRIENDSHIP_LOADER_ID) {
      Logger.info(TAG, "load frienshp finished");
      // The friendship loader is started only from bindUser, so user is normally set here.
      if (user != null) {

        // Only contact type 1 without relationship 1 can show the friend button, and every other
        // case hides it.
        if (user.getContactType() == 1 && user.getRelationship() != 1) {
          int resId = R.string.text_request_friendship;

          if (cursor != null) {
            if (cursor.moveToFirst()) {
              friendApplication = FriendApplication.fromCursor(cursor);
              Logger.info(TAG, "has friend application: " + friendApplication);

              // No row shows an enabled request button. Status 2 applied by me shows a disabled
              // waiting button. Status 2 applied by this contact shows accept, plus the
              // applicant's message if there is one. Status 1 shows the request button again. Any
              // other status returns and leaves the button as it was.
              int status = friendApplication.getStatus();
              boolean isPendingFromMe = status == 2
                  && friendApplication.getApplyer() == SixinApplication.instance.getUserId();

              boolean isPendingFromHim = status == 2
                  && friendApplication.getApplyer() == userId;

              boolean isDenied = status == 1;

              if (isPendingFromMe) {
                showFriendButton(getString(R.string.text_waiting_for_applicant), false);
                return;
              } else if (isPendingFromHim) {
                resId = R.string.text_accept;
                if (!TextUtils.isEmpty(friendApplication.getMessage())) {
                  applyMessageText.setVisibility(View.VISIBLE);
                  applyMessageText.setText(user.getName() + "：" + friendApplication.getMessage());
                }
              } else if (!isDenied) {
                return;
              }
            }
          }

          showFriendButton(getString(resId), true);
        } else {
          // we are friends, hide the friend ship button
          Logger.info(TAG, "we are friends, hide friend ship button");
          hideFriendButton();
        }
      }
    } else if (id == TAGS_LOADER_ID) {

      // The separator goes only between titles, so tags A, B and C become A + sep + B + sep + C,
      // and no rows show the no-tag text.
      tags = new ArrayList<>();
      StringBuilder sb = new StringBuilder();

      boolean isFirst = true;
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          do {
            Tag tag = Tag.fromCursor(cursor);
            tags.add(tag);
            if (!isFirst) {
              sb.append(getString(R.string.text_tags_separator));
            }
            sb.append(tag.getTitle());
            isFirst = false;
          } while (cursor.moveToNext());
        }
      }

      tagsText.setText(tags.isEmpty() ? getString(R.string.text_no_tag) : sb.toString());
    }
  }

  /**
   * Handles the two screens this activity starts for a result. Other codes, and non-OK results for
   * these codes, go to the superclass.
   */
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_CODE_VALIDATION && resultCode == RESULT_OK) {
      // data is read here without a null check, so a RESULT_OK from the validation screen must
      // carry an intent.
      String message = data.getStringExtra("EXTRA_MESSAGE");

      // Posting to the main looper defers the send until after this callback has returned.
      new Handler(Looper.getMainLooper()).post(() -> {
        friendRequestSender
            .sendFriendRequest(signKey, super.userId, userId, message);
      });
    } else if (requestCode == REQUEST_CODE_REMARKS && resultCode == RESULT_OK) {
      // The user loader is restarted so bindUser runs on the edited row, and the remarks text is
      // also set right away from the result. An isEmpty result shows the placeholder, because
      // bindUser skips empty remarks.
      LoaderManager.getInstance(this).restartLoader(LOADER_ID, null, this);
      if (data != null) {
        boolean isisEmpty = data.getBooleanExtra("isEmpty", false);
        remarksText.setText(isisEmpty ? "设置备注" : data.getStringExtra("remarks"));
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }


  /**
   * Dispatches by view id. Handlers that read user either null-check it or belong to views that
   * become usable only after bindUser.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.button_user_profile_chat:
        // The chat session id is the String payload of a SellerSession built from the current
        // user's id and this contact's id.
        String sessionId = (String) SellerSession.create(1, 0, super.userId, userId).payload;
        Intent chatIntent = new Intent(this, ChatActivity.class);
        chatIntent.putExtra("EXTRA_SESSION_ID", sessionId);
        Logger.info(TAG, "click on chat button, userId: " + userId + ", chatLocalId: " + sessionId);
        startActivity(chatIntent);

        break;
      case R.id.layout_user_info:
        Intent intent = new Intent(this, CompanyDetailsActivity.class);
        intent.putExtra("EXTRA_COMPANY_URL", user.getCompanyUrl());
        intent.putExtra("extra_user", user);
        startActivity(intent);
        break;

      // Uses the same status rules as the friendship loader. An application pending from this
      // contact is accepted directly through acceptController, and any other non-denied status
      // does nothing. A denied or missing application opens FriendsValidationActivity, whose
      // message comes back under REQUEST_CODE_VALIDATION.
      case R.id.button_user_profile_validate:

        Intent intent2 = null;

        if (friendApplication == null) {
          intent2 = new Intent(this, FriendsValidationActivity.class);
        } else {
          int status = friendApplication.getStatus();
          boolean isPendingFromHim = status == 2
              && friendApplication.getApplyer() == userId;
          boolean isDenied = status == 1;

          if (isPendingFromHim) {
            acceptController.addContact(super.userId, signKey, userId, null);
            return;
          } else if (!isDenied) {
            return;
          } else {
            intent2 = new Intent(this, FriendsValidationActivity.class);
          }
        }

        intent2.putExtra("EXTRA_CONTACT_ID", userId);
        intent2.putExtra("EXTRA_POSITION", 0);
        startActivityForResult(intent2, REQUEST_CODE_VALIDATION);

        break;

      // 打开大图
      case R.id.image_user_avatar:
        // The avatar is clickable from onCreate, so clicks are ignored until the user loads.
        if (user != null) {
          Intent intent3 = new Intent(this, ImageDetailsActivity.class);
          intent3.putExtra("extra_image_url", user.getAvatarUrl());
          startActivity(intent3);
        }
        break;
      case R.id.layout_user_profile_remarks:

        openRemarks();
        break;
      case R.id.layout_user_profile_links:
        if (dialog != null) {
          dialog.show();
        }
        break;
      case R.id.layout_tags:
        openTags();
        break;
      case R.id.layout_user_microservice:

        // The micro-service screen receives this contact's id under the contactId key.
        int conversationId = userId;

        Intent intent4 = new Intent(this, UserMicroServiceActivity.class);
        intent4.putExtra("contactId", conversationId);
        startActivity(intent4);
        break;

    }
  }

  /**
   * Uses the id from the intent and falls back to the loaded user's id when the intent gave none,
   * for example -1. If neither gives a positive id, nothing opens.
   */
  public final void openTags() {
    int userId = this.userId;
    if (userId <= 0 && this.user != null) {
      userId = this.user.getId();
    }
    if (userId > 0) {
      Intent intent = new Intent(this, EditUserTagsActivity.class);
      intent.putExtra("EXTRA_USER_ID", userId);
      startActivity(intent);
    }
  }

  /**
   * Does nothing until user is loaded. The current remarks are passed in, and the edited value
   * comes back under REQUEST_CODE_REMARKS.
   */
  public final void openRemarks() {
    if (user == null) {
      return;
    }
    Intent intent2 = new Intent(UserProfileActivity.this,
        RemarksActivity.class);
    intent2.putExtra("remarks", remarks);
    intent2.putExtra("userId", user.getId());
    startActivityForResult(intent2, REQUEST_CODE_REMARKS);
  }

  /**
   * Only logs, so user, tags and friendApplication keep their last values after a reset.
   */
  @Override
  public final void onLoaderReset(Loader loader) {
    Logger.info(TAG, "loader reset");
  }

  /**
   * Refreshes the menu first, so the running flag the caller set disables the contact items, then
   * shows a progress message chosen by which controller started. The blacklist messages include
   * the user's remarks or name, so user must be loaded. An unknown task shows no progress.
   */
  @Override
  public final void onTaskStarted(AsyncTask2 task, Request request) {
    invalidateOptionsMenu();

    String message;
    int resId;

    if (task == removeController) {
      resId = R.string.text_removing_contact;
      message = getString(resId);
    } else if (task == blacklistController) {
      resId = R.string.text_adding_blacklist;
      message = getString(resId, user.getRemarksOrName());
    } else if (task == removeBlacklistController) {
      resId = R.string.text_removing_blacklist;
      message = getString(resId, user.getRemarksOrName());
    } else if (task == friendRequestSender) {
      resId = R.string.text_requesting_friendship;
      message = getString(resId);
    } else if (task == acceptController) {
      resId = R.string.text_accepting_friendship;
      message = getString(resId);
    } else {
      return;
    }

    showProgress(message);
  }

  /**
   * Every task resets the menu and the progress. A successful removal closes the profile, other
   * known tasks end with a toast, and unknown tasks end silently.
   */
  @Override
  public final void onTaskSucceeded(AsyncTask2 task, Object result) {
    invalidateOptionsMenu();
    hideProgress();
    if (task == removeController) {
      finish();
    } else {
      String message;
      int resId;
      if (task == blacklistController) {
        resId = R.string.text_blacklist_succeed;
        message = getString(resId, user.getRemarksOrName());
      } else if (task == removeBlacklistController) {
        resId = R.string.text_remove_blacklist_succeed;
        message = getString(resId, user.getRemarksOrName());
      } else if (task == friendRequestSender) {
        // The result is cast to FriendApplication. Status 4 hides the friend button and shows its
        // own toast before the generic one below, so two toasts follow each other. Status 2 leaves
        // a disabled waiting button, and any other status gets only the generic toast.
        FriendApplication application = (FriendApplication) result;
        if (application.getStatus() == 4) {
          hideFriendButton();
          message = getString(R.string.text_request_friendship_succeed);
          showToast(message);
        } else if (application.getStatus() == 2) {
          friendButton.setEnabled(false);
          friendButton.setText(getString(R.string.text_waiting_for_applicant));
        }
        resId = R.string.text_operation_succeeded;
        message = getString(resId);
      } else if (task == acceptController) {
        resId = R.string.text_accept_succeed;
        message = getString(resId);
      } else {
        return;
      }
      showToast(message);
    }
  }

  /**
   * With the friend button gone, the chat button takes the red background and white text.
   */
  public final void hideFriendButton() {
    friendButton.setVisibility(View.GONE);
    chatButton.setBackgroundResource(R.drawable.bg_square_red);
    chatButton.setTextColor(getResources().getColor(android.R.color.white));
  }

  /**
   * Restores the chat button style captured in onCreate. Passing false for enabled gives the
   * waiting state, where the text shows but the button takes no clicks.
   */
  public final void showFriendButton(String text, boolean enabled) {
    Logger.info(TAG, "show friend ship button");
    friendButton.setVisibility(View.VISIBLE);
    friendButton.setEnabled(enabled);
    friendButton.setText(text);
    chatButton.setBackgroundDrawable(defaultButtonBackground);
    chatButton.setTextColor(defaultButtonTextColors);
  }

  @Override
  public final void onTaskFailed(AsyncTask2 task, Exception e) {

    // The menu is refreshed so it again follows the controllers' running flags, and the progress
    // dialog opened in onTaskStarted is closed.
    invalidateOptionsMenu();
    hideProgress();

    // showError presents the exception to the user, and the log keeps the stack trace.
    showError(e);

    Logger.error(TAG, "bad", e);
  }
}
