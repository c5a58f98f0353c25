/*
 * Builds the two tabs of the quick enquiry management screen, one for sent and one for received
 * enquiries. Each TabPage creates its fragment only when asked, and reads its title from string
 * resources through the activity.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import androidx.fragment.app.Fragment;

import com.mivovio.sixin.R;
import app.fragment.BaseTabActivity;
import app.fragment.TabPage;

public class ZalmeTiaManagementActivity extends BaseTabActivity {
    @Override
    public TabPage[] createTabs() {
        TabPage mySentTabFactory = new TabPage() {
            @Override
            public Fragment createFragment() {
                return new MySentZalmeTiaFragment();
            }

            @Override
            public String getTitle() {
                return ZalmeTiaManagementActivity.this.getString(R.string.title_tab_my_sent_quick_enquiries);
            }
        };
        TabPage myReceivedTabFactory = new TabPage() {
            @Override
            public Fragment createFragment() {
                return new MyReceivedZalmeTiaFragment();
            }

            @Override
            public String getTitle() {
                return ZalmeTiaManagementActivity.this.getString(R.string.title_tab_my_received_quick_enquiries);
            }
        };
        // The array order sets the tab order: sent enquiries first, received second.
        return new TabPage[]{mySentTabFactory, myReceivedTabFactory};
    }
}
