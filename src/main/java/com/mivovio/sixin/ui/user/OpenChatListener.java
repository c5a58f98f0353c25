/*
 * Click listener that opens a chat with one user. Each click fetches or creates the chat session
 * through ChatSessionDao, passing the user id twice with the fixed value 9, then starts
 * ChatActivity with that session id.
 */
package com.mivovio.sixin.ui.user;

import android.content.Context;
import android.view.View;

import app.db.ChatSessionDao;

import com.mivovio.sixin.ui.chat.ChatActivity;

public final class OpenChatListener implements View.OnClickListener {
	public final int userId;
	public final Context context;

	public OpenChatListener(int userId, Context context) {
		this.userId = userId;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		ChatSessionDao chatSessionDao = ChatSessionDao.getInstance();
		String sessionId = chatSessionDao.getOrCreateSession(userId, 9, userId).getSessionId();
		ChatActivity.start(context, sessionId);
	}
}
