/*
 * Supplies the loading layouts for the pull-to-refresh list: a PullToRefreshHeader for the header,
 * and a PullToRefreshFooter in its EMPTY_NO_MORE style for the footer. The orientation argument
 * does not change which layout is returned.
 */
package com.talromex.mway.ipc.fragments;

import android.content.Context;

import com.talromex.mway.ipc.views.PullToRefreshFooter;
import com.talromex.mway.ipc.views.PullToRefreshHeader;
import com.talromex.mway.ipc.views.pulltorefresh.LoadingLayout;
import com.talromex.mway.ipc.views.pulltorefresh.PullToRefreshBase;

class LoadingLayoutFactory extends PullToRefreshBase.LoadingLayoutCreator
{
  final CameraFragment fragment;

  LoadingLayoutFactory(CameraFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public LoadingLayout create(Context context, boolean header, PullToRefreshBase.Orientation orientation)
  {
    if (header)
      return new PullToRefreshHeader(context);
    return new PullToRefreshFooter(context, PullToRefreshFooter.Style.EMPTY_NO_MORE);
  }
}
