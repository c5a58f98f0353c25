/*
 * Binds 621 names to 621 distinct int values, held as public static final constants in a final
 * class with no methods, so other code can use each number by name instead of writing it out.
 * Values start at 0x7f0e0000 and rise by one from each field to the next, ending at 0x7f0e026c,
 * with the fields listed in sorted name order. A field's value is the shared base plus the number
 * of fields listed before it. Each initializer is a constant expression, so code using a field
 * keeps the number itself and sees a change only once compiled again.
 */
package com.mivovio.sixin;

/**
 * Declared final, so nothing can extend it. No constructor is written, so Java supplies a public
 * no-argument one, but an instance carries nothing because every member is static. All fields are
 * ints whose decimal values fall between 2131623936 and 2131624556, below Integer.MAX_VALUE. None
 * of them is negative or zero, and none needs a long.
 */
public final class R$string {
  /**
   * Offset 0 from the base 0x7f0e0000, so its value is the base itself. The abc_ names fill
   * offsets 0 through 26, which is 27 consecutive values ending at 0x7f0e001a, because they sort
   * ahead of every other name here.
   */
  public static final int abc_action_bar_home_description = 0x7f0e0000;

  public static final int abc_action_bar_up_description = 0x7f0e0001;

  public static final int abc_action_menu_overflow_description = 0x7f0e0002;

  public static final int abc_action_mode_done = 0x7f0e0003;

  public static final int abc_activity_chooser_view_see_all = 0x7f0e0004;

  public static final int abc_activitychooserview_choose_application = 0x7f0e0005;

  /**
   * off and on first differ at their second letter, and 'f' sorts below 'n', so abc_capital_off
   * takes offset 6 and abc_capital_on takes offset 7. The pair is adjacent by spelling alone, and
   * swapping the two names would swap their numbers.
   */
  public static final int abc_capital_off = 0x7f0e0006;

  public static final int abc_capital_on = 0x7f0e0007;

  public static final int abc_menu_alt_shortcut_label = 0x7f0e0008;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f0e0009;

  public static final int abc_menu_delete_shortcut_label = 0x7f0e000a;

  public static final int abc_menu_enter_shortcut_label = 0x7f0e000b;

  public static final int abc_menu_function_shortcut_label = 0x7f0e000c;

  public static final int abc_menu_meta_shortcut_label = 0x7f0e000d;

  public static final int abc_menu_shift_shortcut_label = 0x7f0e000e;

  public static final int abc_menu_space_shortcut_label = 0x7f0e000f;

  public static final int abc_menu_sym_shortcut_label = 0x7f0e0010;

  public static final int abc_prepend_shortcut_label = 0x7f0e0011;

  public static final int abc_search_hint = 0x7f0e0012;

  public static final int abc_searchview_description_clear = 0x7f0e0013;

  public static final int abc_searchview_description_query = 0x7f0e0014;

  public static final int abc_searchview_description_search = 0x7f0e0015;

  public static final int abc_searchview_description_submit = 0x7f0e0016;

  public static final int abc_searchview_description_voice = 0x7f0e0017;

  public static final int abc_shareactionprovider_share_with = 0x7f0e0018;

  public static final int abc_shareactionprovider_share_with_application = 0x7f0e0019;

  public static final int abc_toolbar_collapse_description = 0x7f0e001a;

  /**
   * Offset 27, written 0x1b (1 x 16 + 11), which makes this the 28th field: the 27 abc_ values
   * before it use offsets 0 through 26.
   */
  public static final int accept_friendship = 0x7f0e001b;

  public static final int accs_permission_description = 0x7f0e001c;

  public static final int accs_permission_label = 0x7f0e001d;

  /**
   * Starts the action_ run, which covers 0x7f0e001e through 0x7f0e003e, 33 consecutive values (62
   * - 30 + 1). Because values track position, the length of any run can be read off its two ends
   * this way.
   */
  public static final int action_add_contact_to_blacklist = 0x7f0e001e;

  public static final int action_add_tag = 0x7f0e001f;

  public static final int action_business_with_friend = 0x7f0e0020;

  public static final int action_check_all = 0x7f0e0021;

  public static final int action_close_page = 0x7f0e0022;

  public static final int action_confirm = 0x7f0e0023;

  public static final int action_confirm_select_region = 0x7f0e0024;

  public static final int action_confirm_selection = 0x7f0e0025;

  public static final int action_contact_buyer = 0x7f0e0026;

  public static final int action_contact_seller = 0x7f0e0027;

  public static final int action_copy_link = 0x7f0e0028;

  public static final int action_debug = 0x7f0e0029;

  public static final int action_download_image = 0x7f0e002a;

  public static final int action_feedback = 0x7f0e002b;

  public static final int action_get_all_tags = 0x7f0e002c;

  public static final int action_open_in_browser = 0x7f0e002d;

  public static final int action_publish_immediately = 0x7f0e002e;

  public static final int action_remove_contact = 0x7f0e002f;

  public static final int action_remove_from_blacklist = 0x7f0e0030;

  public static final int action_replace_all_tags = 0x7f0e0031;

  public static final int action_report = 0x7f0e0032;

  /**
   * action_save and button_save (0x7f0e0083) read alike but hold different numbers, 0x50 = 80
   * positions apart. Each name carries its own value, so a check against one does not match the
   * other.
   */
  public static final int action_save = 0x7f0e0033;

  public static final int action_save_tag = 0x7f0e0034;

  public static final int action_save_user_tags = 0x7f0e0035;

  public static final int action_search_user = 0x7f0e0036;

  public static final int action_send = 0x7f0e0037;

  public static final int action_set_remarks = 0x7f0e0038;

  public static final int action_set_tags = 0x7f0e0039;

  /**
   * Like every field here, this is a constant expression, so it can serve as a case label in a
   * switch. Case labels drawn from this class cannot collide, because no two fields share a value.
   */
  public static final int action_settings = 0x7f0e003a;

  public static final int action_share_link = 0x7f0e003b;

  public static final int action_skip = 0x7f0e003c;

  public static final int action_uncheck_all = 0x7f0e003d;

  public static final int action_view_profile = 0x7f0e003e;

