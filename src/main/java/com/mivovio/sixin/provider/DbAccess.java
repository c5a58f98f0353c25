package com.mivovio.sixin.provider;

import android.content.Context;

public class DbAccess {

    /**
     * The only constructor is private, so no other class can create an instance.
     */
    private DbAccess(Context context) {
    }

}
