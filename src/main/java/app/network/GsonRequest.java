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

import z1.i_2;
import z1.k_2;
import z1.l_2;
import z1.n_2;
import z1.r_2;

/**
 * Parses a JSON body into type T after first checking it against the server error format.
 */
public class GsonRequest<T> extends l_2<T> {
	public n_2.b_2<T> listener;
	public Gson gson;
	public Type type;
	public List<Integer> errorCodes;

	public GsonRequest(int method, String url, Type type, List<Integer> errorCodes, n_2.b_2<T> listener, n_2.a_2 errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
		this.gson = GsonSingleton.getGson();
		this.type = type;
		this.errorCodes = errorCodes;
        // Replaces the default policy: one 30-second attempt, no retries.
        l = new LongTimeoutRetryPolicy();
	}
	
	public GsonRequest(String url, Type type, n_2.b_2<T> listener,
			n_2.a_2 errorListener) {
		// GET 请求
		this(0, url, type, listener, errorListener);
	}
	
	public GsonRequest(int method, String url, Type type,  n_2.b_2<T> listener,
			n_2.a_2 errorListener) {
		// An empty error-code list means success is judged by isSuccess() alone.
		this(method, url, type, new ArrayList<Integer>(), listener, errorListener);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final n_2<T> n(i_2 response) {
		String jsonString;
		try {
			jsonString = new String(response.b,
					a2.d.b(response.c));
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset when the declared one is unsupported.
			jsonString = new String(response.b);
		}

		// 先按错误信息解析，判断服务器是否返回了错误
		try {
			ErrorMessage errorMessage = gson.e(ErrorMessage.class, jsonString);
			if (errorCodes != null && !errorCodes.isEmpty()) {
				// With a non-empty list, any errorCode outside it fails the request, whatever
				// isSuccess() says.
				if (!errorCodes.contains(errorMessage.errorCode)) {
					return new n_2<T>(new r_2(new ApiException(
							errorMessage)));
				}
			} else {
				if (!errorMessage.isSuccess()) {
					return new n_2<T>(new r_2(new ApiException(
							errorMessage)));
				}
			}
		} catch (Exception e) {
			// Failing to parse as an error object is not an error by itself; JSON arrays are
			// expected to fail here and are not logged.
			if (!jsonString.startsWith("[")) {
				Logger.logWarning("httpVolleyRequest",
						"request for " + c + " returns response: "
								+ jsonString + ", might be bad", e);
			} 
		}
		
		try {
			Object parsedGson = gson.fromJson(new StringReader(jsonString), type);
			Logger.logDebug("httpVolleyRequest", "request for " + c + " returns good response: " + jsonString);
			return new n_2<T>((T) parsedGson, a2.d.a(response));
		} catch (com.google.gson.n_2 e) {
			Logger.logError("httpVolleyRequest", "request for " + c + " returns bad response: " + jsonString);
			Logger.logException("httpVolleyRequest", "bad json response", e);
			// Malformed JSON ends the request as an error response instead of throwing.
			return new n_2<T>(new k_2(e));
		}
	}

	@Override
	public final void b(T response) {
		listener.b(response);
	}

	@Override
	public final r_2 m(r_2 volleyError) {
		return volleyError;
	}

}
