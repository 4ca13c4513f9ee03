/*
 * Assigns each style and theme resource an integer id that Android accepts wherever a style
 * reference is taken, for instance Context.setTheme for a theme or the defStyleRes argument of a
 * view constructor. Every value carries the prefix 0x7f08, with 0x08 as the style type byte, and
 * the low bits rise by one per field from 0x00 to 0xae, giving 175 entries. Unlike the layout
 * table, the names are not in alphabetical order, so an entry's position, not its name, gives its
 * index: title_text at 0x71 is the 114th field.
 */
package com.talromex.mway.ipc;

/**
 * A style id refers to a named set of attribute values in the compiled resource table. These
 * fields are constants inlined into callers, so their numbers must stay in step with that table
 * and cannot be edited on their own.
 */
public final class R$style {
    /**
     * AppBaseTheme, AppTheme, UpdateDialogStyle and theme_a take the first four ids, 0x00 to 0x03.
     * Whether one of them inherits from another is set by the parent in the style XML, which these
     * ids do not record.
     */
    public static final int AppBaseTheme=0x7f080000;
    public static final int AppTheme=0x7f080001;
    public static final int UpdateDialogStyle=0x7f080002;
    public static final int theme_a=0x7f080003;
    /**
     * The a_universal_text entries occupy fourteen ids, 0x04 to 0x11. An id encodes only type and
     * index, so a_universal_textLarge_9a9a9a (0x04) and a_universal_textSmall_9a9a9a (0x0d) differ
     * here only by name and number, not by any attribute value.
     */
    public static final int a_universal_textLarge_9a9a9a=0x7f080004;
    public static final int a_universal_textLarge_3f3f3f=0x7f080005;
    public static final int a_universal_textLarge_ffffff=0x7f080006;
    public static final int a_universal_textMedium_ffffff=0x7f080007;
    public static final int a_universal_textMedium_9a9a9a=0x7f080008;
    public static final int a_universal_textMedium_3f3f3f=0x7f080009;
    public static final int a_universal_textMedium_gray=0x7f08000a;
    public static final int a_universal_textSmall_ffffff=0x7f08000b;
    public static final int a_universal_textSmall_3f3f3f=0x7f08000c;
    public static final int a_universal_textSmall_9a9a9a=0x7f08000d;
    public static final int a_universal_textSmall_999999=0x7f08000e;
    public static final int a_universal_textMicro_3f3f3f=0x7f08000f;
    public static final int a_universal_textMicro_9a9a9a=0x7f080010;
    public static final int a_universal_textMicro_ffffff=0x7f080011;
    /**
     * Seven a_universal_title_ styles follow at 0x12 to 0x18. title_text, title_image_button,
     * title_text_button, title_back_button and title_save_button are separate entries further down
     * with unrelated ids, so a shared word in the name does not place styles next to each other.
     */
    public static final int a_universal_title_text_button=0x7f080012;
    public static final int a_universal_title_right_text=0x7f080013;
    public static final int a_universal_title_add=0x7f080014;
    public static final int a_universal_title_edit=0x7f080015;
    public static final int a_universal_title_systeminfor_editor=0x7f080016;
    public static final int a_universal_title_cancel=0x7f080017;
    public static final int a_universal_title_complete=0x7f080018;
    /**
     * Many a_ names from 0x19 on embed a layout name, such as a_videotape_list_select_view_itemTv.
     * The matching layout id, videotape_list_select_view at 0x7f0300ac, is a different number
     * because its type byte is 0x03 rather than 0x08.
     */
    public static final int a_videotape_list_select_view_itemTv=0x7f080019;
    public static final int a_picture_manage_child_view_ivCheck=0x7f08001a;
    public static final int a_picture_manage_child_view_ivBottom=0x7f08001b;
    public static final int a_picture_manage_child_view_tvBottom=0x7f08001c;
    public static final int a_picture_manage_activity_child_view_ivImage=0x7f08001d;
    public static final int a_picture_manage_select_camera_btCancel=0x7f08001e;
    public static final int a_picture_fragment_ivDelete=0x7f08001f;
    public static final int a_picture_fragment_buttonFilter=0x7f080020;
    public static final int a_call_received_activity_acceptBt=0x7f080021;
    public static final int a_call_received_activity_rejectBt=0x7f080022;
    public static final int a_videotape_delete_dialog_checkCb=0x7f080023;
    public static final int a_videotape_delete_dialog_cancelBt=0x7f080024;
    public static final int a_videotape_delete_dialog_deleteBt=0x7f080025;
    /**
     * The eight a_video_control_layout_ styles sit together at 0x26 to 0x2d. They never collide
     * with the layout id video_control_layout (0x7f0300a0) because the second byte differs.
     */
    public static final int a_video_control_layout_text=0x7f080026;
    public static final int a_video_control_layout_btnSetDefaultTv=0x7f080027;
    public static final int a_video_control_layout_btnGoDefaultTv=0x7f080028;
    public static final int a_video_control_layout_btnCruiseTv=0x7f080029;
    public static final int a_video_control_layout_btnApertureTv=0x7f08002a;
    public static final int a_video_control_layout_btnFocalTv=0x7f08002b;
    public static final int a_video_control_layout_btnMinusIb=0x7f08002c;
    public static final int a_video_control_layout_btnPlusIb=0x7f08002d;
    /**
     * The a_settings_ names do not form one block. They start at 0x2e but recur among the
     * a_device_edit_, a_wifi_ and a_camera_info_ entries up to a_settings_general_autoRunTv at
     * 0x50, so their ids cannot be treated as a contiguous range.
     */
    public static final int a_settings_about_versionTv=0x7f08002e;
    public static final int a_settings_about_functionsTv=0x7f08002f;
    public static final int a_settings_about_checkNewVersionRl=0x7f080030;
    public static final int a_settings_about_newVersionTv=0x7f080031;
    public static final int a_settings_about_copyrightTv=0x7f080032;
    public static final int a_settings_change_password_oldPasswordEt=0x7f080033;
    public static final int a_settings_change_password_newPasswordEt=0x7f080034;
    public static final int a_settings_change_password_confirmPasswordEt=0x7f080035;
    public static final int a_settings_feedback_acceptCb=0x7f080036;
    public static final int a_settings_alarm_limit_editEt=0x7f080037;
    public static final int a_videotape_list_item_view_progress=0x7f080038;
    /**
     * a_alarm_message_edit_btndelete (0x39) and a_alarm_message_edit_activity_btndelete (0x3a) are
     * distinct styles with adjacent ids, so a change to one style's XML does not reach views using
     * the other.
     */
    public static final int a_alarm_message_edit_btndelete=0x7f080039;
    public static final int a_alarm_message_edit_activity_btndelete=0x7f08003a;
    public static final int a_alarm_message_edit_activity_btnshare=0x7f08003b;
    public static final int a_videotape_list_fragment_filterBt=0x7f08003c;
    public static final int a_settings_fragment_titleTv=0x7f08003d;
    public static final int a_settings_maintv=0x7f08003e;
    public static final int a_settings_fragment_generalTv=0x7f08003f;
    public static final int a_settings_fragment_alarmTv=0x7f080040;
    public static final int a_settings_fragment_feekBackTv=0x7f080041;
    public static final int a_settings_fragment_item=0x7f080042;
    public static final int a_settings_secondtv=0x7f080043;
    public static final int a_settings_fragment_exitBt=0x7f080044;
    public static final int a_settings_general_languageTv=0x7f080045;
    public static final int a_settings_fragment_aboutTv=0x7f080046;
    public static final int a_settings_general_videoQualityTv=0x7f080047;
    public static final int a_device_edit_nameEt=0x7f080048;
    public static final int a_settings_general_changePasswordTv=0x7f080049;
    public static final int a_device_edit_uploadPhotoTv=0x7f08004a;
    public static final int a_settings_language_defaultBt=0x7f08004b;
    public static final int a_wifi_setting_listView=0x7f08004c;
    public static final int a_settings_language_chineseBt=0x7f08004d;
    public static final int a_settings_language_englishBt=0x7f08004e;
    public static final int a_wifi_pwd_input_checkShowPwdCb=0x7f08004f;
    public static final int a_settings_general_autoRunTv=0x7f080050;
    /**
     * The a_camera_info_ entries span 0x51 to 0x62, but a_retrived_pwd_0_inputPhoneEt (0x5c) and
     * a_retrived_pwd_0_getCodeBt (0x60) sit inside that span. Only sixteen of those eighteen ids
     * are camera_info styles.
     */
    public static final int a_camera_info_checkFlipCb=0x7f080051;
    public static final int a_camera_info_layoutFlipRl=0x7f080052;
    public static final int a_camera_info_item_bg=0x7f080053;
    public static final int a_camera_info_layoutAlarmHistoryRl=0x7f080054;
    public static final int a_camera_info_deviceIdContent=0x7f080055;
    public static final int a_camera_info_deviceId=0x7f080056;
    public static final int a_camera_info_basciParamTv=0x7f080057;
    public static final int a_camera_info_item_text=0x7f080058;
    public static final int a_camera_info_device_single=0x7f080059;
    public static final int a_camera_info_textAlarmHistoryTv=0x7f08005a;
    public static final int a_camera_info_textNameTv=0x7f08005b;
    public static final int a_retrived_pwd_0_inputPhoneEt=0x7f08005c;
    public static final int a_camera_info_titleBackIb=0x7f08005d;
    public static final int a_camera_info_titleBackIb_new=0x7f08005e;
    public static final int a_camera_info_complete=0x7f08005f;
    public static final int a_retrived_pwd_0_getCodeBt=0x7f080060;
    public static final int a_camera_info_titleTextTv=0x7f080061;
    public static final int a_camera_info_titleTextTv1=0x7f080062;
    /**
     * From 0x63 to 0x70 the a_network_, a_my_cams_, a_alarm_setting_, a_alarm_message_ and
     * a_device_edit_ names are interleaved rather than grouped by prefix.
     */
    public static final int a_network_setting_textNetworkSettingTv=0x7f080063;
    public static final int a_my_cams_list_item_statusTv=0x7f080064;
    public static final int a_my_cams_list_item_nameTv=0x7f080065;
    public static final int a_alarm_setting_itemText=0x7f080066;
    public static final int a_alarm_setting_itemText_close=0x7f080067;
    public static final int a_alarm_setting_itemText_pic=0x7f080068;
    public static final int a_alarm_setting_itemText_phone=0x7f080069;
    public static final int a_alarm_setting_disturb_rightArrow=0x7f08006a;
    public static final int a_alarm_message_timeTv=0x7f08006b;
    public static final int a_network_error_view_settingBtn=0x7f08006c;
    public static final int a_alarm_message_textMessage=0x7f08006d;
    public static final int a_device_edit_textOfflineTv=0x7f08006e;
    public static final int a_alarm_message_titleTimeTv=0x7f08006f;
    public static final int a_network_error_view_tv=0x7f080070;
    /**
     * title_text (0x71) and title_image_button (0x72) break the a_ pattern. After them, the
     * a_main_activity_ entries run from 0x73 to 0x77 and the a_login_activity_ entries from 0x78
     * to 0x83.
     */
    public static final int title_text=0x7f080071;
    public static final int title_image_button=0x7f080072;
    public static final int a_main_activity_messageTv=0x7f080073;
    public static final int a_main_activity_settingTv=0x7f080074;
    public static final int a_main_activity_videoTv=0x7f080075;
    public static final int a_main_activity_pictureTv=0x7f080076;
    public static final int a_main_activity_monitorTv=0x7f080077;
    public static final int a_login_activity_shortDevideLineImg=0x7f080078;
    public static final int a_login_activity_casualLookTv=0x7f080079;
    public static final int a_login_activity_loginButton=0x7f08007a;
    public static final int a_login_activity_checkBox=0x7f08007b;
    public static final int a_login_activity_pswAutoTv=0x7f08007c;
    public static final int a_login_activity_pswAutoTvVerify=0x7f08007d;
    public static final int a_login_activity_btVerify=0x7f08007e;
    public static final int a_login_activity_longDevideLineImg=0x7f08007f;
    public static final int a_login_activity_longDevideLineImgVerify=0x7f080080;
    public static final int a_login_activity_middleLinearLayout=0x7f080081;
    public static final int a_login_activity_logo=0x7f080082;
    public static final int a_login_activity_userNameAutoTv=0x7f080083;
    /**
     * From layout_settings at 0x84 through MyViewStyle at 0xa1, the names carry no a_ prefix.
     * item_top, item_middle, item_bottom and item at 0x94 to 0x97 are four independent entries at
     * this level.
     */
    public static final int layout_settings=0x7f080084;
    public static final int layout_settings_base=0x7f080085;
    public static final int edit_password=0x7f080086;
    public static final int popup_style=0x7f080087;
    public static final int title_text_button=0x7f080088;
    public static final int edit_text=0x7f080089;
    public static final int item_text_1=0x7f08008a;
    public static final int item_text_2=0x7f08008b;
    public static final int item_text_3=0x7f08008c;
    public static final int text_gray=0x7f08008d;
    public static final int text_white=0x7f08008e;
    public static final int title_back_button=0x7f08008f;
    public static final int title_save_button=0x7f080090;
    public static final int progress=0x7f080091;
    public static final int btn_large=0x7f080092;
    public static final int text_video_ctrl_btn=0x7f080093;
    public static final int item_top=0x7f080094;
    public static final int item_middle=0x7f080095;
    public static final int item_bottom=0x7f080096;
    public static final int item=0x7f080097;
    public static final int function_title_text=0x7f080098;
    public static final int function_content_text=0x7f080099;
    public static final int dialog_full_screen=0x7f08009a;
    public static final int MyCheckBox=0x7f08009b;
    /**
     * check_finish_dialog also exists as a layout at 0x7f03002a. The two ids stay apart because a
     * resource name only has to be unique within its type.
     */
    public static final int check_finish_dialog=0x7f08009c;
    /**
     * Theme_HalfScreen (0x9d) is one of three Theme_ names. Theme_UMDialog and Theme_UMDefault sit
     * at 0xaa and 0xab, so theme ids are scattered too rather than grouped.
     */
    public static final int Theme_HalfScreen=0x7f08009d;
    public static final int ResultButton=0x7f08009e;
    public static final int ShareButton=0x7f08009f;
    public static final int TextViewStyle=0x7f0800a0;
    public static final int MyViewStyle=0x7f0800a1;
    /**
     * The umeng_socialize_ styles fill 0xa2 to 0xa9 and 0xac to 0xae, eleven ids, with the two
     * Theme_UM entries between them. umeng_socialize_edit_padding at 0xae is the highest style
     * index.
     */
    public static final int umeng_socialize_action_bar_itemlayout=0x7f0800a2;
    public static final int umeng_socialize_action_bar_item_im=0x7f0800a3;
    public static final int umeng_socialize_action_bar_item_tv=0x7f0800a4;
    public static final int umeng_socialize_popup_dialog_anim=0x7f0800a5;
    public static final int umeng_socialize_popup_dialog=0x7f0800a6;
    public static final int umeng_socialize_dialog_animations=0x7f0800a7;
    public static final int umeng_socialize_dialog_anim_fade=0x7f0800a8;
    public static final int umeng_socialize_shareboard_animation=0x7f0800a9;
    public static final int Theme_UMDialog=0x7f0800aa;
    public static final int Theme_UMDefault=0x7f0800ab;
    public static final int umeng_socialize_divider=0x7f0800ac;
    public static final int umeng_socialize_list_item=0x7f0800ad;
    public static final int umeng_socialize_edit_padding=0x7f0800ae;
}
