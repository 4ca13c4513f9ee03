/*
 * Base class for alarm, system-info and message-status callbacks. It is abstract but every method
 * has an empty body, so a subclass overrides only what it needs and the class cannot be
 * instantiated directly. Message status changes come with the Huawei RCS Message that changed.
 */
package com.talromex.mway.ipc.callback;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.rcs.message.Message;

public abstract class MessageListener {
    public void onAlarmMessageChanged() {
        
    }
    
    public void onSystemInforMessageChanged() {
        
    }
    
    public void onMessageDismiss() {
        
    }
    
    public void onAlarmImageReceived() {
        
    }
    
    public void onAlarmThumbnailLoaded(String remoteMsisdn, Bitmap bitmap) {
        
    }
    
    public void onPictureLoaded(Bitmap bitmap) {
        
    }
    
    /**
     * Hands over both a Context and the RCS Message, so an override can reach resources without
     * holding its own Context.
     */
    public void onMessageStatusChanged(Context context, Message message) {
        
    }
    
    public void onChangeToshowRedPoint(){
    	
    }
   
}
