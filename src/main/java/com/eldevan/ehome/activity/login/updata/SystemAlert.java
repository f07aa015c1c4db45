/*
 * Builds alert dialogs that can appear outside an activity by using the toast window type. A
 * forced variant offers only confirm, and an optional variant adds a continue button. Button
 * presses are reported through an AlertDialogListener. getInstance keeps one lazily created
 * instance and records the latest context; on later calls it closes the shared static dialog when
 * one is set. setNetwork shows a title-less confirm/cancel prompt through ShowDialogClass whose
 * handlers do nothing.
 */
package com.eldevan.ehome.activity.login.updata;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.eldevan.ehome.R;
import com.eldevan.ehome.utils.ShowDialogClass;

public class SystemAlert {
	
	private static AlertDialog mAlertDialog;
	
	private static int ALERT_FORCE = 1; //强制更新对话框
	private static int ALERT_CHOOSE = 2;//选择更新对话框
	static SystemAlert systemAlert;
	public static Context mContext;
	public ShowDialogClass.NegativeOnClick noClick;
	public ShowDialogClass.PositiveOnClick poClick;
	
	public static Dialog dialog;
	
	/**
	 * The first call only creates the instance. Every later call dismisses dialog first if it is
	 * non-null.
	 */
	public static SystemAlert getInstance(Context context){
		mContext = context;
		if(systemAlert == null){
			systemAlert = new SystemAlert();
		}else{
			if(dialog!=null){
				closeDialog();
			}
		}
		return systemAlert;
	}
	public static void showDialog(Context mContext, String title, String content, boolean is_force, final AlertDialogListener l) {
		
		String btn_Confirm = mContext.getString(R.string.dialog_button_confirm);
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);

		mBuilder.setTitle(title);
		mBuilder.setMessage(content);

		// With is_force only confirm is offered, so the user cannot skip. Otherwise continue
		// reports onDialogCancleButtonClick to the listener, and a null listener just closes.
		if (is_force == true) {
			mBuilder.setPositiveButton(btn_Confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mAlertDialog != null) {
						mAlertDialog.cancel();
					}
					if (l != null) {
						l.onDialogOkButtonClick();
					}
				}
			});
		} else {
			mBuilder.setPositiveButton(btn_Confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mAlertDialog != null) {
						mAlertDialog.cancel();
					}
					if (l != null) {
						l.onDialogOkButtonClick();
					}
				}
			});

			mBuilder.setNegativeButton(mContext.getString(R.string.dialog_button_continue), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mAlertDialog != null) {
						mAlertDialog.cancel();
					}
					if (l != null) {
						l.onDialogCancleButtonClick();
					}
				}
			});
		}

		AlertDialog mDialog = mBuilder.create();

		mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Together with the transparent background, the user must press a button and sees only the
		// dialog's own frame.
		mDialog.setCancelable(false);
		mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		// 窗口类型必须在show之前设置;
		// 如果直接在show后调用无响应;
		mDialog.show();

	}
	/**
	 * Throws NullPointerException when dialog is null; getInstance checks before calling, and any
	 * other caller must too.
	 */
	public static void closeDialog(){
		dialog.dismiss();
	}

	public static void setNetwork(Context mContext){
		String content = mContext.getString(R.string.dialog_button_continue);
		String confirm = mContext.getString(R.string.dialog_button_confirm);
		String cancel = mContext.getString(R.string.dialog_button_cancel);
		
		ShowDialogClass.getInstance(mContext).baseDialogWithoutTitle(content, confirm, cancel, new ShowDialogClass.NegativeOnClick() {
			
			@Override
			public void onNegativeClick() {
			}
		}, new ShowDialogClass.PositiveOnClick() {
			
			@Override
			public void onPositiveClick() {
			}
		});
	}

}
