/*
 * Receives SystemAlert dialog clicks: one method for confirm, one for continue.
 */
package com.eldevan.ehome.activity.login.updata;

public interface AlertDialogListener {

	public abstract void onDialogOkButtonClick();

	public abstract void onDialogCancleButtonClick();

}
