/*
 * Shows two tabs, "for me" and the speed-dating list, each a fragment that the two buttons switch
 * between. The selected tab index and a pending friend id survive recreation through the
 * saved-instance bundle. Clicks in the item adapter go to a callback registered here: an apply
 * click stores the friend id and opens FriendsValidationActivity for a result, and a head-picture
 * click opens the user's profile. An OK result carries a message, which is sent by a headless
 * FriendRequestSender fragment, and its outcome comes back through the TaskListener methods.
 * onStart and onDestroy toggle a PushService flag.
 */
package com.mivovio.sixin.ui.speed_dating;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.mivovio.sixin.R;
import com.mivovio.sixin.service.PushService;
import app.fragment.BaseActivity;
import app.fragment.BaseFragment;
import com.mivovio.sixin.ui.speed_dating.adapter.SpeedDatingForMeItemAdapter;
import com.mivovio.sixin.ui.user.FriendsValidationActivity;
import com.mivovio.sixin.ui.user.UserProfileActivity;
import app.contact2.FriendRequestSender;
import app.task.AsyncTask2;

import java.util.List;

/**
 * 速配tab界面
 */
public class SpeedDatingActivity extends BaseActivity implements AsyncTask2.TaskListener {
    /**
     * Id of the notification that onCreate cancels when this screen opens.
     */
    private static final int NOTIFICATION_FLAG = 1058;
    private static final String TAG = SpeedDatingActivity.class.getSimpleName();
    private static final int REQUEST_INPUT_APPLY_MESSAGE = 100;

    /**
     * The sender fragment is stored under this tag so that prepareWorkers finds and reuses it
     * after the activity is recreated instead of adding a second one.
     */
    private static final String TAG_APPLY_FRIENDSHIP = "TAG_APPLY_FRIENDSHIP";
    private FriendRequestSender mFriendRequestSender;

    private static final String KEY_SELECTED_BUTTON_INDEX = "KEY_SELECTED_BUTTON_INDEX";
    private static final String KEY_FRIEND_ID = "KEY_FRIEND_ID";
    /**
     * 0 selects the "for me" tab and 1 the list tab; it indexes btns, mFragmentTags,
     * resource_pressed and resource_def, which must all keep the same length.
     */
    private int mSelectedButtonIndex;
    private Button[] btns = new Button[2];
    /**
     * Order must match createFragmentAtIndex: the tag at index i names the fragment class built
     * for index i.
     */
    private String[] mFragmentTags = {
            SpeedDatingForMeFragment.class.getSimpleName(),
            SpeedDatingFragment.class.getSimpleName()
    };

    int[] resource_pressed = {R.drawable.background_explore_pressed1, R.drawable.background_explore_pressed3};
    int[] resource_def = {R.drawable.background_explore_def1, R.drawable.background_explore_def3};

