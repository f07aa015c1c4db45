/*
 * Signature dialog lifecycle hooks: adjust sizes in dip, and destroy.
 */
package cn.org.bjca.anysign.android.api.core.UI.Interface;

public interface SignatureDialogApi {
	void adjustViewDip();

	void destroy();
}
