package com.mivovio.sixin.company_details;

import android.os.Bundle;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.base.BaseActivity;

public class RegisterCompanyDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires calling super.onCreate; skipping it throws when the activity starts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_company_details);
    }
}
