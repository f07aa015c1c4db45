/*
 * Central table of server addresses: each endpoint URL is built by picking a root from one array
 * with a fixed index field and appending a relative path chosen by the caller's position. The
 * ehome.server system property is read once at class load; when set, it replaces the host wherever
 * host() or server() is used. Business and page URLs come from getUrl, image hosts from
 * getImageServiceBaseurl, and the update URL from requestVersionCode. The index fields are set at
 * class load and never changed here.
 */
package com.eldevan.ehome.utils;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.model.ConstantManager;

/**
 * 所有服务器的地址管理类
 * 
 */
public class UrlManager {

	/**
	 * 把需要访问的服务器对应的数组索引使用这些参数进行切换
	 */
	private static int serviceRootPathIndex = ConstantManager.ROOT_PATH_PRO;
	/**
	 * Index into JSPRootPath, used by getUrl and getJSPBaseurl.
	 */
	private static int jSPRootPathIndex = ConstantManager.jsp_SD_CARD;
	/**
	 * Selects the requestVersion entry through the switch in requestVersionCode.
	 */
	private static int versionRootPathIndex = ConstantManager.VERSION_PRO;

	/**
	 * Compared against the ConstantManager image constants rather than used directly as an array
	 * index.
	 */
	private static int imageServiceRootPathConfig = ConstantManager.IMAGE_PRO_PATH;

	/**
	 * 服务器设置：系统属性 ehome.server（host:port）设置时，业务、版本、图片、推送服务器与季报页都指向该主机
	 */
	public static final String SERVER = System.getProperty("ehome.server");

	/**
	 * 业务使用的服务器地址
	 */
	private static final String PRO_ROOT_PATH = server("pad.insurer.example");
	private static final String TEST_INTEGRATE_ROOT_PATH = "http://10.31.16.175:8014/eldeVanMobile";
	private static final String TEST_SYSTEM_ROOT_PATH = "http://10.31.20.120:9013/eldeVanMobile";
	private static final String IP_OTHER_ROOT_PATH = "http://192.168.1.126:7001/eldeVanMobile";
	private static final String TEST_DEVCLIC_ROOT_PATH = "http://devhost.example:8080/eldeVanMobile";
	private static final String PRESSURE_ROOT_PATH = "http://10.31.18.140:8013/eldeVanMobile";

	/**
	 * md5验证接口
	 */
	private static final String SERVICE_MD5_URL = "/EldevanRenew/SecurityCheckHttpServlet";

	/**
	 * 发送日志接口
	 */
	private static final String SERVICE_CRASH_URL = "/EldevanRenew/LogMessageHttpServlet";

	/**
	 * 发送日志接口
	 */
	private static final String IP_CRASH_URL = "/WebRoot/LogMessageHttpServlet";

	/**
	 * 创建手势密码
	 */
	private static final String SERVICE_CREATE_GESTURE_URL = "/setsignal/SetSignal/setSignalPicture.json";

	/**
	 * 手势密码登录
	 */
	private static final String SERVICE_UNLOCK_GESTURE_URL = "/siglogin/SignalLogin/signalLogin.serv";

	/**
	 * 获取新消息条数
	 */
	private static final String SERVICE_MESSAGE_NEW_URL = "/epush/Engine/getMessageNoSenderCount.json";
	/**
	 * 更新消息状态
	 */
	private static final String SERVICE_MESSAGE_READ_URL = "/epush/Engine/updateMessageState.json";
	/**
	 * 获取消息内容
	 */
	private static final String SERVICE_MESSAGE_CONTENT_URL = "/epush/Engine/getMessageList.json";
	/**
	 * 清除消息内容
	 */
	private static final String SERVICE_MESSAGE_CLEAN_URL = "/epush/Engine/cleanUpMessageCount.json";
	/**
	 * 获取签到坐标信息
	 */
	private static final String SERVICE_SIGN_ZCINFO = "/sign/signData/getZcCoordinateInfo.json";
	/**
	 * 保存签到结果
	 */
	private static final String SERVICE_SIGN_RESULT = "/sign/signData/setUserWorkSign.json";
	/**
	 * 获取客户列表
	 */
	private static final String SERVICE_CUSTOMER_LIST_URL = "/CustomerList/getCustList.json";

