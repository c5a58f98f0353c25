/*
 * Volley request that turns a JSON response body into an object of a given Gson type.
 * parseNetworkResponse first decodes the body as an ErrorMessage to decide whether the server
 * reported a failure, and only then parses it into the target type, which reaches the listener
 * through deliverResponse. Every instance uses the shared Gson from GsonSingleton and a 30-second,
 * no-retry policy.
 */
package app.network;

import com.google.gson.Gson;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import app.policy.Logger;
import app.sixin.util.ApiException;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonParseException;

public class GsonRequest<T> extends Request<T> {
	public Response.Listener<T> listener;
	public Gson gson;
	public Type type;
	/**
	 * When non-empty, only responses whose errorCode is in this list are accepted; when empty or
	 * null, the ErrorMessage's own success flag decides.
	 */
	public List<Integer> errorCodes;

	public GsonRequest(int method, String url, Type type, List<Integer> errorCodes, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
		this.gson = GsonSingleton.getGson();
		this.type = type;
		this.errorCodes = errorCodes;
        setRetryPolicy(new LongTimeoutRetryPolicy());
	}
	
	public GsonRequest(String url, Type type, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		// GET 请求
		this(0, url, type, listener, errorListener);
	}
	
	public GsonRequest(int method, String url, Type type,  Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		// An empty list makes acceptance fall back to ErrorMessage.isSuccess().
		this(method, url, type, new ArrayList<Integer>(), listener, errorListener);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final Response<T> parseNetworkResponse(NetworkResponse response) {
		String jsonString;
		try {
			// Decoded with the charset named in the response headers; if the JVM does not support
			// it, the platform default charset is used instead.
			jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			jsonString = new String(response.data);
		}

		// 先按错误信息解析，判断服务器是否返回了错误
		try {
			ErrorMessage errorMessage = gson.fromJson(jsonString, ErrorMessage.class);
			if (errorCodes != null && !errorCodes.isEmpty()) {
				if (!errorCodes.contains(errorMessage.errorCode)) {
					return Response.error(new VolleyError(new ApiException(
							errorMessage)));
				}
			} else {
				if (!errorMessage.isSuccess()) {
					return Response.error(new VolleyError(new ApiException(
							errorMessage)));
				}
			}
		} catch (Exception e) {
			// A body starting with '[' is a JSON array, which cannot be read as an ErrorMessage,
			// so that failure is expected and not logged; either way parsing continues below.
			if (!jsonString.startsWith("[")) {
				Logger.logWarning("httpVolleyRequest",
						"request for " + getUrl() + " returns response: "
								+ jsonString + ", might be bad", e);
			} 
		}
		
		try {
			// Only JsonParseException is caught here and becomes a ParseError; a successful parse
			// is returned with cache headers derived from the response.
			Object parsedGson = gson.fromJson(new StringReader(jsonString), type);
			Logger.logDebug("httpVolleyRequest", "request for " + getUrl() + " returns good response: " + jsonString);
			return Response.success((T) parsedGson, HttpHeaderParser.parseCacheHeaders(response));
		} catch (JsonParseException e) {
			Logger.logError("httpVolleyRequest", "request for " + getUrl() + " returns bad response: " + jsonString);
			Logger.logException("httpVolleyRequest", "bad json response", e);
			return Response.error(new ParseError(e));
		}
	}

	@Override
	public final void deliverResponse(T response) {
		listener.onResponse(response);
	}

	@Override
	public final VolleyError parseNetworkError(VolleyError volleyError) {
		// Errors pass through unchanged, so error listeners get Volley's original error.
		return volleyError;
	}

}
