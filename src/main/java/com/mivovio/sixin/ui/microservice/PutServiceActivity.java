/*
 * Hosts PutServiceFragment, adding it only on first creation so a recreated activity keeps the
 * restored fragment.
 */
package com.mivovio.sixin.ui.microservice;

import android.os.Bundle;

import com.mivovio.sixin.R;
import app.fragment.BaseActivity;

public class PutServiceActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_service);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_layouts, new PutServiceFragment()).commit();
        }
    }
}
