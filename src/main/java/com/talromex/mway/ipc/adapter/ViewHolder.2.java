package com.talromex.mway.ipc.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one list row, looked up once by findView and stored as the view's tag so recycled rows
 * skip the lookups.
 */
class ViewHolder {
    TextView tv_my_camera_name;//摄像头名称
    TextView tv_my_camera_status;//摄像头状态
    TextView tv_my_camera_alarm_number;//告警数字
    ImageView im_my_camera_snapshot;
    ImageView im_enter_my_camera;
    ImageView history_video_new;
    RelativeLayout historyVideo;
    ImageView phone_alarm_new;
    RelativeLayout alarmType;
    ImageView my_camera_settiong_new;
    RelativeLayout camreaSetting;
    ImageView im_my_camera_status;
    ImageView im_my_camera_isuse;//摄像头是否可用
    ImageView im_my_camera_down;//下载视频视频
    TextView tv_history_video_new;
    TextView tv_phone_alarm_new;
    TextView tv_my_camera_settiong_new;
    RelativeLayout rl_my_camera_alarm_number;
    RelativeLayout   rl_my_camera_item_list;
    LinearLayout ll_watch_switch;

}
