/*
 * Runnable that scrolls a ScrollSignView to row targetY. When the view's pending view is visible,
 * it computes a touch point at that row and passes the point to scrollAndAlign.
 */
package cn.org.bjca.anysign.android.api.core;

final class ScrollRunnable implements Runnable {

	private ScrollSignView scrollView;
	private final int targetY;

	ScrollRunnable(ScrollSignView scrollView,int targetY) {
		this.scrollView = scrollView;
		this.targetY = targetY;

	}

	@Override
	public final void run() {
		// Row index times itemHeight gives the pixel offset; for example, row 3 with 40 px rows
		// scrolls to 120.
		this.scrollView.smoothScrollTo(0, scrollView.itemHeight * targetY);
		if (scrollView.isViewVisible(this.scrollView.pendingView)) {
			// x is offsets[1] plus half the view width; y is half a row minus the view height less
			// offsets[0].
			int mTouchX = this.scrollView.offsets[1] + (scrollView.viewWidth >> 1);
			int mTouchY = (scrollView.itemHeight >> 1) - (scrollView.getHeight() - scrollView.offsets[0]);
			
			ScrollSignView.scrollAndAlign(scrollView,mTouchX, mTouchY);
		}
	}
}
