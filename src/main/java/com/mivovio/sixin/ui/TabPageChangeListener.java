/*
 * Keeps the tab bar in step with the ViewPager: when a page is selected, the matching slot gets
 * the selected icon and colour and the other real slots go back to normal.
 */
package com.mivovio.sixin.ui;

import androidx.viewpager.widget.ViewPager;

public final class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    public final BaseTabActivity owner;

    public TabPageChangeListener(BaseTabActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // the center tab has no page of its own
        if (position >= 2) {
            // Page 2 maps to slot 3 and page 3 to slot 4. Pages 0 and 1 keep their index.
            position = position + 1;
        }

        for (int i = 0; i < 5; i++) {
            // For i == 2 the tag is null, because the placeholder has none. Position is never 2
            // after the shift above, and the i != 2 check below keeps that null from being used.
            BaseTabActivity.TabHolder holder = (BaseTabActivity.TabHolder) owner.tabViews[i].getTag();

            if (i == position) {
                holder.icon.setImageDrawable(holder.selectedIcon);
                holder.label.setTextColor(owner.selectedColor);
            } else if (i != 2) {
                holder.icon.setImageDrawable(holder.normalIcon);
                holder.label.setTextColor(owner.normalColor);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
