/*
 * Hosts a Cordova web page in an activity's cordovaWebView and routes special link hosts to native
 * screens. loadUrl parses the Cordova config, wraps the layout's SystemWebView in a new engine and
 * CordovaWebViewImpl, and installs MSystemWebViewClient. It then loads either the given URL or the
 * JSP page chosen by index. The static cordovaWebView is shared by every instance and points at
 * the page loaded most recently, while previous remembers the page it replaced so unRegist can
 * restore it.
 */
package com.eldevan.ehome.utils;

import android.app.Activity;
import androidx.appcompat.app.AppCompatActivity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldevan.ehome.R;
import com.eldevan.ehome.activity.fragment.secondpager.CordovaTargetActivity;
import com.eldevan.ehome.activity.fragment.secondpager.CordovaWebViewActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 定义一个JSP跳转工具类
 */
public class SetJSPager {
	/**
	 * Static, so java2JsUrl on any instance drives the page loaded last, whichever instance loaded
	 * it.
	 */
	private static CordovaWebViewImpl cordovaWebView;
	/** 打开本页面前的当前页面，本页面关闭后 JS 调用回到它 */
	private CordovaWebViewImpl previous;
	private SystemWebView webView;
	private SystemWebViewEngine parentEngine;
	final String key__target="__target";
	final String key__out="out__target";
	final String key__in="in__target";

	/**
	 * 定义标题
	 * @param mActivity
	 * @param stringId
	 */
	public void setPagerTitle(Activity mActivity,int stringId){
		TextView tv_title=(TextView) mActivity.findViewById(R.id.tv_title);
		// Throws NullPointerException if the activity's layout has no tv_title view.
		tv_title.setText(getStringData(stringId, mActivity));
	}
	
	/**
	 * 根据资源ID获取字符串
	 * @param stringId
	 * @param mActivity
	 * @return
	 */
	public String getStringData(int stringId,Activity mActivity){
		return mActivity.getResources().getString(stringId);
	}
	
	/**
	 * 定义JS页面
	 * @param mActivity
	 * @param jspIndex
	 * @param mintent
	 */
	public void loadUrl(Activity mActivity,int jspIndex,String mintent,String url){
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(mActivity);
		webView=(SystemWebView) mActivity.findViewById(R.id.cordovaWebView);
		parentEngine = new SystemWebViewEngine(webView);
		// Captured before the shared view is replaced, so unRegist can restore it.
		previous = cordovaWebView;
		cordovaWebView = new CordovaWebViewImpl(parentEngine);
		// mActivity must be an AppCompatActivity, or this cast throws ClassCastException.
		CordovaInterfaceImpl cordovaInterfaceImpl =new CordovaInterfaceImpl((AppCompatActivity) mActivity);
		List<PluginEntry> pluginEntries = parser.getPluginEntries();
		CordovaPreferences preferences = parser.getPreferences();
		cordovaWebView.init(cordovaInterfaceImpl, pluginEntries, preferences);
		SystemWebViewClient mSystemWebViewClient = new MSystemWebViewClient(parentEngine, mintent,mActivity);
		webView.setWebViewClient(mSystemWebViewClient);
		// A null or empty url falls back to the page at jspIndex in the JSPUrl table.
		if(!"".equals(url)&&url!=null){
			this.java2JsUrl(url);
		}else{
			String loginUrl = UrlManager.getUrl("JSPUrl", jspIndex);
			this.java2JsUrl(loginUrl);
		}
	}
	
	/**
	 * Some instance must have called loadUrl first, because the shared view starts as null.
	 */
	public void java2JsUrl(String loginUrl){
		cordovaWebView.loadUrl(loginUrl);
	}
	
	public  void unRegist(){
		if (parentEngine != null) {
			parentEngine.destroy();
			// Restores previous only if the shared view still uses this engine, so a page opened
			// later by another instance stays in place.
			if (cordovaWebView.getEngine() == parentEngine) {
				cordovaWebView = previous;
			}
		}
	}
	
	class MSystemWebViewClient extends SystemWebViewClient {
		private Activity mActivity;

		public MSystemWebViewClient(SystemWebViewEngine parentEngine,String intent,Activity mActivity) {
			super(parentEngine);
			this.mActivity=mActivity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				URL  jspUrl = new URL(url);
				String host = jspUrl.getHost();
				String query = jspUrl.getQuery();
				// Any other host maps to "", which the check below passes over, so the link loads
				// normally.
				String containstarget = getTargetvalue(url, host).trim();
				if (!"".equals(containstarget)&&containstarget!=null) {
					return toSecondPager(containstarget,query, mActivity);
				}
			} catch (MalformedURLException e) {
				// A URL that java.net.URL cannot parse also falls through to normal loading.
				e.printStackTrace();
			} 
			// Returning false lets the WebView load the URL itself.
			return false;
		}

		private String getTargetvalue(String url,String host) {
			String contains ="";
			switch (host) {
				case key__target:
					contains=key__target;
					break;
				case key__in:
					contains=key__in;
					break;
				case key__out:
					contains=key__out;
					break;
			}
			return contains;
		}

		private boolean toSecondPager(String containstarget,String query,Context mcontext) {
			Intent intent = new Intent(mcontext,CordovaTargetActivity.class);
			switch (containstarget) {
			case key__target:
				// For __target the query is saved under key __target in pluginUserData instead of
				// being put on the intent.
				SharedPDataUtils.saveUserData("pluginUserData", key__target, query);
				mcontext.startActivity(intent);
				return true;
			case key__in:secondpager(key__in,query,mcontext,intent);
				return true;
			case key__out:
				secondpager(key__out,query,mcontext,intent);
				return true;
			}
			// Reached only for a value other than the three hosts, which shouldOverrideUrlLoading
			// already filters out.
			return false;
		}
		
		private void secondpager(String tapy,String query,Context mcontext,Intent intent) {
			String outTargetUrl;
			// The one out link that opens in CordovaWebViewActivity instead of
			// CordovaTargetActivity; the query must equal this scheme-less host-and-path string
			// exactly.
			String outurl = UrlManager.host("www.insurer.example") + "/IRchannel/http/gb2312/quarterly_reports_1.html";
			if (key__out.equals(tapy)) {
				if (outurl.equals(query)) {
					Intent intent1 = new Intent(mActivity,CordovaWebViewActivity.class);
					String CordovaWebOuturl = "http://"+outurl;
					intent1.putExtra("outTarget", CordovaWebOuturl);
					mActivity.startActivity(intent1);
				} else {
					outTargetUrl = "http://"+query;
					intent.putExtra("outTarget", outTargetUrl);
					mcontext.startActivity(intent);
				}
			} else if (key__in.equals(tapy)) {
				// in links are relative to the JSP base URL, so a query of page.html becomes that
				// base followed by page.html.
				outTargetUrl = new UrlManager().getJSPBaseurl()+query;
				intent.putExtra("outTarget", outTargetUrl);
				mcontext.startActivity(intent);
			}
		}

	}
}