  /**
   * Spelled as it stands, this name sorts before the activity_ names because its eighth character
   * 'g' is below 'i'. It therefore takes offset 63 (0x3f), and the activity_ run begins right
   * after it at 64.
   */
  public static final int activitgy_my_microservices = 0x7f0e003f;

  /**
   * First of the activity_ run, 0x7f0e0040 through 0x7f0e0056, 23 values (86 - 64 + 1).
   */
  public static final int activity_all_blacklist = 0x7f0e0040;

  public static final int activity_all_tags = 0x7f0e0041;

  public static final int activity_applied_enquiries = 0x7f0e0042;

  public static final int activity_auth = 0x7f0e0043;

  public static final int activity_business_actionbar = 0x7f0e0044;

  public static final int activity_change_mobile = 0x7f0e0045;

  public static final int activity_company_card = 0x7f0e0046;

  public static final int activity_create_enquiry = 0x7f0e0047;

  public static final int activity_create_enquiry_success = 0x7f0e0048;

  public static final int activity_custom_order_detail = 0x7f0e0049;

  public static final int activity_edit_tag = 0x7f0e004a;

  public static final int activity_find_enquiry = 0x7f0e004b;

  public static final int activity_group_member = 0x7f0e004c;

  public static final int activity_my_company_info = 0x7f0e004d;

  public static final int activity_my_sent_intentions = 0x7f0e004e;

  public static final int activity_order_schedule = 0x7f0e004f;

  public static final int activity_product_list = 0x7f0e0050;

  public static final int activity_select_auth = 0x7f0e0051;

  public static final int activity_select_product_class = 0x7f0e0052;

  public static final int activity_select_region = 0x7f0e0053;

  public static final int activity_sent_enquiries = 0x7f0e0054;

  public static final int activity_share_contact = 0x7f0e0055;

  public static final int activity_tools = 0x7f0e0056;

  public static final int add_as_friend = 0x7f0e0057;

  /**
   * Names that read as parts of a day are spread out by spelling. Above the base, afternoon is
   * 0x58, before_dawn 0x65, evening 0xf1, morning 0x157 and noon 0x163. Adding one to any of them
   * lands on an unrelated field, so they cannot be walked as a range.
   */
  public static final int afternoon = 0x7f0e0058;

  public static final int agoo_permission_description = 0x7f0e0059;

  public static final int agoo_permission_label = 0x7f0e005a;

  public static final int agreement_caption = 0x7f0e005b;

  public static final int aliyun_accs_channel_process = 0x7f0e005c;

  public static final int aliyun_accs_target_process = 0x7f0e005d;

  public static final int all_tags = 0x7f0e005e;

  public static final int androidx_startup = 0x7f0e005f;

  public static final int app_name = 0x7f0e0060;

  public static final int app_name_release = 0x7f0e0061;

  public static final int apply_directly = 0x7f0e0062;

  public static final int apply_friend_ship = 0x7f0e0063;

  public static final int apply_reason_title = 0x7f0e0064;

  public static final int before_dawn = 0x7f0e0065;

  public static final int bid_description = 0x7f0e0066;

  public static final int bond_text = 0x7f0e0067;

  public static final int brief_message_company_card = 0x7f0e0068;

  public static final int brief_message_enquiry = 0x7f0e0069;

  public static final int brief_message_picture = 0x7f0e006a;

  /**
   * Begins the button_ run, 0x7f0e006b through 0x7f0e008b, 33 values (139 - 107 + 1). The names
   * are kept exactly as spelled, and spelling alone decides where each one lands.
   */
  public static final int button_accept_application = 0x7f0e006b;

  public static final int button_add_tag = 0x7f0e006c;

  public static final int button_apply = 0x7f0e006d;

  public static final int button_apply_friendship = 0x7f0e006e;

  public static final int button_back = 0x7f0e006f;

  /**
   * Three fields hold separate numbers for names built from the same words: button_cancel 0x70,
   * button_dialog_cancel 0x73 and dialog_button_cancel 0xbb above the base. Comparing a value
   * against one of them does not cover the others.
   */
  public static final int button_cancel = 0x7f0e0070;

  public static final int button_comfirm = 0x7f0e0071;

  public static final int button_delete_tag = 0x7f0e0072;

  public static final int button_dialog_cancel = 0x7f0e0073;

  public static final int button_dialog_confirm_download = 0x7f0e0074;

  public static final int button_dialog_confirm_exit = 0x7f0e0075;

  public static final int button_dialog_negative = 0x7f0e0076;

  public static final int button_dialog_positive = 0x7f0e0077;

  public static final int button_do_not_save = 0x7f0e0078;

  public static final int button_invite = 0x7f0e0079;

  public static final int button_login = 0x7f0e007a;

  public static final int button_next = 0x7f0e007b;

  public static final int button_next_choose_friends = 0x7f0e007c;

  public static final int button_openly_publish_immediately = 0x7f0e007d;

  public static final int button_previous = 0x7f0e007e;

  public static final int button_register = 0x7f0e007f;

  public static final int button_register_next = 0x7f0e0080;

  public static final int button_reject = 0x7f0e0081;

  public static final int button_reload_webview = 0x7f0e0082;

  public static final int button_save = 0x7f0e0083;

  public static final int button_send = 0x7f0e0084;

  public static final int button_send_application = 0x7f0e0085;

  public static final int button_send_feedback = 0x7f0e0086;

  public static final int button_send_immediately = 0x7f0e0087;

  public static final int button_send_quotation = 0x7f0e0088;

  public static final int button_send_verification_code = 0x7f0e0089;

  public static final int button_send_verification_code_again = 0x7f0e008a;

  public static final int button_start_chat = 0x7f0e008b;

  public static final int buyer = 0x7f0e008c;

  public static final int caption_pick_image = 0x7f0e008d;

  public static final int caption_take_photo = 0x7f0e008e;

  public static final int caption_take_photo_and_upload = 0x7f0e008f;

  public static final int caption_upload_image = 0x7f0e0090;

  /**
   * The channel_ run takes 0x91 through 0x98. The four description names come first because 'd'
   * sorts below 'n', followed by the four name names. The gap between matching description and
   * name fields is not fixed: the friend pair sits at 0x91 and 0x95 (gap 4), while the logout pair
   * sits at 0x93 and 0x96 (gap 3). One value therefore cannot be derived from the other.
   */
  public static final int channel_description_friend = 0x7f0e0091;

