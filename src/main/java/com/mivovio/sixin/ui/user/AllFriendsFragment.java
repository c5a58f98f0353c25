/*
 * Shows the signed-in user's friends as a list sorted by the pinyin column, loaded by a
 * CursorLoader on the user table. Three header rows sit above it (new friend applications, tags,
 * group content), and an alphabet fast-scroll bar sits beside it. A second loader reads one
 * misc-table row; its value drives red dots on the application entries and is forwarded to the
 * host activity's CountListener. Tapping a row opens a chat for group accounts and a profile
 * otherwise. Long-press opens FriendActionDialogFragment, whose choices pass through a confirming
 * PromptDialogFragment to FriendActionViewModel, and the LiveData results appear as toasts.
 */
package com.mivovio.sixin.ui.user;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.database.ChatSessionTable;
import com.mivovio.sixin.database.MiscTable;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.CountListener;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.base.BaseFragment;
import com.mivovio.sixin.ui.base.PromptDialogFragment;
import com.mivovio.sixin.ui.chat.ChatActivity;
import com.mivovio.sixin.ui.tag.AllTagsActivity;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.view.CenterTextView;
import com.mivovio.sixin.view.DotView;
import com.mivovio.sixin.view.WeixinStyleFastScrollBar;
import com.mivovio.sixin.viewmodel.common.Result;
import com.mivovio.sixin.viewmodel.user.FriendActionViewModel;

import java.util.Arrays;

