/*
 * Switches a tag checkbox between selected and unselected backgrounds whenever its checked state
 * changes, including through setChecked.
 */
package com.mivovio.sixin.ui.tag;

import android.widget.CompoundButton;

import com.mivovio.sixin.R;

/**
 * Toggles the checkbox's background color
 */
public final class TagBackgroundListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean b) {
        checkBox.setBackgroundResource(b ? R.drawable.tag_background_selected : R.drawable.tag_background_unselected);
    }

}
