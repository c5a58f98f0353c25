/*
 * Lets the user enter an amount and submit it to the server, and shows explanatory text fetched
 * from the server when the view is created. getInfoAuthentication runs once the views exist and
 * fills the content text. Tapping the submit button validates the field, stores the text in
 * sumContent and calls submitSum. Both requests go through the shared Volley queue, and responses
 * are parsed with the shared Gson instance. A non-empty page_url in the submit response hands
 * control to the hosting AuthenticationActivity to swap fragments; otherwise the server's error
 * message, if any, is toasted.
 */
package com.mivovio.sixin.ui.authentication;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.base.BaseFragment;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.volley.BaseStringRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitSumAuthenticationFragment extends BaseFragment implements View.OnClickListener {

    private Button submit;
    private EditText sum;
    private TextView content;
    /**
     * Last amount text accepted by onClick. submitSum reads it to build its request, so it must be
     * assigned before submitSum runs; it starts empty.
     */
    private String sumContent = "";


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root view's layout parameters from the XML are
        // not applied against the container.
        return inflater.inflate(R.layout.layout_submit_sum_auth, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The info request starts only after initView, so its listener can write into the content
        // view.
        getInfoAuthentication();
    }

    private void initView(View v) {
        submit = (Button) v.findViewById(R.id.submit_sum_auth);
        sum = (EditText) v.findViewById(R.id.edit_submit_sum_auth);
        content = (TextView) v.findViewById(R.id.content_submit_sum_auth);

        submit.setOnClickListener(this);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void submitSum() {
        MobclickAgent.onEvent(getActivity(), "SUBMIT_CONFIRM_BALANCE");

        BaseStringRequest confirmBanlanceRequest =
                new BaseStringRequest(
                        SixinApi.buildSubmitConfrimBanlance(sumContent),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The response can arrive after the fragment is detached;
                                // getActivity() is then null, and the activity cast below would
                                // fail, so the response is dropped.
                                if (getActivity() == null) {
                                    return;
                                }
                                // Parsed up front so the error branch can use it; the same body is
                                // parsed again below as raw JSON to read page_url.
                                final ErrorMessage errorMessage = GsonSingleton.getInstance().fromJson(response, ErrorMessage.class);
                                try {
                                    JSONObject object = new JSONObject(response);
                                    // optString yields an empty string when page_url is absent, so
                                    // a body without the key takes the else branch. For example,
                                    // any non-empty page_url replaces this fragment through the
                                    // activity.
                                    String url = object.optString("page_url");
                                    if (!TextUtils.isEmpty(url)) {
                                        ((AuthenticationActivity) getActivity()).replaceFragment(url, 2,3);
                                    } else {
                                        Logg.i("URL_EMPTY", "page url is empty");
                                        // Only a response that ErrorMessage reports as not good
                                        // produces a toast; a good response without a page_url
                                        // does nothing visible.
                                        if (!errorMessage.isGood()) {
                                            makeToast(errorMessage.errorMessage);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }
                );

        VolleySingleton.getInstance(getContext()).getRequestQueue().add(confirmBanlanceRequest);
    }

    private void getInfoAuthentication() {

        BaseStringRequest getAuthentication =
                new BaseStringRequest(
                        SixinApi.buildGetInfoAuthentication(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                final InfoAuthentication infoAuthentication = GsonSingleton.getInstance().fromJson(response, InfoAuthentication.class);
                                // A good response with empty content leaves the layout's own text
                                // in the view.
                                if (infoAuthentication.isGood()) {
                                    String contentString = infoAuthentication.getUserAuthentication().getContent();
                                    if (!TextUtils.isEmpty(contentString)) {
                                        content.setText(contentString);
                                    }
                                } else {
                                    makeToast(infoAuthentication.getErrorMsg());
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }
                );

        VolleySingleton.getInstance(getContext()).getRequestQueue().add(getAuthentication);
    }


    @Override
    public void onClick(View view) {
        if (view == submit) {
            // An empty field only shows a toast asking for the amount, and nothing is sent. Any
            // non-empty text is stored as is and submitted.
            if (TextUtils.isEmpty(sum.getText().toString())) {
                makeToast("请填写金额");
            } else {
                sumContent = sum.getText().toString();
                submitSum();
            }
        }
    }
}
