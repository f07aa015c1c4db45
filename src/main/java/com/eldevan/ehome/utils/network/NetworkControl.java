/*
 * Checks connectivity and, when needed, asks the user through a dialog to open the system wireless
 * settings.
 */
package com.eldevan.ehome.utils.network;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.eldevan.ehome.R;

/**
 * 网络状态判断与设置
 */
public class NetworkControl {

	public static boolean getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, so this returns true only for an active network
		// that is connected.
		return info != null && info.isConnected();
	}

	/**
	 * 提示用户打开网络设置
	 */
	public static void setNetwork(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.dialog_title_prompt)
				.setMessage(R.string.exception_network_setting)
				.setPositiveButton(R.string.dialog_button_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Started from the given context, so the settings screen opens on top of
						// it; cancel only dismisses the dialog.
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton(R.string.dialog_button_cancel, null)
				.show();
	}
}
