/*
 * Stand-in for the Baidu map SDK's map view (a renderer no registry serves): a plain surface with
 * the markers drawn around the centre; no tiles.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xe8, 0xee, 0xe4));
		paint.setColor(Color.rgb(0xd3, 0x2f, 0x2f));
		for (OverlayOptions o : map.getOverlays()) {
			if (o instanceof MarkerOptions && map.getCenter() != null) {
				MarkerOptions m = (MarkerOptions) o;
				// Fixed 100000 pixels per degree, ignoring zoom and icon; the Baidu SDK scales by
				// zoom and draws the icon.
				float dx = (float) ((m.position.longitude - map.getCenter().longitude) * 100000);
				float dy = (float) ((map.getCenter().latitude - m.position.latitude) * 100000);
				canvas.drawCircle(getWidth() / 2f + dx, getHeight() / 2f + dy, 12, paint);
			}
		}
	}
}
