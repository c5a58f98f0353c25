/*
 * Reports a failed network request of a TagEditController to the controller's listener, passing
 * the Volley error, and then clears the controller's bidRadio flag.
 */
package app.tag;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

public final class EditTagErrorListener implements ErrorListener {
	public final TagEditController controller;

	@Override
	public void onErrorResponse(VolleyError error) {
		controller.getListener().onTaskFailed(controller,
				error);
		controller.bidRadio = false;
	}

	public EditTagErrorListener(TagEditController controller) {
		this.controller = controller;
	}
}
