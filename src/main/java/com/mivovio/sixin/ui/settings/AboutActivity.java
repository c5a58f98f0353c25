/*
 * Shows the about screen with a fixed description and an app name plus version line. Clicks on one
 * view go to a ClickCounter, which calls onClicksReached; that callback opens a test activity once
 * the click count equals the required count.
 */
package com.mivovio.sixin.ui.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.fragment.BaseActivity;

import app.policy.Logger;

import util.ClickCounter;
import app.sixin.util.CommonUtils;

import com.umeng.umzid.R;

public class AboutActivity extends BaseActivity implements ClickCounter.Callback {

    @Override
    public final void onClicksReached(int clicks, int required) {
        if (required - clicks == 0) {
           Logger.log("AboutActivity", "clicks " + clicks + ", required " + required);
            Intent intent = new Intent();
            // The target is named by a string rather than a class reference, so this file compiles
            // without that class. If the app doesn't declare it, startActivity throws
            // ActivityNotFoundException.
            intent.setComponent(new ComponentName(this, "com.mivovio.sixin.ui.settings.test.TestActivity"));
            startActivity(intent);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_us);

        TextView textView = (TextView) findViewById(R.id.icon_desc);
        textView.setText("示范集团旗下的示例商贸平台\n（www.tradehub.example），于2011年4月上线运营。本网立足于纺织服装行业生产与贸易的协同，着力打通纺织服装行业上下游产业链，构建优质高效的行业商圈。示例商贸平台在汲取传统行业B2B平台之所长的同时，深入探索广大纺织服装企业所面临的行业困境及需求，打破行业B2B传统模式，围绕纺织服装订单交易，为众多行业企业提供包括找厂、接单、生产档期等信息在内的精确匹配功能，为解决企业网上贸易资金安全提供第三方支付保障服务以及建立基于交易而产生的信用评价体系。");

        findViewById(2131296381).setOnClickListener(new ClickCounter(7, this));
        TextView vCopyRight = findViewById(R.id.copyright);
        // For example, an app name "App" and version "1.0" display as "App 1.0".
        String text = String.format("%s %s", getString(R.string.app_name), CommonUtils.getAppVersionName(this));
        vCopyRight.setText(text);
    }

    public AboutActivity() {}

}
