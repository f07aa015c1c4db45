/*
 * Shows the web-backed "mine" page with a message icon in the header whose image reflects unread
 * counts pushed by a background service. onCreate loads the page, registers MyBroadcastReceiver
 * for the "sendBroadcast" action and starts PushService; onDestroy undoes all three. Each
 * broadcast sets isNew and swaps the icon. Tapping the icon while isNew is set restores the plain
 * icon and asks the server to clear the count. Every tap then opens MessageCenterActivity.
 */
package com.eldevan.ehome.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.eldevan.ehome.R;
import com.eldevan.ehome.activity.BaseActivity;
import com.eldevan.ehome.activity.message.MessageCenterActivity;
import com.eldevan.ehome.service.PushService;
import com.eldevan.ehome.utils.SetJSPager;
import com.eldevan.ehome.utils.UrlManager;
import com.eldevan.ehome.utils.network.NetworkRequest;
import com.eldevan.ehome.utils.network.SucessCallBackListener;
import com.eldevan.ehome.model.ConstantManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.apache.http.NameValuePair;

public class MineActivity extends BaseActivity implements View.OnClickListener {
    /*the management of pager*/
    private SetJSPager jspPaget;
    /*use system context*/
    private MineActivity mActivity;
    private String mMineActivity;
    /**
     * Set by every broadcast, whatever its count, and cleared only by tapping the icon.
     */
    private Boolean isNew = false;
    private ImageView push_new;

    CordovaWebView webView;
    private MyBroadcastReceiver receiver;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        /*add this row code in to remove the ActionBar*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        mActivity = this;
        initData();
        registerReceiver();
        startService();
    }

    /**
     * start push service
     */
    private void startService() {
        // The service started here is stopped again in onDestroy.
        Intent service = new Intent(this, PushService.class);
        startService(service);
    }

    private void initData() {
        mMineActivity = "mMineActivity";
        push_new = (ImageView) findViewById(R.id.push_new);
        // The icon is visible from the start, before any broadcast arrives.
        push_new.setVisibility(View.VISIBLE);
        jspPaget = new SetJSPager();
        jspPaget.setPagerTitle(mActivity, R.string.title_mine);
        push_new.setOnClickListener(mActivity);
        jspPaget.loadUrl(mActivity, 4, mMineActivity, "");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.push_new:
                // Only the first tap after a broadcast clears the count; later taps just open the
                // message center.
                if (isNew) {
                    isNew = false;
                    push_new.setImageDrawable(getResources().getDrawable(
                            R.drawable.email));
                    cleanUpMessageCount();
                }
                Intent intent = new Intent(mActivity, MessageCenterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void cleanUpMessageCount() {
        String url = UrlManager.getUrl("serviceUrl", ConstantManager.MESSAGECLEAN);
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        // Posts with no parameters, and the empty callback ignores the reply, so the icon is reset
        // before the server answers.
        NetworkRequest.getInstance().NetworkRequestForPost(
                this,
                url,
                listParams, new SucessCallBackListener() {
                    @Override
                    public void onScuess(String respose) {

                    }
                });
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        jspPaget.unRegist();
        // Undoes the registerReceiver and startService calls made in onCreate, so neither is left
        // running past this activity.
        unregisterReceiver(receiver);
        Intent service = new Intent(this, PushService.class);
        stopService(service);
    }

    private void registerReceiver() {
        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("sendBroadcast");
        registerReceiver(receiver, filter);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Example: resultData 3 shows no_email, 0 shows email, and an intent without the extra
            // counts as 0; a negative value leaves the image unchanged, though isNew is still set.
            isNew = true;
            int resultData = intent.getIntExtra("resultData", 0);
            if (resultData > 0) {
                push_new.setVisibility(View.VISIBLE);
                push_new.setImageDrawable(getResources().getDrawable(R.drawable.no_email));

            } else if (resultData == 0) {
                push_new.setVisibility(View.VISIBLE);
                push_new.setImageDrawable(getResources().getDrawable(R.drawable.email));
            }
        }
    }


}
