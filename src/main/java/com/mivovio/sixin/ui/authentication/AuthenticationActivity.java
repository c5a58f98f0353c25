/*
 * Hosts one step of an authentication flow. It reads the type, an optional serialized
 * UserAuthentication, and the step and maxStep extras from the launching intent, sets up the
 * horizontal step indicator, and then adds a fragment chosen by type into fragment_container. When
 * maxStep is absent, the indicator is derived from the record's type and status together with the
 * requested type, and the record's phone number is saved under a per-user preference key;
 * otherwise the given step values are applied directly. start opens a fresh flow, restartWithStep
 * relaunches with explicit step extras, and showWebPage swaps in a web page.
 */
package com.mivovio.sixin.ui.authentication;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.BaseActivity;
import app.fragment.BaseFragment;
import authentication.EnterpriseAuthFragment;
import authentication.InfoAuthFragment;
import authentication.PersonAuthFragment;

import com.baoyachi.stepview.HorizontalStepView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.ui.authentication.model.UserAuthentication;
import com.mivovio.sixin.ui.webview.SimpleWebViewFragment;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;

public class AuthenticationActivity extends BaseActivity {
    public FrameLayout contentFrame;
    public HorizontalStepView stepView;
    public PersonAuthFragment personalInfoFragment;
    public EnterpriseAuthFragment companyInfoFragment;
    /**
     * Never null once onCreate has run, because a missing extra is replaced by a new record;
     * restartWithStep forwards this same object to the next instance.
     */
    public UserAuthentication userAuthentication;
    /**
     * Requested flow from the "type" extra: 1 adds PersonAuthFragment, 2 EnterpriseAuthFragment, 3
     * a web page, 4 InfoAuthFragment; the default -1 matches no case, so no fragment is added.
     */
    public int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        contentFrame = (FrameLayout) findViewById(R.id.fragment_container);
        scrollView.setFillViewport(true);

        type = getIntent().getIntExtra("type", -1);
        stepView = (HorizontalStepView) findViewById(R.id.step_view);
        int nStep = 0;

        // Defaults to true and is forwarded only to the enterprise fragment.
        boolean isNew = getIntent().getBooleanExtra("isNew", true);
        userAuthentication = (UserAuthentication) getIntent().getSerializableExtra("Authentication");

        // A fresh record takes the requested type and status 0, so the branches below key off the
        // requested type with status 0.
        if (userAuthentication == null) {
            userAuthentication = new UserAuthentication();
            userAuthentication.setType(type);
            userAuthentication.clearStatus();
        }

        String url = userAuthentication.getPageUrl();
        String transferPageUrl = userAuthentication.getTransferUrl();

        int maxStep = getIntent().getIntExtra("maxStep", 0);
        nStep = getIntent().getIntExtra("step", 0);
        // maxStep 0 is also the default when the extra is missing, as with start; restartWithStep
        // always passes 3 or 4, so this branch is skipped after a restart.
        if (maxStep == 0) {
            // The key is the fixed prefix followed by the user id; the value may be null if the
            // record has no phone. commit writes synchronously before the indicator is set up.
            String key = "KEY_USER_AUTHENTICATION_PERSON" + SixinApplication.instance.getUserId();
            String value = userAuthentication.getPhoneNumber();
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance);
            shared.edit().putString(key, value).commit();

            // Either the record's type or the requested type selects a branch, and the personal
            // branch is checked first; e.g. record type 2 with requested type 1 lands here. Any
            // status and type pair not matched below leaves the indicator as inflated.
            if (userAuthentication.getType() == 1 || type == 1) {
                switch (userAuthentication.getStatus()) {
                    case 0:
                        if (type == 1)
                            updateStepView(3, 0);
                        break;
                    case 1:
                        if (type == 3)
                            updateStepView(3, 1);
                        break;
                    case 4:
                        if (type == 3)
                            updateStepView(3, 2);
                        break;
                    case 5:
                        if (type == 3)
                            updateStepView(3, 2);
                        else if (type == 2)
                            updateStepView(4, 0);
                        break;
                }
            } else if (userAuthentication.getType() == 2 || type == 2) {
                switch (userAuthentication.getStatus()) {
                    case 0:
                        if (type == 2)
                            updateStepView(4, 0);
                        break;
                    case 1:
                        if (type == 3)
                            updateStepView(4, 1);
                        break;
                    case 2:
                        if (type == 3)
                            updateStepView(4, 1);
                        break;
                    case 4:
                        if (type == 3)
                            updateStepView(4, 3);
                        break;
                    case 5:
                        if (type == 3) {
                            // The indicator is hidden and the frame gets match-parent params so
                            // the page fills the freed space.
                            stepView.setVisibility(View.GONE);
                            contentFrame.setLayoutParams(new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        }
                        break;
                    // Status 3 shows position 2 for the info flow (type 4) and position 3 for any
                    // other requested type.
                    case 3:
                        if (type == 4)
                            updateStepView(4, 2);
                        else
                            updateStepView(4, 3);
                        break;
                    default:
                        break;
                }

            } else if (userAuthentication.getType() == -1 && type == 3) {
                // Reached when neither type is 1 or 2 and the record type is -1 with type 3; the
                // indicator is hidden the same way.
                stepView.setVisibility(View.GONE);
                contentFrame.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            } else {
                // Covers every remaining combination, e.g. type 4 with record type 0.
                stepView.setVisibility(View.GONE);
                contentFrame.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
        } else {
            // Explicit steps from restartWithStep bypass the status logic and the preference
            // write.
            updateStepView(maxStep, nStep);
        }

        // After recreation the fragment manager restores the fragment, so none is added.
        if (savedInstanceState != null) {
            return;
        }
        // The fragment fields are assigned only here, so after recreation they stay null.
        switch (type) {
            case 1:
                personalInfoFragment = new PersonAuthFragment();
                Bundle bundle = new Bundle();
                // The phone may be null when the record came without one.
                bundle.putString("phone", userAuthentication.getPhoneNumber());
                personalInfoFragment.setArguments(bundle);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_container, personalInfoFragment)
                        .commit();
                break;

            case 2:
                companyInfoFragment = new EnterpriseAuthFragment();
                Bundle b = new Bundle();
                b.putBoolean("isNew", isNew);
                b.putString("phone", userAuthentication.getPhoneNumber());
                companyInfoFragment.setArguments(b);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_container, companyInfoFragment)
                        .commit();
                break;