  public static final int channel_description_group_msg = 0x7f0e0092;

  public static final int channel_description_logout = 0x7f0e0093;

  public static final int channel_description_msg = 0x7f0e0094;

  public static final int channel_name_friend = 0x7f0e0095;

  public static final int channel_name_logout = 0x7f0e0096;

  public static final int channel_name_new_group_msg = 0x7f0e0097;

  public static final int channel_name_new_msg = 0x7f0e0098;

  public static final int chat_draft = 0x7f0e0099;

  public static final int chat_list_commerce_group = 0x7f0e009a;

  public static final int chat_list_customized_order = 0x7f0e009b;

  public static final int chat_list_enquiry_group = 0x7f0e009c;

  public static final int chat_list_micro_service_group = 0x7f0e009d;

  public static final int chat_list_stranger_group = 0x7f0e009e;

  public static final int check_box_agreement = 0x7f0e009f;

  public static final int clear = 0x7f0e00a0;

  /**
   * The contact_info_ run, 0xa1 through 0xaa, alternates a plain name with the same name plus
   * _prefix. A name sorts directly ahead of itself with a suffix added, so each plain field sits
   * at an odd offset and its _prefix partner one higher. For example, qq is at 0xa5 and qq_prefix
   * at 0xa6.
   */
  public static final int contact_info_fax = 0x7f0e00a1;

  public static final int contact_info_fax_prefix = 0x7f0e00a2;

  public static final int contact_info_mobile = 0x7f0e00a3;

  public static final int contact_info_mobile_prefix = 0x7f0e00a4;

  public static final int contact_info_qq = 0x7f0e00a5;

  public static final int contact_info_qq_prefix = 0x7f0e00a6;

  public static final int contact_info_telephone = 0x7f0e00a7;

  public static final int contact_info_telephone_prefix = 0x7f0e00a8;

  public static final int contact_info_we_chat = 0x7f0e00a9;

  public static final int contact_info_we_chat_prefix = 0x7f0e00aa;

  public static final int content_group_text = 0x7f0e00ab;

  public static final int content_quick_enquiries = 0x7f0e00ac;

  public static final int context_menu_copy = 0x7f0e00ad;

  public static final int context_menu_delete = 0x7f0e00ae;

  public static final int context_menu_repeat = 0x7f0e00af;

  public static final int context_menu_resend = 0x7f0e00b0;

  public static final int create_more_enquiries = 0x7f0e00b1;

  /**
   * The crop__ run, with its doubled underscore, holds five values, 0xb2 through 0xb6. It follows
   * create_more_enquiries at 0xb1 because the 'o' in crop sorts above the 'e' in create.
   */
  public static final int crop__cancel = 0x7f0e00b2;

  public static final int crop__done = 0x7f0e00b3;

  public static final int crop__pick_error = 0x7f0e00b4;

  public static final int crop__saving = 0x7f0e00b5;

  public static final int crop__wait = 0x7f0e00b6;

  public static final int currency = 0x7f0e00b7;

  public static final int custom_order_contact_name = 0x7f0e00b8;

  public static final int custom_order_release_time = 0x7f0e00b9;

  public static final int date_format = 0x7f0e00ba;

  /**
   * Opens the dialog_ run, 0x7f0e00bb through 0x7f0e00e0, 38 values (224 - 187 + 1).
   */
  public static final int dialog_button_cancel = 0x7f0e00bb;

  public static final int dialog_button_cancel_resend = 0x7f0e00bc;

  public static final int dialog_button_confirm_change = 0x7f0e00bd;

  public static final int dialog_button_resend_message = 0x7f0e00be;

  /**
   * Spelled as it stands, this name sorts ahead of the dialog_message_ names because its fourth
   * letter after dialog_ is 'a' rather than 's'. It therefore takes 0xbf, and the dialog_message_
   * names start at 0xc0.
   */
  public static final int dialog_mesage_sending_quick_enquiry = 0x7f0e00bf;

  public static final int dialog_message_applying_enquiry = 0x7f0e00c0;

  public static final int dialog_message_checking_mobile = 0x7f0e00c1;

  public static final int dialog_message_creating_qe = 0x7f0e00c2;

  public static final int dialog_message_loading = 0x7f0e00c3;

  public static final int dialog_message_publishing_enquiry = 0x7f0e00c4;

  public static final int dialog_message_send_qe_failed = 0x7f0e00c5;

  public static final int dialog_message_sent_quick_enquiry_success = 0x7f0e00c6;

  public static final int dialog_message_start_image = 0x7f0e00c7;

  public static final int dialog_message_start_time_later_than_end_time = 0x7f0e00c8;

  public static final int dialog_message_time_range_too_large = 0x7f0e00c9;

  public static final int dialog_message_upload_image_failed = 0x7f0e00ca;

  public static final int dialog_message_upload_image_pending = 0x7f0e00cb;

  public static final int dialog_message_upload_image_success = 0x7f0e00cc;

  /**
   * The dialog_msg_ names form a run of nine, 0xcd through 0xd5, separate from the dialog_message_
   * names at 0xc0 through 0xcc. The two prefixes do not interleave, since msg and message already
   * differ at their second letter.
   */
  public static final int dialog_msg_apply_enquiry_success = 0x7f0e00cd;

  public static final int dialog_msg_create_qe_success = 0x7f0e00ce;

  public static final int dialog_msg_preparing_for_applying_enquiry = 0x7f0e00cf;

  public static final int dialog_msg_publish_failed = 0x7f0e00d0;

  public static final int dialog_msg_publish_success = 0x7f0e00d1;

  public static final int dialog_msg_publishing_qe = 0x7f0e00d2;

  public static final int dialog_msg_qe_sent = 0x7f0e00d3;

  public static final int dialog_msg_sending_qe_to_friend = 0x7f0e00d4;

  public static final int dialog_msg_start_publishing_qe = 0x7f0e00d5;

  public static final int dialog_openly_publish_qe_or_not_after_sent = 0x7f0e00d6;

  public static final int dialog_prepare_upload_qe = 0x7f0e00d7;

