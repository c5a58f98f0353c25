/*
 * Handles the server reply to a tag edit. On success it starts an EditTagTask with the stored
 * names and user lists, which applies the same change to the local database. Otherwise it reports
 * an ApiException made from the reply and clears bidRadio.
 */
package app.tag;

import com.android.volley.Response.Listener;
import app.sixin.util.ApiException;

import com.mivovio.sixin.model.ErrorMessage;

import java.util.ArrayList;
import java.util.List;

public final class EditTagSuccessListener implements
		Listener<ErrorMessage> {
	public final TagEditController controller;
	public final List<Integer> addedUserIds;
	public final List<Integer> removedUserIds;
	public final String oldName;
	public final String newName;
	public final int userId;

	public EditTagSuccessListener(TagEditController controller, int userId,
			String oldName, String newName, ArrayList<Integer> addedUserIds,
			ArrayList<Integer> removedUserIds) {
		this.controller = controller;
		this.userId = userId;
		this.oldName = oldName;
		this.newName = newName;
		this.addedUserIds = addedUserIds;
		this.removedUserIds = removedUserIds;
	}

	@Override
	public void onResponse(ErrorMessage response) {
		if (response.isSuccess()) {
			// controller.new is needed because EditTagTask is an inner class bound to that
			// controller, whose listener and flag it uses when it finishes.
			controller.new EditTagTask(userId, oldName, newName,
					addedUserIds, removedUserIds).execute();
		} else {
			controller.getListener().onTaskFailed(controller,
					new ApiException(response));
			controller.bidRadio = false;
		}
	}
}
