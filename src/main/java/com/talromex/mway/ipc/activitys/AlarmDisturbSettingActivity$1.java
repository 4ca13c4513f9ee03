package com.talromex.mway.ipc.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talromex.mway.ipc.model.MediaConfig;

/**
 * Opens a row's disturb period for editing, as the adapter last read it from the store.
 */
class AlarmDisturbSettingActivity$1
  implements AdapterView.OnItemClickListener
{
  final AlarmDisturbSettingActivity this$0;

  AlarmDisturbSettingActivity$1(AlarmDisturbSettingActivity activity)
  {
    this.this$0 = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    MediaConfig alarmTimeInfo = (MediaConfig)parent.getItemAtPosition(position);
    Intent intent = new Intent(this.this$0.context, AddDisturbTimeActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("alarmTimeInfo", alarmTimeInfo);
    intent.putExtras(bundle);
    // Request code 0 equals REQUEST_UPDATE, so the list reloads when the editor returns.
    this.this$0.startActivityForResult(intent, 0);
  }
}
