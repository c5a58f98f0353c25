/*
 * Passes only the first touch on a view to the chat activity's handleTouch. It uses the activity's
 * public touchHandled flag, so every later touch goes through unconsumed.
 */
package app.chat;

import android.view.MotionEvent;
import android.view.View;

import app.policy.Logger;

import com.mivovio.sixin.ui.chat.ChatActivity;

public final class ChatTouchListener implements View.OnTouchListener {

	public final ChatActivity chatActivity;

	public ChatTouchListener(ChatActivity chatActivity) {
		this.chatActivity = chatActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Logs every touch, including ones after the first, before the flag is checked.
		Logger.log("ChatActivity", "onTouch, view: "+v.getClass().getSimpleName()+", action: "+event.getAction());
		// let the activity handle the touch once and consume the event
		if (!chatActivity.touchHandled) {
            chatActivity.handleTouch();
			// The flag is a field of the activity, so once it is set it stops handling for every
			// listener tied to that activity.
			chatActivity.touchHandled = true;
            return true;
        }
        return false;
	}
}
