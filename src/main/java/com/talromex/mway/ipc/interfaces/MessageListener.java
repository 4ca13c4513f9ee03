/*
 * Abstract base for message and alarm callbacks whose methods are all empty, so a subclass
 * overrides only the events it handles. AlarmMessageManager.loadPhoto calls onAlarmThumbnailLoaded
 * from a background thread.
 */
package com.talromex.mway.ipc.interfaces;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.rcs.message.Message;

public abstract class MessageListener {

    public void onAlarmMessageChanged() {
    }

    public void onMessageStatusChanged(Context context, Message message) {
    }

    public void onAlarmImageReceived() {
    }

    public void onAlarmThumbnailLoaded(String imageName, Bitmap bitmap) {
    }

    public void onPictureLoaded(Bitmap bitmap) {

    }

}
