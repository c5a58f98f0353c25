package json;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * GET request whose answer is a JSONObject (missing from the first commit; written from its
 * callers, which also named it request.LoginRequest), or a POST whose parameters travel as a form
 * body.
 */
public class JsonRequest extends JsonObjectRequest {
    private String formBody;

    public JsonRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, null, listener, errorListener);
    }

    /** POST of the URL-encoded parameters (e.g. Uri.Builder's encoded query), kept out of the address. */
    public JsonRequest(String url, String formBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, null, listener, errorListener);
        this.formBody = formBody;
        // the cache keys on the address alone, which no longer tells one body from another
        setShouldCache(false);
    }

    @Override
    public String getBodyContentType() {
        return formBody == null ? super.getBodyContentType() : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        return formBody == null ? super.getBody() : formBody.getBytes(StandardCharsets.UTF_8);
    }
}
