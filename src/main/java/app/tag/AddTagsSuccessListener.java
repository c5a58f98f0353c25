/*
 * Handles the server reply to an add-tags request. On success it starts an AddUserTagsTask, which
 * writes the tag's users locally and clears bidRadio itself when done. Otherwise it reports an
 * ApiException built from the reply and clears bidRadio here.
 */
package app.tag;

import com.android.volley.Response.Listener;
import app.sixin.util.ApiException;

import com.mivovio.sixin.model.ErrorMessage;

import java.util.ArrayList;
import java.util.List;

/*
 * 网络请求成功，创建用户标签
 */
public final class AddTagsSuccessListener implements
		Listener<ErrorMessage> {
	public final AddUserTagsController controller;
	public final List<String> userIds;
	public final int tagId;
	public final int userId;

	public AddTagsSuccessListener(AddUserTagsController controller,
			int userId, int tagId, ArrayList<String> userIds) {
		this.controller = controller;
		this.userId = userId;
		this.tagId = tagId;
		this.userIds = userIds;
	}

	@Override
	public void onResponse(ErrorMessage errorMessage) {
		if (errorMessage.isSuccess()) {
			controller.new AddUserTagsTask(userId, tagId, userIds).execute();
		} else {
			controller.getListener()
					.onTaskFailed(controller,
							new ApiException(errorMessage));
			controller.bidRadio = false;
		}
	}
}
