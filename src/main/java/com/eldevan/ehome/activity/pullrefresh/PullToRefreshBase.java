/*
 * A vertical LinearLayout holding a LoadingLayout header above a subclass-created view that takes
 * the remaining height. Touch handling takes over a gesture only when it moves down while the
 * subclass reports it is at the top, then sets the header state from the pull distance. On release
 * the header either starts refreshing, which notifies the listener once, or resets. Callers end a
 * refresh with onPullDownRefreshComplete.
 */
package com.eldevan.ehome.activity.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的基类：头部在内容之上，内容到顶时下拉超过头部高度松开即刷新
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final LoadingLayout mHeaderLayout;
	protected T mRefreshableView;
	protected OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	protected boolean mPullLoadEnabled = false;
	/**
	 * -1 means no gesture in progress; set on down and cleared on up or cancel.
	 */
	private float mLastMotionY = -1;
	/**
	 * Distance since the last down, positive when the finger moves down.
	 */
	private float mPulled;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeaderLayout = new LoadingLayout(context, true);
		// Called from this constructor, so subclass field initializers have not run yet when
		// createRefreshableView executes.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 makes the content fill the space below the header.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mRefreshListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	public boolean isPullRefreshing() {
		return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	public void onPullDownRefreshComplete() {
		mHeaderLayout.setState(ILoadingLayout.State.RESET);
	}

	/**
	 * 直接进入刷新状态，delayMillis 后通知监听者
	 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	/**
	 * The guard calls the listener only once per refresh, until onPullDownRefreshComplete resets
	 * the header.
	 */
	private void startRefreshing() {
		if (isPullRefreshing()) {
			return;
		}
		mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While disabled or refreshing, every touch goes to the content view.
		if (!mPullRefreshEnabled || isPullRefreshing()) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionY = ev.getY();
			mPulled = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mLastMotionY >= 0) {
			// Intercepts only a downward move that starts from the content's top, so onTouchEvent
			// handles the rest of that gesture; upward moves stay with the content.
			return ev.getY() - mLastMotionY > 0 && isReadyForPullDown();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mPulled = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			mPulled = ev.getY() - mLastMotionY;
			// With an 80-pixel threshold, a pull of 100 shows the release state and 60 shows the
			// pull state; moving back below the threshold reverts before release.
			mHeaderLayout.setState(mPulled > mHeaderLayout.getContentSize() ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastMotionY = -1;
			// Releasing past the threshold starts a refresh; anything less resets and hides the
			// header.
			if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
				startRefreshing();
			} else {
				onPullDownRefreshComplete();
			}
			return true;
		}
		return false;
	}
}
