/*
 * Shows the company-details registration screen by inflating its layout when created, with all
 * other behavior inherited from BaseActivity.
 */
package com.mivovio.sixin.company_details;

import android.os.Bundle;

import com.mivovio.sixin.R;

import app.fragment.BaseActivity;

public class RegisterCompanyDetailsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_company_details);
    }
}
