/*
 * Integer codes for actions that change an enquiry's status: pause publishing, close, publish
 * formally and publish again.
 */
package com.mivovio.sixin.model.constant;

/**
 * Description: 管理询盘修改询盘状态的标记
 */
public class EnquiryManageType {
    public static final int STOP_RELEASE = 1;    //暂停发布
    public static final int CLOSE = 2;          //关闭
    public static final int RELEASE_PUBLIC = 3;  //正式发布
    public static final int RELEASE_AGAIN = 4;  //重新发布

    public @interface Values {
    }
}
