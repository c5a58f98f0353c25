/*
 * Opens a chat list whose action bar title comes from EXTRA_TITLE. On first creation only, it adds
 * a ChatListFragment whose arguments carry the list type from EXTRA_CHAT_LIST_TYPE, or -1 if
 * absent, under the key CHAT_LIST_TYPE. Recreations keep the fragment the FragmentManager
 * restores.
 */
package com.mivovio.sixin.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.BaseActivity;

import app.chat.ChatListFragment;

import com.mivovio.sixin.R;

public class GroupChatListActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getIntent().getStringExtra("EXTRA_TITLE"));
        }

        if (savedInstanceState == null) {
            final int type = getIntent().getIntExtra("EXTRA_CHAT_LIST_TYPE", -1);

            ChatListFragment fragment = new ChatListFragment();
            Bundle args = new Bundle();
            args.putInt("CHAT_LIST_TYPE", type);
            fragment.setArguments(args);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }

    }
}
