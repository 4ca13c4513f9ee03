/*
 * Gives every layout XML resource an integer id that Android's setContentView and
 * LayoutInflater.inflate accept, so screens, dialogs, list rows and fragments can be built from
 * their layout files. All ids share the prefix 0x7f03, with 0x03 as the layout type byte. The low
 * bits count up by one from 0x0000 to 0x00b1, in the same order as the names, which are sorted
 * alphabetically. That makes 178 layouts, and a field's position gives its index:
 * activity_aboutlegal is entry 0 and wifi_select_item is entry 177.
 */
package com.talromex.mway.ipc;

/**
 * Every field is a compile-time constant inlined into the classes that read it. A field name
 * equals the base name of its layout file, and its number is meaningful only while it matches the
 * packaged resource table, so a value edited by hand here points compiled callers at the wrong
 * layout.
 */
public final class R$layout {
    /**
     * The activity_ entries run from 0x00 to 0x1b. For example, activity_splash is 0x7f030017,
     * entry 23, which is the 24th field of the class.
     */
    public static final int activity_aboutlegal=0x7f030000;
    public static final int activity_add_a_period_of_time=0x7f030001;
    public static final int activity_add_device_complete=0x7f030002;
    public static final int activity_alarm_disturb_edit=0x7f030003;
    public static final int activity_alarm_disturb_setting=0x7f030004;
    public static final int activity_another_welcome=0x7f030005;
    public static final int activity_capture=0x7f030006;
    public static final int activity_check_finish=0x7f030007;
    public static final int activity_discover=0x7f030008;
    public static final int activity_guide_page=0x7f030009;
    public static final int activity_layout_welcome=0x7f03000a;
    public static final int activity_newhome=0x7f03000b;
    public static final int activity_newhome_initpwd_dialog=0x7f03000c;
    public static final int activity_newhome_st_zt=0x7f03000d;
    public static final int activity_phone_connect_wifi=0x7f03000e;
    public static final int activity_phone_connect_wifi_camerainfo=0x7f03000f;
    public static final int activity_repeat_layout=0x7f030010;
    public static final int activity_scan_code_new_activity=0x7f030011;
    public static final int activity_scan_code_zxing=0x7f030012;
    public static final int activity_scan_code_zxing_camera=0x7f030013;
    public static final int activity_second_main=0x7f030014;
    public static final int activity_select_wifi=0x7f030015;
    public static final int activity_select_wifi_set=0x7f030016;
    public static final int activity_splash=0x7f030017;
    public static final int activity_squarevideolist=0x7f030018;
    public static final int activity_systeminfor=0x7f030019;
    public static final int activity_wifi_list_select=0x7f03001a;
    public static final int activity_wifisetting=0x7f03001b;
    /**
     * The alarm_ entries cover 0x1c to 0x25. Names sort character by character, so
     * alarm_disturb_time_item (0x1d) comes before alarm_disturb_times_edit (0x1e): the underscore,
     * code 0x5F, sorts below the letter s, code 0x73.
     */
    public static final int alarm_disturb_setting_footview=0x7f03001c;
    public static final int alarm_disturb_time_item=0x7f03001d;
    public static final int alarm_disturb_times_edit=0x7f03001e;
    public static final int alarm_message_activity=0x7f03001f;
    public static final int alarm_message_edit_activity=0x7f030020;
    public static final int alarm_message_fragment=0x7f030021;
    public static final int alarm_message_image_activity=0x7f030022;
    public static final int alarm_message_item=0x7f030023;
    public static final int alarm_setting_activity=0x7f030024;
    public static final int alarm_settings_fail_dialog=0x7f030025;
    public static final int bug_info_activity=0x7f030026;
    public static final int bug_info_item=0x7f030027;
    public static final int call_received_activity=0x7f030028;
    public static final int camera_info_activity=0x7f030029;
    public static final int check_finish_dialog=0x7f03002a;
    public static final int choose_environmment_dialog=0x7f03002b;
    public static final int clounddialog=0x7f03002c;
    public static final int country_select_activity=0x7f03002d;
    public static final int country_select_item=0x7f03002e;
    public static final int custom_board=0x7f03002f;
    public static final int date_time_dialog=0x7f030030;
    public static final int day_of_week_item=0x7f030031;
    public static final int device_edit_activity=0x7f030032;
    /**
     * The dialog_ group (0x33 to 0x39) and the dm_ group (0x3d to 0x41) form separate id blocks
     * because the three discover_ names, 0x3a to 0x3c, sort between them.
     */
    public static final int dialog_common_show_view=0x7f030033;
    public static final int dialog_get_code=0x7f030034;
    public static final int dialog_net_info=0x7f030035;
    public static final int dialog_reset_wifi=0x7f030036;
    public static final int dialog_two_buttons=0x7f030037;
    public static final int dialog_update=0x7f030038;
    public static final int dialog_wifi_no_tip=0x7f030039;
    public static final int discover_fragment=0x7f03003a;
    public static final int discover_headerview=0x7f03003b;
    public static final int discover_listview_item=0x7f03003c;
    public static final int dm_check_finish_dialog=0x7f03003d;
    public static final int dm_has_set_dialog=0x7f03003e;
    public static final int dm_has_setted_dialog=0x7f03003f;
    public static final int dm_no_need_set_dialog=0x7f030040;
    public static final int dm_set_failure=0x7f030041;
    public static final int download_video_activity=0x7f030042;
    public static final int foot_layout=0x7f030043;
    public static final int functions_activity=0x7f030044;
    public static final int guide_page_3=0x7f030045;
    public static final int headview=0x7f030046;
    public static final int history_video_activity_header=0x7f030047;
    public static final int history_video_activity_new=0x7f030048;
    public static final int history_video_lv_item=0x7f030049;
    public static final int home_page_activity=0x7f03004a;
    public static final int home_page_item=0x7f03004b;
    public static final int item_lv_squarevideolist=0x7f03004c;
    public static final int loading_text_view=0x7f03004d;
    public static final int login_activity=0x7f03004e;
    public static final int logout_dialog=0x7f03004f;
    public static final int main_activity=0x7f030050;
    public static final int more_fragment=0x7f030051;
    /**
     * The my_camera_ ids (0x52, 0x53) come before the my_cams_ ids (0x54 to 0x56) because at the
     * first character that differs, e (0x65) sorts before s (0x73).
     */
    public static final int my_camera_activity=0x7f030052;
    public static final int my_camera_item_lv=0x7f030053;
    public static final int my_cams_fragment=0x7f030054;
    public static final int my_cams_list_item=0x7f030055;
    public static final int my_cams_pager_item=0x7f030056;
    public static final int network_error_view=0x7f030057;
    public static final int network_setting_activity=0x7f030058;
    public static final int new_version_dialog=0x7f030059;
    public static final int newcamera_activity=0x7f03005a;
    public static final int no_new_version_update_dialog=0x7f03005b;
    public static final int package_item_layout=0x7f03005c;
    public static final int photo_upload_menu=0x7f03005d;
    /**
     * Adding a layout whose name sorts inside a group, such as a new picture_ file in this 0x5e to
     * 0x66 block, moves every later entry up by one when the table is regenerated in name order.
     * For that reason, layout numbers that are stored or written out by hand cannot be relied on
     * across builds.
     */
    public static final int picture_edit_activity_child_view=0x7f03005e;
    public static final int picture_fragment=0x7f03005f;
    public static final int picture_manage_activity=0x7f030060;
    public static final int picture_manage_child_view=0x7f030061;
    public static final int picture_manage_fragment=0x7f030062;
    public static final int picture_manage_item=0x7f030063;
    public static final int picture_manage_parent_view=0x7f030064;
    public static final int picture_manage_select_camera_item=0x7f030065;
    public static final int picture_manage_select_camera_listview=0x7f030066;
    /**
     * pull_to_refresh_footer (0x67) sorts before pull_to_refresh_header (0x68) because f precedes
     * h.
     */
    public static final int pull_to_refresh_footer=0x7f030067;
    public static final int pull_to_refresh_header=0x7f030068;
    public static final int qos_status=0x7f030069;
    public static final int qrcode_activity_capture=0x7f03006a;
    public static final int qrcode_activity_encode=0x7f03006b;
    public static final int question_feedback=0x7f03006c;
    public static final int realplay=0x7f03006d;
    public static final int realplay_loading_layout=0x7f03006e;
    public static final int reflashhead=0x7f03006f;
    public static final int register=0x7f030070;
    public static final int register_complete=0x7f030071;
    public static final int register_set_pwd=0x7f030072;
    /**
     * retrieve_pwd_0, _1 and _2 take ids 0x73, 0x74 and 0x75, so their numeric suffixes and their
     * entry indexes both rise by one at each step.
     */
    public static final int retrieve_pwd_0=0x7f030073;
    public static final int retrieve_pwd_1=0x7f030074;
    public static final int retrieve_pwd_2=0x7f030075;
    public static final int select_camera_fragment=0x7f030076;
    public static final int select_camera_fragment_item=0x7f030077;
    /**
     * setting_private_activity (0x78) sorts ahead of every settings_ name because its eighth
     * character is an underscore rather than s. The settings_ block then runs from 0x79 to 0x82.
     */
    public static final int setting_private_activity=0x7f030078;
    public static final int settings_about_activity=0x7f030079;
    public static final int settings_alarm_record_limit_activity=0x7f03007a;
    public static final int settings_change_password_activity=0x7f03007b;
    public static final int settings_feedback_activity=0x7f03007c;
    public static final int settings_feedback_legaldescription_activity=0x7f03007d;
    public static final int settings_fragment=0x7f03007e;
    public static final int settings_general_activity=0x7f03007f;
    public static final int settings_general_all_activity=0x7f030080;
    public static final int settings_language_activity=0x7f030081;
    public static final int settings_video_quality_activity=0x7f030082;
    public static final int show_common_progressbar=0x7f030083;
    public static final int signin_verify_code=0x7f030084;
    public static final int systeminfor_listview_bean_item=0x7f030085;
    public static final int test_settings_activity=0x7f030086;
    public static final int tip_dialog=0x7f030087;
    /**
     * The umeng_bak_ and umeng_socialize_ entries are twenty consecutive ids, 0x88 to 0x9b, and
     * like every other field they are resolved only by number at runtime.
     */
    public static final int umeng_bak_at_list=0x7f030088;
    public static final int umeng_bak_at_list_item=0x7f030089;
    public static final int umeng_bak_platform_item_simple=0x7f03008a;
    public static final int umeng_bak_platform_selector_dialog=0x7f03008b;
    public static final int umeng_socialize_at_item=0x7f03008c;
    public static final int umeng_socialize_at_overlay=0x7f03008d;
    public static final int umeng_socialize_at_view=0x7f03008e;
    public static final int umeng_socialize_base_alert_dialog=0x7f03008f;
    public static final int umeng_socialize_base_alert_dialog_button=0x7f030090;
    public static final int umeng_socialize_bind_select_dialog=0x7f030091;
    public static final int umeng_socialize_composer_header=0x7f030092;
    public static final int umeng_socialize_failed_load_page=0x7f030093;
    public static final int umeng_socialize_full_alert_dialog=0x7f030094;
    public static final int umeng_socialize_full_alert_dialog_item=0x7f030095;
    public static final int umeng_socialize_full_curtain=0x7f030096;
    public static final int umeng_socialize_oauth_dialog=0x7f030097;
    public static final int umeng_socialize_post_share=0x7f030098;
    public static final int umeng_socialize_shareboard_item=0x7f030099;
    public static final int umeng_socialize_simple_spinner_item=0x7f03009a;
    public static final int umeng_socialize_titile_bar=0x7f03009b;
    public static final int update_camera_item=0x7f03009c;
    public static final int updatecamera_activity=0x7f03009d;
    public static final int user_name_item=0x7f03009e;
    public static final int video_activity=0x7f03009f;
    public static final int video_control_layout=0x7f0300a0;
    public static final int video_info_tip=0x7f0300a1;
    /**
     * videotape_ holds eleven ids, 0xa2 to 0xac. videotape_activity_new_l and
     * videotape_activity_new_p are two separate layouts, so the calling code picks one id or the
     * other. Android's configuration qualifiers choose among files that share one name, not
     * between these two names.
     */
    public static final int videotape_activity=0x7f0300a2;
    public static final int videotape_activity_new_l=0x7f0300a3;
    public static final int videotape_activity_new_p=0x7f0300a4;
    public static final int videotape_advance_search_activity=0x7f0300a5;
    public static final int videotape_advance_search_result_activity=0x7f0300a6;
    public static final int videotape_delete_dialog=0x7f0300a7;
    public static final int videotape_edit_activity=0x7f0300a8;
    public static final int videotape_list_fragment=0x7f0300a9;
    public static final int videotape_list_item_view=0x7f0300aa;
    public static final int videotape_list_search_view=0x7f0300ab;
    public static final int videotape_list_select_view=0x7f0300ac;
    public static final int view_online_activity=0x7f0300ad;
    public static final int wait_dialog=0x7f0300ae;
    /**
     * wifi_pwd_input_activity, wifi_select_activity and wifi_select_item close the table at 0xaf
     * to 0xb1. That is the highest layout index in use, so a new layout sorting after them would
     * take 0xb2.
     */
    public static final int wifi_pwd_input_activity=0x7f0300af;
    public static final int wifi_select_activity=0x7f0300b0;
    public static final int wifi_select_item=0x7f0300b1;
}
