/*
 * Wraps one Baidu LocationClient. The constructor applies the cached default option, listeners are
 * registered before start(), and start and stop are guarded so repeated calls do nothing. Changing
 * the option stops a running client and does not restart it.
 */
package com.eldevan.ehome.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位服务封装
 */
public class LocationService {

	private LocationClient client;
	private LocationClientOption mOption;

	public LocationService(Context context) {
		client = new LocationClient(context);
		client.setLocOption(getDefaultLocationClientOption());
	}

	/**
	 * Returns false for a null listener instead of passing it on to the client.
	 */
	public boolean registerListener(BDLocationListener listener) {
		if (listener == null) {
			return false;
		}
		client.registerLocationListener(listener);
		return true;
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	public boolean setLocationOption(LocationClientOption option) {
		if (option == null) {
			return false;
		}
		if (client.isStarted()) {
			// After a new option the client stays stopped; callers must call start() again to
			// resume updates.
			client.stop();
		}
		client.setLocOption(option);
		return true;
	}

	public LocationClientOption getDefaultLocationClientOption() {
		// The option object is built once and reused by later calls; a scan span of 3000 ms asks
		// for a location every 3 seconds while the client runs.
		if (mOption == null) {
			mOption = new LocationClientOption();
			mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			mOption.setCoorType("bd09ll");
			mOption.setScanSpan(3000);
			mOption.setIsNeedAddress(true);
		}
		return mOption;
	}

	public void start() {
		if (!client.isStarted()) {
			client.start();
		}
	}

	public void stop() {
		if (client.isStarted()) {
			client.stop();
		}
	}
}
