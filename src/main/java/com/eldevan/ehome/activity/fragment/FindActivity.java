/*
 * Shows a web-backed page under a plain title bar and fills its title from menu JSON delivered
 * through a callback. onCreate registers the activity with ActivityManager. initData1 then wires
 * the menu listener, sets a resource title, stores the default target and starts loading through
 * SetJSPager. onScuess parses the JSON and posts message 1 to mHandler, which applies the parsed
 * title. onDestroy releases the SetJSPager that loaded the page.
 */
package com.eldevan.ehome.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import com.eldevan.ehome.R;
import com.eldevan.ehome.activity.BaseActivity;
import com.eldevan.ehome.model.MenuBean;
import com.eldevan.ehome.phonegapjs.MenusPlugin;
import com.eldevan.ehome.utils.ActivityManager;
import com.eldevan.ehome.utils.SetJSPager;
import com.eldevan.ehome.utils.SharedPDataUtils;
import com.eldevan.ehome.utils.network.SucessCallBackListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindActivity extends BaseActivity implements SucessCallBackListener {
    /*the title of pager*/
    private String title;
    private FindActivity mFindActivity;
    /*this tag using in to SharedPDataUtils*/
    private String initFindKey;
    /*menu items of the pager*/
    private List<MenuBean> MenuBeanList;
    /*the management of pager*/
    private SetJSPager jspPaget;
    /*the management of pager*/
    private static SetJSPager jsp_paget;
    /*
               the handler of pager initialize info
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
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
        // Content is set only after the no-title feature was requested, because Android requires
        // window features to be requested before setContentView.
        setContentView(R.layout.login_activity);
        mFindActivity = this;
        ActivityManager.getActivityManager().addActivity(mFindActivity);
        initData1();
    }

    private void initData1() {
        MenuBeanList = new ArrayList<MenuBean>();
        jsp_paget = new SetJSPager();
        new MenusPlugin().setMenusListener(this);
        jspPaget = new SetJSPager();
        // The resource title shows at once; a title from the menu JSON later replaces it through
        // mHandler.
        jspPaget.setPagerTitle(mFindActivity, R.string.title_find);
        // Stores the default target before loadUrl is called, so the value is already saved when
        // the page starts loading.
        findDefaultValue();
        String url = "";
        jspPaget.loadUrl(mFindActivity, 0, "", url);
    }

    /**
     * the default info of pager
     */
    private void findDefaultValue() {
        /*
				 * Load the JSP default Target when Activity is Initialited
				 */
        initFindKey = "__target";
        String defauCustomerValue = "find_Index";
        // Overwrites any earlier "__target" entry in the "pluginUserData" store each time the
        // activity is created.
        SharedPDataUtils.saveUserData("pluginUserData", initFindKey, defauCustomerValue);
    }

    /**
     * @param respose menu JSON
     */
    @Override
    public void onScuess(String respose) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(respose);
            title = jsonObject.getString("title");
            JSONArray jsonArray_menu = jsonObject.getJSONArray("menu");
            // Clearing first means each response replaces the whole list, so items from an earlier
            // response do not pile up.
            MenuBeanList.clear();
            for (int i = 0; i < jsonArray_menu.length(); i++) {
                MenuBean menuBean = new MenuBean();
                JSONObject jsonObject_menu = jsonArray_menu.getJSONObject(i);
                // getString throws if an item lacks "event", "icon" or "name", which ends parsing
                // before message 1 is posted.
                menuBean.setEvent(jsonObject_menu.getString("event"));
                menuBean.setIcon(jsonObject_menu.getString("icon"));
                menuBean.setName(jsonObject_menu.getString("name"));
                MenuBeanList.add(menuBean);
            }
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        } catch (Exception e) {
        }
    }

    /**
     * set text of the pager title
     *
     */
    private void setPagerTitle(String title) {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
	 */
    @Override
    public void onDestroy() {
        super.onDestroy();
        jspPaget.unRegist();
    }
}
