/*
 * Contract for a loading layout: its content size, a pull callback taking a layout scale, and
 * getting and setting its refresh State.
 */
package com.eldevan.ehome.activity.pullrefresh;

public interface ILoadingLayout {

	public static enum State {
		// 完全初始状态,用于还原状态
		NONE,
		// 初始状态,用于还原状态
		RESET,
		// 下拉刷新
		PULL_TO_REFRESH,
		// 松开刷新
		RELEASE_TO_REFRESH,
		// 正在刷新
		REFRESHING,
		// 弃用
		@Deprecated LOADING,
		// 没有更多
		NO_MORE_DATA;
	}

	public abstract int getContentSize();

	public abstract void onPull(float scaleOfLayout);

	public abstract void setState(State state);

	public abstract State getState();

}
