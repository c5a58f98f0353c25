/*
 * Ignores the click of the dialog button it is set on; the AlertDialog still dismisses.
 */
package com.mivovio.sixin.ui.webview;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
