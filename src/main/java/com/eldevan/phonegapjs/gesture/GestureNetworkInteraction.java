/*
 * Builds POST requests for gesture unlock and message services and sends them through
 * NetUtils.httpPostUtil. The constructor captures the device id, the time and the stored user name
 * once, and every later signature and parameter reuses those values. The Activity overload of
 * gestureNetworkConnection reads strRequestUrl and strSigString, so ParameterIsTrue (or the
 * listener overload for the URL) must run before it. Unlock results become Activity result codes,
 * and on success jsoneAnalytical saves the returned token to preferences. confirmLogin makes
 * blocking posts to message endpoints, signed with an MD5 of the token, user name and time.
 */
package com.eldevan.phonegapjs.gesture;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.eldevan.ehome.MyApplication;
import com.eldevan.phonegapjs.utils.GetStringDataFromSP;
import com.eldevan.ehome.utils.Md5;
import com.eldevan.ehome.utils.network.NetUtils;
import com.eldevan.ehome.utils.SharedPDataUtils;
import com.eldevan.phonegapjs.utils.UrlManager;
import com.eldevan.phonegapjs.model.ConstantManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GestureNetworkInteraction {
	/**
	 * Filled only by the listener overload of gestureNetworkConnection; sendHandlerMessage drops
	 * the message while this is null.
	 */
	private Handler mhandler = null;
	private MyApplication context = null;
	private List<NameValuePair> listParams;
	/**
	 * strTime is fixed at construction, so every signature and "currentTime" parameter carries
	 * that moment, not the time of the call.
	 */
	private String strDeviceID,strTime,strToken;
	private Md5 md5;
	private String strRequestUrl;
	private String strSigString,gesture,strUserName;
	private final static String GETURL="getUrl";
	private final static String GETTOKEN="getToken";
	private final static String GETSIGSTRING="getSigString";
	
	public GestureNetworkInteraction(){
		context = MyApplication.getInstance();
		//设备号
		strDeviceID = context.getAppEquipmentID();
		//系统时间
		strTime = context.getCurrentTime();
		//存好的手势用户名
		strUserName=SharedPDataUtils.getUserData("pluginUserData", "beanUserName");
	}
	/**
	 * Reloads the token, URL and signature string from stored data; the result ignores the token
	 * and is true only if the device id, time, URL and signature string are all non-null.
	 */
	public boolean ParameterIsTrue(){	
		//	从沙盒里取token
		strToken = GetStringDataFromSP.getStringData(GETTOKEN);
		//	从沙盒里取所带回来的url
		strRequestUrl =GetStringDataFromSP.getStringData(GETURL);
		//	网络请求参数中的signString
		strSigString=GetStringDataFromSP.getStringData(GETSIGSTRING);
		
		return (strDeviceID!=null&&strTime!=null&&strRequestUrl!=null&&strSigString!=null);
	}
	/**
	 * 网络链接方法 供外部调用
	 * @param mActivity
	 * @param sigUrl
	 * @param sigString
	 * @param listener
	 */
	public void gestureNetworkConnection(final Activity mActivity,String sigUrl,String sigString,final HttpCallBackListener listener){
			mhandler=MyApplication.getInstance().getmHandler();
			listParams = new ArrayList<NameValuePair>();
			// Overwrites the shared URL field, so a later Activity-overload call on this object
			// posts to this URL unless ParameterIsTrue reloads it.
			strRequestUrl=sigUrl;
			gesture=sigString;
			
			addRequestParaments(listParams);
		 // The post runs off the caller's thread, so onFinish and onError fire on this background
		 // thread; any exception from the post goes to onError.
		 new Thread(){
				private Message message;
				public void run() {
					try {
						String result = NetUtils.httpPostUtil(context,strRequestUrl, listParams);
						if(listener!=null){
							listener.onFinish(result);
						}
					} catch (final Exception e) {
						if(listener!=null){
							listener.onError(e);
	                    }
					}
			}
	     }.start();
	}
	/**
	 * 网络链接方法 供外部调用，根据结果设置Activity的返回码并关闭
	 * @param mActivity
	 */
	public void gestureNetworkConnection(final Activity mActivity){
			listParams = new ArrayList<NameValuePair>();
			gesture="";
			// Only URLs ending in ".serv" get a signature, for example sigString "abc" with time
			// "t" hashes "abct"; any other URL sends an empty sigString.
			if(strRequestUrl.endsWith(".serv")){
				//签名串和时间拼接后再做MD5加密
				gesture=Md5.Md5(strSigString+strTime);
			}
			
			
			addRequestParaments(listParams);
			// Added after the three base parameters so the request carries the same time that went
			// into the MD5.
			listParams.add(new BasicNameValuePair("currentTime",strTime));
		 new Thread(){
				private Message message;
				public void run() {
					
					// Codes handed to setResult: 200 on success; -1 for a null response, a JSON
					// error or message "0"; -3 for any other failure message.
					int unlockFailNetwork=-1;
					int unlockFailGesture=-3;
					int unlockSuccess=200;
					
						String result = NetUtils.httpPostUtil(context,strRequestUrl, listParams);
						
						JSONObject jb;
						try {
							if(result!=null){
								jb = new JSONObject(result);
								if (jb.getBoolean("success")) {
									
									// The new token is saved before the Activity finishes, so
									// whoever reads the result already sees the updated token.
									jsoneAnalytical(result);
									mActivity.setResult(unlockSuccess);
									mActivity.finish();
									
								}else {
									String jbMessage=null;
									JSONObject resultData=jb.getJSONObject("resultData");
									if(resultData!=null){
										jbMessage = resultData.getString("message");
									}
									// Message "0" maps to the network failure code and every other
									// message to the gesture failure code; the Activity finishes
									// in both cases.
									switch (jbMessage) {
									case "0":
										mActivity.setResult(unlockFailNetwork);
										break;

									default:
										mActivity.setResult(unlockFailGesture);
										break;
									}
									mActivity.finish();
								}
							}else {
								mActivity.setResult(unlockFailNetwork);
								mActivity.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mActivity.setResult(unlockFailNetwork);
							mActivity.finish();
						}
				}
	     }.start();
	}
	/**
	 * Empties the list and reads the token again on each call, so the latest saved token is sent,
	 * in the order equipmentId, __token, sigString.
	 */
	private void addRequestParaments(List<NameValuePair> listParams){
		//清空已有参数
		 listParams.removeAll(listParams);
		//	从沙盒里取token
		 strToken = GetStringDataFromSP.getStringData(GETTOKEN);
		 listParams.add(new BasicNameValuePair("equipmentId", strDeviceID));
		 listParams.add(new BasicNameValuePair("__token", strToken));
		 listParams.add(new BasicNameValuePair("sigString", gesture));
	}
	//根据type请求不同的服务接口
	public String confirmLogin(String type,String msgId,String msgType,String std_msg,String p_size,String p_num) {
		 String result=null;
		 List<NameValuePair> list = new ArrayList<NameValuePair>(); 
		//用户名
		 String usercode=strUserName;
		//令牌
		 String __token=GetStringDataFromSP.getStringData(GETTOKEN);
		//系统时间
		 String t=strTime;
		 md5=new Md5();
		 // c is the MD5 of token + user name + time, for example "k" + "u1" + "t" hashes "ku1t".
		 String c_clent=md5.getMD5ofStr(__token+usercode+t);
		 String  url="";
	 if(type.equals("classified")){
			 url=UrlManager.getUrl("serviceUrl",ConstantManager.MESSAGECLASSIFY);
			 list.add(new BasicNameValuePair("__token",__token ));
			 list.add(new BasicNameValuePair("c", c_clent));
			 list.add(new BasicNameValuePair("t", t));
			 result = NetUtils.httpPostUtil(context,url,list);
	 }else if(type.equals("hasRead")){
			 url=UrlManager.getUrl("serviceUrl",ConstantManager.MESSAGEHAVEREAD);
			 list.add(new BasicNameValuePair("__token",__token ));
			 list.add(new BasicNameValuePair("c", c_clent));
			 list.add(new BasicNameValuePair("t", t));
			 list.add(new BasicNameValuePair("msg_id", msgId));
			 result = NetUtils.httpPostUtil(context,url,list);
	    }else if(type.equals("refurbish")){
		    	 url=UrlManager.getUrl("serviceUrl",ConstantManager.MESSAGECONTENT);
				 list.add(new BasicNameValuePair("__token",__token ));
				 
				 list.add(new BasicNameValuePair("msg_type",msgType));
				 list.add(new BasicNameValuePair("std_msg",std_msg ));
				 list.add(new BasicNameValuePair("p_size",p_size ));
				 list.add(new BasicNameValuePair("p_num",p_num ));
				 
				 list.add(new BasicNameValuePair("c", c_clent));
				 list.add(new BasicNameValuePair("t", t));
				 result = NetUtils.httpPostUtil(context,url,list);
	     }
	return result;
	}
	//json解析
	protected void jsoneAnalytical(String json) {
		try {
				JSONObject jsonObject = new JSONObject(json);
				Boolean success=jsonObject.getBoolean("success");
				//令牌
				if(success){
					String token= jsonObject.getJSONObject("resultData").getString("token");
					SharedPDataUtils.saveUserData("pluginUserData", "__token", token);
				}else{
					//请求失败
					int MessageCode=999;
						sendHandlerMessage(MessageCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Sends an empty Message carrying only the what code.
	 */
	private void sendHandlerMessage(int MessageCode) {
		//发送消息
		Message message=new Message();
		//异常时的标识
		message.what=MessageCode;
		if(mhandler!=null){
			mhandler.sendMessage(message);
		}
		
	}
	
}
