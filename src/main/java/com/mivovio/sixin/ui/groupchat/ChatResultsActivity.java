/*
 * Opens one chat session scrolled to one message. The "chatid" and "content_id" intent extras
 * become the ChatFragment's session argument and its target message, and the fragment is marked
 * restricted. All of this is set on the fragment before it is added to the container and the
 * transaction commits.
 */
package com.mivovio.sixin.ui.groupchat;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.BaseActivity;
import app.chat.ChatFragment;
import app.policy.Logger;

import com.mivovio.sixin.R;

public class ChatResultsActivity extends BaseActivity {
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_results);
		Intent intent = this.getIntent();//获取意图
		String sessionId = intent.getStringExtra("chatid");//获取内容
		String contentId = intent.getStringExtra("content_id");
		Logger.debug("gettest", contentId+"====");
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		ChatFragment f = new ChatFragment();
		f.isRestricted = true;
		Bundle args = new Bundle();
		args.putString("extra_session_id", sessionId);
		f.setArguments(args);
		f.targetMessageId = contentId;
		tx.add(R.id.cv_containerWrapper, f);
		tx.commit();

	}
}
