/*
 * Opens the "ReSign" web page after saving the "param" and "msgCmd" extras in shared user data,
 * then manages the title bar from JavaScript callbacks. initview reads the extras, creates
 * MenuBeanList and registers this activity with a MenusPlugin and a UserDataOperation, stores the
 * extras under "__target", and only then loads the page and wires the buttons. Replies in onScuess
 * close the screen or set a title and menu list, which mHandler applies on the main thread as a
 * single button or a PopupWindow of choices. Clicks and popup picks send JavaScript strings
 * through SetJSPager, whose registration onDestroy releases.
 */
package com.eldevan.ehome.activity.fragment.secondpager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldevan.ehome.R;
import com.eldevan.ehome.activity.BaseActivity;
import com.eldevan.ehome.adapter.PopupWindowAdapter;
import com.eldevan.ehome.model.MenuBean;
import com.eldevan.ehome.phonegapjs.MenusPlugin;
import com.eldevan.ehome.phonegapjs.gesture.UserDataOperation;
import com.eldevan.ehome.utils.SetJSPager;
import com.eldevan.ehome.utils.SharedPDataUtils;
import com.eldevan.ehome.utils.network.SucessCallBackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReSign extends BaseActivity implements SucessCallBackListener, View.OnClickListener {

    private SetJSPager jspPaget;
    /**
     * Copied with msgCmd from the launching Intent's extras; either is null when that extra is
     * absent.
     */
    private String param;
    private String msgCmd;
    private LinearLayout ly_close;
    private LinearLayout ly_return;
    private TextView tv_more;
    private PopupWindow mPopupWindow;
    private String title; // 标题
    private List<MenuBean> MenuBeanList; // 多个按钮

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes before setContentView, as Android requires a window feature to be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webviewtitle);
        initview();

    }

    /**
     * Order matters: the extras must be read before MessageDetailDefaultValue stores them, and
     * MenuBeanList must exist before any plugin reply reaches onScuess.
     */
    private void initview() {
        // 获取数据
        getIntentData();
        initTitle();
        String pageName = "ReSign";
        // 默认数据赋值
        MessageDetailDefaultValue();
        jspPaget = new SetJSPager();
        // Loads with mode 0, page name "ReSign" and an empty target; the pager is kept in a field
        // so onDestroy can unregister it.
        jspPaget.loadUrl(this, 0, pageName, "");
        setOnclickListener();

    }

    /**
     * 功能描述： 标题栏按钮监听设置
     * 
     */
    private void setOnclickListener() {

        ly_return = (LinearLayout) findViewById(R.id.ly_return);
        ly_return.setVisibility(LinearLayout.VISIBLE);
        ly_close = (LinearLayout) findViewById(R.id.ly_close);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        ly_return.setOnClickListener(this);
        ly_close.setOnClickListener(this);
    }

    /**
     * Each instance starts with a fresh empty list, and this activity becomes the callback for
     * both plugins.
     */
    private void initTitle() {
        // 给多个Menu的时候每实例化一次就初始化数据集合
        MenuBeanList = new ArrayList<MenuBean>();
        // 给多个Menu的时候使用的数据集合
        MenusPlugin mp = new MenusPlugin();

        mp.setMenusListener(this);
        // 給多个Menu的时候传递集合
        UserDataOperation userDataOperation = new UserDataOperation();

        userDataOperation.setJSCallbackListener(this);
    }

    /**
     * 接受签章的数据参数 功能描述：
     * 
     */
    private void getIntentData() {
        Intent mIntent = getIntent();

        param = mIntent.getStringExtra("param");
        msgCmd = mIntent.getStringExtra("msgCmd");

    }

    /**
     * 功能描述： 默认传入参数处理
     * 
     */
    private void MessageDetailDefaultValue() {
        // Stores a one-element list holding a map of param and msgCmd under "__target" in
        // "pluginUserData"; HashMap accepts null values from missing extras, and a failed save is
        // printed and ignored.
        try {
            String target = "__target";
            Map<String, String> map;
            List<Map<String, String>> maplist = new ArrayList<Map<String, String>>();
            map = new HashMap<String, String>();
            map.put("param", param);
            map.put("msgCmd", msgCmd);
            maplist.add(map);
            SharedPDataUtils.saveInfo("pluginUserData", target, maplist);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setPagerTitle(String title) {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
    }

    /**
     * 功能描述： 初始化PopupWindow
     * 
     */
    private void initPopupWindow() {
        // The popup is created focusable (the true argument), so it takes key events such as back
        // while open.
        View popuwindowView = getLayoutInflater().inflate(R.layout.popupwindow, null);
        // 创建一个PopuWidow对象
        mPopupWindow = new PopupWindow(popuwindowView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 这个很重要需要设置他能够响应外部的事件，后面的键盘按下的时候才能够监听到事件
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // 这个参数影响到点击外部的时候
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        ListView lv_popupwindow = (ListView) popuwindowView.findViewById(R.id.lv_popupwindow);
        lv_popupwindow.setAdapter(new PopupWindowAdapter(MenuBeanList, ReSign.this));
        lv_popupwindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the row position and indexes MenuBeanList directly; e.g. a row whose
                // event is "save()" runs "javascript:save()".
                String event = MenuBeanList.get(arg2).getEvent();

                // 调用JavaScript方法
                SetJSPager jsPager = new SetJSPager();

                jsPager.java2JsUrl("javascript:" + event);
                mPopupWindow.dismiss();
            }
        });

    }

    /**
     * 接受多个按钮的集合
     */

    private Handler mHandler = new Handler() {
        // Message 1 redraws the bar: two or more items show right_text_more and build a new popup,
        // one shows that item's name, none keeps the old text; the button is shown and the title
        // set in every case.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                if (MenuBeanList.size() > 1) {
                    tv_more.setText(R.string.right_text_more);
                    initPopupWindow();
                } else if (!MenuBeanList.isEmpty()) {
                    tv_more.setText(MenuBeanList.get(0).getName());
                }
                tv_more.setVisibility(TextView.VISIBLE);
                setPagerTitle(title);
                break;
            default:
                break;
            }
        }
    };

    /**
     * A JSON-quoted "close" or an empty reply finishes the screen; a reply containing "title" is
     * parsed as an object with "title" and a "menu" array of event, icon and name; anything else
     * is ignored.
     */
    @Override
    public void onScuess(String respose) {
        // 它是关闭页面的，直接finish当前页
        if ("\"close\"".equals(respose) || "".equals(respose)) {
            finish();
        } else if (respose.contains("title")) {
            // 考虑到menu有多个Title有一个 event: icon:文件名，
            // 如果menu不为空，要有个按钮，弹出一个PopupWindow显示多个按钮 返回的 title menu
            // 为title和Menu数组

            try {
                JSONObject jsonObject = new JSONObject(respose);

                title = jsonObject.getString("title");

                // A missing "menu" throws before the clear, keeping the previous list and sending
                // no message; a bad item instead leaves the list cleared and partly filled.
                JSONArray jsonArray_menu = jsonObject.getJSONArray("menu");

                MenuBeanList.clear();
                MenuBean menuBean; // 数据集合对象
                for (int i = 0; i < jsonArray_menu.length(); i++) {
                    menuBean = new MenuBean();
                    JSONObject jsonObject_menu = jsonArray_menu.getJSONObject(i);

                    menuBean.setEvent(jsonObject_menu.getString("event"));
                    menuBean.setIcon(jsonObject_menu.getString("icon"));
                    menuBean.setName(jsonObject_menu.getString("name"));
                    MenuBeanList.add(menuBean);
                }

                // Posting to mHandler moves the view updates onto the main thread's Looper, on
                // which the Handler was created with the activity.
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        jspPaget.unRegist();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        // 0 equals View.VISIBLE; a visible return button asks the page's goBack() to step back
        // instead of closing the activity.
        case R.id.ly_return:
            // 实现回退功能
            if (ly_return.getVisibility() == 0) {
                // 实现回退功能
                SetJSPager jsPager = new SetJSPager();

                jsPager.java2JsUrl("javascript:goBack()");
            }
            break;
        case R.id.ly_close:
            // 关闭当前界面
            finish();

            break;
        case R.id.tv_more:
            // 1、显示按钮 2、显示多个按钮，采用木有按钮
            if (tv_more.getVisibility() == 0) {
                // Several items with a built popup open it under the button; exactly one runs that
                // item's event at once; an empty list does nothing.
                if (mPopupWindow != null && MenuBeanList.size() > 1) {
                    mPopupWindow.showAsDropDown(v);
                } else if (MenuBeanList.size() == 1) {
                    String event = MenuBeanList.get(0).getEvent();
                    // 调用JavaScript方法
                    SetJSPager jsPager = new SetJSPager();

                    jsPager.java2JsUrl("javascript:" + event);
                }
            }
            break;

        default:
            break;
        }

    }

}
