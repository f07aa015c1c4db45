/*
 * Builds full URLs by joining a root, chosen from a static array by a fixed index, with a suffix
 * chosen by the caller's index. getUrl serves either service endpoints or page paths; the page
 * root is a local file URL under the app's sdcard path. requestVersionCode and getVersiomUrl pick
 * version-check and update-folder URLs for the environment set by versionRootPathIndex. All state
 * is static and set at class load, so MyApplication's sdcard path is read when this class is first
 * used.
 */
package com.eldevan.phonegapjs.utils;

import com.eldevan.ehome.MyApplication;
import com.eldevan.phonegapjs.model.ConstantManager;

public class UrlManager {
	/**
	 * SD卡上页面文件的根路径
	 */
	private static final String SD_CARD_PATH ="file://" +MyApplication.getInstance().sdcardPath +"www";
	
	/**
	 * 服务接口的根路径设置(第一个为正式环境；第二个为改动环境；第三个为测试环境；
	 * 第四个和第五个为开发环境)
	 * */
	private static String[] serviceRootPath = { 
			  "http://pad.portal.example",
			  "http://10.31.16.175:8014/eldeVanMobile", 
			  "http://10.31.20.120:9011/eldeVanMobile",
			  "http://192.168.199.184:7001",
			  "http://192.168.1.143:7001"};
	
	/**
	 * 服务接口后缀名
	 * */
	private static String[] serviceBodyPath = {
		  "/EldevanRenew/SecurityCheckHttpServlet",
		  "/EldevanRenew/LogMessageHttpServlet",
		  "/WebRoot/LogMessageHttpServlet",	
		  "/setsignal/SetSignal/setSignalPicture.json",
		  "/siglogin/SignalLogin/signalLogin.serv",
		  "/message/messageClassify.way",
		  "/message/messageHaveRead.way",
	};		  
	
	/**
	 * 文件更新和升级全路径参数(更新文件所在的文件夹为APK和FileZip)
	 * */
	private static String[] requestVersion = {
		//真实环境     
			  "http://pad.portal.example/EldevanRenew/EditionInspectHttpServlet?versions",
		      "http://pad.portal.example/EldevanRenew/FileUpdatingHttpServlet?versions",
	   //测试环境
		      "http://10.31.16.175:8014/EldevanRenew/EditionInspectHttpServlet?versions",
		      "http://10.31.16.175:8014/EldevanRenew/FileUpdatingHttpServlet?versions",};	  
	/**
	 * Follows the same layout as requestVersion, so one index pair serves both arrays: entries 0
	 * and 1 for production, 2 and 3 for test.
	 */
	private static String[] updateVersion = {
	     //真实环境 
		      "http://pad.portal.example/EldevanRenew/APK/",
		      "http://pad.portal.example/EldevanRenew/FileZip/",
		 //测试环境
		      "http://10.31.16.175:8014/EldevanRenew/APK/",
		      "http://10.31.16.175:8014/EldevanRenew/FileZip/"};
	
	/**
	 * 页面接口的根路径设置(第一个为客户端加载地址（！！！不要动）；
	 * 第二个为jsp中使用的远程地址)
	 * */
	private static String[] JSPRootPath = { 
		      UrlManager.SD_CARD_PATH,
			  "http://10.187.191.102:8080/www"};

	//当前所用的服务、页面和版本根路径下标
	private static int serviceRootPathIndex = ConstantManager.ROOT_PATH_PRO;
	/**
	 * getUrl reads this index without a bounds check, so it must stay 0 or 1.
	 */
	private static int jSPRootPathIndex = ConstantManager.PATH_SD_CARD;
	/**
	 * requestVersionCode handles only PATH_VERSION_TEST and PATH_VERSION_PRO; any other value
	 * makes it return null.
	 */
	private static int versionRootPathIndex = ConstantManager.PATH_VERSION_PRO;
	
	/**
	 * 页面接口后缀名
	 * */
	private static String[] JSPBodyPath = {
		  "/html/index/home/mainframe.html",
		  "/html/index/home/index.html",
		  "/html/index/home/home_index.html",
		  "/html/index/home/home_support.html",
		  "/html/index/home/home_my.html",
	};
	
	/**
	 * Returns null when model is neither "serviceUrl" nor "JSPUrl", or when an index is out of
	 * range. Example: "serviceUrl" with path 1 gives the current service root plus
	 * "/EldevanRenew/LogMessageHttpServlet".
	 */
	public static String getUrl(String model,int path) {
		String url = null;
		// The check always uses the service arrays, so a page path must also be below
		// serviceBodyPath's length of 7.
		if(indexSafety(serviceRootPathIndex,path) == true){
			if ("serviceUrl".equals(model)) {
				String baseUrl = serviceRootPath[serviceRootPathIndex];
				url = baseUrl + serviceBodyPath[path];
			}else if("JSPUrl".equals(model) && path < JSPBodyPath.length){
				url = JSPRootPath[jSPRootPathIndex] + JSPBodyPath[path];
			}
		}
		return url;
	 }
	
	public String getServiceBaseurl(){
		String baseUrl = serviceRootPath[serviceRootPathIndex];
		return baseUrl;
	}
	/**
	 * True only when both indexes are non-negative and below their array lengths.
	 */
	private static boolean indexSafety(int serviceRootPathIndex_safi,int path_safi){
		boolean serviceRootlength_safi = false;
		boolean serviceBodylength_safi = false;
		int serviceRootlength = serviceRootPath.length;
		int serviceBodylength = serviceBodyPath.length;
		serviceRootlength_safi = serviceRootPathIndex_safi >= 0 && serviceRootPathIndex_safi < serviceRootlength;
		serviceBodylength_safi = path_safi >= 0 && path_safi < serviceBodylength;
		if(serviceRootlength_safi == true && serviceBodylength_safi == true){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Accepts "requestMax", "requestMin", "updateMax" or "updateMin"; the environment decides
	 * which index pair is used.
	 */
	public String requestVersionCode(String requestVersion){
		String Version_Url = null;
		switch (versionRootPathIndex) {  
		 case ConstantManager.PATH_VERSION_TEST:
			 Version_Url = getVersiomUrl(requestVersion,2,3);
			 break;
		 case ConstantManager.PATH_VERSION_PRO:
			 Version_Url = getVersiomUrl(requestVersion,0,1);
			 break;
		}  
		 return Version_Url;
	 }
	/**
	 * req_max picks the first entry of a pair and req_min the second. Example in production:
	 * "updateMin" gives updateVersion[1], the FileZip folder. Unknown keys give null.
	 */
	private String getVersiomUrl(String requestVersion,int req_max,int req_min){
		String Version_Url = null;
		if("requestMin".equals(requestVersion)){
			// The parameter shares the array's name, so this. is needed to reach the static array.
			Version_Url = this.requestVersion[req_min];
		}else if("requestMax".equals(requestVersion)){
			Version_Url = this.requestVersion[req_max];
		}else if("updateMin".equals(requestVersion)){
			Version_Url = updateVersion[req_min];
		}else if("updateMax".equals(requestVersion)){
			Version_Url = updateVersion[req_max];
		}
		return Version_Url;
	}
}