public class AllFriendsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, WeixinStyleFastScrollBar.OnSelectLetterListener, ViewPager.OnPageChangeListener,
        View.OnLongClickListener, FriendActionDialogFragment.OnFriendActionListener, PromptDialogFragment.PromptDialogCallback {
    /**
     * Both loaders share this fragment's LoaderManager and callbacks, so the two ids must differ;
     * onCreateLoader and onLoadFinished branch on them.
     */
    public static final int ALL_FRIENDS_LOADER_ID = 2;
    private static final int NEW_FRIEND_APPLICATION_LOADER_ID = 3;

    /**
     * Bundle key for the User stored in each prompt dialog's optional args, read back in
     * onClick(PromptDialogFragment, int).
     */
    private static final String EXTRA_FRIEND = "EXTRA_FRIEND";
    public static final String SORT_COLUMN = "user_name_pinyin";
    /**
     * Because PROJECTION is UserTable.ALL_COLUMNS, this is also the pinyin column's index in the
     * loaded cursor; indexOf yields -1 if the column is absent.
     */
    public static final int SORT_INDEX = Arrays.asList(UserTable.ALL_COLUMNS).indexOf(SORT_COLUMN);

    /**
     * The dialog tags double as identifiers: the prompt callback compares dialog.getTag() against
     * the last two to tell a delete confirmation from a blacklist one, so they must stay distinct.
     */
    private static final String TAG_FRIEND_ACTION = "TAG_FRIEND_ACTION";
    private static final String TAG_DIALOG_REMOVE_CONTACT = "TAG_DIALOG_REMOVE_CONTACT";
    private static final String TAG_DIALOG_BLACKLIST = "TAG_DIALOG_BLACKLIST";

    public final static String[] PROJECTION = UserTable.ALL_COLUMNS;

    private ListView mUsersList;
    private AllFriendsAdapter mAdapter;
    private WeixinStyleFastScrollBar mFastScrollBar;
    private CenterTextView mFastScrollIndicator;

    /**
     * Two dots are kept because the application entry exists twice, once as a list header and once
     * inside the empty-state layout, and either may be on screen.
     */
    private DotView mHeaderDotView;
    private DotView mEmptyDotView;
    private  View mApplyEmptyView;
    private  View mApplyHeaderView;

    /**
     * Last page index reported by the pager, and the previous pager scroll state; 0 is
     * ViewPager.SCROLL_STATE_IDLE.
     */
    private int mCurrentPage;
    private int mPreviousState = 0;

    /**
     * Set in onAttach only when the host implements CountListener and cleared in onDetach, so it
     * is null whenever the fragment is detached.
     */
    private CountListener mCountListener;

    private static final String TAG = "AllFriendsFragment";

    public AllFriendsFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a CountListener leaves the field null, and red-dot updates then stay
        // local to this fragment.
        if (activity instanceof CountListener) {
            mCountListener = (CountListener) activity;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a MainActivity host feeds page events; elsewhere the onPage* callbacks never run
        // and the fast-scroll bar keeps its layout visibility.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).addOnPageChangedListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCountListener = null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_friends, container, false);
        mUsersList = (ListView) rootView.findViewById(R.id.users_list);

        // Inflated against the list for layout params but not attached; the three headers are
        // added here, before onViewCreated sets the adapter, giving getHeaderViewsCount() == 3 for
        // the offset used in onSelectLetter.
        mApplyHeaderView = inflater.inflate(R.layout.apply_header_view, mUsersList, false);
        View headerImageView = mApplyHeaderView.findViewById(R.id.new_friends_image_view);
        // The dot targets the header's image and stays hidden until the application loader reports
        // a new request.
        mHeaderDotView = new DotView(getContext());
        mHeaderDotView.setTargetView(headerImageView);
        mHeaderDotView.setVisibility(View.INVISIBLE);
        mUsersList.addHeaderView(mApplyHeaderView);

        View groupTagHeaderView = inflater.inflate(R.layout.tag_header_view, mUsersList, false);
        mUsersList.addHeaderView(groupTagHeaderView);
        groupTagHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAllTags();
            }
        });
        mUsersList.setHeaderDividersEnabled(false);

        View groupContentHeaderView = inflater.inflate(R.layout.group_content_header_view, mUsersList, false);
        mUsersList.addHeaderView(groupContentHeaderView);
        groupContentHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToGroupContent();
            }
        });
        mUsersList.setHeaderDividersEnabled(false);

        return rootView;
    }

    private void goToGroupContent() {
        GroupContentActivity.start(getActivity());
    }

    private void goToAllTags() {
        AllTagsActivity.start(getContext());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mApplyHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNewFriendApplicationActivity();
            }
        });

        // ListView shows the empty view when the wrapped adapter is empty, and the headers vanish
        // with the list, so the empty layout carries its own application entry and tag entry,
        // wired up below.
        mUsersList.setEmptyView(view.findViewById(R.id.empty_users));
        mApplyEmptyView = view.findViewById(R.id.apply_empty_view);
        mApplyEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNewFriendApplicationActivity();
            }
        });
        // Mirrors the header dot on the empty-state entry; updateFriendApplicationRedDot always
        // sets both dots together.
        mEmptyDotView = new DotView(getContext());
        mEmptyDotView.setTargetView(mApplyEmptyView.findViewById(R.id.new_friends_image_view));
        mEmptyDotView.setVisibility(View.INVISIBLE);

        view.findViewById(R.id.tag_header_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAllTags();
            }
        });

        // Starts with no cursor until the friends loader delivers one; this fragment is the row
        // click listener, and onClick reads the ViewHolder stored in the clicked view's tag.
        mAdapter = new AllFriendsAdapter(getContext(), null, 0, this, true);
        mAdapter.setOnLongClickListener(this);
        mUsersList.setAdapter(mAdapter);

        mFastScrollBar = (WeixinStyleFastScrollBar) view.findViewById(R.id.weixin_fast_scroll_bar);
        // Bar index 0 is the "↑" jump-to-top entry, so every other index is one more than the
        // adapter's section index.
        mFastScrollBar.setAlphabet("↑☆ABCDEFGHIJKLMNOPQRSTUVWXYZ#");
        mFastScrollBar.setOnSelectLetterListener(this);
        mFastScrollIndicator = (CenterTextView) view.findViewById(R.id.weixin_fast_scroll_indicator);

        // initLoader reuses an existing loader after recreation and redelivers its last cursor
        // instead of querying again.
        getLoaderManager().initLoader(ALL_FRIENDS_LOADER_ID, null, this);
        getLoaderManager().initLoader(NEW_FRIEND_APPLICATION_LOADER_ID, null, this);

        initObservers();
    }

    private void initObservers() {
        // The ViewModel is scoped to this fragment, so the instance obtained again in the prompt
        // callback is the one whose LiveData is observed here.
        FriendActionViewModel viewModel = ViewModelProviders.of(this).get(FriendActionViewModel.class);
        viewModel.deleteFriendLiveData.observe(this, new Observer<Result<User>>() {
            @Override
            public void onChanged(@Nullable Result<User> userResult) {
                // Each status maps to one toast; SUCCESS dereferences value, so a successful
                // result must carry the deleted user.
                if (userResult == null) return;

                switch (userResult.status) {
                    case LOADING:
                        makeToast("删除中");
                        break;

                    case SUCCESS:
                        makeToast("删除" + userResult.value.getDisplayName() + "成功");
                        break;

                    case ERROR:
                        makeToast("删除失败: " + userResult.throwable.getLocalizedMessage());
                        break;
                }
            }
        });

        viewModel.blacklistFriendLiveData.observe(this, new Observer<Result<User>>() {
            @Override
            public void onChanged(@Nullable Result<User> userResult) {
                if (userResult == null) return;

                switch (userResult.status) {
                    case LOADING:
                        // Unlike deletion, the LOADING branch here also reads value, so blacklist
                        // results must carry the user from the first emission.
                        makeToast(getString(R.string.toast_adding_blacklist, userResult.value.getDisplayName()));
                        break;

                    case SUCCESS:
                        makeToast(getString(R.string.toast_added_to_blacklist, userResult.value.getDisplayName()));
                        break;

                    case ERROR:
                        makeToast("拉黑失败: " + userResult.throwable.getLocalizedMessage());
                        break;
                }
            }
        });
    }

    /**
     * position is the adapter position (headers excluded) stored in the ViewHolder. Group-talk ids
     * open the chat session found for that id; any other id opens UserProfileActivity with
     * EXTRA_USER_ID.
     */
    private void openUserProfileActivity(int position) {
        Intent intent = new Intent(getContext(), UserProfileActivity.class);
        // getItem returns the adapter's cursor moved to that row, and fromCursor reads the current
        // row.
        User user = User.fromCursor((Cursor) mAdapter.getItem(position));
        if (UserTable.isGroupTalkAccount(user.getId())) {
            // 这是一个群
            // 根据其id去查找refid
            String sessionId = ChatSessionTable.getInstance().getChatByRefId(user.getId(), 9,
                    user.getId()).getSessionId();

            ChatActivity.start(getContext(), sessionId);
        } else {
            // 这是一个人
            intent.putExtra("EXTRA_USER_ID", user.getId());
            startActivity(intent);
        }
        Logg.d(TAG, "click on user, position: " + position + " userId: " + user.getId());
    }

    private void goToNewFriendApplicationActivity() {
        startActivity(new Intent(getContext(), NewFriendApplicationActivity.class));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case ALL_FRIENDS_LOADER_ID: {
                // Keeps only rows whose relationship column equals 1. Ascending pinyin order
                // matches the letter sections used by the fast-scroll bar.
                String[] selectionArguments = {Integer.toString(1)};

                return new CursorLoader(getContext(), UserTable.CONTENT_URI, PROJECTION,
                        "relationship in (?) ", selectionArguments, SORT_COLUMN + " ASC ");
            }

            case NEW_FRIEND_APPLICATION_LOADER_ID: {
                String[] selectArguments = {
                        "friend_application"
                };
                // A null projection returns all columns of the misc row keyed
                // "friend_application", of which only "value" is read.
                return new android.support.v4.content.CursorLoader(getContext(),
                        MiscTable.CONTENT_URI,
                        null,
                        "key = ?",
                        selectArguments,
                        null
                );
            }

            default:
                // Only the two ids above are passed to initLoader, so any other id reaches this
                // branch.
                throw new IllegalArgumentException("unexpected loader id: " + id);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        final int loaderId = loader.getId();
        switch (loaderId) {
            case ALL_FRIENDS_LOADER_ID:
                // The loader owns the cursor and closes the previous one itself, so the
                // swapped-out cursor is not closed here.
                mAdapter.swapCursor(data);
                break;

            case NEW_FRIEND_APPLICATION_LOADER_ID:
                boolean hasNewApplication = false;

                // A null or empty cursor leaves hasNewApplication false, as does any value other
                // than exactly "1" (e.g. "0" or a null column), which hides both dots.
                if (data != null && data.moveToFirst()) {
                    Logg.i("allFirendCount", data.getString(data.getColumnIndex("value")));
                    hasNewApplication = "1".equals(data.getString(data.getColumnIndex("value")));
                }

                updateFriendApplicationRedDot(hasNewApplication);
                break;
        }
    }
    private void updateFriendApplicationRedDot(boolean hasNew) {
        Logg.d(TAG, "update friend application red dot: " + hasNew);

        if (hasNew) {
            mHeaderDotView.setVisibility(View.VISIBLE);
            mEmptyDotView.setVisibility(View.VISIBLE);
        } else {
            mHeaderDotView.setVisibility(View.INVISIBLE);
            mEmptyDotView.setVisibility(View.INVISIBLE);
        }
        // Forwarded on every load, including false, so the host can clear its own badge too.
        if (mCountListener != null) {
            Logg.d(TAG, "mCountListener not null");
            mCountListener.onFriendsUpdate(hasNew);
        }else {
            Logg.d(TAG, "mCountListener null!");
        }

    }
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Runs for either loader being reset and clears the adapter's cursor in both cases, so the
        // list never keeps a cursor the loader may close.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onClick(View view) {
        // The adapter stores a ViewHolder as the row view's tag; its position excludes the list
        // headers, as openUserProfileActivity expects.
        final AllFriendsAdapter.ViewHolder viewHolder = (AllFriendsAdapter.ViewHolder) view.getTag();
        final int position = viewHolder.position;
        openUserProfileActivity(position);
    }

    @Override
    public boolean onLongClick(View view) {
        AllFriendsAdapter.ViewHolder holder = (AllFriendsAdapter.ViewHolder) view.getTag();
        User user = User.fromCursor((Cursor) mAdapter.getItem(holder.position));
        FragmentManager fm = getChildFragmentManager();

        // Dismissing any earlier action dialog first stops repeated long-presses from stacking two
        // dialogs under one tag.
        FriendActionDialogFragment oldFragment = (FriendActionDialogFragment) fm.findFragmentByTag(TAG_FRIEND_ACTION);
        if (oldFragment != null) {
            oldFragment.dismiss();
        }

        // Shown on the child manager so the dialog's getParentFragment() is this fragment, which
        // is how it finds its OnFriendActionListener; returning true consumes the long-press so no
        // click follows.
        FriendActionDialogFragment.newInstance(user).show(fm, TAG_FRIEND_ACTION);
        return true;
    }

    @Override
    public void onSelectLetter(String letter, int currentLetterIndex, boolean touchBegins, boolean touching) {
        // Events with touching false change nothing. A touch start jumps the list and shows the
        // letter in the indicator; any other touching event hides the indicator.
        if (!touching) return;

        int position = 0;
        if (touchBegins) {
            if (currentLetterIndex == 0) {
                // ↑的时候回到顶部，显示列表头
                mUsersList.setSelection(0);
                position = 0;
            } else {
                // Subtracting one skips the "↑" entry, so "☆" at index 1 maps to section 0 and "A"
                // at index 2 to section 1. Adding the 3 headers converts adapter to list position,
                // e.g. section start 5 → setSelection(8). With -1 the list stays where it is, but
                // the indicator still shows the letter.
                position = mAdapter.getPositionForSection(currentLetterIndex - 1);
                if (position != -1) {
                    mUsersList.setSelection(mUsersList.getHeaderViewsCount() + position);
                }
            }

            Logg.d(TAG, "sectionIndex: " + currentLetterIndex + ", position: " + position);
            mFastScrollIndicator.setVisibility(View.VISIBLE);
            mFastScrollIndicator.setText(letter);
        } else {
            mFastScrollIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Reacts only while the pager's current page index is 2.
        if (mCurrentPage == 2) {
            // 当前是我的好友
            if (state == ViewPager.SCROLL_STATE_IDLE && mPreviousState != ViewPager.SCROLL_STATE_IDLE) {
                showFastScrollBarAnimated();
            } else if (state != ViewPager.SCROLL_STATE_IDLE && mPreviousState == ViewPager.SCROLL_STATE_IDLE) {
                hideFastScrollBarAnimated(false);
            }

        }

        // Recorded on every page, so the transition test stays correct after returning to page 2.
        mPreviousState = state;
    }

    private void showFastScrollBarAnimated() {
        // An already visible bar may be partway through a fade, so its alpha is restored to 1
        // without restarting the animation.
        if (mFastScrollBar.getVisibility() == View.VISIBLE) {
            mFastScrollBar.setAlpha(1);
            return;
        }

        ValueAnimator va = ObjectAnimator.ofFloat(mFastScrollBar, "alpha", 0f, 1f);
        va.setDuration(100);
        // Made visible before the 100 ms alpha 0→1 animation starts, or nothing would be drawn
        // during the fade.
        mFastScrollBar.setVisibility(View.VISIBLE);
        va.start();
    }

    private void hideFastScrollBarAnimated(boolean showAnimated) {
        // With showAnimated true the bar fades 1→0 over 100 ms and only becomes GONE when the
        // animation ends; with false it disappears immediately, and this fragment only passes
        // false.
        if (mFastScrollBar.getVisibility() == View.GONE) return;

        if (showAnimated) {
            ValueAnimator va = ObjectAnimator.ofFloat(mFastScrollBar, "alpha", 1f, 0f);
            va.setDuration(100);
            mFastScrollBar.setVisibility(View.VISIBLE);
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mFastScrollBar.setVisibility(View.GONE);
                }
            });
            va.start();
        } else {
            mFastScrollBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickDeleteFriend(User friend) {
        // The friend travels in the dialog's optional args rather than a field, so the
        // confirmation callback can still find it after the dialog is recreated.
        Bundle optionalArgs = new Bundle();
        optionalArgs.putParcelable(EXTRA_FRIEND, friend);

        PromptDialogFragment dialogFragment = PromptDialogFragment.newInstance("删除联系人",
                "将联系人" + friend.getDisplayName() + "删除, 将同时删除与该联系人的私信消息",
                "删除",
                "取消",
                true, true,
                optionalArgs);
        // Links the prompt to this fragment, which implements PromptDialogCallback and receives
        // the button press.
        dialogFragment.setTargetFragment(this, 0);

        // This tag is what onClick(PromptDialogFragment, int) later compares against
        // dialog.getTag().
        showDialog(dialogFragment, TAG_DIALOG_REMOVE_CONTACT);
    }

    @Override
    public void onClickBlacklistFriend(User friend) {
        Bundle optionalArgs = new Bundle();
        optionalArgs.putParcelable(EXTRA_FRIEND, friend);

        // The button labels are passed as null here, unlike the delete prompt; only the title,
        // message and optional args differ otherwise.
        PromptDialogFragment dialogFragment = PromptDialogFragment.newInstance("加入黑名单",
                "加入黑名单, 你将不再收到对方的私信消息",
                null,
                null, true,
                true,
                optionalArgs);
        dialogFragment.setTargetFragment(this, 0);

        showDialog(dialogFragment, TAG_DIALOG_BLACKLIST);
    }

    @Override
    public void onClick(PromptDialogFragment dialog, int button) {
        // Only the positive button acts. The dialog's tag selects delete or blacklist, and missing
        // args or a null friend do nothing. The user id and sign key come from BaseFragment.
        switch (button) {
            case Dialog.BUTTON_POSITIVE:
                if (TAG_DIALOG_REMOVE_CONTACT.equals(dialog.getTag())) {
                    // 删除联系人
                    Bundle arguments = dialog.getOptionalArgs();
                    if (arguments != null && arguments.containsKey(EXTRA_FRIEND)) {
                        User friend = arguments.getParcelable(EXTRA_FRIEND);
                        if (friend != null) {
                            ViewModelProviders.of(this).get(FriendActionViewModel.class).deleteFriend(getMainUserId(), getSignKey(), friend);
                        }
                    }
                } else if (TAG_DIALOG_BLACKLIST.equals(dialog.getTag())) {
                    // 拉黑
                    Bundle arguments = dialog.getOptionalArgs();
                    if (arguments != null && arguments.containsKey(EXTRA_FRIEND)) {
                        User friend = arguments.getParcelable(EXTRA_FRIEND);
                        if (friend != null) {
                            ViewModelProviders.of(this).get(FriendActionViewModel.class)
                                    .blackListFriend(getMainUserId(), getSignKey(), friend);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }
}
