/*
 * Sets the discover layout as the screen. onItemClick shows a short toast with the clicked
 * position followed by fixed text; for example, position 2 gives a toast that starts with "2".
 */
package com.talromex.mway.ipc.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.talromex.mway.ipc.R;

public class DiscoverActivity extends BaseActivity implements OnItemClickListener {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_discover);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Toast.makeText(context, position + "被点击", Toast.LENGTH_SHORT).show();
    }
}
