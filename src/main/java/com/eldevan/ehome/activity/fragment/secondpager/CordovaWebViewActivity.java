/*
 * Loads a Cordova web page configured from the app's config and feeds recorded audio back to it.
 * initData registers this activity as a RecordPlugin's listener, builds the Cordova web view and
 * opens the "outTarget" URL with an encrypted operator value appended. When onScuess receives a
 * recording reference, it Base64-encodes the WAV file and passes it to the page in indexed chunks
 * through receiveVioceValue. saveFile is a static helper that writes a string to a numbered text
 * file.
 */
package com.eldevan.ehome.activity.fragment.secondpager;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.eldevan.ehome.R;
import com.eldevan.ehome.activity.BaseActivity;
import com.eldevan.ehome.activity.voice.AudioFileFunc;
import com.eldevan.ehome.activity.voice.Compress;
import com.eldevan.ehome.phonegapjs.RecordPlugin;
import com.eldevan.ehome.utils.ActivityManager;
import com.eldevan.ehome.utils.DESUtil;
import com.eldevan.ehome.utils.SetJSPager;
import com.eldevan.ehome.utils.SharedPDataUtils;
import com.eldevan.ehome.utils.network.SucessCallBackListener;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 功能说明： 加载带录音插件的Cordova页面
 */
public class CordovaWebViewActivity extends BaseActivity implements View.OnClickListener, SucessCallBackListener {
    private CordovaWebViewActivity mWebViewActivity;
    private CordovaWebViewImpl cordovaWebView;
    /**
     * DES key given to DESUtil.encrypt for the Operator value.
     */
    private final static String key = "YOUR_KEY";
    static SetJSPager mJspPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webviewtitle);
        mWebViewActivity = CordovaWebViewActivity.this;
        ActivityManager.getActivityManager().addActivity(mWebViewActivity);
        initData();
    }

    private void initData() {
        String outTarget = getIntent().getStringExtra("outTarget");
        RecordPlugin recordPlugin = new RecordPlugin();

        recordPlugin.setRecordListener(this);
        String clientType= SharedPDataUtils.getUserData("pluginUserData", "education");
        // The stored "education" value from pluginUserData is DES-encrypted and appended, giving
        // outTarget + "?Operator=" + ciphertext; a missing extra makes the prefix the text "null".
        String RecordUserId= DESUtil.encrypt(clientType, key);
        // Must come before loadUrl, since cordovaWebView is null until cordovaWebViewInit assigns
        // it.
        cordovaWebViewInit();
        LinearLayout ly_close = (LinearLayout) findViewById(R.id.ly_close);
        ly_close.setOnClickListener(this);
        String url=outTarget+"?Operator="+RecordUserId;
        cordovaWebView.loadUrl(outTarget+"?Operator="+RecordUserId);

    }

    private void cordovaWebViewInit() {
        // cordova初始化
        ConfigXmlParser parser = new ConfigXmlParser();
        // ConfigXmlParser reads the app's Cordova config.xml; its plugin entries and preferences
        // configure the web view below.
        parser.parse(mWebViewActivity);
        // The layout must contain a SystemWebView with id cordovaWebView, which the engine wraps.
        SystemWebView webView = (SystemWebView) mWebViewActivity.findViewById(R.id.cordovaWebView);
        SystemWebViewEngine parentEngine = new SystemWebViewEngine(webView);
        cordovaWebView = new CordovaWebViewImpl(parentEngine);
        cordovaWebView.init(new CordovaInterfaceImpl(mWebViewActivity), parser.getPluginEntries(), parser
                .getPreferences());

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.ly_close:
            // 关闭当前界面
            mWebViewActivity.finish();
            break;

        default:
            break;
        }
    }

    @Override
    public void onScuess(String respose) {
        try {
            // respose serves as the recording reference for AudioFileFunc; chunks are sent in
            // order with their index, e.g. three chunks give calls with '0', '1' and '2', each
            // with respose as first argument.
            String wavPath = AudioFileFunc.getWavFilePath(respose);
            String geBase64=Compress.encodeBase64File(wavPath);
            String[] base64 = Compress.split1(geBase64) ;

            int len=base64.length;
            for (int i = 0; i < base64.length; i++) {
                cordovaWebView.loadUrl("javascript:receiveVioceValue('" + respose + "'" + "," + "'" + i + "',"
                        + "'" + base64[i] + "')");
            }
        } catch (Exception e) {
            // Any failure sends one call whose three arguments are all the text 'null', since
            // concatenating a null reference yields "null".
            cordovaWebView.loadUrl("javascript:receiveVioceValue('" + null + "'" + "," + "'" + null + "',"
                    + "'" + null + "')");
            e.printStackTrace();
        }

    }
    /**
     * 保存字符串数据到文件
     */
    public static void saveFile(String fileData,int i) {
        String savePath = "";

        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在

        if (sdCardExist) {
            // The name is the index followed by hello.txt, e.g. i = 2 gives "2hello.txt", at the
            // external storage root when mounted, else in the download cache directory.
            savePath = Environment.getExternalStorageDirectory().toString() + File.separator +i+ "hello.txt";
        }
        else {
            savePath = Environment.getDownloadCacheDirectory().toString() + File.separator + i+"hello.txt";
        }
        try {
            File file = new File(savePath);
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            // A new FileOutputStream replaces any existing content; getBytes uses the platform
            // default charset; errors are printed and swallowed.
            FileOutputStream outStream = new FileOutputStream(file);
            outStream.write(fileData.getBytes());
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
