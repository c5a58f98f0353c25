package app.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mivovio.sixin.R;

/**
 * Tabbed screen: a row of tab titles over a pager whose pages come from createTabs. Each tab has a
 * badge with an unread count. The pager sits in viewpager_container, a RelativeLayout that
 * subclasses may add views to.
 */
public abstract class BaseTabActivity extends BaseActivity {

    public static final int TAB_MODE_SCROLLABLE = 0;
    public static final int TAB_MODE_FIXED = 1;

    public ViewPager viewPager;
    public TabPage[] pages;
    public TabsAdapter tabsAdapter;
    public LinearLayout tabStrip;
    public View[] tabViews;

    public abstract TabPage[] createTabs();

    /**
     * TAB_MODE_FIXED shares the width among the tabs; TAB_MODE_SCROLLABLE gives each tab its own
     * width in a row that scrolls.
     */
    public int getTabMode() {
        return TAB_MODE_SCROLLABLE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_tab);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabStrip = (LinearLayout) findViewById(R.id.tab_strip);

        pages = createTabs();
        tabsAdapter = new TabsAdapter(getSupportFragmentManager(), pages);
        // Every page stays alive, so each page's fragment can be found by its tag for its badge.
        viewPager.setOffscreenPageLimit(Math.max(1, pages.length - 1));
        viewPager.setAdapter(tabsAdapter);

        boolean fixed = getTabMode() == TAB_MODE_FIXED;
        tabViews = new View[pages.length];
        for (int i = 0; i < pages.length; i++) {
            View tab = getLayoutInflater().inflate(R.layout.base_tab_item, tabStrip, false);
            ((TextView) tab.findViewById(R.id.tab_title)).setText(pages[i].getTitle());
            if (fixed) {
                tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab);
            tabViews[i] = tab;
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(viewPager.getCurrentItem());
    }

    public void selectTab(int position) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == position);
        }
    }

    /** Shows count on the badge of the tab at index; 0 or less hides it. */
    public void updateBadge(int index, int count) {
        if (tabViews == null || index < 0 || index >= tabViews.length) {
            return;
        }
        TextView badge = (TextView) tabViews[index].findViewById(R.id.tab_badge);
        badge.setText(count > 99 ? "99+" : Integer.toString(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** Shows count on the badge of the tab whose page is fragment. */
    public void updateUnreadCount(int count, Fragment fragment) {
        updateBadge(findTabPosition(fragment), count);
    }

    /**
     * The tab whose page is fragment, found by the tag the pager adapter gives its pages, or -1.
     */
    public int findTabPosition(Fragment fragment) {
        for (int i = 0; i < pages.length; i++) {
            String tag = "android:switcher:" + viewPager.getId() + ":" + tabsAdapter.getItemId(i);
            if (tag.equals(fragment.getTag())) {
                return i;
            }
        }
        return -1;
    }
}
