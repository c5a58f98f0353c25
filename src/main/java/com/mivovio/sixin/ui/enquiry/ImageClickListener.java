/*
 * Click handler that only writes an info log entry under the LayoutTest tag.
 */
package com.mivovio.sixin.ui.enquiry;

import android.view.View;

import app.policy.Logger;

public final class ImageClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        Logger.i("LayoutTest","click");
    }
}