	/**
	 * 用于获取版本信息
	 */
	private static final String REQUEST_VERSION_175 = "http://10.31.16.175:8014/EldevanRenew/MoblieVersionUpdatingServlet";
	/**
	 * Built during class initialization, which runs in declaration order: SERVER is declared
	 * earlier, so it is already set when server() runs here, whereas a field declared above SERVER
	 * would see it as null.
	 */
	private static final String REQUEST_VERSION_PRO = server("pad.insurer.example") + "/EldevanRenew/MoblieVersionUpdatingServlet";
	private static final String REQUEST_VERSION_IP = "";

	/**
	 * 图片的根地址
	 */
	private static final String IMG_TEST_PATH = "10.31.22.185:7005";
	/**
	 * host() adds no scheme, so the image entries stay bare hosts or host:port pairs.
	 */
	private static final String IMG_ROOT_PATH = host("ims.insurer.example");
	private static final String IMG_TEST_DEVCLIC_PATH = "203.0.113.10:80";
	private static final String IMG_TEST_PRESSURE_PATH = "10.253.8.102:7001";
	/**
	 * Order matters, because getImageServiceBaseurl reads positions 0 to 3 as test, production,
	 * devclic and pressure.
	 */
	private static String[] ImageServiceRootPath = { IMG_TEST_PATH, IMG_ROOT_PATH, IMG_TEST_DEVCLIC_PATH, IMG_TEST_PRESSURE_PATH };

	/**
	 * 各servlet的地址集合数组
	 */
	private static String[] serviceRootPath = { PRO_ROOT_PATH, TEST_INTEGRATE_ROOT_PATH, TEST_SYSTEM_ROOT_PATH,IP_OTHER_ROOT_PATH, TEST_DEVCLIC_ROOT_PATH, PRESSURE_ROOT_PATH };
	/**
	 * Positions here are the position argument that getUrl takes for serviceUrl; for example, 9
	 * selects SERVICE_SIGN_ZCINFO.
	 */
	private static String[] serviceBodyPath = { SERVICE_MD5_URL, SERVICE_CRASH_URL, IP_CRASH_URL, SERVICE_CREATE_GESTURE_URL, SERVICE_UNLOCK_GESTURE_URL, SERVICE_MESSAGE_NEW_URL,
			SERVICE_MESSAGE_READ_URL, SERVICE_MESSAGE_CONTENT_URL, SERVICE_MESSAGE_CLEAN_URL, SERVICE_SIGN_ZCINFO, SERVICE_SIGN_RESULT, SERVICE_CUSTOMER_LIST_URL };

	/**
	 * 版本信息请求路径的数组
	 */
	private static String[] requestVersion = { REQUEST_VERSION_175, REQUEST_VERSION_PRO, REQUEST_VERSION_IP };

	/**
	 * SD卡路径
	 */
	private static final String SD_CARD_PATH = "file://" + MyApplication.getInstance().sdcardPath + "www/";

	/**
	 * JSP路由跳转根路径。
	 */
	private static final String IP_MYSELF_PATH = "http://192.168.1.126:8020/www";
	private static final String JSP_outTarget_URL = "http://10.1.199.111:8020/wwww/index.html";
	/**
	 * Index 0 serves pages from the www folder under the application's sdcard path; building that
	 * entry calls MyApplication.getInstance() during class initialization.
	 */
	private static String[] JSPRootPath = { SD_CARD_PATH, IP_MYSELF_PATH };

	/**
	 * 跳转页面的URL 相对路径
	 */
	private static final String JSP_MAIN_URL = "/html/index/home/mainframe.html";
	private static final String JSP_login_URL = "/html/index/home/index.html";
	private static final String JSP_home_Page_URL = "/html/index/home/home_index.html";
	private static final String JSP_support_URL = "/html/index/home/home_support.html";
	private static final String JSP_mySelf_URL = "/html/index/home/home_my.html";

	/**
	 * Positions here are the position argument that getUrl takes for JSPUrl.
	 */
	private static String[] JSPBodyPath = { JSP_MAIN_URL, JSP_login_URL, JSP_home_Page_URL, JSP_support_URL, JSP_mySelf_URL };

