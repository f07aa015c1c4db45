/*
 * Builds and shows centered custom dialogs through one shared instance from getInstance: a
 * one-button reminder, two-button confirm dialogs with or without a title, and a progress panel.
 * getInstance records the context that every later inflate and Dialog constructor uses, so it must
 * be called before any show method. Every show method replaces the static dialog field. Each
 * button handler runs its callback and then calls disMissDialog, which dismisses whatever that
 * field holds at that moment. The named helpers only choose resource strings and forward to
 * showReminderDialog, baseDialog or baseDialogWithoutTitle.
 */
package com.eldevan.ehome.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.R;

public class ShowDialogClass {

    /**
     * Single shared instance, created lazily by getInstance and reused on every later call.
     */
    static ShowDialogClass showDialogClass;
    /**
     * Context used for inflation and dialog creation; it is overwritten on every getInstance call,
     * so a dialog uses whichever context was passed last.
     */
    public static Context mContext;
    /**
     * Most recently created dialog; disMissDialog acts only on this one, so an earlier dialog is
     * no longer reachable through it once a newer one has been built.
     */
    public static Dialog dialog;
    public PositiveOnClick poClick;
    public NegativeOnClick noClick;

    public interface PositiveOnClick {
        void onPositiveClick();
    }

    public interface NegativeOnClick {
        void onNegativeClick();
    }

    /**
     * Stores both callbacks on the shared instance; the show methods take their callbacks as
     * parameters rather than reading these fields.
     */
    public void setonItemClick(final PositiveOnClick poClick, final NegativeOnClick noClick) {
        this.poClick = poClick;
        this.noClick = noClick;
    }

