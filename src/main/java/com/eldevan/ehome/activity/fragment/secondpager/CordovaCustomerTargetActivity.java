/*
 * Hosts a second-level Cordova page whose header (back, close, a "more" text button and a
 * collection icon) is driven by JSON sent back from the page. initData picks what to load from the
 * "outTarget" extra, hands the activity to MenusPlugin and UserDataOperation as a listener, and
 * binds the header views. onScuess rebuilds MenuBeanList from either a "menu" or a "collection"
 * array and posts message 1 or 2. mHandler then sets the title and either a popup menu or the
 * collection icon. Header taps send "javascript:" calls back into the page through SetJSPager, and
 * a "close" or empty reply finishes the activity.
 */
package com.eldevan.ehome.activity.fragment.secondpager;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.eldevan.ehome.utils.UrlManager;
import com.eldevan.ehome.utils.network.SucessCallBackListener;
import com.eldevan.ehome.model.ConstantManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 2级页面Activity
 * <p/>
 */

public class CordovaCustomerTargetActivity extends BaseActivity implements View.OnClickListener, SucessCallBackListener {

    /*the title of pager*/
    private String title;
    /*this declare instance of customer*/
    private CordovaCustomerTargetActivity mTargetActivity;
    /*menu items shown in the popup window*/
    private List<MenuBean> MenuBeanList;
    /**
     * Built only when a menu response has more than one item; it stays null otherwise, which
     * onClick checks before showing it.
     */
    private PopupWindow mPopupWindow;
    private static CordovaTargetActivity cordovaTargetActivity;
    /*back button*/
    private LinearLayout ly_return;
    /*close button*/
    private LinearLayout ly_close;
    /*set text of the page (ex. "\u66f4\u591a")*/
    private TextView tv_more;
    /**
     * Set by each title-bearing response; when true, MenuBeanList holds the "collection" array and
     * tv_more fires item 1 instead of opening the popup.
     */
    private boolean hasCollection = false;

    /**
     * Holds the name of the last item parsed, since each loop pass overwrites it.
     */
    private String collectionTitle;
    private ImageView collection;

    /**
     * Last non-null "iscollection" value seen; it is kept across responses that omit it and is
     * read by setCollectionImage.
     */
    private String tag;

