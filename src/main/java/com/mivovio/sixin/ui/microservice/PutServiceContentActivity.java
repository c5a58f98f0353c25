package com.mivovio.sixin.ui.microservice;

import android.os.Bundle;

import com.mivovio.sixin.R;

import app.fragment.BaseActivity;

/**
 * The form of one kind of micro-service, opened from PutServiceFragment with the extras "title",
 * "index" and "hasPayContent" (missing from the first commit; written from its callers). It hosts
 * PutServiceContentFragment, which reads those extras from this activity's intent.
 */
public class PutServiceContentActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_service);
        setTitle(getIntent().getStringExtra("title"));
        // Added only on first creation; after recreation the fragment is restored.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_layouts, new PutServiceContentFragment()).commit();
        }
    }
}
