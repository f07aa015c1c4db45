/*
 * Shows the web-backed support page under a resource title. initData creates a SetJSPager, sets
 * R.string.title_support, and loads with index 3 and the "mSupportActivity" tag; onDestroy
 * releases that pager.
 */
package com.eldevan.ehome.activity.fragment;

import android.os.Bundle;
import android.view.Window;

import com.eldevan.ehome.R;
import com.eldevan.ehome.activity.BaseActivity;
import com.eldevan.ehome.utils.SetJSPager;

public class SupportActivity extends BaseActivity {

    /*the management of pager*/
    private SetJSPager jspPaget;
    private String initSupportKey;
    private SupportActivity mActivity;
    private String mSupportActivity;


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
        mSupportActivity = "mSupportActivity";
        jspPaget = new SetJSPager();
        jspPaget.setPagerTitle(mActivity, R.string.title_support);
        // The fixed title stays, since this activity registers no menu listener that could replace
        // it.
        jspPaget.loadUrl(mActivity, 3, mSupportActivity, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        jspPaget.unRegist();

    }
}