    /**
     * Set by onclickForApply and read after FriendsValidationActivity returns, so it is saved in
     * onSaveInstanceState in case this activity is recreated while the other one is in front.
     */
    private int friendId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_dating);

        NotificationManager manager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_FLAG);

        btns[0] = (Button) findViewById(R.id.speed_dating_for_me);
        btns[1] = (Button) findViewById(R.id.list_get_dating);
        // Without saved state the index stays 0, so the first tab is shown.
        if (savedInstanceState != null) {
            mSelectedButtonIndex = savedInstanceState.getInt(KEY_SELECTED_BUTTON_INDEX);
            friendId = savedInstanceState.getInt(KEY_FRIEND_ID);
        }

        setButtonSelected(mSelectedButtonIndex);
        switchToFragmentAtIndex(mSelectedButtonIndex);
        for (int i = 0; i < btns.length; ++i) {
            // The listener needs an effectively final copy of the loop variable; each button
            // captures its own index.
            final int index = i;
            btns[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setButtonSelected(index);
                    switchToFragmentAtIndex(index);
                }
            });
        }

        // The callback is registered through a static method on the adapter class rather than
        // handed to an adapter instance.
        SpeedDatingForMeItemAdapter.setApplyForDatingToMakeFriend(new SpeedDatingForMeItemAdapter.ApplyForDatingToMakeFriend() {
            @Override
            public void onclickForApply(int friendid) {
                friendId = friendid;
                Intent intent = new Intent(SpeedDatingActivity.this,
                        FriendsValidationActivity.class);
                startActivityForResult(intent, REQUEST_INPUT_APPLY_MESSAGE);
            }

            @Override
            public void onclickForHeadPic(int friendid) {
                Intent intentg = new Intent(SpeedDatingActivity.this,
                        UserProfileActivity.class);
                intentg.putExtra("EXTRA_USER_ID", friendid);
                startActivity(intentg);
            }
        });

        // Runs after the tab fragments are set up, so mFriendRequestSender is set before any
        // activity result can arrive.
        prepareWorkers();
    }

    private void prepareWorkers() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        mFriendRequestSender = (FriendRequestSender)
                fragmentManager.findFragmentByTag(TAG_APPLY_FRIENDSHIP);
        // The fragment is added without a container, so it has no view and only carries the
        // request work.
        if (mFriendRequestSender == null) {
            mFriendRequestSender = new FriendRequestSender();
            fragmentManager.beginTransaction()
                    .add(mFriendRequestSender, TAG_APPLY_FRIENDSHIP).commit();
        }
    }

    /**
     * Out-of-range indexes are ignored. If the target fragment is missing or detached, every other
     * attached fragment is detached (BaseFragment ones close their dialogs first) and the target
     * is attached or newly added under its tag. If the target is already attached, its data is
     * refreshed instead. Example: tapping tab 1 for the first time finds no "SpeedDatingFragment"
     * tag, detaches the others and adds a new SpeedDatingFragment to parent_dating.
     */
    private void switchToFragmentAtIndex(int index) {

        if (index < 0 || index >= mFragmentTags.length) {
            return;
        }
        String tag = mFragmentTags[index];
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null || fragment.isDetached()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            List<Fragment> fragments = fragmentManager.getFragments();
            // getFragments can yield null, so the list is checked before the loop.
            if (fragments != null) {
                for (Fragment f : fragments) {
                    if (f != null && f != fragment && !f.isDetached()) {
                        if (f instanceof BaseFragment) {
                            ((BaseFragment) f).dismissAllDialogs();
                        }
                        transaction.detach(f);
                    }
                }
            }
            if (fragment != null) {
                transaction.attach(fragment);
            } else {
                fragment = createFragmentAtIndex(index);
                transaction.add(R.id.parent_dating, fragment, tag);
            }
            transaction.commit();
        }else{
            // Tapping the tab that is already shown reloads its data instead of running a
            // transaction.
            if(fragment instanceof  SpeedDatingForMeFragment){
                SpeedDatingForMeFragment speedDatingForMeFragment = (SpeedDatingForMeFragment)fragment;
                speedDatingForMeFragment.refreshData();
            }else if(fragment instanceof SpeedDatingFragment){
                SpeedDatingFragment speedDatingFragment = (SpeedDatingFragment)fragment;
                speedDatingFragment.refreshData();
            }
        }

    }

    /**
     * Returns null for any other index, which the range check in switchToFragmentAtIndex keeps
     * from being reached.
     */
    private Fragment createFragmentAtIndex(int index) {
        switch (index) {
            case 0:
                return new SpeedDatingForMeFragment();
            case 1:
                return new SpeedDatingFragment();
        }
        return null;
    }

    /**
     * The chosen button gets its pressed drawable and white text, and every other button gets its
     * default drawable and black text.
     */
    private void setButtonSelected(int index) {

        mSelectedButtonIndex = index;
        for (int i = 0; i < btns.length; i++) {
            if (i == index) {
                btns[i].setBackgroundResource(resource_pressed[index]);
                btns[i].setTextColor(Color.WHITE);
            } else {
                btns[i].setBackgroundResource(resource_def[i]);
                btns[i].setTextColor(Color.BLACK);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles an OK result of the validation request; other request codes and cancels are
        // ignored.
        if (requestCode == REQUEST_INPUT_APPLY_MESSAGE && resultCode == RESULT_OK){
            String message = data.getExtras().getString("EXTRA_MESSAGE");
            // Posting to the main looper runs the send in a later main-thread message, after
            // onActivityResult has returned.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            final String finalMessage = message;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mFriendRequestSender.sendFriendRequest(signKey, userId,
                            friendId, finalMessage);
                }
            });
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SELECTED_BUTTON_INDEX, mSelectedButtonIndex);
        outState.putInt(KEY_FRIEND_ID, friendId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is false while this screen is started and becomes true again only in onDestroy,
        // not in onStop.
        PushService.isNotify_speed_dating = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PushService.isNotify_speed_dating = true;
    }

    @Override
    public void onTaskStarted(AsyncTask2 worker, Request request) {
        if (worker == mFriendRequestSender) {
        }
    }

    @Override
    public void onTaskSucceeded(AsyncTask2 worker, Object retData) {
        // Workers are compared by identity, so callbacks from any other task are ignored.
        if (worker == mFriendRequestSender) {
             showToast("请求已成功发出");
        }
    }

    @Override
    public void onTaskFailed(AsyncTask2 worker, Exception e) {
        if (worker == mFriendRequestSender) {
            showError(e);
            showToast("添加失败");
        }
    }

    /**
     * Convenience launcher; it adds no extras, so the activity opens on the first tab.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SpeedDatingActivity.class);
        context.startActivity(intent);
    }
}
