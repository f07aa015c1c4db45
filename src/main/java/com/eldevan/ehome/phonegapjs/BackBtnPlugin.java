/*
 * Handles the page's confirmExit request. It moves to the UI thread and compares the running
 * activity's class name with CordovaWebViewActivity; for any other activity it shows a confirm
 * dialog whose positive button finishes the current activity. Nothing is ever sent back through
 * the callback context.
 */
package com.eldevan.ehome.phonegapjs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.eldevan.ehome.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class BackBtnPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        // Any other action is ignored, yet still reported as handled by the true returned below.
        if (action.equals("confirmExit")) {
            // 对话框在界面线程上创建
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    confirmExit();
                }
            });
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 判断当前Activity是否为主入口类不是则调用CloseApp
     */
    public void confirmExit() {
        // Class.toString returns "class " plus the fully qualified name, so the literal must keep
        // that prefix; on the matching activity no dialog appears at all.
        if (!(cordova.getActivity().getClass().toString().equals("class com.eldevan.ehome.CordovaWebViewActivity"))) {
            this.closeApp(cordova.getActivity());
        }
    }

    /**
     * 关闭应用时的提示提醒对话框
     */
    public void closeApp(Context context) {
        // 构建
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 设置参数
        builder.setTitle(R.string.dialog_title_prompt);
        builder.setMessage(R.string.dialog_quit_content);

        String okText = context.getString(R.string.dialog_button_confirm);
        String cancleText = context.getString(R.string.dialog_button_cancel);

        builder.setPositiveButton(okText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes the activity that is current when the button is clicked. The
                        // cancel button has a null listener, so it only dismisses the dialog.
                        cordova.getActivity().finish();
                    }
                }).setNegativeButton(cancleText, null);

        builder.show();
    }
}
