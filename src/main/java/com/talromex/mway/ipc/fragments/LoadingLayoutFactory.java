package com.talromex.mway.ipc.fragments;

import android.content.Context;

import com.talromex.mway.ipc.views.PullToRefreshFooter;
import com.talromex.mway.ipc.views.PullToRefreshHeader;
import com.talromex.mway.ipc.views.pulltorefresh.LoadingLayout;
import com.talromex.mway.ipc.views.pulltorefresh.PullToRefreshBase;

class LoadingLayoutFactory extends PullToRefreshBase.LoadingLayoutCreator
{
  final CameraFragment fragment;

  LoadingLayoutFactory(CameraFragment paramCameraFragment)
  {
    this.fragment = paramCameraFragment;
  }

  @Override
  public LoadingLayout create(Context paramContext, boolean paramBoolean, PullToRefreshBase.Orientation paramOrientation)
  {
    // true builds the pull header; false builds a footer in EMPTY_NO_MORE style. Orientation does
    // not affect the choice.
    if (paramBoolean)
      return new PullToRefreshHeader(paramContext);
    return new PullToRefreshFooter(paramContext, PullToRefreshFooter.Style.EMPTY_NO_MORE);
  }
}
