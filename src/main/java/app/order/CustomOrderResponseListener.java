/*
 * Volley success callback that hands a parsed orders response, together with the requesting user's
 * ID, to a save task on the owner.
 */
package app.order;

import com.mivovio.sixin.webclient.model.GetCustomOrdersResponse;

import com.android.volley.Response;

public final class CustomOrderResponseListener implements Response.Listener<GetCustomOrdersResponse>
{
    public final CustomOrdersFragment owner;
    public final int userId;

    
	public CustomOrderResponseListener(CustomOrdersFragment owner, int userId) {
		this.owner = owner;
		this.userId = userId;
	}


    @Override
    public final void onResponse(final GetCustomOrdersResponse response)
    {
        // The flag drops before the save finishes, so a new load may start while this save is
        // still running.
        owner.bidRadio = false;
        owner.new SaveOrdersTask(userId, response).execute(new Void[0]);
    }
}