  public static final int dialog_prompt_exit = 0x7f0e00d8;

  public static final int dialog_prompt_openly_publish_or_not = 0x7f0e00d9;

  public static final int dialog_prompt_openly_publish_or_not_suffix = 0x7f0e00da;

  public static final int dialog_prompt_qe_failed = 0x7f0e00db;

  public static final int dialog_prompt_qe_success = 0x7f0e00dc;

  /**
   * The four dialog_title_ values, 0xdd through 0xe0, close the dialog_ run;
   * edit_tag_grid_view_header follows at 0xe1.
   */
  public static final int dialog_title_confirm_change_start_date = 0x7f0e00dd;

  public static final int dialog_title_resend_message = 0x7f0e00de;

  public static final int dialog_title_select_schedule_end_date = 0x7f0e00df;

  public static final int dialog_title_select_schedule_start_date = 0x7f0e00e0;

  public static final int edit_tag_grid_view_header = 0x7f0e00e1;

  public static final int edit_tag_title = 0x7f0e00e2;

  public static final int edit_user_tag = 0x7f0e00e3;

  public static final int empty_text_no_blacklist = 0x7f0e00e4;

  public static final int empty_user_search_result = 0x7f0e00e5;

  public static final int empty_view_no_tags = 0x7f0e00e6;

  public static final int empty_view_no_tags_instruction = 0x7f0e00e7;

  public static final int enquiring_for_three_days = 0x7f0e00e8;

  public static final int enquiry_delivery_time = 0x7f0e00e9;

  public static final int enquiry_quantity = 0x7f0e00ea;

  public static final int enquiry_quotation_not_supported = 0x7f0e00eb;

  public static final int enquiry_quoted_count = 0x7f0e00ec;

  /**
   * This name sorts before the error_ names because at its fifth character '_' is below 'r' in
   * character order. That gives it 0xed and leaves 0xee through 0xf0 for the three error_ fields.
   */
  public static final int erro_bad_mobile_phone = 0x7f0e00ed;

  public static final int error_bad_password = 0x7f0e00ee;

  public static final int error_password_mismatch = 0x7f0e00ef;

  public static final int error_user_name = 0x7f0e00f0;

  public static final int evening = 0x7f0e00f1;

  public static final int feedback_caption = 0x7f0e00f2;

  public static final int feedback_sent = 0x7f0e00f3;

  public static final int feedback_too_long = 0x7f0e00f4;

  public static final int feedback_too_short = 0x7f0e00f5;

  /**
   * accepted, pending and rejected are in alphabetical order, so they take 0xf6, 0xf7 and 0xf8.
   * Their numeric order reflects spelling only, not any ranking between the states.
   */
  public static final int friend_application_status_accepted = 0x7f0e00f6;

  public static final int friend_application_status_pending = 0x7f0e00f7;

  public static final int friend_application_status_rejected = 0x7f0e00f8;

  public static final int future = 0x7f0e00f9;

  public static final int gender_female = 0x7f0e00fa;

  public static final int gender_male = 0x7f0e00fb;

  public static final int get_more_group = 0x7f0e00fc;

  public static final int get_more_user = 0x7f0e00fd;

  public static final int group = 0x7f0e00fe;

  public static final int group_content = 0x7f0e00ff;

  /**
   * group_content holds 0xff and this field holds 0x100. The low byte wraps and the count carries
   * into the next byte, which is an ordinary step of one, so the run of values has no gap here.
   */
  public static final int hello_world = 0x7f0e0100;

  /**
   * Starts the hint_ run, 0x101 through 0x112 above the base, 18 values (274 - 257 + 1).
   */
  public static final int hint_add_tag = 0x7f0e0101;

  public static final int hint_apply_comment = 0x7f0e0102;

  public static final int hint_enter_apply_description_total_quote = 0x7f0e0103;

  public static final int hint_enter_enquiry_desc = 0x7f0e0104;

  public static final int hint_enter_enquiry_quantity = 0x7f0e0105;

  public static final int hint_enter_product_name = 0x7f0e0106;

  public static final int hint_enter_same_password = 0x7f0e0107;

  public static final int hint_feedback = 0x7f0e0108;

  public static final int hint_input_id_card = 0x7f0e0109;

  public static final int hint_input_id_card_match_mobile = 0x7f0e010a;

  public static final int hint_login_account = 0x7f0e010b;

  public static final int hint_mobile_phone = 0x7f0e010c;

  public static final int hint_name = 0x7f0e010d;

  public static final int hint_password = 0x7f0e010e;

  public static final int hint_press_to_load_more = 0x7f0e010f;

  public static final int hint_search_user = 0x7f0e0110;

  public static final int hint_verification_code = 0x7f0e0111;

  public static final int hint_you_have_already_applied_friendship = 0x7f0e0112;

  public static final int home_title_discovery = 0x7f0e0113;

  public static final int home_title_factory = 0x7f0e0114;

  public static final int home_title_order = 0x7f0e0115;

  public static final int images_count = 0x7f0e0116;

  public static final int info_create_enquiry_success = 0x7f0e0117;

  public static final int info_send_register_code = 0x7f0e0118;

  public static final int intention_create_time = 0x7f0e0119;

  public static final int ipsum_short = 0x7f0e011a;

  /**
   * The label_ run covers 0x11b through 0x124, ten values. label_enquiry_desc comes before
   * label_enquiry_details because the two differ at their third letter after enquiry_, and 's'
   * sorts below 't'.
   */
  public static final int label_enquiry_desc = 0x7f0e011b;

  public static final int label_enquiry_details = 0x7f0e011c;

  public static final int label_enquiry_quantity = 0x7f0e011d;

  public static final int label_enquiry_region = 0x7f0e011e;

  public static final int label_login_account = 0x7f0e011f;

  public static final int label_login_password = 0x7f0e0120;

  public static final int label_market = 0x7f0e0121;

  public static final int label_process_type = 0x7f0e0122;

  public static final int label_product_class = 0x7f0e0123;

  public static final int label_product_name = 0x7f0e0124;

  public static final int link_agreement = 0x7f0e0125;

  public static final int link_privacy = 0x7f0e0126;

  public static final int load_webview_failed = 0x7f0e0127;

  public static final int menu_delete_messages = 0x7f0e0128;

