/*
 * Describes the capture device: its certificate, identity, driver, pressure range, sample rate and
 * size, with Height and Width defaulting to 0.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

public class Device {
	@Expose
	public CertInfo CertInfo;
	@Expose
	public String DeviceID;
	@Expose
	public String DeviceName;
	@Expose
	public String DriverVer;
	@Expose
	public int Height;
	@Expose
	public String PressMax;
	@Expose
	public String SampleRate;
	@Expose
	public int Width;
}
