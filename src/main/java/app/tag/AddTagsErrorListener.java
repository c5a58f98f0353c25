/*
 * Reports a failed network request of an AddUserTagsController to the controller's listener,
 * passing the Volley error, and then clears the controller's bidRadio flag.
 */
package app.tag;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

/*
 * 网络请求失败
 */
public final class AddTagsErrorListener implements ErrorListener {
	public final AddUserTagsController controller;

	@Override
	public void onErrorResponse(VolleyError error) {
		controller.getListener().onTaskFailed(
				controller, error);
		controller.bidRadio = false;
	}

	public AddTagsErrorListener(AddUserTagsController controller) {
		this.controller = controller;
	}
}
