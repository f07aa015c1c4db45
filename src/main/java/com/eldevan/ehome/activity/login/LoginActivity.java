/*
 * Shows the login screen. On creation the activity clears the activity stack, registers itself as
 * the only entry and has SetJSPager set the title and load the page; on destroy it unregisters the
 * pager.
 */
package com.eldevan.ehome.activity.login;

import android.os.Bundle;
import android.view.Window;

import com.eldevan.ehome.R;
import com.eldevan.ehome.activity.BaseActivity;
import com.eldevan.ehome.utils.ActivityManager;
import com.eldevan.ehome.utils.SetJSPager;

public class LoginActivity extends BaseActivity {
    private static SetJSPager jspPager;
    private static LoginActivity mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call precedes
        // setContentView.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        mContext = this;
        jspPager = new SetJSPager();
        // The stack is cleared before this activity adds itself, which leaves the login screen as
        // the only tracked activity.
        ActivityManager.getActivityManager().cleanActivityStack();
        ActivityManager.getActivityManager().addActivity(mContext);
        initData();
    }

    private void initData() {
        jspPager.setPagerTitle(mContext, R.string.title_login);
        jspPager.loadUrl(mContext, 1, "", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        jspPager.unRegist();
    }
}
