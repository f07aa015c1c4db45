/*
 * One hashed evidence entry held in the BioFeature lists.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

public class HashEvidenceObj {
	public int index = 0;
	
	@Expose
	public int BioType = 0;
	@Expose
	public String Hash;
	@Expose
	public Geoloca Geoloca;
	@Expose
	public String Code;
	@Expose
	public String Format;
	
}
