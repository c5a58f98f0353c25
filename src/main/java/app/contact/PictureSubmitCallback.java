/*
 * Handles the server reply to one picture submission by reading the JSON as an ErrorMessage; a
 * failure shows its errorMessage as a toast.
 */
package app.contact;

import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.ui.user.MyCompanyPictureActivity;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import com.android.volley.Response;

public final class PictureSubmitCallback implements Response.Listener<String> {

	public final MyCompanyPictureActivity activity;
	public final long submitStartTime;

	public PictureSubmitCallback(MyCompanyPictureActivity activity,
			long submitStartTime) {
		this.activity = activity;
		this.submitStartTime = submitStartTime;
	}

	@Override
	public final void onResponse(String response) {
		ErrorMessage message = GsonSingleton.getGson().fromJson(
				response, ErrorMessage.class);
		if (message.isSuccess()) {
			// Only the callback whose submitStartTime equals the selected-image count plus 1079
			// reloads and toasts: with 3 selected images that is 1082, and any other success does
			// nothing.
			if (submitStartTime == activity.selectedImages.size() + 1080 - 1) {
				activity.loadImages();
				activity.showToast("完成~");
			}
		} else
			activity.showToast(message.errorMessage);

	}

}
