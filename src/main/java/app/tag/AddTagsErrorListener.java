package app.tag;

import app.request.ResponseCallbacks.ErrorListener;
import app.request.VolleyError;

/*
 * 网络请求失败
 */
public final class AddTagsErrorListener implements ErrorListener {
	public final AddUserTagsController controller;

	@Override
	public void onErrorResponse(VolleyError error) {
		controller.getListener().onError(
				controller, error);
		controller.bidRadio = false;
	}

	public AddTagsErrorListener(AddUserTagsController controller) {
		this.controller = controller;
	}
}
