/*
 * Shows a web-backed page with its header bar hidden. Before loading, homePagerDefaultValue stores
 * a "__level" of "0" and a "__target" of "home_home" in the "pluginUserData" store. initData then
 * hides ly_head and asks SetJSPager to load with index 2 and the "mHomeActivity" tag. onDestroy
 * releases that SetJSPager.
 */
package com.eldevan.ehome.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.eldevan.ehome.R;
import com.eldevan.ehome.activity.BaseActivity;
import com.eldevan.ehome.phonegapjs.DalraVexPlugin;
import com.eldevan.ehome.utils.SetJSPager;
import com.eldevan.ehome.utils.SharedPDataUtils;

public class HomeActivity extends BaseActivity {
    /*this tag using in to SharedPDataUtils*/
    private String initHomePagerKey;
    /*the management of pager*/
    private SetJSPager jspPaget;
    /*the management of Dalravex*/
    private static DalraVexPlugin dalraVexListener;
    private int initHomeTag = 0;
    /*use system context*/
    private HomeActivity mActivity;
    private String mHomeActivity;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*add this row code in to remove the ActionBar*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_activity);
        mActivity = this;
        initData();
    }

    private void initData() {
        mHomeActivity = "mHomeActivity";
        // Runs before the SetJSPager is created, so both defaults are saved before loading starts.
        homePagerDefaultValue();
        jspPaget = new SetJSPager();
        RelativeLayout ly_head = (RelativeLayout) findViewById(R.id.ly_head);
        // Hides the whole header, so no title text is shown for this page.
        ly_head.setVisibility(View.GONE);
        jspPaget.loadUrl(mActivity, 2, mHomeActivity, "");
    }

    private void homePagerDefaultValue() {
        String initLevelKey;
        String defauLevelltValue;
        /*
         * Load the JSP default Target when Activity is Initialited
		 */
        initLevelKey = "__level";
        defauLevelltValue = "0";
        initHomePagerKey = "__target";
        String homePagerValue = "home_home";
        SharedPDataUtils.saveUserData("pluginUserData", initLevelKey, defauLevelltValue);
        SharedPDataUtils.saveUserData("pluginUserData", initHomePagerKey, homePagerValue);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        jspPaget.unRegist();
    }

}
