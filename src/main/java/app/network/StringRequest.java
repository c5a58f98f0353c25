package app.network;

import authentication.PersonSubmitErrorListener;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class StringRequest extends com.android.volley.toolbox.StringRequest
{
  public StringRequest(String url, Response.Listener<String> listener, PersonSubmitErrorListener errorListener)
  {
    // POST 请求
    super(1, url, listener, errorListener);
  }
  
  public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener)
  {
    // GET 请求
    super(0, url, listener, errorListener);
  }

  @Override
  public final Response<String> parseNetworkResponse(NetworkResponse response) {
    return super.parseNetworkResponse(response);
  }
  
    // 以字符串形式分发响应
    @Override  
    public final void deliverResponse(String response) {
    	super.deliverResponse(response);
    }

	@Override
	public final VolleyError parseNetworkError(VolleyError volleyError) {
		// Errors pass through unchanged.
		return volleyError;
	}
}
