/*
 * Lets AlarmDisturbSettingActivity open AddDisturbTimeActivity, the same screen used for adding,
 * here carrying the tapped row's MediaConfig under the "alarmTimeInfo" key.
 */
package com.talromex.mway.ipc.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talromex.mway.ipc.model.MediaConfig;

/**
 * Opens a row's disturb period for editing, as the adapter last read it from the store.
 */
class DisturbItemClickListener
  implements AdapterView.OnItemClickListener
{
  final AlarmDisturbSettingActivity activity;

  DisturbItemClickListener(AlarmDisturbSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    MediaConfig alarmTimeInfo = (MediaConfig)parent.getItemAtPosition(position);
    Intent intent = new Intent(this.activity.context, AddDisturbTimeActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("alarmTimeInfo", alarmTimeInfo);
    intent.putExtras(bundle);
    // Request code 0 equals REQUEST_UPDATE, so the setting screen reloads its list when this
    // screen returns.
    this.activity.startActivityForResult(intent, 0);
  }
}
