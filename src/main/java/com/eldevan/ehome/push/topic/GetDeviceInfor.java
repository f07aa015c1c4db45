/*
 * Gathers device identifiers and hardware details for a push registration request. GetDevice tries
 * a chain of identifier sources until one gives a non-empty value, and getVersion reports the SDK
 * level. getDeviceInfor packs build fields, screen size and the root check into a JSON string.
 * Each method fetches its own system service through the Context given at construction.
 */
package com.eldevan.ehome.push.topic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 
 * @Description:获取手机状态信息
 */
public class GetDeviceInfor {
	/**
	 * 电话状态管理对象
	 */
	TelephonyManager tm;
	/**
	 * 上下文对象
	 */
	Context mContext;


	/**
	 * 构造方法
	 * @param context(上下文对象)
	 */

	public GetDeviceInfor(Context context) {

		// Only the context is stored here, and nothing is read from the device until a method is
		// called.
		this.mContext = context;

	}

	/**
	 * 获取手机唯一标识码
	 * 
	 * @return  设备唯一标识码
	 */
	public String GetDevice() {
		// 获取电话服务
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 获得设备id
		String DeviceID = tm.getDeviceId();
		// Each fallback runs only while the id is still null or empty; putting "".equals first
		// keeps the test null-safe.
		if ("".equals(DeviceID) || DeviceID == null) {
			DeviceID = tm.getSubscriberId();
		}
		if ("".equals(DeviceID) || DeviceID == null) {
			DeviceID = tm.getSubscriberId();
		}
		// Reads the hidden SystemProperties.get(key, default) by reflection with an empty default;
		// any failure is swallowed, leaving "" so the next fallback runs.
		if ("".equals(DeviceID) || DeviceID == null) {
			DeviceID = "";
			try {
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class, String.class);
				DeviceID = (String) get.invoke(c, "ro.serialno", "");
			} catch (Exception e) {
			}
		}
		// The secure ANDROID_ID setting is the last source and is returned as is, so the result
		// can still be null or empty.
		if ("".equals(DeviceID) || DeviceID == null) {
			DeviceID = Settings.Secure.getString(mContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return DeviceID;
	}
	
	/**
	 * 获取Android版本号
	 * @return 版本号
	 */
	public String getVersion(){
		// Decimal text of the SDK level, e.g. level 19 gives "19".
		String Version = String.valueOf(android.os.Build.VERSION.SDK_INT);
		return Version;
	}
	
	/**
	 * 获取设备信息
	 * @return 设备信息JSON字符串
	 */
	@SuppressLint("NewApi")
	public String getDeviceInfor() {
		// Any exception stops the remaining puts but is swallowed, so the caller gets whatever
		// fields were added before it, possibly just "{}".
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("board", android.os.Build.BOARD);
			jsonObject.put("mfr", android.os.Build.MANUFACTURER);
			jsonObject.put("prod", android.os.Build.PRODUCT);
			jsonObject.put("brand", android.os.Build.BRAND);
			// Two values share one key joined by "++", e.g. "armeabi-v7a++armeabi".
			jsonObject.put("cpu", android.os.Build.CPU_ABI+"++"+android.os.Build.CPU_ABI2);
			jsonObject.put("rom", android.os.Build.VERSION.RELEASE+"++"+android.os.Build.VERSION.INCREMENTAL);
			jsonObject.put("version", android.os.Build.VERSION.SDK);
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);	
			Point mPoint = new Point();	
			 wm.getDefaultDisplay().getRealSize(mPoint);	
			 jsonObject.put("disp", mPoint.toString());
			 DisplayMetrics dm = mContext.getResources().getDisplayMetrics();  
			    // The diagonal is pixels divided by dpi on each axis, then Pythagoras: 1080x1920
			    // at 480 dpi gives 2.25 and 4.0 inches, and sqrt(5.0625+16) is about 4.59.
			    double x = Math.pow(mPoint.x/dm.xdpi,2);  
			    double y = Math.pow(mPoint.y/dm.ydpi,2);  
			    jsonObject.put("disp_inch", Math.sqrt(x+y));
			    jsonObject.put("root",checkRoot());
		}catch(Exception e){
			
		}
		return jsonObject.toString();
	}
  
	
	/**
	 * 判断手机是否root权限
	 * @return 是否存在su文件
	 */
    public static boolean checkRoot(){  
            // True when su exists in either directory; an exception while checking leaves false.
            boolean bool = false;  
  
            try{  
                  if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())){  
                          bool = false;  
  
                 } else {  
                       bool = true;  
                  }  
                  Log.d("test","bool = "+bool);  
          } catch (Exception e) {  
          }  
            return bool;  
    }  
}
