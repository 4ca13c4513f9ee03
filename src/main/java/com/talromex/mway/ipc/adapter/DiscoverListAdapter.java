/*
 * Fills a list of SquareColumnInfo rows, showing each entry's channel name as its title. Items
 * come from mList and the row count from mList as well, but only while mDiscoverMap is non-null.
 * Both fields are inherited from VideoGoBaseAdapter, so whatever fills them must set mDiscoverMap
 * before any rows appear.
 */
package com.talromex.mway.ipc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.fragments.VideoGoBaseAdapter;
import com.videogo.openapi.bean.resp.SquareColumnInfo;

public class DiscoverListAdapter extends VideoGoBaseAdapter {

  private final LayoutInflater inflater;
  private final Context context;

  public DiscoverListAdapter(Context context) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    // With a null mDiscoverMap the count is 0, so no rows are drawn even if mList has entries.
    if (null != mDiscoverMap) {
      return mList.size();
    } else {
      return 0;
    }
  }

  @Override
  public SquareColumnInfo getItem(int i) {
    return mList.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewgroup) {
    ViewHolder viewHolder = null;
    // A view is reused only if it carries a ViewHolder tag; otherwise a new row is inflated and
    // tagged.
    if (view != null && view.getTag() != null) {
      viewHolder = (ViewHolder) view.getTag();
    } else {
      viewHolder = new ViewHolder();
      view = inflater.inflate(R.layout.discover_list_layout, null);
      viewHolder.img_left = (ImageView) view.findViewById(R.id.fragment_discover_list_img_left);
      viewHolder.img_right = (ImageView) view.findViewById(R.id.fragment_discover_list_img_right);
      viewHolder.mTvtitle = (TextView) view.findViewById(R.id.fragment_discover_list_tv_title);
      viewHolder.tv1_left = (TextView) view.findViewById(R.id.fragment_discover_list_tv_1_left);
      viewHolder.tv1_right = (TextView) view.findViewById(R.id.fragment_discover_list_tv_1_right);
      view.setTag(viewHolder);
    }
    // When mList is null, the row is returned without its title being set.
    if (null != mList) {
      SquareColumnInfo info = mList.get(i);
      viewHolder.mTvtitle.setText(info.getChannelName());
    }
    return view;
  }

  /**
   * getView writes only mTvtitle; it looks up the two image views and the two tv1 text views
   * without setting their content.
   */
  class ViewHolder {
    ImageView img_left, img_right;
    TextView mTvtitle;
    TextView tv1_left, tv2_left, tv1_right, tv2_right;
  }
}
