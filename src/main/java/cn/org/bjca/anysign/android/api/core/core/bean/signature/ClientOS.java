/*
 * Client platform description, read from android.os.Build when the object is created.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

public class ClientOS {
	@Expose
	public String Name = "Android";
	/**
	 * SDK level as text, such as "28" for SDK_INT 28.
	 */
	@Expose
	public String Edition = android.os.Build.VERSION.SDK_INT + "";
	@Expose
	public String ServicePack = "None";
	@Expose
	public String Version = android.os.Build.VERSION.CODENAME;
	@Expose
	public String OSArch = "32/64";
	@Expose
	public String DeviceID = android.os.Build.ID;
}