	/**
	 * 代码给出的主机，或设置的服务器
	 */
	public static String host(String host) {
		// SERVER, when set, wins over every host passed in.
		return SERVER == null ? host : SERVER;
	}

	public static String server(String host) {
		return "http://" + host(host);
	}

	/**
	 * 获取使用的URL的路径
	 * 
	 * @param urlTag
	 *            为serviceUrl或JSPUrl
	 * @param position
	 *            索引位置
	 * @return 拼接后的URL，索引越界时为null
	 */
	public static String getUrl(String urlTag, int position) {
		// Stays null when the range check fails or the tag is neither serviceUrl nor JSPUrl.
		String result = null;
		final String SERVICETAG = "serviceUrl";
		final String JSPTAG = "JSPUrl";
		// The range check tests serviceRootPathIndex against serviceRootPath and position against
		// serviceBodyPath for either tag. Example: with root index 0, position 9 gives
		// PRO_ROOT_PATH + SERVICE_SIGN_ZCINFO, while position 12 fails the check and null is
		// returned.
		if (indexSafety(serviceRootPathIndex, position)) {
			if (SERVICETAG.equals(urlTag)) {
				result = serviceRootPath[serviceRootPathIndex] + serviceBodyPath[position];
			} else if (JSPTAG.equals(urlTag)) {
				result = JSPRootPath[jSPRootPathIndex] + JSPBodyPath[position];
			}
		}
		return result;
	}

	/**
	 * Returns only the selected root, with no relative path appended.
	 */
	public String getServiceBaseurl() {
		return serviceRootPath[serviceRootPathIndex];
	}

	public String getJSPBaseurl() {
		return JSPRootPath[jSPRootPathIndex];
	}

	/**
	 * 判断数组是否越界
	 * 
	 * @param rootPosition
	 * @param bodyPosition
	 * @return boolean
	 */
	private static boolean indexSafety(int rootPosition, int bodyPosition) {
		// True only when both indexes lie inside their arrays: with 6 roots and 12 paths, (5, 11)
		// passes, while (6, 0) and (0, -1) fail.
		boolean resultTag = true;
		int serviceRootlength = serviceRootPath.length;
		int serviceBodylength = serviceBodyPath.length;

		boolean conditionRoot = rootPosition >= 0 && rootPosition < serviceRootlength;
		boolean conditionbody = bodyPosition >= 0 && bodyPosition < serviceBodylength;

		resultTag = conditionRoot && conditionbody;
		return resultTag;
	}

	public static String getImageServiceBaseurl() {
		final int imageTestURl = 0;
		final int imageProURl = 1;
		final int imageDevclicURl = 2;
		final int imagePressureURl = 3;
		String result = "";
		try {
			// Any value other than the pro, devclic and pressure constants selects the test host
			// at position 0, and any exception during selection falls back to that same entry.
			if (imageServiceRootPathConfig == ConstantManager.IMAGE_PRO_PATH) {
				result = ImageServiceRootPath[imageProURl];
			} else if (imageServiceRootPathConfig == ConstantManager.IMAGE_TEST_DEVCLIC){
				result = ImageServiceRootPath[imageDevclicURl];
			} else if (imageServiceRootPathConfig == ConstantManager.IMAGE_TEST_PRESSURE){
				result = ImageServiceRootPath[imagePressureURl];
			} else{
				result = ImageServiceRootPath[imageTestURl];
			}
		} catch (Exception e) {
			result = ImageServiceRootPath[imageTestURl];
		}
		return result;
	}

	/**
	 * Switch case labels must be compile-time constants, so the VERSION_* values are constant
	 * ints. An index matching none of them returns null, and VERSION_IP returns the empty third
	 * entry.
	 */
	public static String requestVersionCode() {
		String version_Url = null;
		switch (versionRootPathIndex) {
		case ConstantManager.VERSION_TEST:
			version_Url = requestVersion[0];
			break;
		case ConstantManager.VERSION_PRO:
			version_Url = requestVersion[1];
			break;
		case ConstantManager.VERSION_IP:
			version_Url = requestVersion[2];
			break;

		default:
			break;
		}
		return version_Url;
	}
}
