/*
 * Contacts tab that lists friends sorted by pinyin from a CursorLoader over UserTable. The list
 * has three header rows, a letter scroll bar and a pending-application red dot read from
 * MiscTable. A tap opens a profile, or a chat for official ids. A long press opens
 * FriendActionDialog, whose choice leads to a ConfirmDialogFragment; its positive button pushes
 * LOADING into UserViewModel and queues a Volley request. The observers registered in
 * onViewCreated turn those results into toasts.
 */
package app.contact;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import app.data.Resource;
import app.data.ResourceStatus;
import app.db.ChatSessionDao;
import app.db.MiscTable;
import app.db.UserTable;
import app.db2.ApiUrls;
import app.fragment.BaseFragment;
import app.fragment.ConfirmDialogFragment;
import app.input.widgets.DotBadgeView;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.policy.Logger;
import app.viewmodel.EnquiryActionHandler;
import app.viewmodel.EnquiryErrorHandler;
import app.viewmodel.UserActionHandler;
import app.viewmodel.UserErrorCallback;
import app.viewmodel.UserViewModel;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.chat.ChatActivity;
import com.mivovio.sixin.ui.tag.AllTagsActivity;
import com.mivovio.sixin.ui.user.GroupContentActivity;
import com.mivovio.sixin.ui.user.NewFriendApplicationActivity;
import com.mivovio.sixin.ui.user.UserProfileActivity;
import com.mivovio.sixin.view.CenterTextView;
import com.mivovio.sixin.view.WeixinStyleFastScrollBar;

import java.util.Arrays;

