/*
 * Volley error callback that clears the owner's in-flight flag and passes the failure to the
 * owner's listener.
 */
package app.order;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class CustomOrderErrorListener implements Response.ErrorListener
{
    public final CustomOrdersFragment owner;

    
    
    public CustomOrderErrorListener(CustomOrdersFragment owner) {
		this.owner = owner;
	}


	@Override
	public final void onErrorResponse(VolleyError volleyError)
    {
        // Cleared first, so a retry started from onTaskFailed passes the guard in
        // loadCustomOrders.
        owner.bidRadio = false;
        owner.getListener().onTaskFailed(owner, volleyError);
    }
}
