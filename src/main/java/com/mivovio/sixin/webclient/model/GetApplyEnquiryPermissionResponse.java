/*
 * Reports whether the user may apply for an enquiry. mPermission holds one of the PERMISSION_
 * codes, alongside a title, content lines, a type and a reason text. All fields are public and
 * read directly after Gson fills them.
 */
package com.mivovio.sixin.webclient.model;

import com.mivovio.sixin.model.ErrorMessage;

import com.google.gson.annotations.SerializedName;

public class GetApplyEnquiryPermissionResponse extends ErrorMessage {
    /**
     * 允许申请询价单
     */
    public static final int PERMISSION_OK = 0;
    /**
     * 不允许申请询价单: 验证过程中没有注册信息，或者用户类型不是贸易公司
     */
    public static final int PERMISSION_BAD_ACCOUNT_TYPE = 1;
    /**
     * 不允许申请询价单: 没有申请询价单的权限
     */
    public static final int PERMISSION_NO_APPLY_ENQUIRY_PERMISSION = 2;
    /**
     * 不允许申请询价单: 工作日排班里没有我
     */
    public static final int PERMISSION_NO_SCHEDULE = 3;
    /**
     * 不允许申请询价单：其他问题
     */
    public static final int PERMISSION_OTHER_PROBLEMS = 100;

    /**
     * Compare this against the constants above. 0 means allowed, and the codes are not contiguous,
     * because the catch-all is 100.
     */
    @SerializedName("permission")
    public int mPermission;
    @SerializedName("permission_title")
    public String permissionTitle;
    @SerializedName("permission_contents")
    public String[] permissionContent;
    @SerializedName("permission_type")
    public int permissionType;
    @SerializedName("no_permission_reason")
    public String mNoPermissionReason;
}
