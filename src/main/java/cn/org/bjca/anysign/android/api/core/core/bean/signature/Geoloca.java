/*
 * Snapshot of an Android Location, copied field by field into JSON-ready values.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import android.location.Location;

import com.google.gson.annotations.Expose;

public class Geoloca {

	@Expose
	public double Latitude;
	@Expose
	public double Longitude;
	@Expose
	public float Accuracy;
	@Expose
	public long Time;
	@Expose
	public String Provider;
	@Expose
	public double Elevation;
	@Expose
	public float Speed;
	
	/**
	 * The location must be non-null. Its altitude becomes Elevation, and Time keeps the fix time
	 * in UTC milliseconds, as Location returns it.
	 */
	public Geoloca(Location location){
		this.Latitude = location.getLatitude();
		this.Longitude = location.getLongitude();
		this.Accuracy = location.getAccuracy();
		this.Time = location.getTime();
		this.Provider = location.getProvider();
		this.Elevation = location.getAltitude();
		this.Speed = location.getSpeed();
	}

}
