/*
 * Explains why the company card feature is unavailable and offers one follow-up action. The
 * integer extra extra_status, 0 if absent, selects both the status message and the button label
 * from two parallel three-entry arrays. Clicking the button opens the company registration web
 * page for status 0 or 2, or MyCompanyInfoActivity for status 1.
 */
package com.mivovio.sixin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.fragment.BaseActivity;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.user.MyCompanyInfoActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;

import app.db2.ApiUrls;

public class CompanyCardHintActivity extends BaseActivity implements View.OnClickListener {

    public TextView statusText;
    public TextView actionButton;
    public String[] statusMessages = new String[3];
    public String[] actionLabels = new String[3];
    /**
     * status indexes statusMessages and actionLabels in step, so an entry at the same index in
     * each array belongs to the same state.
     */
    public int status = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_card_hint);
        status = getIntent().getIntExtra("extra_status", 0);
        // initialize views
        statusText = (TextView) findViewById(R.id.status_message);
        actionButton = (TextView) findViewById(R.id.action_button);
        // initialize messages
        statusMessages[0] = "您尚未开通企业展台,\n暂时无法使用该功能";
        statusMessages[1] = "您的企业信息正在审核中，\n暂时无法使用该功能";
        statusMessages[2] = "您的企业信息审核未通过，\n暂时无法使用该功能";
        // initialize action labels
        actionLabels[0] = "立即开通企业展台";
        actionLabels[1] = "查看我的企业信息";
        actionLabels[2] = "修改我的企业信息";

        // status must be 0, 1 or 2. Any other value throws ArrayIndexOutOfBoundsException here.
        statusText.setText(statusMessages[status]);
        actionButton.setText(actionLabels[status]);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == actionButton) {
            // Statuses 0 and 2 share the registration page. A status outside the three cases
            // leaves the click without any effect.
            switch (status) {
                case 0:
                case 2:
                    // register company card
                    SimpleWebViewActivityTwo.start(this, ApiUrls.companyRegisterUrl(), false);
                    break;
                case 1:
                    Intent intent = new Intent(this, MyCompanyInfoActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }
}
