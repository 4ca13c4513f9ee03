/*
 * Holds eleven int constants that share the high half 0x7f04 and number their low half 0x0000 to
 * 0x000a in the order they are written, so rotate_anim is 0x7f040000 plus 4.
 */
package com.talromex.mway.ipc;

public final class R$anim {
  public static final int dial_choose_audio_type_show = 0x7f040000;
  public static final int pop_down = 0x7f040001;
  public static final int pop_up = 0x7f040002;
  public static final int rotate = 0x7f040003;
  public static final int rotate_anim = 0x7f040004;
  public static final int umeng_socialize_fade_in = 0x7f040005;
  public static final int umeng_socialize_fade_out = 0x7f040006;
  public static final int umeng_socialize_shareboard_animation_in = 0x7f040007;
  public static final int umeng_socialize_shareboard_animation_out = 0x7f040008;
  public static final int umeng_socialize_slide_in_from_bottom = 0x7f040009;
  public static final int umeng_socialize_slide_out_from_bottom = 0x7f04000a;
}
