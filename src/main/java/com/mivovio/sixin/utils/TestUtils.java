package com.mivovio.sixin.utils;

public class TestUtils {

    // True only for internal QA builds

    public static boolean isQa() {
        // Compares two fixed literals that differ, so this always returns false.
        if ("release".equalsIgnoreCase("qa")) {
            return true;
        } else {
            return false;
        }
    }
}
