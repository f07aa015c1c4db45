/*
 * Stand-in for the Baidu map SDK (not served by any registry): the map's state (type, zoom,
 * centre, overlays) that its view draws; no tiles.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private final MapView view;
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private int mapType = MAP_TYPE_NORMAL;
	private float zoom = 12;
	private LatLng center;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	/**
	 * Empty here, whereas the Baidu SDK turns on its my-location layer.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setIndoorEnable(boolean enabled) {
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.zoom != null) zoom = update.zoom;
		if (update.center != null) center = update.center;
		view.postInvalidate();
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		view.postInvalidate();
	}

	public List<OverlayOptions> getOverlays() {
		return overlays;
	}

	public LatLng getCenter() {
		return center;
	}
}