  public static final int menu_delete_tag = 0x7f0e0129;

  public static final int menu_edit_tag = 0x7f0e012a;

  public static final int menu_mark_as_read = 0x7f0e012b;

  /**
   * Opens the message_ run, 0x12c through 0x153, 40 values (339 - 300 + 1). Only the toast_ and
   * title_ runs are longer.
   */
  public static final int message_accept_friendship = 0x7f0e012c;

  public static final int message_add_friend_to_view_contact_info = 0x7f0e012d;

  public static final int message_applying_for_friendship = 0x7f0e012e;

  public static final int message_different_password = 0x7f0e012f;

  public static final int message_enter_password = 0x7f0e0130;

  public static final int message_force_logout = 0x7f0e0131;

  public static final int message_get_to_know_mivovio_member_service = 0x7f0e0132;

  public static final int message_have_not_applied_any_enquiries = 0x7f0e0133;

  public static final int message_have_not_sent_any_enquiries = 0x7f0e0134;

  public static final int message_have_not_sent_any_micro_services = 0x7f0e0135;

  public static final int message_have_not_sent_intentions = 0x7f0e0136;

  public static final int message_logging_out = 0x7f0e0137;

  public static final int message_need_micro_service = 0x7f0e0138;

  public static final int message_new_version_available = 0x7f0e0139;

  public static final int message_new_version_available_downloaded = 0x7f0e013a;

  public static final int message_no_company_url = 0x7f0e013b;

  public static final int message_no_custom_orders = 0x7f0e013c;

  public static final int message_no_enquiries = 0x7f0e013d;

  public static final int message_no_explore_items = 0x7f0e013e;

  public static final int message_no_processing_enquiries_found = 0x7f0e013f;

  public static final int message_password_too_long = 0x7f0e0140;

  public static final int message_password_too_short = 0x7f0e0141;

  public static final int message_removing_tag = 0x7f0e0142;

  public static final int message_saving_tag = 0x7f0e0143;

  public static final int message_see_micro_services = 0x7f0e0144;

  public static final int message_see_quick_enquiries = 0x7f0e0145;

  public static final int message_send_quick_enquiries = 0x7f0e0146;

  public static final int message_sending_feedback = 0x7f0e0147;

  public static final int message_visit_mivovio_to_apply_enquiries = 0x7f0e0148;

  public static final int message_visit_mivovio_to_manage_enquiries = 0x7f0e0149;

  public static final int message_visit_mivovio_to_manage_micro_services = 0x7f0e014a;

  public static final int message_visit_mivovio_to_send_enquiries = 0x7f0e014b;

  public static final int message_visit_mivovio_to_send_micro_services = 0x7f0e014c;

  public static final int message_visit_mivovio_to_sign_up_express_service = 0x7f0e014d;

  public static final int message_visit_mivovio_to_start_custom_orders = 0x7f0e014e;

  public static final int message_visit_mivovio_to_view_more_enquiries = 0x7f0e014f;

  public static final int message_visit_mivovio_to_view_more_factories = 0x7f0e0150;

  public static final int message_wait_for_login = 0x7f0e0151;

  public static final int message_wait_for_registration = 0x7f0e0152;

  public static final int message_you_have_not_signed_up_express_service = 0x7f0e0153;

  public static final int micro_service_intention_count = 0x7f0e0154;

  public static final int micro_service_release_time = 0x7f0e0155;

  public static final int micro_service_type_name = 0x7f0e0156;

  public static final int morning = 0x7f0e0157;

  public static final int msg_permission_rationale_storage = 0x7f0e0158;

  public static final int msg_permission_rationale_storage_save = 0x7f0e0159;

  public static final int msg_permission_rationale_storage_save_photo = 0x7f0e015a;

  public static final int new_friend_application = 0x7f0e015b;

  public static final int nick_name_me = 0x7f0e015c;

  public static final int no_applications = 0x7f0e015d;

  public static final int no_business = 0x7f0e015e;

  public static final int no_business_partners = 0x7f0e015f;

  public static final int no_chats = 0x7f0e0160;

  public static final int no_contact_info = 0x7f0e0161;

  public static final int no_friends = 0x7f0e0162;

  public static final int noon = 0x7f0e0163;

  /**
   * The notification_ names run from 0x164 through 0x16a, seven values, ending where num_for_pic
   * takes 0x16b.
   */
  public static final int notification_accepted_my_application = 0x7f0e0164;

  public static final int notification_error_ssl_cert_invalid = 0x7f0e0165;

  public static final int notification_received_friend_application = 0x7f0e0166;

  public static final int notification_system_recommendation = 0x7f0e0167;

  public static final int notification_ticker_new_friend_application = 0x7f0e0168;

  public static final int notification_ticker_received_messages = 0x7f0e0169;

  public static final int notification_title = 0x7f0e016a;

  public static final int num_for_pic = 0x7f0e016b;

  /**
   * The offer_ names occupy 0x16c through 0x170, with each _plural name directly after its base
   * name: color_size at 0x16c and 0x16d, item_quantity at 0x16f and 0x170. offer_item_price sits
   * between the two pairs at 0x16e.
   */
  public static final int offer_color_size = 0x7f0e016c;

  public static final int offer_color_size_plural = 0x7f0e016d;

  public static final int offer_item_price = 0x7f0e016e;

  public static final int offer_item_quantity = 0x7f0e016f;

  public static final int offer_item_quantity_plural = 0x7f0e0170;

  public static final int order_management = 0x7f0e0171;

  public static final int order_use_type_both = 0x7f0e0172;

  public static final int order_use_type_kan_kuan_xia_dan = 0x7f0e0173;

  public static final int order_use_type_lai_tu_lai_yang = 0x7f0e0174;

  public static final int page_tile_chat_details = 0x7f0e0175;

  public static final int page_title_order_details = 0x7f0e0176;

  public static final int page_title_re_bid = 0x7f0e0177;

  /**
   * The four password_ fields take 0x178 through 0x17b. password_requirements follows the three
   * password_cannot_be_ names because 'r' sorts above 'c'.
   */
  public static final int password_cannot_be_all_digits = 0x7f0e0178;

  public static final int password_cannot_be_all_letters = 0x7f0e0179;

