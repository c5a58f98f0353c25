package com.mivovio.sixin.ui.enquiry.publish;

import android.support.v4.app.Fragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.base.TabFactory;
import com.mivovio.sixin.ui.base.TabsActivity;

/**
 * Has two tabs: sent enquiries first, received second. The array order sets the tab order.
 */
public class ZalmeTiaManagementActivity extends TabsActivity {
    @Override
    protected TabFactory[] makeTabFactories() {
        // Each factory creates a new fragment when asked. The title is read through the activity's
        // resources.
        TabFactory mySentTabFactory = new TabFactory() {
            @Override
            public Fragment createFragment() {
                return new MySentZalmeTiaFragment();
            }

            @Override
            public String getPageTitle() {
                return ZalmeTiaManagementActivity.this.getString(R.string.title_tab_my_sent_quick_enquiries);
            }
        };
        TabFactory myReceivedTabFactory = new TabFactory() {
            @Override
            public Fragment createFragment() {
                return new MyReceivedZalmeTiaFragment();
            }

            @Override
            public String getPageTitle() {
                return ZalmeTiaManagementActivity.this.getString(R.string.title_tab_my_received_quick_enquiries);
            }
        };
        return new TabFactory[]{mySentTabFactory, myReceivedTabFactory};
    }
}
