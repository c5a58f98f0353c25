/*
 * Full-screen host for the quick-inquiry ExploreFragment produced by getIntanceForQuick, placed
 * into the activity_quick_inquiry layout.
 */
package com.mivovio.sixin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivovio.sixin.R;
import app.fragment.BaseActivity;

public class QuickInquiryActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_inquiry);

        // Added on the first onCreate into R.id.parent_inquiry; restored afterwards.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.parent_inquiry,new ExploreFragment().getIntanceForQuick())
                    .commit();
        }
    }

    @SuppressWarnings("unused")
    public static void start(Context context) {
        // Adds no flags or extras, because the activity needs no input to open.
        Intent intent = new Intent(context, QuickInquiryActivity.class);
        context.startActivity(intent);
    }
}
