/*
 * Title bar view that inflates the topbar layout into itself and wires its return, close, more and
 * push_new children to one click handler. It also lets callers show or hide the close text. The
 * close button finishes the hosting Activity directly, and the other three are forwarded by view
 * id to the OnSubmitListener. That listener must be set with setSubmitListener before those
 * children are clicked, because the handler calls it without a null check.
 */
package com.eldevan.ehome.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ehome.R;

public class Topbar extends LinearLayout implements View.OnClickListener {

    private LinearLayout ly_left;
    private LinearLayout ly_return;
    private TextView tv_return;
    private TextView tv_close;
    private TextView tv_title;
    private TextView tv_more;
    private ImageView push_new;
    private FrameLayout fl_msg;

    /**
     * 设置回调监听
     */
    public interface OnSubmitListener {
        /**
         * 返回确定按钮事件监听器
         */
        void TbSubmit(int id);
    }

    private Activity mContext;

    /**
     * Casts the context to Activity, so a non-Activity context throws ClassCastException; it
     * neither inflates the layout nor finds the children, so the child fields stay null.
     */
    public Topbar(Context context) {
        super(context);
        mContext = (Activity)context;

    }

    /**
     * Constructor used when inflating with attributes; mContext stays null when the context is not
     * an Activity, and the styled attribute at index 6 is stored as this view's tag.
     */
    public Topbar(Context context, AttributeSet attrs) {
        super(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
        // Inflation must come before initView, because findViewById searches the children that
        // were just attached to this view.
        LayoutInflater.from(context).inflate(R.layout.topbar, this, true);
        initView();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.guoshou);
        CharSequence leftstr = ta.getText(6);
        setTag(leftstr);
        ta.recycle();
    }

    private void initView() {
        ly_left = (LinearLayout) findViewById(R.id.ly_left);
        ly_return = (LinearLayout) findViewById(R.id.ly_return);
        tv_return = (TextView) findViewById(R.id.tv_return);
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_title = (TextView) findViewById(R.id.tv_title);

        tv_more = (TextView) findViewById(R.id.tv_more);
        push_new = (ImageView) findViewById(R.id.push_new);
        fl_msg = (FrameLayout) findViewById(R.id.fl_msg);

        ly_return.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        push_new.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Return, more and push_new each report their own id, so one listener can tell them apart.
        switch (v.getId()) {
            case R.id.ly_return:
                submitListener.TbSubmit(R.id.ly_return);
                break;
            case R.id.tv_close:
                mContext.finish();
                break;
            case R.id.tv_more:
                submitListener.TbSubmit(R.id.tv_more);
                break;
            case R.id.push_new:
                submitListener.TbSubmit(R.id.push_new);
                break;
            default:
                break;
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden view frees its space in the bar; a null view is
     * ignored.
     */
    private void setViewShowHide(View v, boolean boo) {
        if (v != null && !"".equals(v)) {
            v.setVisibility(boo ? View.VISIBLE : View.GONE);
        }
    }

    public View getTVClose() {
        return tv_close;
    }

    public void showTVClose() {
        setViewShowHide(tv_close, true);
    }

    public void hideTVClose() {
        setViewShowHide(tv_close, false);
    }

    private OnSubmitListener submitListener;

    public void setSubmitListener(OnSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

}
