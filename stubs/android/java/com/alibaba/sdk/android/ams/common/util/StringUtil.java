// Stand-in for the Alibaba SDK's string helper (com.alibaba.sdk.android.ams.common.util.StringUtil),
// which no served registry has.
package com.alibaba.sdk.android.ams.common.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
