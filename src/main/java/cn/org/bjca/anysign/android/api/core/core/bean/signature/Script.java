/*
 * Handwriting script evidence: stroke data, count, color and width strings, reference size,
 * capture device and location.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

public class Script {
	@Expose
	public String Data;
	@Expose
	public String Count;
	@Expose
	public String Format = "zip";
	@Expose
	public String Color;
	@Expose
	public String Width = "180";
	/**
	 * Both reference sizes default to 99999.
	 */
	@Expose
	public int RefHeight = 99999;
	@Expose
	public int RefWidth = 99999;
	@Expose
	public Device Device;
	@Expose
	public Geoloca Geoloca;
}
