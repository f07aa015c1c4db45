/*
 * Certificate extension payload; ClientOS is built at once from the running device, while the
 * biometric and ID fields stay null until set.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

public class CertOID {
	@Expose
	public String Version = "3.2";
	@Expose
	public ClientOS ClientOS = new ClientOS();
	@Expose
	public BioFeature BioFeature;
	@Expose
	public String IDNumber;
	@Expose
	public String IDType;
	@Expose
	public String RawHash;
}
