/*
 * A FrameLayout that inflates either a header or a footer layout and maps each State to a hint
 * text; PullToRefreshBase uses it as its header and PullToRefreshListView as its footer.
 */
package com.eldevan.ehome.activity.pullrefresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldevan.ehome.R;

/**
 * 头部/底部加载提示：按状态显示提示文字
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final boolean header;
	private final TextView hint;
	private State state = State.NONE;

	public LoadingLayout(Context context, boolean header) {
		super(context);
		this.header = header;
		View.inflate(context, header ? R.layout.pull_to_refresh_header : R.layout.pull_to_load_footer, this);
		hint = (TextView) findViewById(header ? R.id.pull_to_refresh_header_hint_textview : R.id.pull_to_load_footer_hint_textview);
		// Starting in RESET hides a header until a pull begins, while a footer stays visible.
		setState(State.RESET);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		// Looked up on every call; a layout without this id simply ignores the label.
		TextView time = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		if (time != null) {
			time.setText(label);
		}
	}

	@Override
	public int getContentSize() {
		// PullToRefreshBase uses this as the release threshold: the measured height, or two hint
		// lines if larger; a gone header of height 0 with 40-pixel lines gives 80.
		return Math.max(getHeight(), hint.getLineHeight() * 2);
	}

	@Override
	public void onPull(float scaleOfLayout) {
	}

	@Override
	public void setState(State state) {
		this.state = state;
		switch (state) {
		case PULL_TO_REFRESH:
			hint.setText(R.string.pull_to_refresh_header_hint_normal);
			break;
		case RELEASE_TO_REFRESH:
			hint.setText(header ? R.string.pull_to_refresh_header_hint_ready : R.string.pull_to_refresh_footer_hint_ready);
			break;
		case REFRESHING:
			hint.setText(R.string.pull_to_refresh_header_hint_loading);
			break;
		case NO_MORE_DATA:
			hint.setText(R.string.pull_to_refresh_no_more_data);
			break;
		default:
			hint.setText(header ? R.string.pull_to_refresh_header_hint_normal : R.string.pull_to_refresh_header_hint_normal2);
			break;
		}
		// Footers are always visible; a header shows in active states such as PULL_TO_REFRESH or
		// NO_MORE_DATA and is gone in RESET or NONE.
		setVisibility(!header || state != State.RESET && state != State.NONE ? VISIBLE : GONE);
	}

	@Override
	public State getState() {
		return state;
	}
}
