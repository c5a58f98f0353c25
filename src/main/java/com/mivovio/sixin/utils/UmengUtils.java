/*
 * Defines string constants used as analytics event identifiers for taps and screen entries across
 * registration, search, authentication, enquiry, settings, popup and web-page flows. Each
 * constant's value is identical to its field name. The class holds no state or methods, so its
 * only link to other code is through these literal strings.
 */
package com.mivovio.sixin.utils;

/**
 * Field names and values match one-to-one; keep them matching when adding a constant, because the
 * string value, not the field name, is what reaches any code that receives it.
 */
public class UmengUtils {

    //注册界面-填写企业信息-下一步，（点击1次每个按钮才统计1次事件）
    public static final String CLICK_REGISTER_COMPANY_DETAILS_NEXT_STEP1 = "CLICK_REGISTER_COMPANY_DETAILS_NEXT_STEP1";
    //已有群组-填写企业或名片信息-下一步，（点击1次每个按钮才统计1次事件）
    public static final String CLICK_REGISTER_COMPANY_DETAILS_NEXT_STEP2 = "CLICK_REGISTER_COMPANY_DETAILS_NEXT_STEP2";
    //点击工厂菜单进入按钮，（点击1次每个按钮才统计1次事件）
    public static final String ENTER_FIND_FACTORY_MENU_ITEM = "ENTER_FIND_FACTORY_MENU_ITEM";
    //点击找工厂页面进入搜索界面按钮
    public static final String CLICK_FIND_FACTORY_BUTTON = "CLICK_FIND_FACTORY_BUTTON";
    //进入搜索处理中询价界面
    public static final String ENTER_SEARCH_PROCESSING_ENQUIRY = "ENTER_SEARCH_PROCESSING_ENQUIRY";
    //搜索处理中询价结果，点击列表某一项
    public static final String CLICK_PROCESSING_ENQUIRY_ITEM = "CLICK_PROCESSING_ENQUIRY_ITEM";
    //点击搜索处理中询价界面搜索按钮
    public static final String CLICK_SEARCH_PROCESSING_ENQUIRY_BUTTON = "CLICK_SEARCH_PROCESSING_ENQUIRY_BUTTON";
    //点击搜索界面-企业列表某一项
    public static final String CLICK_COMPANY_AUTH_ITEM = "CLICK_COMPANY_AUTH_ITEM";
    //点击搜索界面-个人列表某一项
    public static final String CLICK_PERSONAL_AUTH_ITEM = "CLICK_PERSONAL_AUTH_ITEM";
    //点击搜索界面-工厂列表某一项
    public static final String CLICK_FACTORY_ITEM = "CLICK_FACTORY_ITEM";
    //企业认证界面点击提交按钮
    public static final String SUBMIT_COMPANY_AUTH = "SUBMIT_COMPANY_AUTH";
    //个人认证界面点击提交按钮
    public static final String SUBMIT_PERSON_AUTH = "SUBMIT_PERSON_AUTH";
    //申请询价，点击发布公开询价
    public static final String CREATE_ENQUIRY_PUBLIC = "CREATE_ENQUIRY_PUBLIC";
    //申请询价，点击发布秘密询价
    public static final String CREATE_ENQUIRY_SECRET = "CREATE_ENQUIRY_SECRET";

    //用户进入设置界面
    public static final String CLICK_ON_SETTINGS = "CLICK_ON_SETTINGS";
    //点击个人设置-我的用户信息
    public static final String CLICK_USER_MANAGEMENT_USER_INFO = "CLICK_USER_MANAGEMENT_USER_INFO";
    //点击个人设置-我的名片
    public static final String CLICK_USER_MANAGEMENT_COMPANY_INFO = "CLICK_USER_MANAGEMENT_COMPANY_INFO";
    //点击个人设置-更换头像
    public static final String CLICK_USER_MANAGEMENT_AVATAR = "CLICK_USER_MANAGEMENT_AVATAR";
    //点击个人设置-签名管理
    public static final String CLICK_USER_MANAGEMENT_SIGNATURES = "CLICK_USER_MANAGEMENT_SIGNATURES";
    //点击个人设置-黑名单
    public static final String CLICK_USER_MANAGEMENT_BLACK_LIST = "CLICK_USER_MANAGEMENT_BLACK_LIST";
    //点击个人设置-图片管理
    public static final String CLICK_USER_MANAGEMENT_COMPANY_PIC = "CLICK_USER_MANAGEMENT_COMPANY_PIC";
    //点击个人设置-企业认证/个人认证
    public static final String CLICK_USER_MANAGEMENT = "CLICK_USER_MANAGEMENT";