            case 3:
                // The transfer page takes precedence over the plain page
                if (!TextUtils.isEmpty(transferPageUrl)) {
                    SimpleWebViewFragment.Builder builder = new SimpleWebViewFragment.Builder(
                            transferPageUrl, true);
                    builder.hasCache = false;
                    BaseFragment webViewFragment = builder.build();

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.fragment_container, webViewFragment);
                    transaction.commit();
                } else if (!TextUtils.isEmpty(url)){
                    SimpleWebViewFragment.Builder webviewBuilder = new SimpleWebViewFragment.Builder(
                            url, true);
                    webviewBuilder.hasCache = false;
                    BaseFragment webViewFragment = webviewBuilder.build();

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.fragment_container, webViewFragment);
                    transaction.commit();
                }
                break;
            case 4:
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                BaseFragment fragment = new InfoAuthFragment();
                transaction.add(R.id.fragment_container, fragment);
                transaction.commit();
                break;
        }
    }

    /**
     * Builds four labels when maxStep is 4, three when it is 3, and none for any other value.
     * nStep is the indicator's completing position, so (4, 1) marks the second of four labels. The
     * complete and attention states share one drawable.
     */
    public void updateStepView(int maxStep, int nStep) {
        ArrayList<String> list = new ArrayList<>();

        if (maxStep == 4) {
            list.add("填写信息");
            list.add("等待打款");
            list.add("确认打款");
            list.add("认证结果");
        } else if (maxStep == 3) {
            list.add("填写信息");
            list.add("等待审核");
            list.add("认证结果");
        }
        stepView.setStepsViewIndicatorComplectingPosition(nStep)
                .setStepViewTexts(list)
                .setTextSize(14)
                .setStepsViewIndicatorCompletedLineColor(Color.parseColor("#99cc00"))
                .setStepsViewIndicatorUnCompletedLineColor(
                        Color.parseColor("#cccccc")).
                        setStepViewComplectedTextColor(Color.parseColor("#939bb2")).
                        setStepViewUnComplectedTextColor(Color.parseColor("#cccccc"))
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(getBaseContext(), R.drawable.authentication_completed))
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(getBaseContext(), R.drawable.authentication_progress))
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(getBaseContext(), R.drawable.authentication_completed));
    }

    public void showWebPage(int maxStep, int nStep, String url) {
        // A maxStep of 1 maps to the three-step layout and any other value to four; e.g.
        // showWebPage(2, 1, url) shows position 1 of four.
        updateStepView(maxStep == 1 ? 3 : 4, nStep);
        SimpleWebViewFragment.Builder builder = new SimpleWebViewFragment.Builder(
                url, false);
        builder.hasCache = false;
        BaseFragment webViewFragment = builder.build();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // replace removes the current fragment. commitAllowingStateLoss does not throw after state
        // is saved, but the change may be lost if the activity is restored.
        transaction.replace(R.id.fragment_container, webViewFragment, null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Sets no step or maxStep, so the new screen derives its indicator from the record. A null
     * record becomes a null extra and is replaced in onCreate.
     */
    public static void start(Context context, int type, UserAuthentication userAuthentication, boolean isNew) {
        Intent intent = new Intent(context, AuthenticationActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("isNew", isNew);
        intent.putExtra("Authentication", userAuthentication);
        context.startActivity(intent);
    }

    public void restartWithStep(int type, int nStep, boolean isNew) {
        // Type 1 maps to three steps and every other type to four. Finishing afterwards leaves
        // only the relaunched instance.
        int maxStep = type == 1 ? 3 : 4;
        UserAuthentication authentication =  userAuthentication;
        Intent intent = new Intent(this, AuthenticationActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("isNew", isNew);
        intent.putExtra("Authentication", authentication);
        intent.putExtra("step", nStep);
        intent.putExtra("maxStep", maxStep);
        this.startActivity(intent);
        finish();
    }
}
