/*
 * Shows a dismissible hint banner whose text and deep-link target come from a server request. The
 * request runs in onStart, and again whenever the hosting MainActivity's pager selects page 0,
 * through a page listener registered in onAttach and removed in onDetach. Each response fills
 * hintText and hintUrl. It then removes the whole fragment if the text is empty or if the user
 * closed the banner earlier on the same day. Closing stores the current time in AppPrefs, and
 * later responses compare against that stored time.
 */
package com.mivovio.sixin.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.mivovio.model.HintResponse;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import app.db2.ApiUrls;
import app.deeplink.DeepLinkRouter;
import app.fragment.BaseFragment;
import app.network.StringRequest;
import app.network.VolleyManager;
import app.policy.Logger;
import app.sixin.util.AppPrefs;

public class HintViewFragment extends BaseFragment {
    private TextView hintText;
    private LinearLayout parent;
    /**
     * Starts empty, so a tap before any response shows a toast instead of routing.
     */
    private String hintUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.layout_hint_view,null);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateHintFromNet();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.i("HintFragment","onViewCreated");
        hintText = (TextView) view.findViewById(R.id.content_hint_view);
        parent = (LinearLayout) view.findViewById(R.id.parent_hint_view);
        hintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(hintUrl)) {
                    showToast("链接为空");
                    return;
                }
                DeepLinkRouter.routeUri(getActivity(),hintUrl);
            }
        });
        ((ImageView) view.findViewById(R.id.button_cancel_hint_view)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
                // The close time is saved after the removal is queued, and any later response
                // whose time AppPrefs.isSameDayOfMillis matches to it removes the banner again.
                AppPrefs.setDateWhenHintViewClosed(System.currentTimeMillis());
            }
        });
    }

    /**
     * Created once and kept, so onDetach removes the same instance that onAttach added.
     */
    ViewPager.OnPageChangeListener onPageChangeListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Outside MainActivity no page listener is registered, so the hint is refreshed only in
        // onStart.
        if (getActivity() instanceof MainActivity) {
            if (null == onPageChangeListener) {
                onPageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (0 == position) {
                            updateHintFromNet();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                };
            }
            ((MainActivity) getActivity()).addOnPageChangedListener(onPageChangeListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).removeOnPageChangedListener(onPageChangeListener);
        }
    }

    private void closeView(){

        FragmentManager manager = getFragmentManager();
        if (null != manager) {
            // The removal is committed asynchronously; when the fragment has no FragmentManager
            // the call is skipped.
            manager.beginTransaction().remove(this).commit();
        }
    }

    private void updateHintFromNet(){
        String url = ApiUrls.hintInfoUrl();
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    HintResponse hintResponse = GsonSingleton.getGson().fromJson(response, HintResponse.class);
                    // A missing mHintMessage throws here and lands in the catch below, leaving the
                    // views as they were.
                    String content = hintResponse.mHintMessage.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        // Made visible only for non-empty content, and the check after setText may
                        // still remove the fragment.
                        parent.setVisibility(View.VISIBLE);
                    }
                    hintText.setText(content);
                    hintUrl = hintResponse.mHintMessage.getUrl();
                    // Example: content "abc" with a close time from earlier today still removes
                    // the fragment, while the same content with no close recorded today keeps it
                    // shown.
                    if (TextUtils.isEmpty(content) || AppPrefs.isSameDayOfMillis(AppPrefs.getDateWhenHintViewClosed(), System.currentTimeMillis())) {
                        closeView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        VolleyManager.getInstance().requestQueue.add(request);
    }

}
