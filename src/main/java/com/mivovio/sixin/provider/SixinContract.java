/*
 * Defines content provider URIs under one base authority. Each nested class appends its own path
 * segment to that base and inherits the standard _id and _count column names from BaseColumns.
 */
package com.mivovio.sixin.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SixinContract {

    public static final Uri BASE_URI = Uri.parse("content://com.mivovio.sixin");

    public static final class FriendApplication2 implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("friend_application").build();
    }

    public static final class LastPolledMessage implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("last_polled_message").build();
    }
}
