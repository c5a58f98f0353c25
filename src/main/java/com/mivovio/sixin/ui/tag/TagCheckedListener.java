/*
 * In EditUserTagsActivity's selected flow a checked box marks a tag for removal; this listener
 * then shows the deleting background and a delete_small icon on the right, and restores both when
 * the box is unchecked.
 */
package com.mivovio.sixin.ui.tag;

import android.widget.CompoundButton;

import com.mivovio.sixin.R;

import app.policy.Logger;

/**
 * Toggles the checkbox's background color
 * and shows the delete symbol when checking
 */
public final class TagCheckedListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean check) {
        Logger.log("EditUserTagsActivity", "onCheckedChanged, checkBox " + " is checked: " + check);

        checkBox.setBackgroundResource(check ? R.drawable.tag_background_selected_deleting : R.drawable.selected_tag_background);
        checkBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, check ? R.drawable.delete_small : 0, 0);
    }

}