    /**
     * Shows a single-button dialog; a null or empty reminder or reason hides its line instead of
     * leaving a blank row.
     */
    public void showReminderDialog(String reminder, String reason, String btn_text, final PositiveOnClick onClick) {
        dialog = new Dialog(mContext, R.style.reminder_dialog_style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.reminder_dialog, null);
        TextView txt_reminder = (TextView) view.findViewById(R.id.txt_reminder);
        TextView txt_reason = (TextView) view.findViewById(R.id.txt_reason);
        LinearLayout ll_btn = (LinearLayout) view.findViewById(R.id.ll_btn);
        TextView txt_btn = (TextView) view.findViewById(R.id.txt_btn);
        txt_btn.setText(btn_text);
        if (TextUtils.isEmpty(reminder)) {
            txt_reminder.setVisibility(View.GONE);
        } else {
            txt_reminder.setText(reminder);
        }
        if (TextUtils.isEmpty(reason)) {
            txt_reason.setVisibility(View.GONE);
        } else {
            txt_reason.setText(reason);
        }
        // The callback runs before dismissal, and disMissDialog reads the static field, so if the
        // callback shows another dialog through this class, that new dialog is the one dismissed.
        ll_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onClick != null)
                    onClick.onPositiveClick();
                disMissDialog();
            }
        });
        dialog.setContentView(view);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        // The width is 80% of the screen width, truncated by the int cast: 1080 px gives 864, and
        // 1081 px gives 864.8, which becomes 864.
        wl.width = (int) (MyApplication.getScreenWidth() * 0.8);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(wl);
        dialog.getWindow().setWindowAnimations(R.style.mystyle);
        dialog.show();
    }

    /**
     * Same dialog, with the R.string.dialog_button_confirm text as the button label.
     */
    public void showReminderDialog(String reminder, String reason, PositiveOnClick onClick) {
        showReminderDialog(reminder, reason, getStringData(R.string.dialog_button_confirm), onClick);
    }

    private String getStringData(int id) {
        return MyApplication.getInstance().getResources().getString(id);
    }

    /**
     * Two-button dialog at 70% of screen width, e.g. 756 px on a 1080 px screen; either callback
     * may be null, and each button still dismisses the dialog.
     */
    public void baseDialog(String txt_title, String content, String btn1_cancel, String btn2_affirm, final NegativeOnClick nOnClick, final PositiveOnClick pOnClick) {
        dialog = new Dialog(mContext, R.style.reminder_dialog_style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.delete_dialog, null);
        TextView txt_titel = (TextView) view.findViewById(R.id.txt_title);
        txt_titel.setText(txt_title);
        TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
        txt_content.setText(content);
        // The text was already set above, so this check only decides visibility; TextUtils.isEmpty
        // treats null and "" alike, and both hide the title row.
        if (TextUtils.isEmpty(txt_title)) {
            txt_titel.setVisibility(View.GONE);
        } else {
            txt_titel.setText(txt_title);
        }
        if (TextUtils.isEmpty(content)) {
            txt_content.setVisibility(View.GONE);
        } else {
            txt_content.setText(content);
        }
        LinearLayout ll_cancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
        LinearLayout ll_affirm = (LinearLayout) view.findViewById(R.id.ll_affirm);
        TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        txt_cancel.setText(btn1_cancel);
        TextView txt_ensure = (TextView) view.findViewById(R.id.txt_ensure);
        txt_ensure.setText(btn2_affirm);

        ll_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (nOnClick != null)
                    nOnClick.onNegativeClick();
                disMissDialog();
            }
        });
        ll_affirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pOnClick != null)
                    pOnClick.onPositiveClick();
                disMissDialog();
            }
        });
        dialog.setContentView(view);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.width = (int) (MyApplication.getScreenWidth() * 0.7);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(wl);

        dialog.show();
    }

    /**
     * Same flow as baseDialog but inflates the untitled layout, so only the content row and the
     * two buttons are filled.
     */
    public void baseDialogWithoutTitle(String content, String btn1_cancel, String btn2_affirm, final NegativeOnClick nOnClick, final PositiveOnClick pOnClick) {
        dialog = new Dialog(mContext, R.style.reminder_dialog_style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.delete_message_dialog, null);
        TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
        txt_content.setText(content);
        if (TextUtils.isEmpty(content)) {
            txt_content.setVisibility(View.GONE);
        } else {
            txt_content.setText(content);
        }
        LinearLayout ll_cancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
        LinearLayout ll_affirm = (LinearLayout) view.findViewById(R.id.ll_affirm);
        TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        txt_cancel.setText(btn1_cancel);
        TextView txt_ensure = (TextView) view.findViewById(R.id.txt_ensure);
        txt_ensure.setText(btn2_affirm);

        ll_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (nOnClick != null)
                    nOnClick.onNegativeClick();
                disMissDialog();
            }
        });
        ll_affirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pOnClick != null)
                    pOnClick.onPositiveClick();
                disMissDialog();
            }
        });
        dialog.setContentView(view);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.width = (int) (MyApplication.getScreenWidth() * 0.7);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(wl);

        dialog.show();
    }

    /**
     * Shows the progress layout at fixed proportions, 70% of screen width by 20% of screen height,
     * e.g. 756 × 384 px on a 1080 × 1920 screen; no button of its own closes it, so disMissDialog
     * or the next getInstance call must.
     */
    public void showProgressDialog(String title, String content) {
        dialog = new Dialog(mContext, R.style.reminder_dialog_style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.progress_dialog, null);
        dialog.setContentView(view);

        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.width = (int) (MyApplication.getScreenWidth() * 0.7);
        wl.height = (int) (MyApplication.getScreenHeight() * 0.2);
        wl.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(wl);
        dialog.show();
    }

    /**
     * The overload chain ends here by passing a null negative callback, so cancel only dismisses.
     * For example, baseDialog(t, c, cb) adds the confirm label, the four-argument form adds the
     * cancel label, and this form adds null before reaching the full version.
     */
    public void baseDialog(String txt_title, String content, String btn1_cancel, String btn2_affirm, PositiveOnClick pOnClick) {
        baseDialog(txt_title, content, btn1_cancel, btn2_affirm, null, pOnClick);
    }

    public void baseDialog(String txt_title, String content, String btn2_affirm, PositiveOnClick pOnClick) {
        baseDialog(txt_title, content, getStringData(R.string.dialog_button_cancel), btn2_affirm, pOnClick);
    }

    public void baseDialog(String txt_title, String content, PositiveOnClick pOnClick) {
        baseDialog(txt_title, content, getStringData(R.string.dialog_button_confirm), pOnClick);
    }

    /**
     * Version prompt: the left button, labelled dialog_button_next, only dismisses; the right
     * button, labelled dialog_button_rightnow, runs pOnClick and then dismisses.
     */
    public void versionTip(String content, final PositiveOnClick pOnClick) {
        baseDialog(getStringData(R.string.dialog_title_version), content, getStringData(R.string.dialog_button_next), getStringData(R.string.dialog_button_rightnow), null, pOnClick);
    }

    /**
     * callDialog and exitDialog build identical prompt dialogs; the two differ only in the content
     * text each caller passes.
     */
    public void callDialog(final String content, final PositiveOnClick pOnClick) {
        baseDialog(getStringData(R.string.dialog_title_prompt), content, getStringData(R.string.dialog_button_cancel), getStringData(R.string.dialog_button_confirm), null, pOnClick);
    }

    /**
     * deleteDialog and resendDialog both use the untitled layout with the shared cancel and
     * confirm labels.
     */
    public void deleteDialog(String content, final PositiveOnClick pOnClick) {
        baseDialogWithoutTitle(content, getStringData(R.string.dialog_button_cancel), getStringData(R.string.dialog_button_confirm), null, pOnClick);
    }

    public void exitDialog(String content, final PositiveOnClick pOnClick) {
        baseDialog(getStringData(R.string.dialog_title_prompt), content, getStringData(R.string.dialog_button_cancel), getStringData(R.string.dialog_button_confirm), null, pOnClick);
    }

    public void resendDialog(String content, final PositiveOnClick pOnClick) {
        baseDialogWithoutTitle(content, getStringData(R.string.dialog_button_cancel), getStringData(R.string.dialog_button_confirm), null, pOnClick);
    }

    /**
     * Uses the customer-specific title and button strings instead of the shared cancel and confirm
     * ones.
     */
    public void customerDialog(String content, final PositiveOnClick pOnClick) {
        baseDialog(getStringData(R.string.dialog_customer_title), content, getStringData(R.string.dialog_customer_cancle), getStringData(R.string.dialog_customer_sure), null, pOnClick);
    }

    /**
     * Updates the static context first, so even a reused instance inflates with the new context.
     * On reuse it also dismisses the held dialog, so a new dialog does not stack over the old one;
     * the first call has nothing to dismiss.
     */
    public static ShowDialogClass getInstance(Context mContext1) {
        mContext = mContext1;
        if (showDialogClass == null) {
            showDialogClass = new ShowDialogClass();
        } else {
            disMissDialog();
        }
        return showDialogClass;
    }

    /**
     * Does nothing when no dialog has been built yet, because the field starts null.
     */
    public static void disMissDialog() {
        if (dialog != null && !"".equals(dialog)) {
            dialog.dismiss();
        }
    }
}
