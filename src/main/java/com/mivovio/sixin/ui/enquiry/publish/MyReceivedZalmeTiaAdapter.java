/*
 * Reuses the sent-items cursor adapter unchanged, so received rows inflate and bind exactly like
 * sent ones.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.content.Context;
import android.database.Cursor;

public class MyReceivedZalmeTiaAdapter extends MySentZalmeTiaAdapter {

    public MyReceivedZalmeTiaAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }
}