    //联络简介页面点击保存按钮
    public static final String SAVE_COMPANY_SUMMARY = "SAVE_COMPANY_SUMMARY";
    //进入询价详情页面
    public static final String INTO_ENQUIRY_DETAILS = "INTO_ENQUIRY_DETAILS";
    //点击询价详情-申请询价按钮
    public static final String ENQUIRY_DETAIL_CLICK_APPLY_ENQUIRY_BUTTON = "ENQUIRY_DETAIL_CLICK_APPLY_ENQUIRY_BUTTON";
    //点击询价申请页-发送申请按钮
    public static final String ENQUIRY_APPLY_CLICK_SEND_APPLY_BUTTON = "ENQUIRY_APPLY_CLICK_SEND_APPLY_BUTTON";
    //联络简介界面点击联系工厂按钮后进入的抉择界面点击聊天
    public static final String FACTORY_PAGE_CLICK_CHAT = "FACTORY_PAGE_CLICK_CHAT";
    //联络简介界面点击联系工厂按钮后进入的抉择界面点击打电话
    public static final String FACTORY_PAGE_CLICK_DIAL_BUTTON = "FACTORY_PAGE_CLICK_DIAL_BUTTON";
    //触发器升级弹窗-立即升级按钮
    public static final String CLICK_UPGRADE_IN_POPWIN = "CLICK_UPGRADE_IN_POPWIN";
    //触发器升级弹窗-有货的开通展位按钮
    public static final String CLICK_CYJ_UPGRADE_INPOPWIN = "CLICK_CYJ_UPGRADE_INPOPWIN";
    //请您完善联络简介弹窗-现在修改按钮
    public static final String CLICK_MODIFY_ENTERPRISE_INFORMATION_IN_POPWIN = "CLICK_MODIFY_ENTERPRISE_INFORMATION_IN_POPWIN";
    //请开通展位弹窗-开通展位按钮
    public static final String CLICK_OPEN_COMPANIES_BOOTH_IN_POPWIN = "CLICK_OPEN_COMPANIES_BOOTH_IN_POPWIN";
    //申请询价权弹窗-立即认证按钮
    public static final String CLICK_REAL_NAME_AUTH_IN_POPWIN = "CLICK_REAL_NAME_AUTH_IN_POPWIN";
    //联络简介界面点击发布询价按钮
    public static final String FACTORY_PAGE_CLICK_ENQUIRY = "FACTORY_PAGE_CLICK_ENQUIRY";
    //联络简介界面点击加为好友
    public static final String FACTORY_PAGE_CLICK_ADD_FRIEND = "FACTORY_PAGE_CLICK_ADD_FRIEND";
    //确认余额界面的提交按钮
    public static final String SUBMIT_CONFIRM_BALANCE = "SUBMIT_CONFIRM_BALANCE";
    //新完善企业资料确认界面-修改企业资料提交按钮
    public static final String CLICK_COMPANY_INFO_UPDATE_WEB = "CLICK_COMPANY_INFO_UPDATE_WEB";
    //点击个人设置-关于千寻-查看官网
    public static final String CLICK_QIANXUN_BUTTON = "CLICK_QIANXUN_BUTTON";
    /**
     * Like the other constants, its value is its own name; it has no description comment of its
     * own.
     */
    public static final String CHECK_UPDATE = "CHECK_UPDATE";

    //查看完整信息页面的提交日程活动按钮
    public static final String CLICK_SUBMIT_SCHEDULE_WEB = "CLICK_SUBMIT_SCHEDULE_WEB";
    //更新日程弹窗里面的提交按钮
    public static final String CLICK_UPDATE_SCHEDULE_IN_POPWIN = "CLICK_UPDATE_SCHEDULE_IN_POPWIN";
    //查看完整信息页面填写企业资料下一步按钮
    public static final String CLICK_OPEN_COMPANY_DETAILS_WEB = "CLICK_OPEN_COMPANY_DETAILS_WEB";
    //查看完整信息页面的提交资料按钮
    public static final String CLICK_SUBMIT_FULL_INFO_WEB = "CLICK_SUBMIT_FULL_INFO_WEB";
}
