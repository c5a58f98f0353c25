package com.mivovio.sixin.ui.mivovio.model;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the push_msg HintMessage in a public field with no accessor.
 */
public class HintResponse {
    @SerializedName("push_msg")
    public HintMessage mHintMessage;
}
