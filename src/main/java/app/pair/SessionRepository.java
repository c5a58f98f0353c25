package app.pair;

import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.lifecycle.MutableLiveData;

import app.db2.ApiUrls;
import app.network.StringRequest;
import app.network.VolleyManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.ui.mivovio.model.HintMessage;
import com.mivovio.sixin.ui.mivovio.model.HintResponse;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import kotlin.Pair;

/**
 * The workbench hint (missing from the first commit; written from WorkbenchViewModel, which reads
 * loading and pair, and the hint row's close handler, which stores the day it was closed): pair
 * holds the hint of qxhome/get_push_message and whether to show it, that is when it has content
 * and was not closed on the same day. Loading starts at construction; kind is the merged-lambda
 * kind its caller passes.
 */
public final class SessionRepository {
    public final int kind;
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public final MutableLiveData<Pair<HintMessage, Boolean>> pair = new MutableLiveData<>();

    public SessionRepository(int kind) {
        this.kind = kind;
        refresh();
    }

    public final void refresh() {
        loading.setValue(Boolean.TRUE);
        String url = ApiUrls.getPushMessageUri.buildUpon()
                .appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()))
                .appendQueryParameter("sign_key", SixinApplication.instance.getSignKey())
                .build().toString();
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.setValue(Boolean.FALSE);
                try {
                    HintMessage hint = GsonSingleton.getGson().fromJson(response, HintResponse.class).mHintMessage;
                    long closed = PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance)
                            .getLong("KEY_DATE_WHEN_HINT_VIWE_CLOSED" + SixinApplication.instance.getUserId(), 0L);
                    boolean show = hint != null && !TextUtils.isEmpty(hint.getContent())
                            && !(closed != 0L && DateUtils.isToday(closed));
                    pair.setValue(new Pair<>(hint, show));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.setValue(Boolean.FALSE);
            }
        });
        VolleyManager.getInstance().requestQueue.add(request);
    }
}
