package app.network;

import authentication.PersonSubmitErrorListener;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;

public class StringRequest extends com.android.volley.toolbox.StringRequest
{
  private String formBody;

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

  /** POST of the URL-encoded parameters (e.g. Uri.Builder's encoded query), kept out of the address. */
  public StringRequest(String url, String formBody, Response.Listener<String> listener, Response.ErrorListener errorListener)
  {
    super(1, url, listener, errorListener);
    this.formBody = formBody;
    // the cache keys on the address alone, which no longer tells one body from another
    setShouldCache(false);
  }

  @Override
  public byte[] getBody() throws AuthFailureError {
    return formBody == null ? super.getBody() : formBody.getBytes(StandardCharsets.UTF_8);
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
