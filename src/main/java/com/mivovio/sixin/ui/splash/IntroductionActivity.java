/*
 * Shows first-launch introduction pages in a ViewPager, one IntroductionFragment per image, built
 * by IntroductionPagerAdapter; SplashActivity opens it on the very first launch. Each page's
 * button moves the pager to the next page, except on the last page. There an agreement checkbox is
 * shown, and the button leaves for MainActivity or LoginActivity only once the box is checked. The
 * fragment reaches back into the hosting activity's public pager field to turn pages.
 */
package com.mivovio.sixin.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.fragment.BaseActivity;
import app.sixin.util.CommonUtils;
import app.sixin.util.ToastHelper;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.login.LoginActivity;
import com.mivovio.sixin.view.ChatTextView;

public class IntroductionActivity extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;
    public ViewPager pager;

    // opened before anyone is signed in
    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492934);
        pager = (ViewPager) findViewById(R.id.pager);
        // Five image ids give five pages, positions 0 to 4; position 4 is the one with the
        // agreement row and the final button label.
        IntroductionPagerAdapter adapter = new IntroductionPagerAdapter(getSupportFragmentManager(), new int[]{2131230933, 2131230934, 2131230935, 2131230936, 2131230937});
        pager.setAdapter(adapter);
    }

    /**
     * One introduction page that reads its image id, last-page flag and position from the
     * arguments IntroductionPagerAdapter.getItem supplies, so it expects to be created there.
     */
    public static class IntroductionFragment extends Fragment {
        public static final int defaultPosition = 0;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(2131493089, container, false);
            ImageView imageView = (ImageView) rootView.findViewById(R.id.image);
            int resId = getArguments().getInt("EXTRA_RES");
            imageView.setImageResource(resId);

            boolean isLast = getArguments().getBoolean("EXTRA_LAST");
            final Button button = (Button) rootView.findViewById(R.id.next_button);
            button.setText(isLast ? "立即体验" : "下一步");
            final ViewGroup agreementContainer = (ViewGroup) rootView.findViewById(R.id.agreement_container);
            final CheckBox agreeCheckBox = (CheckBox) agreementContainer.findViewById(R.id.toggle_agree);
            final TextView textView = (TextView) agreementContainer.findViewById(R.id.text);
            ChatTextView.setHtmlWithLinks(getActivity(), textView, getString(R.string.check_box_agreement));
            // Only the last page shows the agreement row, so only there does the checkbox gate
            // leaving.
            agreementContainer.setVisibility(isLast ? View.VISIBLE : View.GONE);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLast) {
                        if (agreeCheckBox.isChecked()) {
                            IntroductionActivity activity = (IntroductionActivity) getActivity();
                            activity.startActivity(CommonUtils.isLoggedIn(activity) ? new Intent(activity, MainActivity.class) : new Intent(activity, LoginActivity.class));
                            // Finishing after starting the next screen keeps Back from returning
                            // to the introduction.
                            activity.finish();
                        } else {
                            ToastHelper.getInstance().show(getContext(), "请先同意《示例应用用户服务协议》及《隐私政策》");
                        }
                    } else {
                        int position = getArguments().getInt("EXTRA_POSITION");
                        // A detached fragment gets null here, which fails instanceof, so a late
                        // click does nothing instead of crashing; otherwise a click on page 2
                        // moves the pager to page 3.
                        if (getActivity() instanceof IntroductionActivity) {
                            IntroductionActivity introductionActivity = (IntroductionActivity) getActivity();
                            introductionActivity.pager.setCurrentItem(position + 1);
                        }
                    }
                }
            });

            return rootView;
        }
    }
}