  public static final int password_cannot_be_all_symbols = 0x7f0e017a;

  public static final int password_requirements = 0x7f0e017b;

  public static final int phone_activity_information = 0x7f0e017c;

  public static final int phone_not_edible = 0x7f0e017d;

  public static final int placeholder_loading = 0x7f0e017e;

  public static final int please_check_input = 0x7f0e017f;

  public static final int please_fill_the_form = 0x7f0e0180;

  /**
   * prefs_key_ runs 0x181 through 0x186 and prefs_title_ runs 0x187 through 0x18c, with the same
   * six suffixes in the same order. Each title value is therefore its key value plus 6, for
   * example prefs_key_exit 0x184 and prefs_title_exit 0x18a. That step of 6 holds only while both
   * sets keep identical suffixes.
   */
  public static final int prefs_key_about = 0x7f0e0181;

  public static final int prefs_key_check_update = 0x7f0e0182;

  public static final int prefs_key_clear = 0x7f0e0183;

  public static final int prefs_key_exit = 0x7f0e0184;

  public static final int prefs_key_help = 0x7f0e0185;

  public static final int prefs_key_tools = 0x7f0e0186;

  public static final int prefs_title_about = 0x7f0e0187;

  public static final int prefs_title_check_update = 0x7f0e0188;

  public static final int prefs_title_clear = 0x7f0e0189;

  public static final int prefs_title_exit = 0x7f0e018a;

  public static final int prefs_title_help = 0x7f0e018b;

  public static final int prefs_title_tools = 0x7f0e018c;

  public static final int price_item = 0x7f0e018d;

  public static final int profile_pic = 0x7f0e018e;

  /**
   * The prompt_ names take five values, 0x18f through 0x193.
   */
  public static final int prompt_delete_tag = 0x7f0e018f;

  public static final int prompt_dialog_checking_update = 0x7f0e0190;

  public static final int prompt_save_tag_or_not = 0x7f0e0191;

  public static final int prompt_save_user_tags = 0x7f0e0192;

  public static final int prompt_tag_should_not_be_empty = 0x7f0e0193;

  /**
   * The from_bottom_ names come first because 'f' sorts below 'p', so each sits exactly 3 below
   * its plain twin. The pairs are pull_label at 0x194 and 0x197, refreshing_label at 0x195 and
   * 0x198, and release_label at 0x196 and 0x199.
   */
  public static final int pull_to_refresh_from_bottom_pull_label = 0x7f0e0194;

  public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f0e0195;

  public static final int pull_to_refresh_from_bottom_release_label = 0x7f0e0196;

  public static final int pull_to_refresh_pull_label = 0x7f0e0197;

  public static final int pull_to_refresh_refreshing_label = 0x7f0e0198;

  public static final int pull_to_refresh_release_label = 0x7f0e0199;

  public static final int rationale_ask = 0x7f0e019a;

  public static final int rationale_ask_again = 0x7f0e019b;

  public static final int region = 0x7f0e019c;

  public static final int register_agreement = 0x7f0e019d;

  public static final int reload_web_view_instruction = 0x7f0e019e;

  public static final int resend_sms = 0x7f0e019f;

  public static final int resend_sms_now = 0x7f0e01a0;

  public static final int reset = 0x7f0e01a1;

  public static final int restricted_enquiry = 0x7f0e01a2;

  public static final int search = 0x7f0e01a3;

  public static final int search_menu_title = 0x7f0e01a4;

  public static final int select_tags = 0x7f0e01a5;

  public static final int seller = 0x7f0e01a6;

  public static final int send_code_count_down = 0x7f0e01a7;

  public static final int send_registration_code_network_error = 0x7f0e01a8;

  public static final int sending_registration_code = 0x7f0e01a9;

  /**
   * sms_code_notice at 0x1aa sorts ahead of its _duration and _phone extensions at 0x1ab and
   * 0x1ac, since a name sorts before any longer name it begins.
   */
  public static final int sms_code_notice = 0x7f0e01aa;

  public static final int sms_code_notice_duration = 0x7f0e01ab;

  public static final int sms_code_notice_phone = 0x7f0e01ac;

  public static final int some_error = 0x7f0e01ad;

  public static final int spm = 0x7f0e01ae;

  public static final int spm_long = 0x7f0e01af;

  public static final int start_experience = 0x7f0e01b0;

  /**
   * The status_ run, 0x1b1 through 0x1b8, holds eight values.
   * status_bar_notification_info_overflow sits inside it at 0x1b2, between status_already_friends
   * and status_blacklist, purely by spelling.
   */
  public static final int status_already_friends = 0x7f0e01b1;

  public static final int status_bar_notification_info_overflow = 0x7f0e01b2;

  public static final int status_blacklist = 0x7f0e01b3;

  public static final int status_code = 0x7f0e01b4;

  public static final int status_self = 0x7f0e01b5;

  public static final int status_special_relationship = 0x7f0e01b6;

  public static final int status_sys_user = 0x7f0e01b7;

  public static final int status_unknown = 0x7f0e01b8;

  public static final int string_friend_post_name = 0x7f0e01b9;

  public static final int string_user_friend_post_name = 0x7f0e01ba;

  public static final int success_for_doing = 0x7f0e01bb;

  /**
   * The tab_ names hold eight values, 0x1bc through 0x1c3. tab_quick_enquiry leads because its 'q'
   * sorts below the 't' of the tab_title_ names.
   */
  public static final int tab_quick_enquiry = 0x7f0e01bc;

  public static final int tab_title_chat = 0x7f0e01bd;

  public static final int tab_title_dashboard = 0x7f0e01be;

  public static final int tab_title_me = 0x7f0e01bf;

  public static final int tab_title_opportunities = 0x7f0e01c0;

  public static final int tab_title_publish = 0x7f0e01c1;

  public static final int tab_title_qianxun_text = 0x7f0e01c2;

  public static final int tab_title_search_orders = 0x7f0e01c3;

  public static final int tag_number_of_users = 0x7f0e01c4;

  public static final int text_friend_validation = 0x7f0e01c5;

  public static final int text_view_hint_tag_format = 0x7f0e01c6;

  public static final int text_view_hint_tag_limit = 0x7f0e01c7;

