package com.talromex.mway.ipc.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A vertical layout of a header (height 0 while idle) above a content frame. When the mode allows
 * it and the content is at its top, pulling down grows the header; letting go once the header is
 * fully shown keeps it shown and calls the OnRefreshListener until onRefreshComplete. Subclasses put
 * their scrolling view into content and say when it is at its top.
 */
public abstract class PullToRefreshBase extends LinearLayout implements IPullToRefresh {

    /**
     * Direction of the pull, passed to the LoadingLayoutCreator.
     */
    public enum Orientation {
        VERTICAL
    }

    /**
     * Builds the header (header true) or footer (header false) shown while pulling.
     */
    public static abstract class LoadingLayoutCreator {
        public abstract LoadingLayout create(Context context, boolean header,
                Orientation orientation);
    }

    /**
     * The header grows by half the distance the finger moves.
     */
    private static final float FRICTION = 2.0f;

    /**
     * Holds the scrolling view and whatever else the subclass shows in its place.
     */
    protected final FrameLayout content;
    private final int touchSlop;
    private Mode mode = Mode.DISABLED;
    private OnRefreshListener listener;
    private LoadingLayout header;
    /**
     * Natural height of the header; pulling it out this far arms the refresh.
     */
    private int headerHeight;
    /**
     * Header height the current pull has reached.
     */
    private int pullHeight;
    private boolean pulling;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        content = new FrameLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    /**
     * @return whether the content shows its first row at the top, so a pull down may start
     */
    protected abstract boolean isReadyForPull();

    /**
     * Replaces the header with the one the creator builds.
     */
    public void setLoadingLayoutCreator(LoadingLayoutCreator creator) {
        removeView(header);
        header = creator.create(getContext(), true, Orientation.VERTICAL);
        header.reset();
        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = header.getMeasuredHeight();
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
        header.reset();
    }

    private boolean isPullEnabled() {
        return mode == Mode.PULL_FROM_START && header != null && !refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (action == MotionEvent.ACTION_MOVE && !pulling) {
            pulling = event.getY() - downY > touchSlop && isReadyForPull();
        }
        return pulling;
    }

    /**
     * Gets the events once onInterceptTouchEvent took them, and also when no child took the down
     * event (e.g. over the empty view), so an empty list can be pulled too.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling) {
                    pulling = event.getY() - downY > touchSlop && isReadyForPull();
                }
                if (pulling) {
                    pullHeight = Math.max(0, (int) ((event.getY() - downY) / FRICTION));
                    setHeaderHeight(pullHeight);
                    if (pullHeight >= headerHeight) {
                        header.releaseToRefresh();
                    } else {
                        header.pullToRefresh();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && pullHeight >= headerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                        header.reset();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(headerHeight);
        header.refreshing();
        listener.onRefresh(this, true);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
    }
}
