/*
 * Contract for the indicator view of a pull-to-refresh list. The owning view drives it with
 * setState and onPull while the user drags, and reads getContentSize for its content height.
 */
package com.eldevan.ehome.view.pullrefresh;

public interface ILoadingLayout {

	/**
	 * Phases in the order a pull goes through them: idle (NONE, RESET), dragging (PULL_TO_REFRESH,
	 * RELEASE_TO_REFRESH), REFRESHING, then NO_MORE_DATA when loading is exhausted.
	 */
	public enum State {
		
		/**
		 * Showing nothing
		 */
		NONE,
		
		/**
		 * Showing "Pull to Refresh"
		 */
		RESET,
		
		/**
		 * Showing "Pull down to refresh"
		 */
		PULL_TO_REFRESH,
		
		/**
		 * Showing "Release to Refresh"
		 */
		RELEASE_TO_REFRESH,
		
		/**
		 * Showing "Refreshing..."
		 */
		REFRESHING,
		
		@Deprecated LOADING,
		/**
		 * 提示无更多数据
		 * Showing "No more data to load"
		 */
		NO_MORE_DATA;
	}

	/**
	 * Callback to make the Layout State change.
	 * 
	 * @param state - The new State of this Loading Layout.
	 */
	public void setState(State state);

	public State getState();
	
	/**
	 * 
	 * Callback for the Layout. This is called when the Layout is Pulled.
	 * 
	 * @param scaleOfLayout - 1.0f to 0.0f
	 */
	public void onPull(float scaleOfLayout);

	/**
	 * Callback for the height of the content
	 * 
	 * @return heigth of the content in Layout
	 */
	public int getContentSize();

}
