/*
 * Maps each dimension resource name to the integer id Android uses to look up its size, so code
 * can pass a field such as standard_padding to Resources.getDimension or getDimensionPixelSize
 * instead of a bare number. Every value shares the prefix 0x7f0b. Its top byte 0x7f marks the
 * app's own package, its second byte 0x0b is the dimension type, and the low 16 bits are the entry
 * index.
 */
package com.talromex.mway.ipc;

/**
 * Each field is a static final int set from a literal, so it is a compile-time constant that javac
 * copies into every class that reads it. A changed value takes effect only in callers that are
 * recompiled. It must also match the compiled resource table, or a lookup resolves to another
 * entry or finds none.
 */
public final class R$dimen {
    public static final int activity_horizontal_margin=0x7f0b0022;
    public static final int activity_vertical_margin=0x7f0b0023;
    public static final int disturb_time=0x7f0b0024;
    public static final int disturb_time_edit_delete=0x7f0b0025;
    public static final int select_wifi_edit=0x7f0b0026;
    public static final int check_finish_left_right=0x7f0b0027;
    public static final int check_finish_top=0x7f0b0028;
    public static final int check_finish_text=0x7f0b0029;
    public static final int check_finish_linearlayout=0x7f0b002a;
    public static final int dialog_tip_textsize=0x7f0b002b;
    public static final int dialog_btn_textsize=0x7f0b002c;
    public static final int text_size1=0x7f0b002d;
    public static final int initpwd_title_text_size=0x7f0b002e;
    public static final int initpwd_padding_size=0x7f0b002f;
    public static final int sub_button_text_size=0x7f0b0030;
    public static final int standard_padding=0x7f0b0031;
    public static final int half_padding=0x7f0b0032;
    public static final int alphabet_size=0x7f0b0033;
    public static final int umeng_socialize_pad_window_height=0x7f0b0034;
    public static final int umeng_socialize_pad_window_width=0x7f0b0035;
    /**
     * Entries 0x0000 through 0x0021 come after the 0x0022 to 0x0035 block above. Together the two
     * blocks use each index from 0 to 0x35 exactly once, 54 fields, and the order of the source
     * has no effect on lookups.
     */
    public static final int realplay_button_text_size=0x7f0b0000;
    public static final int realplay_tip_text_size=0x7f0b0001;
    public static final int padding_micro=0x7f0b0002;
    public static final int padding_small=0x7f0b0003;
    public static final int padding_medium=0x7f0b0004;
    public static final int padding_large=0x7f0b0005;
    public static final int text_micro=0x7f0b0006;
    public static final int text_small=0x7f0b0007;
    public static final int text_medium=0x7f0b0008;
    public static final int text_large=0x7f0b0009;
    public static final int title_height=0x7f0b000a;
    public static final int title_text_button_height=0x7f0b000b;
    public static final int item_height=0x7f0b000c;
    public static final int item_height1=0x7f0b000d;
    public static final int item_height2=0x7f0b000e;
    public static final int item_width_img_height=0x7f0b000f;
    public static final int edit_height=0x7f0b0010;
    public static final int image=0x7f0b0011;
    public static final int loading_text_size=0x7f0b0012;
    public static final int btn_large_height=0x7f0b0013;
    public static final int btn_video_ctrl_height=0x7f0b0014;
    public static final int btn_view_online_height=0x7f0b0015;
    public static final int video_control_layout_item_height=0x7f0b0016;
    public static final int list_image_width=0x7f0b0017;
    public static final int list_image_height=0x7f0b0018;
    public static final int picture_manage_child_view_height=0x7f0b0019;
    public static final int picture_manage_child_view_item_margin=0x7f0b001a;
    public static final int settings_second_text_right_margin=0x7f0b001b;
    public static final int settings_item_height=0x7f0b001c;
    /**
     * settings_margin_top (0x1e) is listed ahead of settings_turn_right_rightpadding (0x1d), which
     * is harmless because each lookup goes by number alone.
     */
    public static final int settings_margin_top=0x7f0b001e;
    public static final int settings_turn_right_rightpadding=0x7f0b001d;
    public static final int settings_btn_exit_margin=0x7f0b001f;
    public static final int settings_divide_height=0x7f0b0020;
    public static final int settings_padding=0x7f0b0021;
}
