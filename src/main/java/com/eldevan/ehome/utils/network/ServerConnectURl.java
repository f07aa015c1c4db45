/*
 * Reads settings from the versioncode.properties asset and replaces a <sdcard> placeholder in a
 * value with the app's storage path. getDataFromXml loads the file only when className is
 * "getVersionCodeFromXml", then looks up parameter. Any other className returns null without
 * loading anything. getUiaddress relies on the conf loaded by that call.
 */
package com.eldevan.ehome.utils.network;

import com.eldevan.ehome.MyApplication;

import java.io.InputStream;
import java.util.Properties;

public class ServerConnectURl {

	private static ServerConnectURl instance;
	private Properties conf;//属性读取类
	private MyApplication app;
	
	public ServerConnectURl(MyApplication app) {
		this.app = app;
	}
	
	/**
	 * 从属性文件读取指定参数
	 * @return
	 */
	public  String getDataFromXml(String className,String parameter){
		this.conf =new Properties ();
		String sp_data = null ;
		if("getVersionCodeFromXml".equals(className)){
			//从资产目录下读取
	        InputStream in;
			try {
				in = app.getAssets().open("versioncode.properties");
            conf.load(in);
            sp_data = getUiaddress(className,parameter);
			} catch (Exception e) {
				  // Any load failure, such as a missing asset, is rethrown as an unchecked
				  // exception.
				  throw new RuntimeException(e.getMessage(), e);
			}
	       
		}
		return  sp_data;
		
	}
	
	 public String getUiaddress(String className,String Parameter) {
			if(converPath(conf.getProperty(Parameter))==null){
				return null;
			}
		return converPath(conf.getProperty(Parameter));
	}
	 
	 private String converPath(String path) {
			if((path != null) && (path.indexOf("<sdcard>") >= 0))
				path = "file://" + path.replaceAll("<sdcard>", app.sdcardPath) + "www";
			return path;
		}
	 
	 /**
	  * Builds a new instance on every call and stores it in instance; no earlier instance is
	  * reused.
	  */
	 public static ServerConnectURl getInstances(MyApplication app){
		return instance=new ServerConnectURl(app);
		 
	 }
}
