/*
 * Handles taps on the home grid by position. Position 0 starts a device broadcast, 1 opens camera
 * info and 2 opens alarm settings; these three need at least one camera. Position 3 opens
 * MainActivity with index 3, 4 opens FunctionsActivity and 5 runs UnderConstructionToast.
 */
package com.talromex.mway.ipc.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.activitys.AlarmSettingActivity;
import com.talromex.mway.ipc.activitys.CameraInfoActivity;
import com.talromex.mway.ipc.activitys.FunctionsActivity;
import com.talromex.mway.ipc.activitys.MainActivity;

class HomeItemClickListener implements AdapterView.OnItemClickListener {
    final HomePageFragment fragment;

    HomeItemClickListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        Intent intent;
        switch (position) {
            case 0:
                if ((fragment.cameras != null)
                        && (fragment.cameras.size() >= 1)) {
                    // nextScreen 0 makes the broadcast reply open NetworkSettingActivity.
                    fragment.startBroadcast();
                    // HomeCameraEventListener reads nextScreen when the reply arrives, so the
                    // value must be 0 by then.
                    fragment.nextScreen = 0;
                }
                break;

            // Unlike case 2, this case has no online check and no timing limit.
            case 1:
                if ((fragment.cameras != null)
                        && (fragment.cameras.size() >= 1)) {
                    intent = new Intent(fragment.context,
                            CameraInfoActivity.class);
                    // The current camera's dialNumber is passed under the "number" key, as the other
                    // camera screens expect.
                    intent.putExtra("number", fragment.dialNumber);
                    fragment.startActivity(intent);
                }
                break;

            case 2:
                if ((fragment.cameras != null)
                        && (fragment.cameras.size() >= 1)
                        && (fragment.currentCamera != null)) {
                    // Every tap in case 2 stamps lastUpdateTime, and the 2000 ms gap is measured
                    // from startTime, which this listener never sets. For example, a startTime of
                    // 10,000 and a tap at 11,500 give 1,500 < 2000, so only the toast shows.
                    fragment.lastUpdateTime = System.currentTimeMillis();
                    if (fragment.lastUpdateTime - fragment.startTime < 2000) {
                        Toast.makeText(fragment.context, R.string.skip_frequently,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // An offline camera gets a toast instead of the alarm screen.
                        if (fragment.currentCamera.isOnline()) {
                            intent = new Intent(fragment.context,
                                    AlarmSettingActivity.class);
                            intent.putExtra("number", fragment.dialNumber);
                            fragment.startActivity(intent);
                        } else {
                            Toast.makeText(fragment.context,
                                    R.string.remove_network_hide,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;

            // Cases 3 to 5 work without any camera.
            case 3:
                intent = new Intent(fragment.context, MainActivity.class);
                intent.putExtra("index", 3);
                fragment.startActivity(intent);
                break;

            case 4:
                intent = new Intent(fragment.context, FunctionsActivity.class);
                fragment.startActivity(intent);
                break;

            case 5:
                // onItemClick already runs on the UI thread, so runOnUiThread runs the runnable at
                // once.
                fragment.getActivity().runOnUiThread(new UnderConstructionToast(this));
                break;

            default:
                break;
        }
    }
}
