/*
 * Title bar laid out in code: a left text that can carry an icon and a click handler, a centred
 * column holding the title and a hidden subtitle, and a one-pixel divider along the bottom. The
 * left text and the centre share a 48 dp height. setImmersive adds the status bar height as top
 * padding so the content sits below the status bar.
 */
package com.eldevan.ehome.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧返回、居中标题、底部分隔线；沉浸式时留出状态栏高度
 */
public class TitleBar extends RelativeLayout {

	private final TextView mLeftText;
	private final TextView mTitleText;
	private final TextView mSubTitleText;
	private final View mDivider;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 48 dp converted to pixels for this screen, e.g. 144 px at density 3.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		mLeftText = new TextView(context);
		mLeftText.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		left.addRule(ALIGN_PARENT_LEFT);
		addView(mLeftText, left);
		LinearLayout center = new LinearLayout(context);
		center.setOrientation(LinearLayout.VERTICAL);
		center.setGravity(Gravity.CENTER);
		mTitleText = new TextView(context);
		mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mSubTitleText = new TextView(context);
		// GONE takes no space in the centre column, so the title stays centred on its own.
		mSubTitleText.setVisibility(GONE);
		center.addView(mTitleText);
		center.addView(mSubTitleText);
		LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		centerParams.addRule(CENTER_HORIZONTAL);
		addView(center, centerParams);
		mDivider = new View(context);
		// Height 1 is in pixels, not dp, so the line is one pixel thick on every screen.
		LayoutParams divider = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		divider.addRule(ALIGN_PARENT_BOTTOM);
		addView(mDivider, divider);
	}

	public void setImmersive(boolean immersive) {
		int top = 0;
		if (immersive) {
			int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
			// getIdentifier returns 0 when the platform has no such dimension, which leaves the
			// padding at 0.
			top = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
		}
		// Only the top padding changes, and passing false resets it to 0.
		setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
	}

	public void setLeftText(String text) {
		mLeftText.setText(text);
	}

	public void setLeftId(int id) {
		mLeftText.setId(id);
	}

	public void setLeftTextColor(int color) {
		mLeftText.setTextColor(color);
	}

	public void setLeftImageResource(int resId) {
		mLeftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	public void setLeftClickListener(OnClickListener listener) {
		mLeftText.setOnClickListener(listener);
	}

	public void setTitle(int resId) {
		mTitleText.setText(resId);
	}

	public void setTitle(String title) {
		mTitleText.setText(title);
	}

	public void setTitleColor(int color) {
		mTitleText.setTextColor(color);
	}

	public void setSubTitleColor(int color) {
		mSubTitleText.setTextColor(color);
	}

	public void setDividerColor(int color) {
		mDivider.setBackgroundColor(color);
	}
}