  public static final int text_view_my_web_enquiries = 0x7f0e01c8;

  public static final int thanks_for_visiting = 0x7f0e01c9;

  public static final int time_format = 0x7f0e01ca;

  public static final int tip = 0x7f0e01cb;

  public static final int tip_get_code = 0x7f0e01cc;

  /**
   * Starts the title_activity_ run, 0x1cd through 0x202, 54 values (514 - 461 + 1).
   */
  public static final int title_activity_about = 0x7f0e01cd;

  public static final int title_activity_add_recommended_friends = 0x7f0e01ce;

  public static final int title_activity_apply_enquiry = 0x7f0e01cf;

  public static final int title_activity_business = 0x7f0e01d0;

  public static final int title_activity_chat = 0x7f0e01d1;

  public static final int title_activity_company_details = 0x7f0e01d2;

  public static final int title_activity_enquiry_details = 0x7f0e01d3;

  public static final int title_activity_enquiry_session_list = 0x7f0e01d4;

  public static final int title_activity_enquiryting = 0x7f0e01d5;

  public static final int title_activity_feedback = 0x7f0e01d6;

  public static final int title_activity_filter = 0x7f0e01d7;

  public static final int title_activity_friends_validation = 0x7f0e01d8;

  public static final int title_activity_group = 0x7f0e01d9;

  public static final int title_activity_group_chat_list = 0x7f0e01da;

  public static final int title_activity_group_chat_quick_enquiry_list = 0x7f0e01db;

  public static final int title_activity_group_pic = 0x7f0e01dc;

  public static final int title_activity_groupchat_search = 0x7f0e01dd;

  public static final int title_activity_help_and_feedback = 0x7f0e01de;

  public static final int title_activity_image_details = 0x7f0e01df;

  public static final int title_activity_introduction = 0x7f0e01e0;

  public static final int title_activity_micro_service_chat_list = 0x7f0e01e1;

  public static final int title_activity_micro_service_detail = 0x7f0e01e2;

  public static final int title_activity_my_applied_enquiry_detail = 0x7f0e01e3;

  public static final int title_activity_my_company_picture = 0x7f0e01e4;

  public static final int title_activity_new_friend_application = 0x7f0e01e5;

  public static final int title_activity_openly_publish = 0x7f0e01e6;

  public static final int title_activity_pick_image_grid = 0x7f0e01e7;

  public static final int title_activity_pick_image_pager = 0x7f0e01e8;

  public static final int title_activity_preview_image = 0x7f0e01e9;

  public static final int title_activity_processing_enquiries_list = 0x7f0e01ea;

  public static final int title_activity_quick_enquiry = 0x7f0e01eb;

  public static final int title_activity_quick_enquiry_chat_list_fragment = 0x7f0e01ec;

  public static final int title_activity_quick_enquiry_detail = 0x7f0e01ed;

  public static final int title_activity_quick_enquiry_one_to_one = 0x7f0e01ee;

  public static final int title_activity_register = 0x7f0e01ef;

  public static final int title_activity_register_activity_two = 0x7f0e01f0;

  public static final int title_activity_remarks = 0x7f0e01f1;

  public static final int title_activity_search_processing_enquiries = 0x7f0e01f2;

  public static final int title_activity_search_user = 0x7f0e01f3;

  public static final int title_activity_selec_regiont = 0x7f0e01f4;

  public static final int title_activity_select_friend = 0x7f0e01f5;

  public static final int title_activity_select_friend_enquriy = 0x7f0e01f6;

  public static final int title_activity_select_friend_only = 0x7f0e01f7;

  public static final int title_activity_select_identity = 0x7f0e01f8;

  public static final int title_activity_set_new_password = 0x7f0e01f9;

  public static final int title_activity_show_images = 0x7f0e01fa;

  public static final int title_activity_signature = 0x7f0e01fb;

  public static final int title_activity_simple_web_view = 0x7f0e01fc;

  /**
   * title_activity_test at 0x1fd precedes title_activity_test2 at 0x1fe because a name sorts
   * before any longer name it begins.
   */
  public static final int title_activity_test = 0x7f0e01fd;

  public static final int title_activity_test2 = 0x7f0e01fe;

  public static final int title_activity_up_image = 0x7f0e01ff;

  public static final int title_activity_user_information = 0x7f0e0200;

  public static final int title_activity_user_micro_service = 0x7f0e0201;

  public static final int title_activity_user_profile = 0x7f0e0202;

  /**
   * After the 54 title_activity_ values come 20 more title_ names, 0x203 through 0x216, so title_
   * names fill 74 consecutive values in all.
   */
  public static final int title_all_tags = 0x7f0e0203;

  public static final int title_apply_enquiry = 0x7f0e0204;

  public static final int title_apply_simple = 0x7f0e0205;

  public static final int title_apply_with_bid = 0x7f0e0206;

  public static final int title_apply_with_comment = 0x7f0e0207;

  public static final int title_business_with_friend = 0x7f0e0208;

  public static final int title_chat_fragment = 0x7f0e0209;

  public static final int title_choose_share_dest = 0x7f0e020a;

  public static final int title_create_enquiry_success = 0x7f0e020b;

  public static final int title_dialog_select_avatar_to_upload = 0x7f0e020c;

  public static final int title_factory_list_activity = 0x7f0e020d;

  public static final int title_main_material = 0x7f0e020e;

  public static final int title_micro_service_detail = 0x7f0e020f;

  public static final int title_others = 0x7f0e0210;

  public static final int title_permission_rationale_storage = 0x7f0e0211;

  public static final int title_settings_dialog = 0x7f0e0212;

  public static final int title_special_process = 0x7f0e0213;

  public static final int title_supplementary_material = 0x7f0e0214;

  public static final int title_tax = 0x7f0e0215;

  public static final int title_total_price = 0x7f0e0216;

  /**
   * Opens the toast_ run, 0x217 through 0x25d, 71 values (605 - 535 + 1).
   */
  public static final int toast_accept_friend_failed = 0x7f0e0217;

  public static final int toast_accept_friend_success = 0x7f0e0218;

  public static final int toast_added_to_blacklist = 0x7f0e0219;

  public static final int toast_adding_blacklist = 0x7f0e021a;

