package app.tag;

import app.request.ResponseCallbacks.ErrorListener;
import app.request.VolleyError;

public final class EditTagErrorListener implements ErrorListener {
	public final TagEditController controller;

	@Override
	public void onErrorResponse(VolleyError error) {
		controller.getListener().onError(controller,
				error);
		controller.bidRadio = false;
	}

	public EditTagErrorListener(TagEditController controller) {
		this.controller = controller;
	}
}
