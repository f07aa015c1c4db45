/*
 * Stand-in for the Baidu location SDK (not served by any registry): takes fixes from the
 * platform's location service (network provider, or GPS on Device_Sensors/Hight_Accuracy) and the
 * address from the platform's Geocoder.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final LocationManager manager;
	private final Geocoder geocoder;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener platformListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
		this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
		this.geocoder = new Geocoder(this.context);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	private String provider() {
		// Both Hight_Accuracy and Device_Sensors use GPS alone here; Baidu's high-accuracy mode
		// also uses network positioning.
		return option.mode == LocationClientOption.LocationMode.Battery_Saving ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
	}

	@SuppressWarnings("MissingPermission")
	public void start() {
		started = true;
		try {
			// A scan span under 1000 still repeats every second, whereas the Baidu SDK locates
			// only once for such spans.
			manager.requestLocationUpdates(provider(), Math.max(option.scanSpan, 1000), 0, platformListener, Looper.getMainLooper());
			Location last = manager.getLastKnownLocation(provider());
			if (last != null) {
				deliver(last);
			}
		} catch (SecurityException | IllegalArgumentException e) {
			BDLocation none = new BDLocation();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(none);
			}
		}
	}

	public void stop() {
		started = false;
		manager.removeUpdates(platformListener);
	}

	private void deliver(Location location) {
		if (!started) {
			return;
		}
		BDLocation bd = new BDLocation();
		bd.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
		bd.setLatitude(location.getLatitude());
		bd.setLongitude(location.getLongitude());
		try {
			List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
				bd.setAddrStr(found.get(0).getAddressLine(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(bd);
		}
	}
}
