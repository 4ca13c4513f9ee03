/*
 * Builds the DmVersionInfo from the app version read through the stored context, plus four fixed
 * two-digit fields.
 */
package com.talromex.mway.ipc.utils;

import android.content.Context;

import com.huawei.rcs.system.DmVersionInfo;

public class VersionInfoProvider {
  public VersionInfoProvider(Context context) {
    this.context = context;
  }

  public DmVersionInfo getVersionInfo() {
    String version = VersionUtils.getAppVersion(context);
    return new DmVersionInfo(version, "02", "23", "03", "00");
  }

  private final Context context;
}
