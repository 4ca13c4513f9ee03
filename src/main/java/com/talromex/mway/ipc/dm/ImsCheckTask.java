package com.talromex.mway.ipc.dm;

import com.huawei.rcs.login.LoginApi;

import java.util.TimerTask;

class ImsCheckTask extends TimerTask {
  @Override
  public void run() {
    // When IMS is not connected this run does nothing and no heartbeat is sent.
    if (LoginApi.isImsConnected()) {
      DMManager.getInstance().sendHeartBeatToAll();
    }
  }
}
