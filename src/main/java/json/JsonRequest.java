package json;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * GET request whose answer is a JSONObject (missing from the first commit; written from its
 * callers, which also named it request.LoginRequest).
 */
public class JsonRequest extends JsonObjectRequest {

    public JsonRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, null, listener, errorListener);
    }
}
