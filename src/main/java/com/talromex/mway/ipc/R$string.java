/*
 * Declares string resource ids in the Android R-class form: a flat table of named int constants,
 * each a fixed 32-bit value whose high half is 0x7f07 and whose low half, from 0x0000 to 0x0320
 * here, tells entries apart. Nothing reads, computes or changes the values at run time; callers
 * name a field and hand the number to whatever looks the text up. The fields run in ASCII order of
 * their names, so the uppercase NewHome_ entries come before every lowercase one, while the values
 * follow an order of their own. Related entries therefore often sit far apart in the listing but
 * close together in value.
 */
package com.talromex.mway.ipc;

/**
 * Declared final with only static members, so no subclass can shadow an entry and no instance is
 * needed to read one. Each field is a static final int initialised with a literal, which makes it
 * a compile-time constant: javac copies the number into every class that reads it, and the field
 * may be used as a switch case label. A changed value here therefore reaches only code recompiled
 * against it; classes built earlier keep the number they were compiled with.
 */
public final class R$string {
    /**
     * The four NewHome_ entries take consecutive values, but in a different order from their
     * names: Camera 0x7f0702d9, Message 0x7f0702da, Discover 0x7f0702db, More 0x7f0702dc. The high
     * byte 0x7f is below 0x80, so every id in this table is a positive int; 0x7f0702d9 reads as
     * 2131165913 in decimal, which is the form it takes when printed or logged as a plain int.
     */
    public static final int	NewHome_Camera					= 0x7f0702d9;
    public static final int	NewHome_Discover				= 0x7f0702db;
    public static final int	NewHome_Message					= 0x7f0702da;
    public static final int	NewHome_More					= 0x7f0702dc;
    /**
     * accept holds 0x7f07008d and reject, far down the listing, holds 0x7f07008e, so the pair is
     * adjacent in value though hundreds of fields apart by name; accept_policies_and_principles
     * (0x7f070189) and accept_upload_log (0x7f07018a) share only the prefix and are unrelated ids.
     */
    public static final int	accept							= 0x7f07008d;
    public static final int	accept_policies_and_principles	= 0x7f070189;
    public static final int	accept_upload_log				= 0x7f07018a;
    public static final int	action_settings					= 0x7f070246;
    public static final int	add								= 0x7f070248;
    public static final int	add_camera						= 0x7f070203;
    public static final int	add_device						= 0x7f07025d;
    public static final int	add_disturb_time_tip			= 0x7f07024b;
    public static final int	add_disturb_times				= 0x7f0700fa;
    public static final int	add_new_camera					= 0x7f07022d;
    public static final int	add_save_date					= 0x7f070106;
    public static final int	advance_search					= 0x7f07013c;
    public static final int	advance_search_all				= 0x7f070141;
    public static final int	advance_search_camera			= 0x7f07013d;
    public static final int	advance_search_result			= 0x7f070142;
    public static final int	advance_search_time_after		= 0x7f07013e;
    public static final int	advance_search_time_end			= 0x7f07013f;
    /**
     * The alarm entries from 0x7f0700b7 to 0x7f0700be form an unbroken run of eight values:
     * alarm_message_received b7, alarm_text b8, alarm_action_view_videotape b9, alarm_action_call
     * ba, alarm_videotape_not_found bb, then alarm_content_ motion bc, storage bd and sensor be.
     * Name sorting lists the call action before the videotape action although its value is higher,
     * and puts sensor before storage.
     */
    public static final int	alarm_action_call				= 0x7f0700ba;
    public static final int	alarm_action_view_videotape		= 0x7f0700b9;
    public static final int	alarm_content_motion			= 0x7f0700bc;
    public static final int	alarm_content_sensor			= 0x7f0700be;
    public static final int	alarm_content_storage			= 0x7f0700bd;
    public static final int	alarm_history					= 0x7f0700ce;
    /**
     * alarm_history (0x7f0700ce) and alarm_history_c (0x7f0701ca) are distinct ids, as are
     * video_history and video_history_c further on (0x7f0700d1 and 0x7f0701d2); the suffix is part
     * of the field name, so each caller gets exactly the entry it names and never the other.
     */
    public static final int	alarm_history_c					= 0x7f0701ca;
    public static final int	alarm_limit						= 0x7f07017c;
    public static final int	alarm_list_empty				= 0x7f0700d0;
    public static final int	alarm_message_received			= 0x7f0700b7;
    public static final int	alarm_picture					= 0x7f0701ef;
    public static final int	alarm_record					= 0x7f0700cf;
    public static final int	alarm_setting					= 0x7f0700d4;
    public static final int	alarm_text						= 0x7f0700b8;
    public static final int	alarm_time						= 0x7f07021c;
    public static final int	alarm_videotape_not_found		= 0x7f0700bb;
    public static final int	alarmtype_setting_fail			= 0x7f070250;
    public static final int	all								= 0x7f0701af;
    public static final int	allPictures						= 0x7f0701ae;
    /**
     * all_select (0x7f07000e), select_all (0x7f070019), select_all_item (0x7f07001a) and selectAll
     * (0x7f0701b4) are four separate ids that differ only in spelling or suffix; only the value
     * reaches the lookup, so switching a caller from one of these fields to another changes which
     * entry it shows.
     */
    public static final int	all_select						= 0x7f07000e;
    public static final int	all_videotapes					= 0x7f070123;
    public static final int	already_first_img				= 0x7f070243;
    public static final int	already_last_img				= 0x7f070244;
    public static final int	another_start_now				= 0x7f07006a;
    public static final int	app_name						= 0x7f070000;
    public static final int	auto_login						= 0x7f07004e;
    public static final int	basic_param						= 0x7f0700d8;
    public static final int	begintoset						= 0x7f07007b;
    public static final int	bit_rate						= 0x7f0701ce;
    public static final int	bound_dev_failed				= 0x7f07027e;
    public static final int	bound_dev_success				= 0x7f07027f;
    public static final int	bug_info						= 0x7f0700d7;
    public static final int	bug_reason						= 0x7f07011f;
    public static final int	bug_time						= 0x7f070120;
    public static final int	button_check_finish				= 0x7f070256;
    /**
     * button_ok (0x7f070294) is a different id from ok (0x7f070012). It opens the run 0x7f070294
     * to 0x7f0702ce in which value order matches name order: button_ok, the six contents_ entries
     * (0x295 to 0x29a), the two menu_encode_ entries (0x29b, 0x29c), the nine msg_ entries (0x29d
     * to 0x2a5), then the 41 preferences_ entries; 1 + 6 + 2 + 9 + 41 = 59 = 0x2ce − 0x294 + 1.
     */
    public static final int	button_ok						= 0x7f070294;
    /**
     * The call failures take 0x7f070087 (call_error_failed), 0x...88
     * (call_error_server_disconnected), 0x...89 (call_error_exist_cs_call) and 0x...8a
     * (call_failed_camera_offline), directly after the six status_ connection entries at 0x...81
     * to 0x...86. The last one is named call_failed_, not call_error_, so a search on one prefix
     * finds only three of the four.
     */
    public static final int	call_error_exist_cs_call		= 0x7f070089;
    public static final int	call_error_failed				= 0x7f070087;
    public static final int	call_error_server_disconnected	= 0x7f070088;
    public static final int	call_failed_camera_offline		= 0x7f07008a;
    public static final int	camera							= 0x7f070125;
    public static final int	camera_add_tip					= 0x7f07023d;
    public static final int	camera_already_add				= 0x7f070262;
    /**
     * The bind and registration entries share one run: reging 0x7f070235, reging_fail 0x...236,
     * camera_bind_fail 0x...237, camera_bind_error 0x...238, camera_bound_already 0x...239,
     * camera_bind_success 0x...23a, camera_unbind_not_bound 0x...23b, camera_need_veri_code
     * 0x...23c and camera_add_tip 0x...23d; bind fail and bind error are two separate ids.
     */
    public static final int	camera_bind_error				= 0x7f070238;
    public static final int	camera_bind_fail				= 0x7f070237;
    public static final int	camera_bind_success				= 0x7f07023a;
    public static final int	camera_blue_light				= 0x7f07025b;
    public static final int	camera_bound_already			= 0x7f070239;
    public static final int	camera_comming_up				= 0x7f0701d9;
    public static final int	camera_config_failed			= 0x7f070183;
    public static final int	camera_config_failed_unknow		= 0x7f070184;
    public static final int	camera_connect					= 0x7f0700e2;
    public static final int	camera_discover					= 0x7f07022b;
    /**
     * camera_going_off, camera_comming_up and camera_online_offline_setting sit at 0x7f0701d8,
     * 0x...1d9 and 0x...1da, between camera_updating (0x...1d7) and camera_updated (0x...1db),
     * with monitor_open and monitor_close just below at 0x...1d5 and 0x...1d6.
     * camera_online_offline_settingfail is 0x7f0700df, so the failure entry for that setting is
     * not next to the setting entry in value.
     */
    public static final int	camera_going_off				= 0x7f0701d8;
    public static final int	camera_info						= 0x7f0700cc;
    public static final int	camera_lens_closed				= 0x7f070003;
    public static final int	camera_name						= 0x7f0700ea;
    public static final int	camera_name_length				= 0x7f0700f1;
    public static final int	camera_name_new					= 0x7f0701ec;
    public static final int	camera_need_veri_code			= 0x7f07023c;
    public static final int	camera_no_controlable			= 0x7f0700db;
    public static final int	camera_offline					= 0x7f0700de;
    public static final int	camera_online_offline_setting	= 0x7f0701da;
    public static final int	camera_online_offline_settingfail	= 0x7f0700df;
    public static final int	camera_profile					= 0x7f0700cd;
    public static final int	camera_red_light				= 0x7f07025c;
    public static final int	camera_setting					= 0x7f0701c4;
    public static final int	camera_unbind_not_bound			= 0x7f07023b;
    public static final int	camera_updated					= 0x7f0701db;
    public static final int	camera_updating					= 0x7f0701d7;
    public static final int	camera_upgrade_tip				= 0x7f0701fc;
    /**
     * cancel is 0x7f070015 within the run of common action words that begins at ok (0x...12) and
     * goes on through later_on (0x...13), close (0x...14), cancel, update (0x...16), edit
     * (0x...17), delete (0x...18), select_all, select_all_item, cancel_select_all (0x...1b), save
     * (0x...1c), countdown, saving, submit and waiting (0x...20).
     */
    public static final int	cancel							= 0x7f070015;
    public static final int	cancel_select_all				= 0x7f07001b;
    public static final int	cannot_play_videotape			= 0x7f07013b;
    public static final int	cannot_snapshot					= 0x7f0700b5;
    public static final int	case_reason						= 0x7f070276;
    public static final int	changeCameraNetwork				= 0x7f0700d2;
    /**
     * The version-check entries run from checking_for_new_version at 0x7f07019a through
     * check_new_version_failed (0x...19b), _latest (0x...19c) and _new (0x...19d); version
     * (0x...19e) sits between _new and _new_update (0x...19f), and _no_browser follows at
     * 0x...1a0. settings_check_new_version is 0x7f070198, two below the run.
     */
    public static final int	check_new_version_failed		= 0x7f07019b;
    public static final int	check_new_version_latest		= 0x7f07019c;
    public static final int	check_new_version_new			= 0x7f07019d;
    public static final int	check_new_version_new_update	= 0x7f07019f;
    public static final int	check_new_version_no_browser	= 0x7f0701a0;
    public static final int	check_store						= 0x7f070068;
    public static final int	check_version					= 0x7f0700e8;
    public static final int	checking_for_new_version		= 0x7f07019a;
    /**
     * The country-code entries take four consecutive values: china_national_code 0x7f07006c,
     * sub_china_national_number 0x...6d, middle_east_national_code 0x...6e and
     * sub_Arabian_national_number 0x...6f, between select_country (0x...6b) and retrieve_pwd
     * (0x...70). hint_country_code (0x7f07004d) is a separate id outside this run.
     */
    public static final int	china_national_code				= 0x7f07006c;
    public static final int	click_add_setting_times			= 0x7f070249;
    public static final int	close							= 0x7f070014;
    public static final int	close_alarm						= 0x7f0700f4;
    public static final int	close_dialog					= 0x7f07011c;
    public static final int	close_log						= 0x7f070192;
    public static final int	closelogprint					= 0x7f070194;
    public static final int	cloud_video						= 0x7f0701c8;
    public static final int	cloudsettingFail				= 0x7f0700dc;
    public static final int	command_sent					= 0x7f0700b0;
    public static final int	communicate						= 0x7f070207;
    public static final int	complete						= 0x7f07021f;
    public static final int	conf_join_failed				= 0x7f07024d;
    public static final int	conf_join_not_online			= 0x7f07024e;
    public static final int	conf_only_master_can_opera		= 0x7f07024f;
    public static final int	config_country_code				= 0x7f0701c3;
    public static final int	config_network					= 0x7f07012c;
    public static final int	configuration_failed			= 0x7f070280;
    public static final int	configure_camera_wifi			= 0x7f0700cb;
    public static final int	confirmDeletePicture			= 0x7f0701b0;
    public static final int	confirm_delete					= 0x7f070219;
    public static final int	confirm_delete_videotapes		= 0x7f070130;
    public static final int	confirm_upload_log				= 0x7f07018b;
    public static final int	connect_state					= 0x7f07009b;
    public static final int	connectavailablenetwork			= 0x7f07002f;
    public static final int	connecting						= 0x7f070023;
    public static final int	connection_lost					= 0x7f070060;
    public static final int	contents_contact				= 0x7f070295;
    public static final int	contents_email					= 0x7f070296;
    public static final int	contents_location				= 0x7f070297;
    public static final int	contents_phone					= 0x7f070298;
    public static final int	contents_sms					= 0x7f070299;
    public static final int	contents_text					= 0x7f07029a;
    public static final int	copyright						= 0x7f070001;
    public static final int	countdown						= 0x7f07001d;
    public static final int	cruising_tip					= 0x7f0700b1;
    public static final int	current_alarm					= 0x7f0701c5;
    public static final int	day_of_week						= 0x7f070100;
    public static final int	decide_later					= 0x7f07022f;
    public static final int	del_camera						= 0x7f070231;
    public static final int	del_camera_fail					= 0x7f070240;
    /**
     * del_camera_ing, del_camera_success and del_camera_fail take 0x7f07023e, 0x...23f and
     * 0x...240 in that order, but are listed fail, ing, success by name. del_camera itself is
     * 0x7f070231, and device_delete is a separate id again at 0x7f0700e7.
     */
    public static final int	del_camera_ing					= 0x7f07023e;
    public static final int	del_camera_success				= 0x7f07023f;
    public static final int	delete							= 0x7f070018;
    public static final int	delete_all						= 0x7f070063;
    public static final int	delete_cloud_failed				= 0x7f070065;
    public static final int	delete_cloud_success			= 0x7f070064;
    /**
     * delete_failed (0x7f070136) pairs in value with delete_succeed (0x...135), not with
     * delete_successed (0x7f0700f8); delete_cloud_success (0x...64) and delete_cloud_failed
     * (0x...65) form their own pair. Each caller is bound to exactly the field it names, so the
     * near-identical names are not interchangeable.
     */
    public static final int	delete_failed					= 0x7f070136;
    public static final int	delete_on_server_side			= 0x7f070131;
    public static final int	delete_succeed					= 0x7f070135;
    public static final int	delete_successed				= 0x7f0700f8;
    public static final int	delete_time						= 0x7f07024a;
    public static final int	deleting_videotapes				= 0x7f070133;
    public static final int	deleting_videotapes_please_wait	= 0x7f070134;
    public static final int	developing						= 0x7f070022;
    public static final int	device_connect_intent			= 0x7f070269;
    public static final int	device_connect_other_wifi		= 0x7f07027a;
    public static final int	device_connect_reticle			= 0x7f070278;
    public static final int	device_delete					= 0x7f0700e7;
    public static final int	device_id						= 0x7f0700d9;
    public static final int	device_is_added					= 0x7f070002;
    public static final int	device_model					= 0x7f0700da;
    public static final int	device_new						= 0x7f0700e5;
    public static final int	device_no_power					= 0x7f070277;
    public static final int	device_no_self_inspection		= 0x7f070279;
    public static final int	device_nonew					= 0x7f0700e6;
    public static final int	device_update					= 0x7f0700e3;
    public static final int	device_version					= 0x7f0700e4;
    public static final int	device_wifi_closed				= 0x7f07027b;
    /**
     * digit_limit closes the run 0x7f07017b to 0x7f070180: settings_alarm_record_limit 0x17b,
     * alarm_limit 0x17c, items 0x17d, tip_input_alarm_record_limit 0x17e, tip_digit_only 0x17f and
     * digit_limit 0x180; the six fields are spread across the listing by name but are consecutive
     * in value.
     */
    public static final int	digit_limit						= 0x7f070180;
    public static final int	disconnecting					= 0x7f070024;
    public static final int	do_not_disturb					= 0x7f0700f6;
    public static final int	do_not_disturb_toggle			= 0x7f0700f9;
    public static final int	done							= 0x7f07007c;
    public static final int	download_video					= 0x7f0701e4;
    public static final int	download_video_del				= 0x7f0701ee;
    public static final int	download_video_edit				= 0x7f0701ed;
    public static final int	downloaded						= 0x7f070138;
    public static final int	downloaded_videotapes			= 0x7f070129;
    public static final int	edit							= 0x7f070017;
    public static final int	edit_addr						= 0x7f0701bc;
    public static final int	edit_code_addr					= 0x7f0701be;
    public static final int	edit_code_port					= 0x7f0701bf;
    public static final int	edit_device						= 0x7f0700e9;
    public static final int	edit_disturb_times				= 0x7f0700fb;
    public static final int	edit_port						= 0x7f0701bd;
    public static final int	edit_server						= 0x7f0701bb;
    public static final int	empty							= 0x7f07002b;
    /**
     * encry_type_wpa (0x7f0700c8) uses the prefix encry_, not encrypt_, so it sorts apart from the
     * seven encrypt_type_ entries and a search on encrypt_type_ does not find it; its value sits
     * just after encryption_type at 0x7f0700c7.
     */
    public static final int	encry_type_wpa					= 0x7f0700c8;
    /**
     * The seven encrypt_type_ entries run 0x7f070114 to 0x7f07011a in this value order: none,
     * wep_shared, wep_open, wpa_psk_tkip, wpa_psk_aes, wpa2_psk_tkip, wpa2_psk_aes. ASCII sorting
     * puts wep_open before wep_shared, wpa2 before wpa_ (since '2' < '_') and aes before tkip, so
     * the listing and the value order disagree.
     */
    public static final int	encrypt_type_none				= 0x7f070114;
    public static final int	encrypt_type_wep_open			= 0x7f070116;
    public static final int	encrypt_type_wep_shared			= 0x7f070115;
    public static final int	encrypt_type_wpa2_psk_aes		= 0x7f07011a;
    public static final int	encrypt_type_wpa2_psk_tkip		= 0x7f070119;
    public static final int	encrypt_type_wpa_psk_aes		= 0x7f070118;
    public static final int	encrypt_type_wpa_psk_tkip		= 0x7f070117;
    public static final int	encryption_type					= 0x7f0700c7;
    public static final int	endTime							= 0x7f070127;
    public static final int	ending_call						= 0x7f0700af;
    public static final int	error_no_camera					= 0x7f070293;
    public static final int	error_now_no_camera				= 0x7f070292;
    public static final int	error_qrcod_tip					= 0x7f070210;
    public static final int	error_reason					= 0x7f07026f;
    public static final int	exit							= 0x7f07002c;
    public static final int	expect							= 0x7f070200;
    public static final int	fast_double_click				= 0x7f070179;
    public static final int	fee_suite						= 0x7f070232;
    public static final int	feedback_tip					= 0x7f07014d;
    public static final int	fill_verifi_code				= 0x7f070230;
    public static final int	find_camera						= 0x7f070202;
    public static final int	flip_direction_control			= 0x7f0700e0;
    public static final int	flip_upload						= 0x7f070291;
    public static final int	flipsettingFail					= 0x7f0700dd;
    public static final int	forget_password					= 0x7f070052;
    public static final int	frame_rate						= 0x7f0701cd;
    public static final int	friday							= 0x7f07010c;
    public static final int	from_time						= 0x7f070104;
    public static final int	function_close					= 0x7f0701a3;
    /**
     * The function_ entries interleave title and content: function_close 0x7f0701a3, then title_0
     * 0x...1a4, content_0 0x...1a5, title_1 0x...1a6, and so on to content_4 0x...1ad. For n from
     * 0 to 4, title_n is 0x7f0701a4 + 2n and content_n is one more; for n = 3 that gives 0x...1aa
     * and 0x...1ab, which match the fields.
     */
    public static final int	function_content_0				= 0x7f0701a5;
    public static final int	function_content_1				= 0x7f0701a7;
    public static final int	function_content_2				= 0x7f0701a9;
    public static final int	function_content_3				= 0x7f0701ab;
    public static final int	function_content_4				= 0x7f0701ad;
    public static final int	function_title_0				= 0x7f0701a4;
    public static final int	function_title_1				= 0x7f0701a6;
    public static final int	function_title_2				= 0x7f0701a8;
    public static final int	function_title_3				= 0x7f0701aa;
    public static final int	function_title_4				= 0x7f0701ac;
    public static final int	general_setting					= 0x7f0701c6;
    public static final int	get_camera_data_fail			= 0x7f070290;
    public static final int	get_code						= 0x7f070073;
    public static final int	get_data_failed					= 0x7f070026;
    public static final int	get_package_list_failed			= 0x7f07027c;
    /**
     * The password-recovery entries take 0x7f070044 to 0x7f07004c: get_password,
     * get_passwordWithTime, reget_password, prompt_verify_code, prompt_verify_error, then
     * verify_code_empty (0x...49), verify_code_error (0x...4a), verify_code_out_time (0x...4b) and
     * verify_code_fail (0x...4c). vcode_error (0x7f070173) and vcode_input_error (0x7f07027d) are
     * separate ids outside this run.
     */
    public static final int	get_password					= 0x7f070044;
    public static final int	get_passwordWithTime			= 0x7f070045;
    public static final int	getcodetoooften					= 0x7f07007a;
    public static final int	go_home							= 0x7f070067;
    public static final int	go_on							= 0x7f0701f3;
    public static final int	guide_page_go					= 0x7f070213;
    public static final int	has_been_copied					= 0x7f070163;
    public static final int	have_version_update				= 0x7f0701f1;
    public static final int	hello_world						= 0x7f070247;
    public static final int	help							= 0x7f0701c7;
    public static final int	hint_country_code				= 0x7f07004d;
    public static final int	hint_input_camera_name			= 0x7f07012f;
    public static final int	hint_input_code					= 0x7f070072;
    public static final int	hint_input_device_name			= 0x7f0700ee;
    public static final int	hint_input_phone_number			= 0x7f070071;
    public static final int	hint_name						= 0x7f070040;
    public static final int	hint_password					= 0x7f070041;
    public static final int	hint_verifyCode					= 0x7f070042;
    public static final int	history_video_query				= 0x7f070122;
    public static final int	history_video_query_tip			= 0x7f0701e5;
    public static final int	https							= 0x7f0701c0;
    public static final int	hubei_tip						= 0x7f0702cf;
    public static final int	image_activity_nofound			= 0x7f0700ef;
    public static final int	init_password					= 0x7f070009;
    public static final int	init_wifi						= 0x7f070283;
    public static final int	input_code_timer				= 0x7f070075;
    public static final int	input_error						= 0x7f070172;
    public static final int	input_number_warm_prompt		= 0x7f070074;
    public static final int	input_password					= 0x7f0700ca;
    public static final int	ip_address						= 0x7f0700c5;
    public static final int	ipc_terms_of_legaldesc			= 0x7f070188;
    public static final int	ipc_terms_of_private				= 0x7f070187;
    public static final int	ipc_terms_of_service				= 0x7f070186;
    public static final int	items							= 0x7f07017d;
    public static final int	jitter							= 0x7f0701d1;
    public static final int	kernel_version					= 0x7f070195;
    public static final int	lan_address						= 0x7f0700c4;
    public static final int	later_on						= 0x7f070013;
    public static final int	law_info						= 0x7f070199;
    public static final int	legal_description				= 0x7f07020c;
    /**
     * The line_ entries fill 0x7f070030 to 0x7f07003f without a gap: line_network_set 0x30,
     * line_tip2 to line_tip4 0x31 to 0x33, then line_is_setting, line_configure, line_know,
     * line_succeed, line_has_setted, line_no_need_set, line_direct_use, line_set_failure,
     * line_check, line_work_has_setted, line_old_setting_unused and line_set_again at 0x3f. That
     * is sixteen fields with sixteen consecutive values.
     */
    public static final int	line_check						= 0x7f07003c;
    public static final int	line_configure					= 0x7f070035;
    public static final int	line_direct_use					= 0x7f07003a;
    public static final int	line_has_setted					= 0x7f070038;
    public static final int	line_is_setting					= 0x7f070034;
    public static final int	line_know						= 0x7f070036;
    public static final int	line_network_set				= 0x7f070030;
    public static final int	line_no_need_set				= 0x7f070039;
    public static final int	line_old_setting_unused			= 0x7f07003e;
    public static final int	line_set_again					= 0x7f07003f;
    public static final int	line_set_failure				= 0x7f07003b;
    public static final int	line_succeed					= 0x7f070037;
    public static final int	line_tip2						= 0x7f070031;
    public static final int	line_tip3						= 0x7f070032;
    public static final int	line_tip4						= 0x7f070033;
    public static final int	line_work_has_setted			= 0x7f07003d;
    public static final int	link_copied						= 0x7f070214;
    public static final int	list_empty						= 0x7f070025;
    public static final int	living_room						= 0x7f07009a;
    public static final int	load_wifi_failed				= 0x7f07011b;
    public static final int	loading							= 0x7f07013a;
    public static final int	loading_wifi_detail				= 0x7f070110;
    public static final int	loading_wifi_list				= 0x7f07010f;
    public static final int	login							= 0x7f070050;
    public static final int	login_failed					= 0x7f070055;
    public static final int	logout							= 0x7f07014e;
    public static final int	logout_query					= 0x7f070204;
    public static final int	look_around						= 0x7f070051;
    public static final int	mac_address						= 0x7f0700c6;
    public static final int	mail_chooser					= 0x7f0701e9;
    public static final int	max_input						= 0x7f070206;
    public static final int	menu_encode_mecard				= 0x7f07029b;
    public static final int	menu_encode_vcard				= 0x7f07029c;
    public static final int	menu_share						= 0x7f0702e8;
    public static final int	middle_east_national_code		= 0x7f07006e;
    public static final int	modify_fail						= 0x7f07016f;
    public static final int	modify_now						= 0x7f070006;
    public static final int	modify_success					= 0x7f07016e;
    public static final int	monday							= 0x7f070108;
    public static final int	monitor_close					= 0x7f0701d6;
    public static final int	monitor_open					= 0x7f0701d5;
    /**
     * more sits at 0x7f0702d0 and starts a run that mixes prefixes: shareto 0x...2d1,
     * more_history_vedio 0x...2d2, more_warning_setting 0x...2d3, more_jietu 0x...2d4,
     * more_wurao_setting 0x...2d5, more_gel_setting 0x...2d6, sharetofriends 0x...2d7 and
     * more_login_off 0x...2d8, after which the NewHome_ entries continue at 0x...2d9.
     */
    public static final int	more							= 0x7f0702d0;
    public static final int	more_gel_setting				= 0x7f0702d6;
    public static final int	more_history_vedio				= 0x7f0702d2;
    public static final int	more_jietu						= 0x7f0702d4;
    public static final int	more_login_off					= 0x7f0702d8;
    public static final int	more_warning_setting			= 0x7f0702d3;
    public static final int	more_wurao_setting				= 0x7f0702d5;
    public static final int	msg_camera_framework_bug		= 0x7f07029d;
    public static final int	msg_default_format				= 0x7f07029e;
    public static final int	msg_default_meta				= 0x7f07029f;
    public static final int	msg_default_status				= 0x7f0702a0;
    public static final int	msg_default_time				= 0x7f0702a1;
    public static final int	msg_default_title				= 0x7f0702a2;
    public static final int	msg_default_type				= 0x7f0702a3;
    public static final int	msg_encode_contents_failed		= 0x7f0702a4;
    public static final int	msg_unmount_usb					= 0x7f0702a5;
    public static final int	multicamera_update_tip			= 0x7f07002d;
    public static final int	my_camera						= 0x7f0701c9;
    public static final int	need_feesuit_bicode				= 0x7f070221;
    public static final int	network_dialog_message			= 0x7f07012b;
    public static final int	network_error					= 0x7f070080;
    public static final int	network_setting					= 0x7f0700d5;
    public static final int	next							= 0x7f070225;
    public static final int	next_step						= 0x7f070077;
    public static final int	no								= 0x7f070062;
    public static final int	no_camera_service				= 0x7f0701ba;
    public static final int	no_date							= 0x7f07000c;
    public static final int	no_limit						= 0x7f070139;
    public static final int	no_more_leave_tip				= 0x7f070098;
    public static final int	no_remind						= 0x7f070008;
    public static final int	no_support_qrcode				= 0x7f070266;
    public static final int	no_valid_qrcode					= 0x7f070265;
    public static final int	no_vcode						= 0x7f070171;
    public static final int	no_version_update				= 0x7f0701f0;
    public static final int	no_video_record					= 0x7f070121;
    public static final int	not_available					= 0x7f07011d;
    public static final int	not_enough_space				= 0x7f070137;
    public static final int	not_get_wifi_info				= 0x7f070285;
    public static final int	not_login						= 0x7f0700bf;
    public static final int	not_registered					= 0x7f070170;
    public static final int	noti							= 0x7f070222;
    public static final int	noti_re_retrive					= 0x7f070226;
    public static final int	noti_warm						= 0x7f070223;
    public static final int	notify_content					= 0x7f070005;
    public static final int	notify_later					= 0x7f070007;
    public static final int	offline_camera					= 0x7f0701eb;
    public static final int	ok								= 0x7f070012;
    public static final int	ompswitch						= 0x7f0701c1;
    public static final int	on_off_direction_control		= 0x7f0700e1;
    public static final int	online_camera					= 0x7f0701ea;
    public static final int	online_offline_disable			= 0x7f070251;
    public static final int	open							= 0x7f0700f7;
    public static final int	open_log						= 0x7f070191;
    public static final int	openlogprint					= 0x7f070193;
    public static final int	opensource_permision			= 0x7f0702e7;
    public static final int	openwifi						= 0x7f0700d6;
    public static final int	operation_canceled				= 0x7f070028;
    public static final int	operationfailedplsupdate		= 0x7f070079;
    public static final int	operationtoooften				= 0x7f070078;
    public static final int	opinion							= 0x7f07020d;
    /**
     * The package_ entries take 0x7f070286 to 0x7f07028d in the order one, two, three, four, five,
     * six, ev, eight, so package_ev sits at 0x...28c between six and eight. Name sorting lists
     * them eight, ev, failed_link, five, four, one and so on, mixing in package_failed_link
     * (0x...274), package_select_failed (0x...273) and package_set_erroe (0x...272), which lie
     * outside the run.
     */
    public static final int	package_eight					= 0x7f07028d;
    public static final int	package_ev						= 0x7f07028c;
    public static final int	package_failed_link				= 0x7f070274;
    public static final int	package_five					= 0x7f07028a;
    public static final int	package_four					= 0x7f070289;
    public static final int	package_one						= 0x7f070286;
    public static final int	package_select_failed			= 0x7f070273;
    public static final int	package_set_erroe				= 0x7f070272;
    public static final int	package_six						= 0x7f07028b;
    public static final int	package_three					= 0x7f070288;
    public static final int	package_two						= 0x7f070287;
    public static final int	packet_loss_probability			= 0x7f0701cf;
    /**
     * The password-rule messages run 0x7f070174 to 0x7f07017a: passwd_too_simple,
     * password_class_error, password_length_error, password_sequence_error, passwd_unknod_char,
     * fast_double_click, password_same. Two prefixes are in use, passwd_ and password_, so a
     * search on either finds only part of the run; password_empty (0x...54),
     * password_length_to_long (0x...21d) and password_rule (0x...252) lie elsewhere.
     */
    public static final int	passwd_too_simple				= 0x7f070174;
    public static final int	passwd_unknod_char				= 0x7f070178;
    public static final int	password_class_error			= 0x7f070175;
    public static final int	password_empty					= 0x7f070054;
    public static final int	password_length_error			= 0x7f070176;
    public static final int	password_length_to_long			= 0x7f07021d;
    public static final int	password_rule					= 0x7f070252;
    public static final int	password_same					= 0x7f07017a;
    public static final int	password_sequence_error			= 0x7f070177;
    public static final int	phone_alarm						= 0x7f0701dc;
    public static final int	phone_connect_wifi				= 0x7f070268;
    public static final int	phone_format_propmot			= 0x7f070043;
    public static final int	phone_no_connect_wifi			= 0x7f070275;
    public static final int	phone_number					= 0x7f070228;
    public static final int	photo_album						= 0x7f0700ec;
    public static final int	pic_has_save					= 0x7f0701e6;
    public static final int	please_scan_the_qr_code			= 0x7f07025f;
    public static final int	please_select_the_message		= 0x7f0700c0;
    public static final int	please_select_the_picture		= 0x7f0701b1;
    public static final int	please_select_videotapes		= 0x7f07012e;
    public static final int	please_stop_cruising			= 0x7f0700b2;
    public static final int	please_wait						= 0x7f070021;
    /**
     * The preferences_ entries fill 0x7f0702a6 to 0x7f0702ce, 0x28 + 1 = 41 values for the 41
     * fields, and here value order follows name order, from preferences_actions_title up to
     * preferences_vibrate_title. Because the names sort with uppercase first,
     * preferences_decode_1D_ entries come before _Aztec, _Data_Matrix, _PDF417 and _QR, which in
     * turn precede preferences_device_bug_workarounds_title.
     */
    public static final int	preferences_actions_title		= 0x7f0702a6;
    public static final int	preferences_auto_focus_title	= 0x7f0702a7;
    public static final int	preferences_auto_open_web_title	= 0x7f0702a8;
    public static final int	preferences_bulk_mode_summary	= 0x7f0702a9;
    public static final int	preferences_bulk_mode_title		= 0x7f0702aa;
    public static final int	preferences_copy_to_clipboard_title	= 0x7f0702ab;
    public static final int	preferences_custom_product_search_summary	= 0x7f0702ac;
    public static final int	preferences_custom_product_search_title	= 0x7f0702ad;
    public static final int	preferences_decode_1D_industrial_title	= 0x7f0702ae;
    public static final int	preferences_decode_1D_product_title	= 0x7f0702af;
    public static final int	preferences_decode_Aztec_title	= 0x7f0702b0;
    public static final int	preferences_decode_Data_Matrix_title	= 0x7f0702b1;
    public static final int	preferences_decode_PDF417_title	= 0x7f0702b2;
    public static final int	preferences_decode_QR_title		= 0x7f0702b3;
    public static final int	preferences_device_bug_workarounds_title	= 0x7f0702b4;
    public static final int	preferences_disable_barcode_scene_mode_title	= 0x7f0702b5;
    public static final int	preferences_disable_continuous_focus_summary	= 0x7f0702b6;
    public static final int	preferences_disable_continuous_focus_title	= 0x7f0702b7;
    public static final int	preferences_disable_exposure_title	= 0x7f0702b8;
    public static final int	preferences_disable_metering_title	= 0x7f0702b9;
    public static final int	preferences_front_light_auto	= 0x7f0702ba;
    public static final int	preferences_front_light_off		= 0x7f0702bb;
    public static final int	preferences_front_light_on		= 0x7f0702bc;
    public static final int	preferences_front_light_summary	= 0x7f0702bd;
    public static final int	preferences_front_light_title	= 0x7f0702be;
    public static final int	preferences_general_title		= 0x7f0702bf;
    public static final int	preferences_history_summary		= 0x7f0702c0;
    public static final int	preferences_history_title		= 0x7f0702c1;
    public static final int	preferences_invert_scan_summary	= 0x7f0702c2;
    public static final int	preferences_invert_scan_title	= 0x7f0702c3;
    public static final int	preferences_name				= 0x7f0702c4;
    public static final int	preferences_orientation_title	= 0x7f0702c5;
    public static final int	preferences_play_beep_title		= 0x7f0702c6;
    public static final int	preferences_remember_duplicates_summary = 0x7f0702c7;
    public static final int	preferences_remember_duplicates_title = 0x7f0702c8;
    public static final int	preferences_result_title		= 0x7f0702c9;
    public static final int	preferences_scanning_title		= 0x7f0702ca;
    public static final int	preferences_search_country		= 0x7f0702cb;
    public static final int	preferences_supplemental_summary = 0x7f0702cc;
    public static final int	preferences_supplemental_title	= 0x7f0702cd;
    public static final int	preferences_vibrate_title		= 0x7f0702ce;
    public static final int	privacy_policy					= 0x7f0702e5;
    public static final int	progress_changing_password		= 0x7f07016d;
    public static final int	prompt_verify_code				= 0x7f070047;
    public static final int	prompt_verify_error				= 0x7f070048;
    public static final int	protect							= 0x7f07011e;
    public static final int	psw_tip							= 0x7f07007d;
    public static final int	psw_tip1						= 0x7f07007e;
    /**
     * The pull_to_refresh_ labels take 0x7f0702de (pull), 0x...2df (release) and 0x...2e0
     * (refreshing), then the from_bottom_ versions at 0x...2e1, 0x...2e2 and 0x...2e3 in the same
     * pull, release, refreshing order. pull_to_refresh_tap_label is 0x7f0702e9, apart from both
     * groups, and the listing orders each group pull, refreshing, release by name.
     */
    public static final int	pull_to_refresh_from_bottom_pull_label = 0x7f0702e1;
    public static final int	pull_to_refresh_from_bottom_refreshing_label = 0x7f0702e3;
    public static final int	pull_to_refresh_from_bottom_release_label = 0x7f0702e2;
    public static final int	pull_to_refresh_pull_label		= 0x7f0702de;
    public static final int	pull_to_refresh_refreshing_label = 0x7f0702e0;
    public static final int	pull_to_refresh_release_label	= 0x7f0702df;
    public static final int	pull_to_refresh_tap_label		= 0x7f0702e9;
    /**
     * The quality-of-service entries run 0x7f0701cb to 0x7f0701d1: qostitle, resolution_ratio,
     * frame_rate, bit_rate, packet_loss_probability, time_delay, jitter. They share no prefix, so
     * they appear in scattered places in the listing, but their values are consecutive in that
     * order.
     */
    public static final int	qostitle						= 0x7f0701cb;
    public static final int	query							= 0x7f0701e2;
    public static final int	question_feedback				= 0x7f070190;
    public static final int	re_retrive						= 0x7f070227;
    public static final int	read_agree						= 0x7f070208;
    public static final int	realplay_fail_device_not_exist	= 0x7f070004;
    /**
     * The reason_ entries run 0x7f070056 to 0x7f07005f: auth_failed, connect_error, timeout,
     * no_netowork, server_busy, force_logout, user_cancel, wrong_local_time, unknown, deacted.
     * login_failed (0x...55) is just below the run and connection_lost (0x...60), yes (0x...61)
     * and no (0x...62) follow it, so these ten are bounded on both sides by unrelated names.
     */
    public static final int	reason_auth_failed				= 0x7f070056;
    public static final int	reason_connect_error			= 0x7f070057;
    public static final int	reason_deacted					= 0x7f07005f;
    public static final int	reason_force_logout				= 0x7f07005b;
    public static final int	reason_no_netowork				= 0x7f070059;
    public static final int	reason_server_busy				= 0x7f07005a;
    public static final int	reason_timeout					= 0x7f070058;
    public static final int	reason_unknown					= 0x7f07005e;
    public static final int	reason_user_cancel				= 0x7f07005c;
    public static final int	reason_wrong_local_time			= 0x7f07005d;
    public static final int	received_alarm					= 0x7f07008c;
    public static final int	refresh_empty_hint				= 0x7f070066;
    public static final int	refresh_fail_hint				= 0x7f070099;
    public static final int	refresh_list					= 0x7f07008b;
    public static final int	reg_check_accpet_tip			= 0x7f070233;
    public static final int	reg_set_password_title			= 0x7f070234;
    public static final int	reget_password					= 0x7f070046;
    public static final int	reging							= 0x7f070235;
    public static final int	reging_fail						= 0x7f070236;
    public static final int	register						= 0x7f070229;
    public static final int	register_complete				= 0x7f07022a;
    public static final int	register_success				= 0x7f07022c;
    public static final int	reject							= 0x7f07008e;
    public static final int	remember_password				= 0x7f07004f;
    public static final int	reopen_camera_error				= 0x7f07021e;
    public static final int	repeat							= 0x7f0700fc;
    public static final int	reques_timeout					= 0x7f070282;
    public static final int	requesttimetooskewed			= 0x7f0701d3;
    public static final int	resend							= 0x7f070224;
    public static final int	resend_code						= 0x7f070076;
    public static final int	reset_wifi						= 0x7f07026a;
    public static final int	resolution_ratio				= 0x7f0701cc;
    public static final int	retrieve_pwd					= 0x7f070070;
    public static final int	saturday						= 0x7f07010d;
    public static final int	save							= 0x7f07001c;
    /**
     * save_fail (0x7f070101) and save_failed (0x7f070182) are separate ids, as are save_sucess
     * (0x...181) and save_finish (0x...185); save_fail sits among the time-window entries from
     * repeat (0x...fc) to add_save_date (0x...106), while save_failed and save_sucess belong to
     * the run that follows digit_limit.
     */
    public static final int	save_fail						= 0x7f070101;
    public static final int	save_failed						= 0x7f070182;
    public static final int	save_finish						= 0x7f070185;
    public static final int	save_sucess						= 0x7f070181;
    public static final int	saving							= 0x7f07001e;
    public static final int	scan_qr_code					= 0x7f070260;
    public static final int	scan_text						= 0x7f070201;
    public static final int	scancodetosetwifi				= 0x7f0700d3;
    public static final int	sdcard_disable					= 0x7f070011;
    public static final int	search							= 0x7f070140;
    public static final int	selectAll						= 0x7f0701b4;
    public static final int	selectCamera					= 0x7f070128;
    public static final int	select_all						= 0x7f070019;
    public static final int	select_all_item					= 0x7f07001a;
    public static final int	select_country					= 0x7f07006b;
    public static final int	select_date						= 0x7f070146;
    public static final int	select_end_time					= 0x7f070144;
    public static final int	select_network					= 0x7f07010e;
    public static final int	select_package					= 0x7f070264;
    public static final int	select_start_time				= 0x7f070143;
    public static final int	select_time						= 0x7f070145;
    public static final int	select_videotapes				= 0x7f07012a;
    public static final int	selectnumber					= 0x7f07000b;
    public static final int	send_confirm					= 0x7f070241;
    public static final int	setNameFail						= 0x7f070027;
    public static final int	set_failed						= 0x7f0700b4;
    public static final int	set_success						= 0x7f0700b3;
    public static final int	set_wifi_failed					= 0x7f070113;
    public static final int	set_wifi_finish					= 0x7f070112;
    public static final int	sets_wifi						= 0x7f070261;
    public static final int	setting							= 0x7f07007f;
    public static final int	setting_wifi					= 0x7f070111;
    public static final int	settings						= 0x7f070147;
    public static final int	settings_about					= 0x7f07014b;
    public static final int	settings_alarm					= 0x7f070149;
    public static final int	settings_alarm_record_limit		= 0x7f07017b;
    public static final int	settings_auto_run				= 0x7f070152;
    public static final int	settings_change_password		= 0x7f070151;
    public static final int	settings_check_new_version		= 0x7f070198;
    public static final int	settings_copy					= 0x7f070162;
    public static final int	settings_download_path			= 0x7f070160;
    public static final int	settings_feedback				= 0x7f07014a;
    public static final int	settings_functions				= 0x7f070196;
    public static final int	settings_general				= 0x7f070148;
    public static final int	settings_high					= 0x7f070156;
    public static final int	settings_hint_confirm_password	= 0x7f070166;
    public static final int	settings_hint_new_password		= 0x7f070165;
    public static final int	settings_hint_old_password		= 0x7f070164;
    /**
     * settings_language is 0x7f07014f, and its three choices sit at settings_language_auto
     * 0x...153, _chinese 0x...154 and _english 0x...155, with settings_video_quality,
     * settings_change_password and settings_auto_run (0x...150 to 0x...152) between.
     * settings_high, settings_medium and settings_low follow at 0x...156, 0x...157 and 0x...158,
     * so by value medium comes before low although low is listed first.
     */
    public static final int	settings_language				= 0x7f07014f;
    public static final int	settings_language_auto			= 0x7f070153;
    public static final int	settings_language_chinese		= 0x7f070154;
    public static final int	settings_language_english		= 0x7f070155;
    public static final int	settings_low					= 0x7f070158;
    public static final int	settings_medium					= 0x7f070157;
    public static final int	settings_ok						= 0x7f070161;
    public static final int	settings_style					= 0x7f07014c;
    public static final int	settings_video_quality			= 0x7f070150;
    public static final int	settings_welcome				= 0x7f070197;
    public static final int	share							= 0x7f0701e0;
    public static final int	shareto							= 0x7f0702d1;
    public static final int	sharetofriends					= 0x7f0702d7;
    public static final int	show_password					= 0x7f0700c9;
    public static final int	singlecamera_update_tip			= 0x7f07002e;
    public static final int	skip							= 0x7f070267;
    public static final int	sms_check_code					= 0x7f070212;
    public static final int	snapshot						= 0x7f0701df;
    public static final int	snapshot_failed					= 0x7f0700a9;
    public static final int	snapshot_frequently				= 0x7f07028e;
    public static final int	snapshot_success				= 0x7f0700a8;
    public static final int	something_happenning			= 0x7f070069;
    public static final int	specify_server					= 0x7f0701c2;
    public static final int	ssid_pwd_null					= 0x7f07026b;
    public static final int	startTime						= 0x7f070126;
    public static final int	start_call_alarm				= 0x7f0700f2;
    public static final int	start_call_alarm_new			= 0x7f0701fd;
    public static final int	start_equal_end_time			= 0x7f070102;
    public static final int	start_message_alarm				= 0x7f0700f3;
    public static final int	start_message_alarm_new			= 0x7f0701fe;
    public static final int	start_more_end_time				= 0x7f070103;
    public static final int	start_now						= 0x7f07024c;
    /**
     * The call status_ entries run 0x7f0700aa to 0x7f0700ae: alerting, connected, idle, incoming,
     * outgoing. The connection status_ entries are a separate run at 0x7f070081 to 0x7f070086:
     * connecting, disconnected, disconnecting, connect_error, online, offline. status_connected
     * and status_connecting therefore sit in different runs although their names sort next to each
     * other.
     */
    public static final int	status_alerting					= 0x7f0700aa;
    public static final int	status_connect_error			= 0x7f070084;
    public static final int	status_connected				= 0x7f0700ab;
    public static final int	status_connecting				= 0x7f070081;
    public static final int	status_disconnected				= 0x7f070082;
    public static final int	status_disconnecting			= 0x7f070083;
    public static final int	status_idle						= 0x7f0700ac;
    public static final int	status_incoming					= 0x7f0700ad;
    public static final int	status_offline					= 0x7f070086;
    public static final int	status_online					= 0x7f070085;
    public static final int	status_outgoing					= 0x7f0700ae;
    /**
     * storage_space_low_short (0x7f070029) is one below storage_space_low (0x7f07002a), so the
     * shorter form has the lower value; they are listed in the opposite order by name.
     */
    public static final int	storage_space_low				= 0x7f07002a;
    public static final int	storage_space_low_short			= 0x7f070029;
    public static final int	sub_Arabian_national_number		= 0x7f07006f;
    public static final int	sub_china_national_number		= 0x7f07006d;
    public static final int	submit							= 0x7f07001f;
    /**
     * The seven day names hold consecutive values from sunday 0x7f070107 through monday 0x...108,
     * tuesday 0x...109, wednesday 0x...10a, thursday 0x...10b and friday 0x...10c to saturday
     * 0x...10d. workday (0x...fe), weekend (0x...ff) and day_of_week (0x...100) lie just below,
     * after repeat (0x...fc) and weeks_null (0x...fd).
     */
    public static final int	sunday							= 0x7f070107;
    public static final int	synchronizing_videotapes_try_again_later = 0x7f070132;
    public static final int	system_message					= 0x7f07000a;
    /**
     * The tab entries run 0x7f0701b5 to 0x7f0701b9 in the order tabMyCam, tabCamHistory,
     * tabPicture, tabAlarm, tabSetting; the listing sorts them tabAlarm, tabCamHistory, tabMyCam,
     * tabPicture, tabSetting, so position in the file gives no hint of the value.
     */
    public static final int	tabAlarm						= 0x7f0701b8;
    public static final int	tabCamHistory					= 0x7f0701b6;
    public static final int	tabMyCam						= 0x7f0701b5;
    public static final int	tabPicture						= 0x7f0701b7;
    public static final int	tabSetting						= 0x7f0701b9;
    public static final int	take_photo						= 0x7f0700ed;
    public static final int	take_photo_exception			= 0x7f0700f0;
    public static final int	terms_of_private				= 0x7f07020b;
    public static final int	terms_of_service				= 0x7f07020a;
    public static final int	terms_service					= 0x7f0702e6;
    public static final int	text_out_of_bounds				= 0x7f070211;
    public static final int	thursday						= 0x7f07010b;
    public static final int	time_delay						= 0x7f0701d0;
    public static final int	tip								= 0x7f070010;
    public static final int	tip_confirm_was_empty			= 0x7f070168;
    /**
     * The tip_ password messages run 0x7f070167 to 0x7f07016c: passwords_not_match,
     * confirm_was_empty, old_password_not_match, too_short, too_long, too_simple. The three
     * settings_hint_ fields they pair with sit just below at 0x...164 (old), 0x...165 (new) and
     * 0x...166 (confirm). tip_digit_only and tip_input_alarm_record_limit share the prefix but
     * belong to the 0x...17b run.
     */
    public static final int	tip_digit_only					= 0x7f07017f;
    public static final int	tip_downloading_videotape		= 0x7f07012d;
    public static final int	tip_input_alarm_record_limit	= 0x7f07017e;
    public static final int	tip_old_password_not_match		= 0x7f070169;
    public static final int	tip_password_too_long			= 0x7f07016b;
    public static final int	tip_password_too_short			= 0x7f07016a;
    public static final int	tip_password_too_simple			= 0x7f07016c;
    public static final int	tip_passwords_not_match			= 0x7f070167;
    public static final int	tips_cable						= 0x7f070259;
    public static final int	tips_phone_wifi					= 0x7f07025a;
    public static final int	tips_power						= 0x7f070257;
    public static final int	tips_video						= 0x7f070258;
    public static final int	title_activity_another_welcome	= 0x7f0702e4;
    public static final int	title_activity_newhome			= 0x7f0702dd;
    public static final int	title_activity_test				= 0x7f070245;
    public static final int	to_time							= 0x7f070105;
    public static final int	today							= 0x7f0701b2;
    public static final int	tryagain						= 0x7f0701fb;
    public static final int	tuesday							= 0x7f070109;
    public static final int	tx_alarm						= 0x7f0701d4;
    public static final int	ugfailone						= 0x7f0701f8;
    public static final int	ugfailthree						= 0x7f0701fa;
    public static final int	ugfailtwo						= 0x7f0701f9;
    /**
     * ugfailzero, ugfailone, ugfailtwo and ugfailthree take 0x7f0701f7, 0x...1f8, 0x...1f9 and
     * 0x...1fa, so the value rises with the number word, while name sorting lists them one, three,
     * two, zero. upgradefail is 0x...1f6, directly below ugfailzero.
     */
    public static final int	ugfailzero						= 0x7f0701f7;
    /**
     * The umeng_ entries fill most of 0x7f0702ea to 0x7f070320, the top of this table;
     * umeng_socialize_network_break_alert has the lowest of them at 0x...2ea and
     * umeng_socialize_share the highest at 0x...320. Within the group value order does not follow
     * name order, e.g. umeng_example_home_btn_plus is 0x...31a although it sorts first.
     */
    public static final int	umeng_example_home_btn_plus		= 0x7f07031a;
    public static final int	umeng_socialize_back			= 0x7f0702ed;
    public static final int	umeng_socialize_cancel_btn_str	= 0x7f07031d;
    public static final int	umeng_socialize_comment			= 0x7f0702eb;
    public static final int	umeng_socialize_comment_detail	= 0x7f0702ec;
    public static final int	umeng_socialize_content_hint	= 0x7f07031c;
    public static final int	umeng_socialize_friends			= 0x7f0702ef;
    public static final int	umeng_socialize_img_des			= 0x7f07031f;
    public static final int	umeng_socialize_login			= 0x7f0702fa;
    public static final int	umeng_socialize_login_qq		= 0x7f0702f9;
    public static final int	umeng_socialize_msg_hor			= 0x7f0702f5;
    public static final int	umeng_socialize_msg_min			= 0x7f0702f4;
    public static final int	umeng_socialize_msg_sec			= 0x7f0702f3;
    public static final int	umeng_socialize_near_At			= 0x7f0702ee;
    public static final int	umeng_socialize_network_break_alert	= 0x7f0702ea;
    public static final int	umeng_socialize_send			= 0x7f0702f0;
    public static final int	umeng_socialize_send_btn_str	= 0x7f07031e;
    public static final int	umeng_socialize_share			= 0x7f070320;
    public static final int	umeng_socialize_share_content	= 0x7f0702f8;
    public static final int	umeng_socialize_text_add_custom_platform	= 0x7f070319;
    public static final int	umeng_socialize_text_authorize	= 0x7f0702fc;
    public static final int	umeng_socialize_text_choose_account	= 0x7f0702fb;
    public static final int	umeng_socialize_text_comment_hint	= 0x7f070300;
    public static final int	umeng_socialize_text_douban_key	= 0x7f070316;
    public static final int	umeng_socialize_text_friend_list	= 0x7f070301;
    public static final int	umeng_socialize_text_loading_message	= 0x7f070310;
    public static final int	umeng_socialize_text_login_fail	= 0x7f0702ff;
    public static final int	umeng_socialize_text_qq_key		= 0x7f070313;
    public static final int	umeng_socialize_text_qq_zone_key	= 0x7f070314;
    public static final int	umeng_socialize_text_renren_key	= 0x7f070315;
    public static final int	umeng_socialize_text_sina_key	= 0x7f070312;
    public static final int	umeng_socialize_text_tencent_key	= 0x7f070311;
    public static final int	umeng_socialize_text_tencent_no_connection	= 0x7f070303;
    public static final int	umeng_socialize_text_tencent_no_install	= 0x7f070306;
    public static final int	umeng_socialize_text_tencent_oauth_login_fail	= 0x7f070304;
    public static final int	umeng_socialize_text_tencent_version_no_match	= 0x7f070305;
    public static final int	umeng_socialize_text_ucenter	= 0x7f0702fe;
    public static final int	umeng_socialize_text_unauthorize	= 0x7f0702fd;
    public static final int	umeng_socialize_text_visitor	= 0x7f070302;
    public static final int	umeng_socialize_text_waitting	= 0x7f070307;
    public static final int	umeng_socialize_text_waitting_message	= 0x7f07030f;
    public static final int	umeng_socialize_text_waitting_qq	= 0x7f07030c;
    public static final int	umeng_socialize_text_waitting_qzone	= 0x7f07030d;
    public static final int	umeng_socialize_text_waitting_redirect	= 0x7f07030e;
    public static final int	umeng_socialize_text_waitting_share	= 0x7f07031b;
    public static final int	umeng_socialize_text_waitting_weixin	= 0x7f070308;
    public static final int	umeng_socialize_text_waitting_weixin_circle	= 0x7f070309;
    public static final int	umeng_socialize_text_waitting_yixin	= 0x7f07030a;
    public static final int	umeng_socialize_text_waitting_yixin_circle	= 0x7f07030b;
    public static final int	umeng_socialize_text_weixin_circle_key	= 0x7f070318;
    public static final int	umeng_socialize_text_weixin_key	= 0x7f070317;
    public static final int	umeng_socialize_tip_blacklist	= 0x7f0702f1;
    public static final int	umeng_socialize_tip_loginfailed	= 0x7f0702f2;
    public static final int	umeng_socialize_ucenter_login_title_guide = 0x7f0702f6;
    public static final int	umeng_socialize_ucenter_login_title_platform = 0x7f0702f7;
    public static final int	update							= 0x7f070016;
    public static final int	update_button_caption			= 0x7f070217;
    public static final int	update_failed					= 0x7f0700f5;
    public static final int	update_message					= 0x7f070216;
    public static final int	update_title					= 0x7f070215;
    /**
     * update_weak_passwd_title is 0x7f070218, update_weak_passwd_message 0x...21a and
     * update_weak_passwd_button_caption 0x...21b, with confirm_delete taking 0x...219 between
     * title and message. The plain update_ trio sits just below at update_title 0x...215,
     * update_message 0x...216, update_button_caption 0x...217.
     */
    public static final int	update_weak_passwd_button_caption = 0x7f07021b;
    public static final int	update_weak_passwd_message		= 0x7f07021a;
    public static final int	update_weak_passwd_title		= 0x7f070218;
    public static final int	upgradefail						= 0x7f0701f6;
    public static final int	upload_failed					= 0x7f07018e;
    public static final int	upload_failed_timeout			= 0x7f07018f;
    public static final int	upload_log_succes				= 0x7f07020f;
    public static final int	upload_photo					= 0x7f0700eb;
    public static final int	upload_soft_log					= 0x7f070209;
    public static final int	upload_success					= 0x7f07018d;
    public static final int	uploading						= 0x7f07018c;
    public static final int	username_empty					= 0x7f070053;
    public static final int	vcode_error						= 0x7f070173;
    public static final int	vcode_input_error				= 0x7f07027d;
    public static final int	vedeo_not_download				= 0x7f07028f;
    public static final int	veri_code_sent					= 0x7f070242;
    public static final int	verify_code_empty				= 0x7f070049;
    public static final int	verify_code_error				= 0x7f07004a;
    public static final int	verify_code_fail				= 0x7f07004c;
    public static final int	verify_code_out_time			= 0x7f07004b;
    public static final int	version							= 0x7f07019e;
    public static final int	version_code					= 0x7f0701a1;
    public static final int	version_date					= 0x7f0701a2;
    public static final int	version_time					= 0x7f07000f;
    public static final int	version_tip						= 0x7f0701f5;
    public static final int	version_update_tip				= 0x7f0701f2;
    public static final int	version_update_tip2				= 0x7f0701f4;
    public static final int	vertify_delete_or_not			= 0x7f07000d;
    public static final int	video							= 0x7f0701e3;
    /**
     * The video control entries run 0x7f0700a2 to 0x7f0700a7: video_set_default, video_go_default,
     * video_cruise, video_cruise_close, video_aperture, video_focal; snapshot_success (0x...a8)
     * and snapshot_failed (0x...a9) follow. view_online_mute, _voice, _screenshot and _more
     * (0x...9c to 0x...9f) and view_receiver, view_speaker (0x...a0, 0x...a1) lead into the run.
     * video_cruise_isnull is 0x...b6, outside it.
     */
    public static final int	video_aperture					= 0x7f0700a6;
    public static final int	video_cruise					= 0x7f0700a4;
    public static final int	video_cruise_close				= 0x7f0700a5;
    public static final int	video_cruise_isnull				= 0x7f0700b6;
    public static final int	video_focal						= 0x7f0700a7;
    public static final int	video_go_default				= 0x7f0700a3;
    public static final int	video_history					= 0x7f0700d1;
    public static final int	video_history_c					= 0x7f0701d2;
    public static final int	video_info						= 0x7f0701e1;
    public static final int	video_info_name					= 0x7f070253;
    public static final int	video_info_path					= 0x7f070255;
    public static final int	video_info_time					= 0x7f070254;
    public static final int	video_set_default				= 0x7f0700a2;
    public static final int	videoquality_tip				= 0x7f070159;
    /**
     * The videoquality_ entries run 0x7f070159 to 0x7f07015f as tip, then high, high_tip, media,
     * media_tip, low, low_tip, so each level's entry is followed by its _tip entry. Name sorting
     * lists high, low, media, which matches neither that order nor the settings_high,
     * settings_medium, settings_low order at 0x...156 to 0x...158.
     */
    public static final int	videoquality_tip_content_high	= 0x7f07015a;
    public static final int	videoquality_tip_content_high_tip = 0x7f07015b;
    public static final int	videoquality_tip_content_low	= 0x7f07015e;
    public static final int	videoquality_tip_content_low_tip = 0x7f07015f;
    public static final int	videoquality_tip_content_media	= 0x7f07015c;
    public static final int	videoquality_tip_content_media_tip = 0x7f07015d;
    public static final int	videotapes						= 0x7f070124;
    public static final int	view_online_more				= 0x7f07009f;
    public static final int	view_online_mute				= 0x7f07009c;
    public static final int	view_online_screenshot			= 0x7f07009e;
    public static final int	view_online_voice				= 0x7f07009d;
    public static final int	view_pic_cancel					= 0x7f0701e8;
    public static final int	view_pic_commit					= 0x7f0701e7;
    public static final int	view_receiver					= 0x7f0700a0;
    public static final int	view_speaker					= 0x7f0700a1;
    public static final int	volume							= 0x7f0701dd;
    public static final int	volume_mute						= 0x7f0701de;
    public static final int	waiting							= 0x7f070020;
    public static final int	wednesday						= 0x7f07010a;
    public static final int	weekend							= 0x7f0700ff;
    public static final int	weeks_null						= 0x7f0700fd;
    public static final int	welcome							= 0x7f07022e;
    public static final int	wifi_connect_timeout			= 0x7f070220;
    public static final int	wifi_name						= 0x7f0700c3;
    public static final int	wifi_no_open					= 0x7f070281;
    public static final int	wifi_password_send_failure		= 0x7f070284;
    public static final int	wifi_pwd_erroe					= 0x7f070271;
    public static final int	wifi_reset						= 0x7f07026e;
    public static final int	wifi_set						= 0x7f07025e;
    public static final int	wifi_set_error					= 0x7f07026c;
    public static final int	wifi_setting					= 0x7f0700c1;
    public static final int	wifi_setting_done				= 0x7f07026d;
    public static final int	wifi_settings_switch			= 0x7f0700c2;
    public static final int	wifi_ssid_erroe					= 0x7f070270;
    public static final int	wifisetdone						= 0x7f070263;
    public static final int	will_online						= 0x7f0701ff;
    public static final int	workday							= 0x7f0700fe;
    public static final int	write_your_comment				= 0x7f07020e;
    /**
     * The xlistview_ entries run 0x7f07008f to 0x7f070097: header normal, ready, more, loading,
     * last_time, then footer normal, no_more_device, ready, no_more. The header and footer entries
     * with the same suffix differ, e.g. header normal 0x...8f against footer normal 0x...94, so
     * the two must not be swapped.
     */
    public static final int	xlistview_footer_hint_no_more_device = 0x7f070095;
    public static final int	xlistview_footer_hint_normal	= 0x7f070094;
    public static final int	xlistview_footer_hint_ready		= 0x7f070096;
    public static final int	xlistview_footer_no_more		= 0x7f070097;
    public static final int	xlistview_header_hint_loading	= 0x7f070092;
    public static final int	xlistview_header_hint_more		= 0x7f070091;
    public static final int	xlistview_header_hint_normal	= 0x7f07008f;
    public static final int	xlistview_header_hint_ready		= 0x7f070090;
    public static final int	xlistview_header_last_time		= 0x7f070093;
    public static final int	yes								= 0x7f070061;
    public static final int	yesterday						= 0x7f0701b3;
    public static final int	your_comments					= 0x7f070205;

    /**
     * An empty public constructor: every field is static, so an instance carries no state and
     * reading a field never requires one.
     */
    public R$string() {
    }
}
