/*
 * Supplies a fixed six-cell dashboard grid in which each cell pairs a label from textsrc with an
 * icon from drawables at the same position. The first instance built with a context loads the
 * icons into a static array, and later instances reuse them. Each cell's height follows the grid's
 * height at the time getView runs.
 */
package com.talromex.mway.ipc.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talromex.mway.ipc.R;

public class HomePageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private GridView gv;
    private AssetManager mgr;
    private int alarmType;
    /**
     * Labels in cell order; must keep six entries to match getCount and drawables.
     */
    private final int[] textsrc = {
            R.string.txt_pair,
            R.string.Stop_Alarm,
            R.string.play_history_video,
            R.string.Stop_Recording,
            R.string.turn_off,
            R.string.txt_zoom_in,
    };
    /**
     * Static, so loaded icons outlive this adapter and every instance in the process shares them.
     */
    private static Drawable[] drawables;

    /**
     * With no context, initDrawables loads nothing and inflater stays null.
     */
    public HomePageAdapter() {
        super();
        initDrawables();
    }

    public HomePageAdapter(Context context, GridView gv, AssetManager mgr) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.gv = gv;
        this.mgr = mgr;
        initDrawables();
    }
    
    public HomePageAdapter(Context context, GridView gv, AssetManager mgr, int alarmType) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.gv = gv;
        this.mgr = mgr;
        this.alarmType = alarmType;
        initDrawables();
    }
    
    /**
     * Fills drawables only while it is still null and a context exists, so the first such
     * constructor loads them and later ones skip this.
     */
    private void initDrawables() {
        if (drawables == null && context != null) {
            drawables = new Drawable[6];
            drawables[0] = context.getResources().getDrawable(R.drawable.ic_net_settings);
            drawables[1] = context.getResources().getDrawable(R.drawable.ic_cam_settings);
            drawables[2] = context.getResources().getDrawable(R.drawable.ic_alarm);
            drawables[3] = context.getResources().getDrawable(R.drawable.ic_settings);
            drawables[4] = context.getResources().getDrawable(R.drawable.ic_help);
            drawables[5] = context.getResources().getDrawable(R.drawable.ic_info);
        }
    }

    @Override
    public int getCount() {
        // Fixed at six, the length of textsrc and drawables.
        return 6;
    }

    @Override
    public Object getItem(int pos) {
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        ViewHolder hol;
        // A recycled view is reused only if it carries a holder tag; otherwise a new cell is
        // inflated and tagged.
        if (convertView == null || convertView.getTag() == null) {
            hol = new ViewHolder();
            convertView = inflater.inflate(R.layout.home_page_dash, null);
            convertView.setTag(hol);
        } else {
            hol = (ViewHolder) convertView.getTag();
        }
        // Each cell is half the grid's measured height less 15 pixels, e.g. a 615-pixel grid gives
        // 615 / 2 - 15 = 292 with integer division.
        convertView.setLayoutParams(new GridView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, gv
                .getHeight() / 2 - 15));

        // Views are looked up again on every call, even in a reused cell.
        hol.im_homepage = (ImageView) convertView.findViewById(R.id.im_dashboard);
        hol.tv_bottom_6 = (TextView) convertView.findViewById(R.id.tv_dashboard_text);
        hol.tv_bottom_6.setText(textsrc[pos]);
        
        hol.im_homepage.setImageDrawable(drawables[pos]);
        return convertView;
    }

    class ViewHolder {
        ImageView im_homepage;
        TextView tv_bottom_6;
    }

}
