/*
 * Maps 76 color names to int constants that share the high half 0x7f0a, and whose low halves cover
 * every index from 0x0000 to 0x004b exactly once. The fields are sorted by name, not by value:
 * black holds 0x0000 and white holds 0x0014. No index inside that span is unused, so a new field
 * with its own value must fall outside it.
 */
package com.talromex.mway.ipc;

/**
 * Every field is a compile-time constant, so code that reads one keeps the number from when it was
 * compiled and only sees a new value here once it is recompiled.
 */
public final class R$color {
  /**
   * The a_list_item_ fields fill 0x001c to 0x001f, right after a_view_page_body at 0x001b.
   */
  public static final int a_list_item_text_name_offline = 0x7f0a001c;
  public static final int a_list_item_text_name_online = 0x7f0a001d;
  public static final int a_list_item_text_status_offline = 0x7f0a001e;
  public static final int a_list_item_text_status_online = 0x7f0a001f;
  public static final int a_view_page_body = 0x7f0a001b;
  public static final int alarm_black = 0x7f0a002f;
  public static final int alarm_gray = 0x7f0a002c;
  /**
   * The hex digits in the bg_ and text_ names are not these fields' values. bg_4878b0, for
   * example, holds 0x7f0a0028, an index among this class's constants.
   */
  public static final int bg_4878b0 = 0x7f0a0028;
  public static final int bg_4978b0 = 0x7f0a0029;
  public static final int bg_eaeaea = 0x7f0a0027;
  public static final int bg_f7f7f7 = 0x7f0a0026;
  /**
   * black holds index 0x0000, the lowest here, but its full value 0x7f0a0000 is not zero.
   */
  public static final int black = 0x7f0a0000;
  public static final int black_bg = 0x7f0a000f;
  public static final int blue = 0x7f0a0012;
  public static final int bottom_background = 0x7f0a002d;
  public static final int contents_text = 0x7f0a0034;
  public static final int dialog_tip_textcolor = 0x7f0a0033;
  public static final int encode_view = 0x7f0a0035;
  public static final int gray = 0x7f0a0017;
  public static final int gray_bg = 0x7f0a0018;
  public static final int gray_text = 0x7f0a000e;
  public static final int img_bg = 0x7f0a0019;
  public static final int light_blue = 0x7f0a0015;
  public static final int light_gray = 0x7f0a0016;
  public static final int ligth_black = 0x7f0a0013;
  public static final int ligth_blue = 0x7f0a0011;
  public static final int list_text = 0x7f0a0004;
  public static final int list_text_2 = 0x7f0a0006;
  public static final int list_text_2_p = 0x7f0a0007;
  public static final int list_text_p = 0x7f0a0005;
  public static final int my_camera_item_solid = 0x7f0a0020;
  public static final int possible_result_points = 0x7f0a0036;
  public static final int rcs_bg_blue = 0x7f0a003e;
  public static final int result_minor_text = 0x7f0a0037;
  public static final int result_points = 0x7f0a0038;
  public static final int result_text = 0x7f0a0039;
  public static final int result_view = 0x7f0a003a;
  public static final int status_text = 0x7f0a003b;
  public static final int tab_text = 0x7f0a0001;
  public static final int tab_text_p = 0x7f0a0002;
  public static final int text1_status_online = 0x7f0a000a;
  public static final int text2_status_online = 0x7f0a000b;
  public static final int text_3f3f3f = 0x7f0a0023;
  public static final int text_7b7b7b = 0x7f0a0025;
  public static final int text_98bde8 = 0x7f0a0021;
  public static final int text_999999 = 0x7f0a002b;
  public static final int text_9a9a9a = 0x7f0a0022;
  public static final int text_alarm_time = 0x7f0a0030;
  public static final int text_color = 0x7f0a002e;
  public static final int text_ffffff = 0x7f0a0024;
  public static final int text_status_offline = 0x7f0a000c;
  public static final int title_text = 0x7f0a0008;
  public static final int top_background = 0x7f0a002a;
  public static final int transparent = 0x7f0a0003;
  /**
   * The umeng_socialize_ fields fill 0x003f to 0x004b, the top of the range, with comments_bg at
   * 0x003f opening the run.
   */
  public static final int umeng_socialize_color_group = 0x7f0a0040;
  public static final int umeng_socialize_comments_bg = 0x7f0a003f;
  public static final int umeng_socialize_divider = 0x7f0a0043;
  public static final int umeng_socialize_edit_bg = 0x7f0a004a;
  public static final int umeng_socialize_grid_divider_line = 0x7f0a004b;
  public static final int umeng_socialize_list_item_bgcolor = 0x7f0a0042;
  public static final int umeng_socialize_list_item_textcolor = 0x7f0a0041;
  public static final int umeng_socialize_text_friends_list = 0x7f0a0046;
  public static final int umeng_socialize_text_share_content = 0x7f0a0047;
  public static final int umeng_socialize_text_time = 0x7f0a0044;
  public static final int umeng_socialize_text_title = 0x7f0a0045;
  public static final int umeng_socialize_text_ucenter = 0x7f0a0049;
  public static final int umeng_socialize_ucenter_bg = 0x7f0a0048;
  public static final int verifi_code_expired = 0x7f0a0031;
  public static final int videotape_play_text = 0x7f0a0009;
  public static final int view_page_body = 0x7f0a001a;
  /**
   * viewfinder_frame is at 0x0010, apart from viewfinder_laser and viewfinder_mask at 0x003c and
   * 0x003d.
   */
  public static final int viewfinder_frame = 0x7f0a0010;
  public static final int viewfinder_laser = 0x7f0a003c;
  public static final int viewfinder_mask = 0x7f0a003d;
  public static final int white = 0x7f0a0014;
  public static final int wifi_ok_green = 0x7f0a0032;
  public static final int yellow = 0x7f0a000d;
}
