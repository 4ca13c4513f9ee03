/*
 * Handles a pick in the camera filter dialog: it sets the fragment's camera filter, reloads the
 * alarms and closes the dialog.
 */
package com.talromex.mway.ipc.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.talromex.mway.ipc.model.Camera2;

class AlarmCameraFilterClickListener implements AdapterView.OnItemClickListener
{
  final AlarmMessageFragment fragment;
  final AlertDialog dialog;

  AlarmCameraFilterClickListener(AlarmMessageFragment fragment, AlertDialog dialog)
  {
    this.fragment = fragment;
    this.dialog = dialog;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The first entry clears the camera filter; the others map to cameraList shifted by one
    if (position == 0)
    {
      this.fragment.cameraMsisdn = null;
    }
    else
    {
      // For example, position 3 selects cameraList index 2, whose dial number becomes the filter.
      Camera2 camera = (Camera2)this.fragment.cameraList.get(position - 1);
      this.fragment.cameraMsisdn = camera.getDialNumber();
    }
    // Runs after cameraMsisdn is set, so the reload uses the new filter.
    this.fragment.loadAlarms();
    this.dialog.dismiss();
  }
}
