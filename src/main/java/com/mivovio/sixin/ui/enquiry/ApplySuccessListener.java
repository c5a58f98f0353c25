/*
 * Single-method callback interface whose onApplySuccess takes no arguments and returns nothing.
 */
package com.mivovio.sixin.ui.enquiry;

public interface ApplySuccessListener {
    void onApplySuccess();
}
