/*
 * Maps 269 names to int constants that all share the high half 0x7f01, and whose low halves cover
 * every index from 0x0000 to 0x010c exactly once. The fields are listed by name, but the numbers
 * follow another order. For example, login_activity_btVerify is written before
 * login_activity_logo, yet it is 0x7f01000e against 0x7f010004. The groups of fields named in the
 * comments below each fill one unbroken run of indexes. No index inside 0x0000 to 0x010c is
 * unused, so a new field with a value of its own must fall outside that span.
 */
package com.talromex.mway.ipc;

/**
 * Each field is a static final int set to a literal, so it is a compile-time constant. Code that
 * reads it keeps the number itself from when it was compiled, so a changed value here only reaches
 * that code once it is recompiled. The fields can also serve as switch case labels.
 */
public final class R$attr {
  /**
   * a_bg and a_tal_bg_s take indexes 0x0001 and 0x0002, sitting next to re_item_bottom at 0x0000
   * in value even though the name order puts them far apart.
   */
  public static final int a_bg = 0x7f010001;
  public static final int a_tal_bg_s = 0x7f010002;
  /**
   * The two a_alarm_message_edit_activity_ fields, 0x0069 and 0x006a, pick up straight after the
   * alarm_message_edit_ run ends at 0x0068.
   */
  public static final int a_alarm_message_edit_activity_btndelete = 0x7f010069;
  public static final int a_alarm_message_edit_activity_btnshare = 0x7f01006a;
  /**
   * alarm_message_edit_ spans 0x0066 to 0x0068, with listView at 0x0067 between btnSelectAll and
   * btndelete.
   */
  public static final int alarm_message_edit_btnSelectAll = 0x7f010066;
  public static final int alarm_message_edit_btndelete = 0x7f010068;
  public static final int alarm_message_edit_listView = 0x7f010067;
  /**
   * alarm_message_item_ fills 0x0053 to 0x005a. titleTimeTv holds the lowest index, 0x0053, though
   * it is written last, and ll follows at 0x0054.
   */
  public static final int alarm_message_item_checkBox = 0x7f010055;
  public static final int alarm_message_item_imageIcon = 0x7f010056;
  public static final int alarm_message_item_image_new = 0x7f010057;
  public static final int alarm_message_item_ll = 0x7f010054;
  public static final int alarm_message_item_nameTv = 0x7f010058;
  public static final int alarm_message_item_textMessage = 0x7f010059;
  public static final int alarm_message_item_timeTv = 0x7f01005a;
  public static final int alarm_message_item_titleTimeTv = 0x7f010053;
  /**
   * alarm_setting_ fills 0x005b to 0x0065. layoutCloseAlarmLl, written last, opens the run at
   * 0x005b, and disturb_rightArrow closes it at 0x0065.
   */
  public static final int alarm_setting_checkBox = 0x7f01005c;
  public static final int alarm_setting_checkBox_new = 0x7f01005d;
  public static final int alarm_setting_disturb_rightArrow = 0x7f010065;
  public static final int alarm_setting_itemDevideLineIv = 0x7f01005e;
  public static final int alarm_setting_itemText = 0x7f010061;
  public static final int alarm_setting_itemText_close = 0x7f010062;
  public static final int alarm_setting_itemText_phone = 0x7f010064;
  public static final int alarm_setting_itemText_pic = 0x7f010063;
  public static final int alarm_setting_layoutAlarmCallLl = 0x7f01005f;
  public static final int alarm_setting_layoutAlarmMessageLl = 0x7f010060;
  public static final int alarm_setting_layoutCloseAlarmLl = 0x7f01005b;
  /**
   * bug_info_ fills 0x00ea to 0x00f1. In each label and content pair the label comes first, as in
   * bugReasonTv 0x00ee before bugReasonContentTv 0x00ef.
   */
  public static final int bug_info_activity_refreshIv = 0x7f0100ea;
  public static final int bug_info_activity_textEmptyTv = 0x7f0100eb;
  public static final int bug_info_activity_textLogTv = 0x7f0100ec;
  public static final int bug_info_item_bg = 0x7f0100ed;
  public static final int bug_info_item_bugReasonContentTv = 0x7f0100ef;
  public static final int bug_info_item_bugReasonTv = 0x7f0100ee;
  public static final int bug_info_item_bugTimeContentTv = 0x7f0100f1;
  public static final int bug_info_item_bugTimeTv = 0x7f0100f0;
  /**
   * call_received_activity_ fills 0x00bc to 0x00c2, starting at bgLl and ending at acceptBt.
   */
  public static final int call_received_activity_acceptBt = 0x7f0100c2;
  public static final int call_received_activity_bgLl = 0x7f0100bc;
  public static final int call_received_activity_nameTv = 0x7f0100bd;
  public static final int call_received_activity_numberTv = 0x7f0100be;
  public static final int call_received_activity_photoIv = 0x7f0100c0;
  public static final int call_received_activity_receivedAlarmTv = 0x7f0100bf;
  public static final int call_received_activity_rejectBt = 0x7f0100c1;
  /**
   * camera_info_ is the longest run here: 29 fields over 0x002f to 0x004b, beginning with titleRl
   * at 0x002f.
   */
  public static final int camera_info_basciParamTv = 0x7f010045;
  public static final int camera_info_bodySv = 0x7f010035;
  public static final int camera_info_bottomLl = 0x7f010046;
  public static final int camera_info_checkFlipCb = 0x7f010044;
  public static final int camera_info_complete = 0x7f010032;
  public static final int camera_info_deviceId = 0x7f010048;
  /**
   * Here the content field sits below its label: deviceIdContent is 0x0047 and deviceId is 0x0048,
   * and deviceTypeContent and deviceType repeat that at 0x0049 and 0x004a. The network_setting_
   * pairs are ordered the other way.
   */
  public static final int camera_info_deviceIdContent = 0x7f010047;
  public static final int camera_info_deviceType = 0x7f01004a;
  public static final int camera_info_deviceTypeContent = 0x7f010049;
  public static final int camera_info_device_single = 0x7f01004b;
  public static final int camera_info_imagePhotoIv = 0x7f010037;
  public static final int camera_info_itemDevideIv = 0x7f01003d;
  public static final int camera_info_itemEntetNext = 0x7f01003c;
  public static final int camera_info_layoutAlarmHistoryRl = 0x7f010039;
  public static final int camera_info_layoutFlipRl = 0x7f010042;
  public static final int camera_info_layoutNameLl = 0x7f010036;
  public static final int camera_info_textAlarmCount = 0x7f01003b;
  public static final int camera_info_textAlarmHistoryTv = 0x7f01003a;
  public static final int camera_info_textAlarmSettingTv = 0x7f01003f;
  public static final int camera_info_textBugInfoTv = 0x7f010041;
  public static final int camera_info_textFlipTv = 0x7f010043;
  public static final int camera_info_textNameTv = 0x7f010038;
  public static final int camera_info_textNetworkSettingTv = 0x7f010040;
  public static final int camera_info_textVideoHistoryTv = 0x7f01003e;
  public static final int camera_info_titleBackIb = 0x7f010030;
  public static final int camera_info_titleBackIb_new = 0x7f010031;
  public static final int camera_info_titleRl = 0x7f01002f;
  public static final int camera_info_titleTextTv = 0x7f010033;
  public static final int camera_info_titleTextTv1 = 0x7f010034;
  /**
   * device_edit_ fills 0x004c to 0x0052, continuing straight on from camera_info_device_single at
   * 0x004b.
   */
  public static final int device_edit_imagePhotoIv = 0x7f010050;
  public static final int device_edit_layoutUploadPhotoLl = 0x7f01004f;
  public static final int device_edit_nameEt = 0x7f01004d;
  public static final int device_edit_saveBt = 0x7f01004c;
  public static final int device_edit_systeminfor = 0x7f010052;
  public static final int device_edit_textOfflineTv = 0x7f01004e;
  public static final int device_edit_uploadPhotoTv = 0x7f010051;
  /**
   * disturb_time_ fills 0x002a to 0x002d, between network_error_view_settingBtn at 0x0029 and
   * system_info_titleRl at 0x002e.
   */
  public static final int disturb_time_add = 0x7f01002a;
  public static final int disturb_time_cancel = 0x7f01002c;
  public static final int disturb_time_complete = 0x7f01002d;
  public static final int disturb_time_edit = 0x7f01002b;
  /**
   * login_activity_ holds 17 fields over 0x0003 to 0x0013. It starts right after the three lowest
   * indexes and opens with scrollView at 0x0003.
   */
  public static final int login_activity_btVerify = 0x7f01000e;
  public static final int login_activity_cansualInput = 0x7f010008;
  public static final int login_activity_casualLookTv = 0x7f010011;
  public static final int login_activity_checkBox = 0x7f01000f;
  public static final int login_activity_forgetPswTv = 0x7f010012;
  public static final int login_activity_loginButton = 0x7f010010;
  public static final int login_activity_logo = 0x7f010004;
  public static final int login_activity_longDevideLineImg = 0x7f010009;
  public static final int login_activity_longDevideLineImgVerify = 0x7f01000a;
  public static final int login_activity_middleLinearLayout = 0x7f010005;
  public static final int login_activity_pswAutoTv = 0x7f01000c;
  public static final int login_activity_pswAutoTvVerify = 0x7f01000d;
  public static final int login_activity_pswImg = 0x7f01000b;
  public static final int login_activity_scrollView = 0x7f010003;
  public static final int login_activity_shortDevideLineImg = 0x7f010013;
  public static final int login_activity_userNameAutoTv = 0x7f010007;
  public static final int login_activity_userNameImg = 0x7f010006;
  /**
   * main_activity_ fills 0x0014 to 0x001a, continuing from login_activity_shortDevideLineImg at
   * 0x0013.
   */
  public static final int main_activity_messageAlarmTv = 0x7f010018;
  public static final int main_activity_messageTv = 0x7f010017;
  public static final int main_activity_monitorTv = 0x7f010015;
  public static final int main_activity_pictureTv = 0x7f010019;
  public static final int main_activity_settingTv = 0x7f01001a;
  public static final int main_activity_tabsLl = 0x7f010014;
  public static final int main_activity_videoTv = 0x7f010016;
  /**
   * my_cams_fragment_ fills 0x001b to 0x0021, and my_cams_list_item_ continues from 0x0022 to
   * 0x0026.
   */
  public static final int my_cams_fragment_bodyRl = 0x7f01001f;
  public static final int my_cams_fragment_imageNext = 0x7f010021;
  public static final int my_cams_fragment_imagePrevious = 0x7f010020;
  public static final int my_cams_fragment_titleDetailIb = 0x7f01001e;
  public static final int my_cams_fragment_titleRefreshIb = 0x7f01001d;
  public static final int my_cams_fragment_titleRl = 0x7f01001b;
  public static final int my_cams_fragment_titleToggleIb = 0x7f01001c;
  public static final int my_cams_list_item_bodyLl = 0x7f010022;
  public static final int my_cams_list_item_camIv = 0x7f010023;
  public static final int my_cams_list_item_editIb = 0x7f010026;
  public static final int my_cams_list_item_nameTv = 0x7f010024;
  public static final int my_cams_list_item_statusTv = 0x7f010025;
  /**
   * network_error_view_ fills 0x0027 to 0x0029.
   */
  public static final int network_error_view_rl = 0x7f010027;
  public static final int network_error_view_settingBtn = 0x7f010029;
  public static final int network_error_view_tv = 0x7f010028;
  /**
   * network_setting_ fills 0x00d5 to 0x00dc, with each label below its content, for example
   * ipAddressTv 0x00d8 and ipAddressContentTv 0x00d9.
   */
  public static final int network_setting_bottomLl = 0x7f0100d7;
  public static final int network_setting_ipAddressContentTv = 0x7f0100d9;
  public static final int network_setting_ipAddressTv = 0x7f0100d8;
  public static final int network_setting_itemDevideLineIv = 0x7f0100da;
  public static final int network_setting_lanAddressTv = 0x7f0100d6;
  public static final int network_setting_maxAddressContentTv = 0x7f0100dc;
  public static final int network_setting_maxAddressTv = 0x7f0100db;
  public static final int network_setting_textNetworkSettingTv = 0x7f0100d5;
  /**
   * The picture_ fields together fill 0x00cc to 0x00d3. picture_fragment_ takes 0x00cc and 0x00cd,
   * the select-camera button 0x00ce, picture_manage_child_view_ 0x00cf to 0x00d1, and the activity
   * child view 0x00d2 and 0x00d3.
   */
  public static final int picture_fragment_buttonFilter = 0x7f0100cd;
  public static final int picture_fragment_ivDelete = 0x7f0100cc;
  public static final int picture_manage_activity_child_view_ivImage = 0x7f0100d3;
  public static final int picture_manage_activity_child_view_ivItemBg = 0x7f0100d2;
  public static final int picture_manage_child_view_ivBottom = 0x7f0100d0;
  public static final int picture_manage_child_view_ivCheck = 0x7f0100cf;
  public static final int picture_manage_child_view_tvBottom = 0x7f0100d1;
  public static final int picture_manage_select_camera_btCancel = 0x7f0100ce;
  /**
   * The 19 ptr fields fill the top run, 0x00fa to 0x010c, the only run whose low half goes past
   * one byte. For example, ptrDrawableBottom is 0x7f01010c, so its index is 0x010c, or 268.
   */
  public static final int ptrAdapterViewBackground = 0x7f01010a;
  public static final int ptrAnimationStyle = 0x7f010106;
  public static final int ptrDrawable = 0x7f010100;
  public static final int ptrDrawableBottom = 0x7f01010c;
  public static final int ptrDrawableEnd = 0x7f010102;
  public static final int ptrDrawableStart = 0x7f010101;
  public static final int ptrDrawableTop = 0x7f01010b;
  public static final int ptrHeaderBackground = 0x7f0100fb;
  public static final int ptrHeaderSubTextColor = 0x7f0100fd;
  public static final int ptrHeaderTextAppearance = 0x7f010104;
  public static final int ptrHeaderTextColor = 0x7f0100fc;
  public static final int ptrListViewExtrasEnabled = 0x7f010108;
  public static final int ptrMode = 0x7f0100fe;
  public static final int ptrOverScroll = 0x7f010103;
  public static final int ptrRefreshableViewBackground = 0x7f0100fa;
  public static final int ptrRotateDrawableWhilePulling = 0x7f010109;
  public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010107;
  public static final int ptrShowIndicator = 0x7f0100ff;
  public static final int ptrSubHeaderTextAppearance = 0x7f010105;
  /**
   * re_item_bottom holds index 0x0000, the lowest here, yet its full value 0x7f010000 is not zero,
   * so a zero check cannot mistake it for an unset value.
   */
  public static final int re_item_bottom = 0x7f010000;
  /**
   * retrived_pwd_0_ fills 0x00f2 to 0x00f6, and retrived_pwd_2_pwdIv takes the next index, 0x00f7.
   */
  public static final int retrived_pwd_0_clearBt = 0x7f0100f4;
  public static final int retrived_pwd_0_getCodeBt = 0x7f0100f5;
  public static final int retrived_pwd_0_inputPhoneEt = 0x7f0100f3;
  public static final int retrived_pwd_0_inputPhoneTv = 0x7f0100f2;
  public static final int retrived_pwd_0_inputPromt = 0x7f0100f6;
  public static final int retrived_pwd_2_pwdIv = 0x7f0100f7;
  public static final int settings_about_checkNewVersionRl = 0x7f010095;
  public static final int settings_about_checkNewVersionTv = 0x7f010096;
  public static final int settings_about_copyrightTv = 0x7f010099;
  public static final int settings_about_functionsTv = 0x7f010093;
  public static final int settings_about_item_devide_line = 0x7f010094;
  public static final int settings_about_newVersionIv = 0x7f010098;
  public static final int settings_about_newVersionTv = 0x7f010097;
  public static final int settings_about_versionTv = 0x7f010092;
  public static final int settings_about_wholeLl = 0x7f010091;
  /**
   * settings_alarm_limit_ fills 0x007b to 0x007d, following settings_fragment_exitBt at 0x007a.
   */
  public static final int settings_alarm_limit_countTv = 0x7f01007d;
  public static final int settings_alarm_limit_editEt = 0x7f01007c;
  public static final int settings_alarm_limit_labelTv = 0x7f01007b;
  /**
   * settings_change_password_ fills 0x008d to 0x0090, just after settings_feedback_ ends at
   * 0x008c.
   */
  public static final int settings_change_password_confirmPasswordEt = 0x7f010090;
  public static final int settings_change_password_newPasswordEt = 0x7f01008f;
  public static final int settings_change_password_oldPasswordEt = 0x7f01008e;
  public static final int settings_change_password_saveBt = 0x7f01008d;
  /**
   * settings_feedback_ fills 0x0089 to 0x008c, directly after the video quality fields.
   */
  public static final int settings_feedback_acceptCb = 0x7f01008b;
  public static final int settings_feedback_acceptTv = 0x7f01008a;
  public static final int settings_feedback_headerTv = 0x7f010089;
  public static final int settings_feedback_submitBt = 0x7f01008c;
  /**
   * settings_fragment_ fills 0x0074 to 0x007a, from titleTv at 0x0074 to exitBt at 0x007a.
   */
  public static final int settings_fragment_aboutTv = 0x7f010079;
  public static final int settings_fragment_alarmTv = 0x7f010077;
  public static final int settings_fragment_devideLineIv = 0x7f010076;
  public static final int settings_fragment_exitBt = 0x7f01007a;
  public static final int settings_fragment_feedbackTv = 0x7f010078;
  public static final int settings_fragment_generalTv = 0x7f010075;
  public static final int settings_fragment_titleTv = 0x7f010074;
  /**
   * settings_general_ fills 0x007e to 0x0082, and settings_language_ continues from 0x0083 to
   * 0x0085.
   */
  public static final int settings_general_autoRunCb = 0x7f010082;
  public static final int settings_general_autoRunTv = 0x7f010081;
  public static final int settings_general_changePasswordTv = 0x7f010080;
  public static final int settings_general_languageTv = 0x7f01007e;
  public static final int settings_general_videoQualityTv = 0x7f01007f;
  public static final int settings_language_chineseBt = 0x7f010084;
  public static final int settings_language_defaultBt = 0x7f010083;
  public static final int settings_language_englishBt = 0x7f010085;
  /**
   * settings_maintv and settings_secondtv take 0x00f8 and 0x00f9, between retrived_pwd_2_pwdIv at
   * 0x00f7 and the ptr run at 0x00fa, far from the other settings_ fields.
   */
  public static final int settings_maintv = 0x7f0100f8;
  public static final int settings_secondtv = 0x7f0100f9;
  /**
   * The values run high 0x0086, medium 0x0087, low 0x0088, while the name order puts low before
   * medium.
   */
  public static final int settings_video_quality_highBt = 0x7f010086;
  public static final int settings_video_quality_lowBt = 0x7f010088;
  public static final int settings_video_quality_mediumBt = 0x7f010087;
  /**
   * system_info_titleRl is the only system_info_ field, alone at 0x002e just before camera_info_
   * begins.
   */
  public static final int system_info_titleRl = 0x7f01002e;
  /**
   * video_activity_ fills 0x009a to 0x00a7. The four direction buttons are consecutive: up 0x009c,
   * left 0x009d, right 0x009e, down 0x009f.
   */
  public static final int video_activity_btnControlBt = 0x7f0100a2;
  public static final int video_activity_btnDownBt = 0x7f01009f;
  public static final int video_activity_btnLeftBt = 0x7f01009d;
  public static final int video_activity_btnMuteBt = 0x7f0100a3;
  public static final int video_activity_btnRightBt = 0x7f01009e;
  public static final int video_activity_btnSpeakerBt = 0x7f0100a4;
  public static final int video_activity_btnTakePicBt = 0x7f0100a5;
  public static final int video_activity_btnUpBt = 0x7f01009c;
  public static final int video_activity_btnZoomOutBt = 0x7f0100a6;
  public static final int video_activity_btnZoominBt = 0x7f0100a7;
  public static final int video_activity_endCallBt = 0x7f01009a;
  public static final int video_activity_layoutControlRl = 0x7f0100a1;
  public static final int video_activity_nameTv = 0x7f01009b;
  public static final int video_activity_statusTv = 0x7f0100a0;
  /**
   * video_control_layout_ fills 0x00ae to 0x00b6, from btnSetDefaultTv at 0x00ae to devide at
   * 0x00b6.
   */
  public static final int video_control_layout_btnApertureTv = 0x7f0100b2;
  public static final int video_control_layout_btnCruiseTv = 0x7f0100b1;
  public static final int video_control_layout_btnFocalTv = 0x7f0100b3;
  public static final int video_control_layout_btnGoDefaultTv = 0x7f0100b0;
  public static final int video_control_layout_btnMinusIb = 0x7f0100b4;
  public static final int video_control_layout_btnPlusIb = 0x7f0100b5;
  public static final int video_control_layout_btnSetDefaultTv = 0x7f0100ae;
  public static final int video_control_layout_devide = 0x7f0100b6;
  public static final int video_control_layout_devideIb = 0x7f0100af;
  /**
   * videotape_activity_ fills 0x00c3 to 0x00cb, from rootRl at 0x00c3 to dragProgressTv at 0x00cb.
   */
  public static final int videotape_activity_backBt = 0x7f0100c7;
  public static final int videotape_activity_cameraNameTv = 0x7f0100c4;
  public static final int videotape_activity_controlLl = 0x7f0100c6;
  public static final int videotape_activity_dragProgressTv = 0x7f0100cb;
  public static final int videotape_activity_lastModifiedTimeTv = 0x7f0100c5;
  public static final int videotape_activity_playPauseIb = 0x7f0100c8;
  public static final int videotape_activity_rootRl = 0x7f0100c3;
  public static final int videotape_activity_seekBarPg = 0x7f0100c9;
  public static final int videotape_activity_timeTv = 0x7f0100ca;
  /**
   * videotape_delete_dialog_ fills 0x00b7 to 0x00bb, from rootLl at 0x00b7 to deleteBt at 0x00bb.
   */
  public static final int videotape_delete_dialog_cancelBt = 0x7f0100ba;
  public static final int videotape_delete_dialog_checkCb = 0x7f0100b9;
  public static final int videotape_delete_dialog_confirmTv = 0x7f0100b8;
  public static final int videotape_delete_dialog_deleteBt = 0x7f0100bb;
  public static final int videotape_delete_dialog_rootLl = 0x7f0100b7;
  /**
   * videotape_list_fragment_ takes 0x006b and 0x006c, and videotape_list_item_view_ continues from
   * 0x006d to 0x0073.
   */
  public static final int videotape_list_fragment_btndelete = 0x7f01006c;
  public static final int videotape_list_fragment_filterBt = 0x7f01006b;
  public static final int videotape_list_item_view_cb = 0x7f01006e;
  public static final int videotape_list_item_view_detailTv = 0x7f010072;
  public static final int videotape_list_item_view_downloadBt = 0x7f010073;
  public static final int videotape_list_item_view_imageThumbIv = 0x7f01006f;
  public static final int videotape_list_item_view_itemLl = 0x7f01006d;
  public static final int videotape_list_item_view_nameTv = 0x7f010070;
  public static final int videotape_list_item_view_progress = 0x7f010071;
  /**
   * videotape_list_select_view_itemTv, at 0x00d4, sits between the picture_ run, which ends at
   * 0x00d3, and network_setting_, which starts at 0x00d5.
   */
  public static final int videotape_list_select_view_itemTv = 0x7f0100d4;
  /**
   * view_online_activity_ fills 0x00a8 to 0x00ad, following video_activity_btnZoominBt at 0x00a7.
   */
  public static final int view_online_activity_btnMore = 0x7f0100ad;
  public static final int view_online_activity_btnMuteBt = 0x7f0100a8;
  public static final int view_online_activity_btnMuteBtOff = 0x7f0100aa;
  public static final int view_online_activity_btnScreenshot = 0x7f0100ac;
  public static final int view_online_activity_btnVoice = 0x7f0100a9;
  public static final int view_online_activity_btnVoiceOff = 0x7f0100ab;
  /**
   * wifi_pwd_input_ fills 0x00e4 to 0x00e9, continuing from wifi_select_item_ at 0x00e3.
   */
  public static final int wifi_pwd_input_checkShowPwdCb = 0x7f0100e9;
  public static final int wifi_pwd_input_clearBt = 0x7f0100e8;
  public static final int wifi_pwd_input_editLl = 0x7f0100e6;
  public static final int wifi_pwd_input_editPasswordEt = 0x7f0100e7;
  public static final int wifi_pwd_input_encryTypeWpa = 0x7f0100e5;
  public static final int wifi_pwd_input_encryptionTypeTv = 0x7f0100e4;
  /**
   * wifi_select_item_ fills 0x00df to 0x00e3.
   */
  public static final int wifi_select_item_Ll = 0x7f0100df;
  public static final int wifi_select_item_connected = 0x7f0100e0;
  public static final int wifi_select_item_imageSignalIv = 0x7f0100e2;
  public static final int wifi_select_item_rightIv = 0x7f0100e3;
  public static final int wifi_select_item_textNameTv = 0x7f0100e1;
  /**
   * wifi_setting_ takes 0x00dd and 0x00de. selectNetwork holds the lower one even though it is
   * written second.
   */
  public static final int wifi_setting_listView = 0x7f0100de;
  public static final int wifi_setting_selectNetwork = 0x7f0100dd;
}