  public static final int toast_apply_and_be_friends = 0x7f0e021b;

  public static final int toast_apply_friendship_failed = 0x7f0e021c;

  public static final int toast_apply_friendship_success = 0x7f0e021d;

  public static final int toast_auth_failed = 0x7f0e021e;

  public static final int toast_bad_login_info = 0x7f0e021f;

  public static final int toast_bad_price = 0x7f0e0220;

  public static final int toast_bad_registration_code = 0x7f0e0221;

  public static final int toast_browser_not_found = 0x7f0e0222;

  public static final int toast_cannot_apply_your_own_enquiry = 0x7f0e0223;

  public static final int toast_cannot_chat_with_self = 0x7f0e0224;

  public static final int toast_cannot_select_more_than_max_items = 0x7f0e0225;

  public static final int toast_cannot_send_empty_message = 0x7f0e0226;

  public static final int toast_cannot_send_registration_code = 0x7f0e0227;

  public static final int toast_client_error = 0x7f0e0228;

  public static final int toast_connection_failed = 0x7f0e0229;

  public static final int toast_copy_message = 0x7f0e022a;

  public static final int toast_empty_company_url = 0x7f0e022b;

  public static final int toast_enquiry_application_sent_success = 0x7f0e022c;

  public static final int toast_enquiry_apply_failed = 0x7f0e022d;

  /**
   * toast_error at 0x22e and toast_error_msg at 0x22f are adjacent because the shorter name sorts
   * first. Unrelated error-looking names elsewhere, such as some_error at 0x1ad, hold their own
   * separate numbers.
   */
  public static final int toast_error = 0x7f0e022e;

  public static final int toast_error_msg = 0x7f0e022f;

  public static final int toast_failed_to_load_image = 0x7f0e0230;

  public static final int toast_fetch_enquiry_failed = 0x7f0e0231;

  public static final int toast_fetch_intentions_failed = 0x7f0e0232;

  public static final int toast_fetch_my_enquiry_failed = 0x7f0e0233;

  public static final int toast_fetch_old_message_success = 0x7f0e0234;

  public static final int toast_fetch_service_failed = 0x7f0e0235;

  public static final int toast_fetch_sessions_failed = 0x7f0e0236;

  public static final int toast_file_not_found = 0x7f0e0237;

  public static final int toast_image_already_on_sd = 0x7f0e0238;

  public static final int toast_image_upload_failed_with_message = 0x7f0e0239;

  public static final int toast_image_upload_success = 0x7f0e023a;

  public static final int toast_network_error = 0x7f0e023b;

  public static final int toast_no_connection = 0x7f0e023c;

  public static final int toast_no_more_enquiries = 0x7f0e023d;

  public static final int toast_no_more_my_enquiries = 0x7f0e023e;

  public static final int toast_no_more_my_services = 0x7f0e023f;

  public static final int toast_no_more_sent_intentions = 0x7f0e0240;

  public static final int toast_no_older_messages = 0x7f0e0241;

  public static final int toast_parse_error = 0x7f0e0242;

  public static final int toast_permission_needed = 0x7f0e0243;

  public static final int toast_pick_image_failed = 0x7f0e0244;

  public static final int toast_pick_image_limit = 0x7f0e0245;

  public static final int toast_price_cant_be_zero = 0x7f0e0246;

  public static final int toast_publishing_enquiry_success = 0x7f0e0247;

  public static final int toast_reached_list_end = 0x7f0e0248;

  public static final int toast_register_failed = 0x7f0e0249;

  public static final int toast_removed_from_blacklist = 0x7f0e024a;

  public static final int toast_removing_contact = 0x7f0e024b;

  public static final int toast_removing_from_blacklist = 0x7f0e024c;

  public static final int toast_save_image_failed = 0x7f0e024d;

  public static final int toast_save_image_started = 0x7f0e024e;

  public static final int toast_save_image_success = 0x7f0e024f;

  public static final int toast_send_image_failed = 0x7f0e0250;

  public static final int toast_send_qe_failed = 0x7f0e0251;

  public static final int toast_send_registration_code_success = 0x7f0e0252;

  public static final int toast_server_error = 0x7f0e0253;

  public static final int toast_tag_alreay_exist = 0x7f0e0254;

  public static final int toast_time_out = 0x7f0e0255;

  public static final int toast_toast = 0x7f0e0256;

  public static final int toast_unexpected_server_response = 0x7f0e0257;

  public static final int toast_universal_error_msg = 0x7f0e0258;

  public static final int toast_upload_qe_failed = 0x7f0e0259;

  public static final int toast_user_not_exist = 0x7f0e025a;

  public static final int toast_you_give_up_for_company_info_completed = 0x7f0e025b;

  public static final int toast_your_account_type_can_not_get_the_dating = 0x7f0e025c;

  public static final int toast_yout_have_not_schedule = 0x7f0e025d;

  public static final int type_item = 0x7f0e025e;

  public static final int unread_notification = 0x7f0e025f;

  public static final int up_to_date = 0x7f0e0260;

  public static final int urgent_enquiry = 0x7f0e0261;

  public static final int user_tag_separator = 0x7f0e0262;

  /**
   * version_name at 0x263 and version_unknown at 0x264 are adjacent only because no other name
   * sorts between them.
   */
  public static final int version_name = 0x7f0e0263;

  public static final int version_unknown = 0x7f0e0264;

  public static final int view_count = 0x7f0e0265;

  public static final int year_format = 0x7f0e0266;

  public static final int yesterday = 0x7f0e0267;

  public static final int you_have_no_content = 0x7f0e0268;

  public static final int you_have_no_friends = 0x7f0e0269;

  /**
   * Offset 0x26a = 618. Only two values remain above it, so any name sorting after this one shares
   * the tail of the range with the final field.
   */
  public static final int you_input_content_is_out_of_max = 0x7f0e026a;

  public static final int you_must_selected_more_than_one = 0x7f0e026b;

  /**
   * Last field, at offset 0x26c = 2 x 256 + 6 x 16 + 12 = 620, so the class holds 621 values in
   * all, offsets 0 through 620. Its decimal value is 2131623936 + 620 = 2131624556.
   */
  public static final int yout_are_not_completed_the_auth_name = 0x7f0e026c;
}
