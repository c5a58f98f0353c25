package com.mivovio.sixin.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.MainActivity;

import app.chat.ChatFragment;
import app.fragment.BaseActivity;

/**
 * The chat screen of one session (one-to-one or group). It hosts app.chat.ChatFragment for the
 * session id given as EXTRA_SESSION_ID; the fragment sets the title. Written from its callers
 * (the chat list, profiles, notifications): missing from the first commit.
 */
public class ChatActivity extends BaseActivity {

    /**
     * Set when a notification opened the chat (extra isNotify): back then opens the main screen,
     * as the other screens that notifications open do.
     */
    public boolean isNotify = false;

    /**
     * Set by ChatTouchListener after the first touch it handles; later touches pass on to the
     * views.
     */
    public boolean touchHandled;

    /**
     * A touch closes the chat's open more-input panel, as a touch on its message list does
     * (written from its caller, ChatTouchListener).
     */
    public void handleTouch() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG);
        if (fragment instanceof ChatFragment) {
            ((ChatFragment) fragment).dismissMoreInputPanel();
        }
    }

    public static void start(Context context, String sessionId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("EXTRA_SESSION_ID", sessionId);
        context.startActivity(intent);
    }

    /**
     * Opens the chat of sessionId from a speed dating (refer type 23, its id, type name and name:
     * SpeedDatingContentActivity, SpeedDatingForMeItemAdapter). The newer chat screen sends no
     * reference link with the messages, so only the session is passed on.
     */
    public static void start(Context context, String sessionId, int referType, int referId,
                             String typeName, String name) {
        start(context, sessionId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        isNotify = getIntent().getBooleanExtra("isNotify", false);

        // Added only on first creation. After recreation the existing fragment is restored.
        if (savedInstanceState == null) {
            ChatFragment fragment = ChatFragment.newInstance(getIntent().getStringExtra("EXTRA_SESSION_ID"));
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment, ChatFragment.TAG);
            transaction.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && isNotify) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