    /*
                                    the handler of pager initialize info
	 */
    private Handler mHandler = new Handler() {
        // Created on the thread that constructs the activity, so the view updates posted by
        // onScuess run there.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Menu mode. With more than one item, tv_more opens a popup. With exactly one,
                    // it shows that item's name; an empty menu array shows no name.
                    tv_more.setVisibility(View.VISIBLE);
                    if (MenuBeanList.size() > 1) {
                        tv_more.setText("\u66f4\u591a");
                        initPopupWindow();//初始化PopupWindow
                    } else if (!MenuBeanList.isEmpty()) {
                        tv_more.setText(MenuBeanList.get(0).getName());
                    }
                    setPagerTitle(title);
                    break;
                case 2:
                    // Collection mode. Example: two items named A and B, with iscollection "Y" on
                    // B, show the Y icon and "B" on tv_more; tapping the icon fires A's event and
                    // tapping tv_more fires B's. With one item, tv_more is hidden.
                    ly_return.setVisibility(View.VISIBLE);
                    setCollectionImage(tag);
                    if (MenuBeanList.size() > 1) {
                        tv_more.setVisibility(View.VISIBLE);
                        tv_more.setText(collectionTitle);
                    } else {
                        tv_more.setVisibility(View.GONE);
                    }
                    setPagerTitle(title);
                    break;
            }
        }
    };

    /**
     * override system method OnCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        /*add this row code in to remove the ActionBar*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cuostmer_webview);
        mTargetActivity = this;
        initData();
    }


    private void initData() {
        /*
        * Cordova communication js tag name that match.
        */
        String outTarget = getIntent().getStringExtra("outTarget");
        MenuBeanList = new ArrayList<MenuBean>();
        /*
        * post the instance of pager to MenuPluin (mTargetActivity)
		*/
        MenusPlugin mp = new MenusPlugin();
        mp.setMenusListener(this);
        /**
         * get the instance of pager data
         */
        UserDataOperation userDataOperation = new UserDataOperation();
        userDataOperation.setJSCallbackListener(this);
        /*
		 * Load the JSP default Target when Activity is Initialited
		 */
        if (null != outTarget && outTarget.equals("customer")) {
            String loginUrl = UrlManager.getUrl("JSPUrl", ConstantManager.JSPMAINURL);
            SetJSPager js = new SetJSPager();
            js.loadUrl(mTargetActivity, 0, TAG, loginUrl);

        } else if (null == outTarget || "".equals(outTarget)) {
            SetJSPager js = new SetJSPager();
            js.loadUrl(mTargetActivity, 0, TAG, "");
        }else{
            SetJSPager js = new SetJSPager();
            js.loadUrl(mTargetActivity, -1, TAG, outTarget);
        }
        // The header fields stay null until this runs, and both mHandler and onClick dereference
        // them.
        setOnclickListener();
    }


    /**
     * declare the popupwindow
     */
    private void initPopupWindow() {
        View popuwindowView = getLayoutInflater().inflate(R.layout.popupwindow, null);
        mPopupWindow = new PopupWindow(popuwindowView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);//焦点
        mPopupWindow.setTouchable(true);
        // Outside touches dismiss the popup; on older Android releases this needs a background
        // drawable, hence the empty bitmap below.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));//设置空白背景
        ListView lv_popupwindow = (ListView) popuwindowView.findViewById(R.id.lv_popupwindow);
        PopupWindowAdapter popupWindowAdapter = new PopupWindowAdapter(MenuBeanList, mTargetActivity);
        lv_popupwindow.setAdapter(popupWindowAdapter);
        lv_popupwindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the tapped row position, used directly as an index into the same list
                // that was given to the adapter.
                String event = MenuBeanList.get(arg2).getEvent();
                SetJSPager setJSPager = new SetJSPager();
                setJSPager.java2JsUrl("javascript:" + event);
                mPopupWindow.dismiss();
            }
        });

    }

    /*显示customer界面目标的标题*/
    private void setPagerTitle(String title) {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
    }

    private void setCollectionImage(String tag) {
        // "Y" and "N" select the two icon states; null or any other value hides the icon.
        if (null != tag && tag.equals("Y")) {
            collection.setImageResource(R.drawable.customer_collection_y);
            collection.setVisibility(View.VISIBLE);
        } else if (null != tag && tag.equals("N")) {
            collection.setImageResource(R.drawable.customer_collection_n);
            collection.setVisibility(View.VISIBLE);
        } else {
            collection.setVisibility(View.GONE);
        }
    }

    private void setOnclickListener() {
        /*back*/
        ly_return = (LinearLayout) mTargetActivity.findViewById(R.id.ly_return);
        ly_return.setVisibility(View.VISIBLE);
        /*close*/
        ly_close = (LinearLayout) mTargetActivity.findViewById(R.id.ly_close);
        /*more*/
        tv_more = (TextView) mTargetActivity.findViewById(R.id.tv_more);
        collection = (ImageView) findViewById(R.id.collection);
        /*设置可见性*/
        tv_more.setVisibility(View.VISIBLE);
        /*设置监听事件*/
        tv_more.setOnClickListener(this);
        ly_return.setOnClickListener(this);
        ly_close.setOnClickListener(this);
        collection.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_return:
                // Sends goBack() into the page only while the back button is shown.
                if (ly_return.getVisibility() == View.VISIBLE) {
                    SetJSPager setJSPager = new SetJSPager();
                    setJSPager.java2JsUrl("javascript:goBack()");
                }
                break;
            case R.id.ly_close:
                mTargetActivity.finish();
                break;
            case R.id.collection:
                // Expects at least one item; in collection mode, item 0 is the one the icon stands
                // for.
                String event = MenuBeanList.get(0).getEvent();
                SetJSPager setJSPager = new SetJSPager();
                setJSPager.java2JsUrl("javascript:" + event);
                break;
            case R.id.tv_more:
                // Checks run in order: collection mode fires item 1; otherwise the popup is shown
                // if it exists and the list still has several items; otherwise a single-item menu
                // fires item 0 when tv_more shows that item's name.
                if (hasCollection) {
                    String event1 = MenuBeanList.get(1).getEvent();
                    SetJSPager setJSPager1 = new SetJSPager();
                    setJSPager1.java2JsUrl("javascript:" + event1);
                } else if (mPopupWindow != null && MenuBeanList.size() > 1) {//点击更多的时候，显示PopupWindow
                    mPopupWindow.showAsDropDown(v);
                } else if (tv_more.getText().equals(MenuBeanList.get(0).getName())) {
                    String event2 = MenuBeanList.get(0).getEvent();
                    SetJSPager setJSPager2 = new SetJSPager();
                    setJSPager2.java2JsUrl("javascript:" + event2);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onScuess(String respose) {
        // Example: the reply "close" written as a quoted JSON string, or an empty reply, finishes
        // the activity; a reply without "title" is ignored.
        if (!"\"close\"".equals(respose) && !"".equals(respose)) {
            if (respose.contains("title")) {
                MenuBeanList.clear();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(respose);

                    title = jsonObject.getString("title");
                    // Only titles containing one of these three substrings are saved under "title"
                    // in "pluginUserData".
                    if (title.contains("客户") || title.contains("编辑") || title.contains("客户经营偏好")) {
                        SharedPDataUtils.saveUserData("pluginUserData", "title", title);
                    }
                    // "collection" wins over "menu" when both are present.
                    hasCollection = jsonObject.has("collection");
                    JSONArray jsonArray_menu;
                    if (hasCollection) {
                        jsonArray_menu = jsonObject.getJSONArray("collection");
                    } else {
                        jsonArray_menu = jsonObject.getJSONArray("menu");
                    }
                    MenuBeanList.clear();
                    for (int i = 0; i < jsonArray_menu.length(); i++) {
                        MenuBean menuBean = new MenuBean();
                        JSONObject jsonObject_menu = jsonArray_menu.getJSONObject(i);
                        menuBean.setEvent(jsonObject_menu.getString("event"));
                        menuBean.setIcon(jsonObject_menu.getString("icon"));
                        menuBean.setName(jsonObject_menu.getString("name"));
                        collectionTitle = jsonObject_menu.getString("name");
                        if (!jsonObject_menu.isNull("iscollection")) {
                            tag = jsonObject_menu.getString("iscollection");
                        }
                        MenuBeanList.add(menuBean);
                    }
                    // Message 2 means collection mode and 1 means menu mode; the matching view
                    // updates then run on the handler's thread.
                    Message message = new Message();
                    if (hasCollection) {
                        message.what = 2;
                    } else {
                        message.what = 1;
                    }
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    // A malformed response is logged and leaves MenuBeanList cleared with no
                    // message posted.
                    e.printStackTrace();
                }
            }
        } else {
            mTargetActivity.finish();
        }
    }

    public void praseMenu(String menu) {
    }

    public static CordovaTargetActivity getI() {
        return cordovaTargetActivity;
    }


}
