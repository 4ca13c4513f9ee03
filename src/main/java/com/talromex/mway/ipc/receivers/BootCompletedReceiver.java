package com.talromex.mway.ipc.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.talromex.mway.ipc.model.DeviceInfo;
import com.talromex.mway.ipc.services.IPCService;
import com.talromex.mway.ipc.store.LoginDao;
import com.talromex.mway.ipc.utils.AppPrefs;

/**
 * "Auto run" (SettingsGeneralActivity): MainApplication.setBootReceiverEnabled switches this
 * manifest receiver on and off. On boot it starts IPCService and, with auto login on, signs the
 * remembered account in as the login screen would, so login status, camera calls and alarm
 * messages are received without the user opening the app.
 */
public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            context.startService(new Intent(context, IPCService.class));
            UserInfo user = new UserInfo();
            user.username = AppPrefs.getUserName(context);
            user.password = AppPrefs.getUserPwd(context);
            if (AppPrefs.isAutoLogin(context) && !TextUtils.isEmpty(user.username)
                    && !TextUtils.isEmpty(user.password)) {
                for (Object login : LoginDao.getInstance(context).queryLogins()) {
                    if (user.username.equals(((DeviceInfo) login).getUserName())) {
                        user.countryCode = ((DeviceInfo) login).getCode();
                    }
                }
                LoginApi.login(user, new LoginCfg());
            }
        }
    }
}
