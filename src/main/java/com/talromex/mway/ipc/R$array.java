/*
 * Five int constants share the high half 0x7f09 and use each low index, 0 through 4, exactly once.
 */
package com.talromex.mway.ipc;

public final class R$array {
  public static final int alarm_call_action = 0x7f090004;
  public static final int alarm_message_action = 0x7f090003;
  public static final int country_codes = 0x7f090000;
  public static final int preferences_front_light_options = 0x7f090002;
  public static final int preferences_front_light_values = 0x7f090001;
}
