/*
 * Tab screen whose tabs come from the TAG_SHOW_TYPE extra: "1" gives only the showroom tab, "2"
 * only the place-order tab, and any other value gives both default tabs.
 */
package com.mivovio.sixin.ui.enquiry.myenquiries;

import android.os.Bundle;
import android.view.KeyEvent;

import app.fragment.BaseTabActivity;
import app.fragment.TabPage;

public class ProductListActivity extends BaseTabActivity {
    public static final int DEFAULT_TAB = 0;

    @Override
    public final int getTabMode() {
        return 1;
    }

    @Override
    public final TabPage[] createTabs() {
        String type = getIntent().getStringExtra("TAG_SHOW_TYPE");
        TabPage[] defaultTabPages;
        if(type.equals("1"))
        {
            defaultTabPages = new TabPage[]{
                new ShowroomTab()};
        }
        else if(type.equals("2"))
        {
             defaultTabPages = new TabPage[]{
                    new PlaceOrderTab()};
        }
        else {
             defaultTabPages = new TabPage[]{
                new DefaultShowroomTab(),
                   new DefaultPlaceOrderTab()};
        }

        return defaultTabPages;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
        }
        return super.onKeyDown(keyCode, event);
    }
}