public class FriendListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener,
    WeixinStyleFastScrollBar.OnSelectLetterListener, ViewPager.OnPageChangeListener, View.OnLongClickListener,
    FriendActionDialog.FriendActionListener, ConfirmDialogFragment.ButtonClickListener {
  public static final String TAG = FriendListFragment.class.getSimpleName();

  public static final String[] FRIEND_PROJECTION = UserTable.columns;
  /**
   * Position of user_name_pinyin within all UserTable columns, or -1 when that column is absent,
   * since indexOf returns -1.
   */
  public static final int SORT_KEY_INDEX = Arrays.asList(FRIEND_PROJECTION).indexOf("user_name_pinyin");

  public ListView contactList;
  public ContactListAdapter adapter;
  public WeixinStyleFastScrollBar fastScrollBar;
  public CenterTextView sectionOverlay;

  /**
   * Page index last reported by onPageScrolled or onPageSelected. Only page 2 triggers the scroll
   * bar handling.
   */
  public int currentPage;
  /**
   * Kept across calls to onPageScrollStateChanged so it can spot moves into and out of the idle state.
   */
  public int lastScrollState = ViewPager.SCROLL_STATE_IDLE;

  /**
   * The new-friend entry exists twice, as a list header and as a row in the layout. Each has its
   * own dot badge, and onLoadFinished always gives both badges the same visibility.
   */
  public View newFriendHeader;
  public DotBadgeView headerBadge;
  public View newFriendRow;
  public DotBadgeView rowBadge;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_contact, container, false);
    contactList = (ListView) view.findViewById(R.id.lv_contacts);

    // Header items get contactList as parent only for layout params (attachToRoot is false). They
    // are then added as headers. The three headers added here are what getHeaderViewsCount adds in
    // onLetterSelected.
    newFriendHeader = inflater.inflate(R.layout.list_item_new_friend, contactList, false);
    View headerDot = newFriendHeader.findViewById(R.id.view_dot);
    headerBadge = new DotBadgeView(getContext());
    headerBadge.setTargetView(headerDot);
    headerBadge.setVisibility(View.INVISIBLE);
    contactList.addHeaderView(newFriendHeader);

    View allTags = inflater.inflate(R.layout.list_item_all_tags, contactList, false);
    contactList.addHeaderView(allTags);
    allTags.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Context context = getContext();
        Intent intent = new Intent(context, AllTagsActivity.class);
        context.startActivity(intent);
      }
    });

    contactList.setHeaderDividersEnabled(false);

    View allGroup = inflater.inflate(R.layout.list_item_all_group, contactList, false);
    contactList.addHeaderView(allGroup);
    allGroup.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Context context = getActivity();
        Intent intent = new Intent(context, GroupContentActivity.class);
        context.startActivity(intent);
      }
    });
    contactList.setHeaderDividersEnabled(false);

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    newFriendHeader.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(getContext(), NewFriendApplicationActivity.class));
      }
    });
    contactList.setEmptyView(view.findViewById(R.id.ll_no_contact));

    newFriendRow = view.findViewById(R.id.cl_new_friend);
    newFriendRow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(getContext(), NewFriendApplicationActivity.class));
      }
    });
    View rowDot = newFriendRow.findViewById(R.id.view_dot);
    rowBadge = new DotBadgeView(getContext());
    rowBadge.setTargetView(rowDot);
    rowBadge.setVisibility(View.INVISIBLE);

    View tagsEntry = view.findViewById(R.id.cl_group);
    tagsEntry.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Context context = getContext();
        Intent intent = new Intent(context, AllTagsActivity.class);
        context.startActivity(intent);
      }
    });
    // The fragment is both the click listener and the long-click listener. Both onClick and
    // onLongClick read a ContactViewHolder from the row view's tag.
    adapter = new ContactListAdapter(getContext(), this, true);
    adapter.longClickListener = this;
    contactList.setAdapter(adapter);
    fastScrollBar = (WeixinStyleFastScrollBar) view.findViewById(R.id.fast_scroll_bar);
    // Index 0 of this alphabet scrolls to the very top in onLetterSelected. Every later index is
    // shifted down by one to reach an adapter section.
    fastScrollBar.setAlphabet("↑☆ABCDEFGHIJKLMNOPQRSTUVWXYZ#");
    fastScrollBar.setOnSelectLetterListener(this);
    sectionOverlay = (CenterTextView) view.findViewById(R.id.tv_section_overlay);

    // Both loaders report back to this fragment; onCreateLoader and onLoadFinished tell them apart by id.
    LoaderManager.getInstance(this).initLoader(LOADER_ID_FRIENDS, null, this);
    LoaderManager.getInstance(this).initLoader(LOADER_ID_RED_DOT, null, this);

    // The view model is scoped to this fragment, and onButtonClicked fetches it the same way, so
    // it writes to the same LiveData these observers watch.
    UserViewModel userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
    userViewModel.userResult.observe(this, new DeleteContactObserver(this));
    userViewModel.enquiryResult.observe(this, new BlacklistResultObserver(this));
  }

  /**
   * Ids must stay distinct; onCreateLoader throws for any id other than these two.
   */
  private static final int LOADER_ID_FRIENDS = 2;
  private static final int LOADER_ID_RED_DOT = 3;

  @Override
  public Loader onCreateLoader(int id, Bundle loaderArgs) {
    // Friends are rows whose relationship is 1, ordered by user_name_pinyin ascending. The IN list
    // holds a single placeholder, so exactly one value is matched.
    if (id == LOADER_ID_FRIENDS) {
      String filter = "relationship in (?) ";

      String[] args = new String[] { Integer.toString(1) };

      return new CursorLoader(getContext(), UserTable.contentUri, FRIEND_PROJECTION, filter, args, "user_name_pinyin ASC ");

    } else if (id == LOADER_ID_RED_DOT) {
      // Reads the MiscTable row keyed friend_application, with all columns and no sort order.
      String[] columns = null;
      String selection = "key = ?";
      String[] selectionArgs2 = new String[] { "friend_application" };
      String sortOrder = null;

      return new CursorLoader(getContext(), MiscTable.contentUri, columns, selection, selectionArgs2, sortOrder);

    } else {
      throw new IllegalArgumentException("unexpected loader id: " + id);
    }
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    Cursor cursor = (Cursor) data;
    int loaderId = loader.getId();
    if (loaderId == LOADER_ID_FRIENDS) {
      // The friends cursor replaces the adapter's current cursor.
      adapter.changeCursor(cursor);
    } else if (loaderId == LOADER_ID_RED_DOT) {
      boolean apply = false;
      // Only the string 1 in the first row's value column shows the dot. A null cursor, no row or
      // any other value leaves apply false and hides both badges.
      if (cursor != null && cursor.moveToFirst()) {
        int columnIndex = cursor.getColumnIndex("value");
        String allFriendCount = cursor.getString(columnIndex);
        Logger.record("allFirendCount", allFriendCount);
        String isApply = cursor.getString(columnIndex);
        apply = "1".equals(isApply);
      }

      Logger.log(TAG, "update friend application red dot: " + apply);

      // INVISIBLE rather than GONE keeps each badge's space in its row.
      int visibility = apply ? View.VISIBLE : View.INVISIBLE;
      headerBadge.setVisibility(visibility);
      rowBadge.setVisibility(visibility);
    }
  }

  @Override
  public void onLoaderReset(Loader loader) {
    // Runs for either loader, and clears the adapter's cursor in both cases.
    adapter.changeCursor(null);
  }

  @Override
  public void onClick(View view) {
    // The holder's position goes straight to the adapter's getItem, which yields the cursor for
    // that row, so no header offset is applied.
    int position = ((ContactListAdapter.ContactViewHolder) view.getTag()).position;
    Intent intent = new Intent(getContext(), UserProfileActivity.class);

    Cursor cursor = (Cursor) adapter.getItem(position);
    User user = User.fromCursor(cursor);
    int receiverId = user.getId();

    // For official ids, a chat session for the user is fetched or created and ChatActivity opens
    // on it; the profile intent built above goes unused. Other users open UserProfileActivity with
    // their id under EXTRA_USER_ID.
    if (UserTable.isOfficialId(receiverId)) {
      ChatSessionDao dao = ChatSessionDao.getInstance();
      String sessionId = dao.getOrCreateSession(receiverId, 9, user.getId()).getSessionId();
      ChatActivity.start(getContext(), sessionId);
    } else {
      intent.putExtra("EXTRA_USER_ID", user.getId());
      startActivity(intent);
    }

    Logger.log(TAG, "click on user, position: " + position + " userId: " + user.getId());
  }

  @Override
  public void onLetterSelected(String currentAlphabet, int sectionIndex, boolean touchActive, boolean fromUser) {
    // Changes that do not come from the user are ignored. Only touch-driven selections scroll the
    // list or show the overlay.
    if (!fromUser) return;

    if (touchActive) {
      int position = 0;
      // Index 0 jumps to the first header. Other indexes ask the adapter for section index minus
      // one. For example, A at index 2 asks for section 1, and a returned position 5 becomes list
      // position 8 after adding the three headers. A -1 result leaves the list where it is.
      if (sectionIndex == 0) {
        contactList.setSelection(0);
      } else {
        position = adapter.getPositionForSection(sectionIndex - 1);
        if (position != -1) {
          contactList.setSelection(position + contactList.getHeaderViewsCount());
        }
      }

      Logger.log(TAG, "sectionIndex: " + sectionIndex + ", position: " + position);
      sectionOverlay.setVisibility(View.VISIBLE);
      sectionOverlay.setText(currentAlphabet);

    } else {
      // When the touch ends, the letter overlay is hidden.
      sectionOverlay.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void addToBlacklist(User friend) {
    // The friend travels in the confirm dialog's optional args, so onButtonClicked can read it
    // back after the user confirms. The dialog tag tells which action was confirmed.
    Bundle arg = new Bundle();
    arg.putParcelable(FriendActionDialog.EXTRA_FRIEND, friend);
    ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
        "加入黑名单",
        "加入黑名单, 你将不再收到对方的私信消息",
        null, null, true, true, arg);
    // Targets this fragment, which implements ConfirmDialogFragment.ButtonClickListener.
    dialog.setTargetFragment(this, 0);
    showDialog(dialog, TAG_DIALOG_BLACKLIST);
  }

  @Override
  public void removeContact(User friend) {
    Bundle arg = new Bundle();
    arg.putParcelable(FriendActionDialog.EXTRA_FRIEND, friend);
    ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
        "删除联系人",
        "将联系人" + friend.getRemarksOrName() + "删除, " + "将同时删除与该联系人的私信消息",
        "删除", "取消", true, true, arg);
    dialog.setTargetFragment(this, 0);
    showDialog(dialog, TAG_DIALOG_REMOVE_CONTACT);
  }

  /**
   * onPageScrolled and onPageSelected only record the page index that onPageScrollStateChanged checks.
   */
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    this.currentPage = position;
  }

  @Override
  public void onPageSelected(int position) {
    this.currentPage = position;
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    // Nothing happens unless page 2 is current.
    if (currentPage == 2) {
      // When a drag or settle ends in idle, the bar fades in from alpha 0 to 1 over 100 ms. If the
      // bar is already visible, its alpha is simply reset to 1.
      if (state == ViewPager.SCROLL_STATE_IDLE && lastScrollState != ViewPager.SCROLL_STATE_IDLE) {
        if (fastScrollBar.getVisibility() == View.VISIBLE) {
          fastScrollBar.setAlpha(1.0f);
        } else {
          ValueAnimator animator = ObjectAnimator.ofFloat(fastScrollBar, "alpha", 0.0f, 1.0f);
          animator.setDuration(100);

          // Visibility is set before start, so the animation is drawn from its first frame at
          // alpha 0.
          fastScrollBar.setVisibility(View.VISIBLE);
          animator.start();
        }
      }
      // Leaving idle hides the bar with GONE, which lets the next return to idle fade it back in.
      if (state != ViewPager.SCROLL_STATE_IDLE && lastScrollState == ViewPager.SCROLL_STATE_IDLE
          && fastScrollBar.getVisibility() != View.GONE) {
        fastScrollBar.setVisibility(View.GONE);
      }
    }

    // Recorded for every page, so the idle check stays right when the pager settles onto page 2
    // from another page.
    lastScrollState = state;
  }

  @Override
  public boolean onLongClick(View view) {
    ContactListAdapter.ContactViewHolder holder = (ContactListAdapter.ContactViewHolder) view.getTag();
    // The holder's row position picks the cursor row, and the friend built from that row goes into
    // the dialog arguments.
    long friendId = holder.position;
    Cursor cursor = (Cursor) adapter.getItem((int) friendId);
    User friend = User.fromCursor(cursor);

    // The child fragment manager makes this fragment the dialog's parent. That is how
    // FriendActionDialog.onAttach finds it as the listener.
    FragmentManager fm = getChildFragmentManager();
    // An earlier dialog found under the same tag is dismissed before a new one is
    // added under that tag.
    FriendActionDialog preDialog = (FriendActionDialog) fm.findFragmentByTag(FriendActionDialog.TAG);
    if (preDialog != null) {
      preDialog.dismiss();
    }

    Bundle arg = new Bundle();
    arg.putParcelable(FriendActionDialog.EXTRA_FRIEND, friend);

    FriendActionDialog dialog = new FriendActionDialog();
    dialog.setArguments(arg);
    dialog.show(fm, FriendActionDialog.TAG);
    // Returning true consumes the long press.
    return true;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The page-change listener is registered only when the host is MainActivity and its viewPager
    // is set. This runs on every resume.
    if (getActivity() instanceof MainActivity) {
      ViewPager viewPager = ((MainActivity) getActivity()).viewPager;
      if (viewPager != null) {
        viewPager.addOnPageChangeListener(this);
      }
    }
  }

  @Override
  public void onButtonClicked(ConfirmDialogFragment fragment, int button) {
    // Only the positive button acts, and the tag given to showDialog picks remove or blacklist.
    // Each branch first posts LOADING with the friend, so an observer toasts at once. It then
    // queues a Volley request whose handler and error callback update the same view model.
    if (button == DialogInterface.BUTTON_POSITIVE) {
      if (TAG_DIALOG_REMOVE_CONTACT.equals(fragment.getTag())) {
        Bundle bundle = fragment.getOptionalArgs();
        if (bundle != null && bundle.containsKey(FriendActionDialog.EXTRA_FRIEND)) {
          User friend = bundle.getParcelable(FriendActionDialog.EXTRA_FRIEND);

          if (friend != null) {
            UserViewModel viewModel = ViewModelProviders.of(this).get(UserViewModel.class);
            viewModel.userResult.setValue(new Resource<>(friend, null, ResourceStatus.LOADING));
            // The URL carries userId, the friend's id and signKey, and the response is parsed as
            // ErrorMessage.
            GsonRequest request = new GsonRequest<>(ApiUrls.removeContactUrl(userId, friend.getId(), signKey),
                ErrorMessage.class, new UserActionHandler(viewModel, userId, friend), new UserErrorCallback(viewModel));
            VolleyManager.getInstance().requestQueue.add(request);
          }
        }

      } else if (TAG_DIALOG_BLACKLIST.equals(fragment.getTag())) {
        Bundle bundle = fragment.getOptionalArgs();
        if (bundle != null && bundle.containsKey(FriendActionDialog.EXTRA_FRIEND)) {
          User friend = bundle.getParcelable(FriendActionDialog.EXTRA_FRIEND);

          if (friend != null) {
            UserViewModel viewModel = ViewModelProviders.of(this).get(UserViewModel.class);
            // Blacklisting reports through enquiryResult, which BlacklistResultObserver watches,
            // not through userResult.
            viewModel.enquiryResult.setValue(new Resource<>(friend, null, ResourceStatus.LOADING));
            GsonRequest request = new GsonRequest<>(ApiUrls.blacklistAddUrl(userId, friend.getId(), signKey),
                ErrorMessage.class, new EnquiryActionHandler(viewModel, userId, friend), new EnquiryErrorHandler(viewModel));
            VolleyManager.getInstance().requestQueue.add(request);
          }
        }
      }
    }
  }

  /**
   * These tags are passed to showDialog and matched in onButtonClicked. If one side changes alone,
   * that action never runs.
   */
  private static final String TAG_DIALOG_REMOVE_CONTACT = "TAG_DIALOG_REMOVE_CONTACT";
  private static final String TAG_DIALOG_BLACKLIST = "TAG_DIALOG_BLACKLIST";
}
