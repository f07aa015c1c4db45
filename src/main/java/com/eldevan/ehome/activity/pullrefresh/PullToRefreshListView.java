/*
 * Supplies a ListView as content and acts as its scroll listener. Pull-down readiness comes from
 * the list's top position, and an optional footer LoadingLayout shows load-more progress. When
 * scrolling stops on the last position, the footer enters REFRESHING and the listener's
 * onPullUpToRefresh is called; setHasMoreData and onPullUpRefreshComplete take the footer out of
 * that state.
 */
package com.eldevan.ehome.activity.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 列表的下拉刷新；滚动到底部时自动加载下一页，没有更多时显示提示
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private LoadingLayout mFooterLayout;
	private boolean mScrollLoadEnabled;
	/**
	 * Once false, loading at the end of a scroll stops until it is set true again.
	 */
	private boolean mHasMoreData = true;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView list = mRefreshableView;
		// An empty list counts as being at the top, so pull to refresh works with no items.
		if (list.getCount() == 0) {
			return true;
		}
		View first = list.getChildAt(0);
		// Ready only when position 0 is visible and its top has not scrolled above the top
		// padding.
		return list.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= list.getPaddingTop());
	}

	public void setScrollLoadEnabled(boolean enabled) {
		mScrollLoadEnabled = enabled;
		if (enabled && mFooterLayout == null) {
			mFooterLayout = new LoadingLayout(getContext(), false);
			// Added as a non-selectable footer, so it does not act as a clickable list item.
			mRefreshableView.addFooterView(mFooterLayout, null, false);
		} else if (!enabled && mFooterLayout != null) {
			mRefreshableView.removeFooterView(mFooterLayout);
			mFooterLayout = null;
		}
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		if (mFooterLayout != null) {
			// NO_MORE_DATA shows the end hint; RESET shows the normal footer hint.
			mFooterLayout.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
		}
	}

	public void onPullUpRefreshComplete() {
		// Leaves NO_MORE_DATA in place so the end hint stays.
		if (mFooterLayout != null && mHasMoreData) {
			mFooterLayout.setState(ILoadingLayout.State.RESET);
		}
	}

	private boolean isPullLoading() {
		return mFooterLayout != null && mFooterLayout.getState() == ILoadingLayout.State.REFRESHING;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when enabled, more data exists, nothing is loading or refreshing, scrolling
		// has stopped and the last visible position is the last counted one, which includes the
		// footer when it is attached.
		if ((mScrollLoadEnabled || mPullLoadEnabled) && mHasMoreData && !isPullLoading() && !isPullRefreshing()
				&& scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			if (mFooterLayout != null) {
				mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
			}
			if (mRefreshListener != null) {
				mRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
