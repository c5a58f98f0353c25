/*
 * Searches one chat's messages. The screen starts with a restricted ChatFragment tagged "chat".
 * Typing replaces it with a ChatSearchResultsFragment tagged "message" built from the current
 * query. Clearing the text puts a new ChatFragment back and asks overlayHandler to lay a dim
 * overlay over the content. The fragment tags, query, hasSearched and emptyOverlay together decide
 * which swap each text change performs.
 */
package com.mivovio.sixin.ui.groupchat;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.BaseActivity;
import app.chat.ChatFragment;
import app.chat.handlers.ChatSearchResultsFragment;
import app.policy.Logger;

import com.mivovio.sixin.R;

public class GroupchatSearchActivity extends BaseActivity {
    public FrameLayout contentContainer;
    /**
     * Holds the latest text from the search box; onResume checks it.
     */
    public String query = "";
    /**
     * Overlay view added on top of the content container; null whenever it is not showing.
     */
    public TextView emptyOverlay;
    /**
     * Set in onPause and not reset in this class, so onResume adds the overlay only on the first
     * resume.
     */
    public boolean paused;
    public String  chatId ="";
    /**
     * Becomes true after a text change that swapped fragments; it stands in for the check when no
     * "chat" fragment exists.
     */
    public boolean hasSearched=false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupchat_search);
        contentContainer = (FrameLayout) findViewById(R.id.container_content);
        chatId = getIntent().getStringExtra("chat_id");
        // Only on a fresh start; after recreation the fragment manager restores the tagged
        // fragments itself.
        if (savedInstanceState == null) {
            Logger.debug("test", chatId);
                FragmentManager fm = getSupportFragmentManager();
                ChatFragment chatFragment = new ChatFragment();
                chatFragment.isRestricted = true;
                Bundle args = new Bundle();
                args.putString("extra_session_id", chatId);
                chatFragment.setArguments(args);
                fm.beginTransaction().add(R.id.container_content, chatFragment, "chat").commit();
        }

}
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_serach_result, menu);


        MenuItem searchMenuItem = menu.findItem(R.id.search_item);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();

        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getResources().getString(R.string.actionbar_search_hint));

        // SearchView's internal icons are found by resolving framework id names at runtime, then
        // their images are replaced.
        int id = getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView searchIcon = (ImageView) searchView.findViewById(id);
        searchIcon.setImageResource(R.drawable.ic_search_white_24dp);

        int closeId = getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeIcon = (ImageView) searchView.findViewById(closeId);
        closeIcon.setImageResource(R.drawable.ic_action_clear_dark);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView's default handling; results follow
                // text changes instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                query = newText;

                if (TextUtils.isEmpty(newText)) {

                    // Switching back needs the results fragment present and added and no chat
                    // fragment; the chat check appears twice with the same effect.
                    if(getSupportFragmentManager().findFragmentByTag("message")!=null &&  getSupportFragmentManager().findFragmentByTag("chat")==null && getSupportFragmentManager().findFragmentByTag("message").isAdded() &&
                       getSupportFragmentManager().findFragmentByTag("chat")==null){
                        Logger.debug("isAdd", "I am got it");
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();

                        ChatFragment chatFragment = new ChatFragment();
                        chatFragment.isRestricted = true;
                        Bundle args = new Bundle();
                        args.putString("extra_session_id", chatId);
                        chatFragment.setArguments(args);
                        transaction.replace(R.id.container_content, chatFragment,"chat");
                        transaction.commit();
                        // 273 equals 0x111, the code overlayHandler checks before adding the
                        // overlay.
                        overlayHandler.sendEmptyMessage(273);
                    } else {
                        return true;
                    }

                } else {

                    // Any non-empty text removes the overlay so results are visible.
                    if (emptyOverlay != null) {
                        // The overlay is removed and the field cleared, so the handler can create a
                        // fresh overlay later.
                        contentContainer.removeView(emptyOverlay);
                        emptyOverlay = null;
                    }
                    Logger.debug("tests","i guess..."+getSupportFragmentManager().findFragmentByTag("chat"));



                    // With a chat fragment present it must be added; without one, hasSearched
                    // decides. Example: the first keystroke replaces the added chat fragment, and
                    // later keystrokes find no chat fragment and rely on hasSearched to build a
                    // new results fragment for the updated query.
                    if (getSupportFragmentManager().findFragmentByTag("chat")!=null ? getSupportFragmentManager().findFragmentByTag("chat").isAdded():hasSearched){
                        Logger.debug("tests", "get it");

                   FragmentManager fm = getSupportFragmentManager();
                   FragmentTransaction transaction = fm.beginTransaction();
                   ChatSearchResultsFragment messageListFragment = new ChatSearchResultsFragment();
                   Bundle args = new Bundle();
                   args.putString("EXTRA_CHAT_ID", chatId);
                   args.putString("EXTRA_SEARCH_QUERY", query);
                   messageListFragment.setArguments(args);
                   transaction.replace(R.id.container_content, messageListFragment,"message");
                   transaction.commit();
                    } else {
                        return true;
                    }


                }

                // Reached only when a swap happened, since the other branches return early.
                hasSearched = true;

                return true;
            }
        });

        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();


        // The overlay is shown only while no query has been typed and the activity has not been
        // paused before.
        if (TextUtils.isEmpty(query) && !paused) {

            emptyOverlay = new TextView(this);
            // The concatenation yields "#86222222"; parseColor reads eight hex digits as alpha
            // first, then red, green and blue.
            emptyOverlay.setBackgroundColor(Color.parseColor("#" + 86 + "222222"));
            emptyOverlay.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emptyOverlay.setFocusable(true);
            emptyOverlay.setTag("tv");
            emptyOverlay.setClickable(true);
            Logger.debug("isAdd", "I am resume");
            contentContainer.addView(emptyOverlay);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        paused = true;
    }

    /**
     * Created with the looper of the thread constructing the activity; it handles the 0x111
     * message sent when the text is cleared.
     */
    public Handler overlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0x111) {

                // Skips creation when an overlay is already showing, so at most one is added.
                if (emptyOverlay == null) {
                    emptyOverlay = new TextView(GroupchatSearchActivity.this);
                    emptyOverlay.setBackgroundColor(Color.parseColor("#" + 86 + "222222"));
                    emptyOverlay.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    emptyOverlay.setFocusable(true);
                    emptyOverlay.setClickable(true);
                    emptyOverlay.setTag("tv");

                    Logger.debug("isAdd", "I am gots it");
                        contentContainer.addView(emptyOverlay);
                }
            }
        }
    };
}
