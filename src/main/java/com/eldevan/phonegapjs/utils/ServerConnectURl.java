/*
 * Loads properties assets from the application and maps property names to paths. Construction
 * reads ipaddress.properties to set the run mode, which defaults to pro when it is absent or
 * empty. getDataFromXml replaces the loaded Properties with the gesture or version asset, so
 * service and UI addresses read after that call come from that asset instead. getInstances builds
 * a new instance on every call and stores it in the static field.
 */
package com.eldevan.phonegapjs.utils;

import com.eldevan.ehome.MyApplication;

import java.io.InputStream;
import java.util.Properties;

public class ServerConnectURl {
    private Properties conf;
    private MyApplication app;
    private String mode;
    private Object parameter;
    private static ServerConnectURl me;

    
    public ServerConnectURl(MyApplication app) {
        this.app = app;
        init();
    }
    
    public String getDataFromXml(String className,String parameter){
    	conf = new Properties();
    	String sp_data=null;
        try {
        	InputStream input = null;
        	// Any other className leaves conf empty and returns null.
        	if("getParameterFromXml".equals(className)){
        		input = app.getAssets()
        				.open("gesture_related_parameters.properties");
        		conf.load(input);
        		sp_data=getUiaddress(className,parameter);
			}else if("getVersionCodeFromXml".equals(className)){
				input = app.getAssets()
						.open("versioncode.properties");
        		conf.load(input);
        		sp_data=getUiaddress(className,parameter);
			}
            
        } catch (Exception ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
		return sp_data;
		
    }
    
    
    private void init(){


            conf = new Properties();
            try {
                InputStream input = app.getAssets()
                        .open("ipaddress.properties");
                conf.load(input);
                mode = conf.getProperty("runmode");
                if (mode == null || "".equals(mode)) {
                    mode = "pro";
                }
            } catch (Exception ex) {
                throw new RuntimeException(ex.getMessage(), ex);
            }
     
    }

    
    public String getServiceAddress(){
        conf.getProperty("service."+mode+".address");
        // For mode pro the key is service.pro.address.
        return converPath(conf.getProperty("service."+mode+".address"));
    }
    
    
    public String getUiaddress(String className,String Parameter){
        // className is not read; the result is the converted property, or null when the property
        // is absent.
        return converPath(conf.getProperty(Parameter)) ==null? null : converPath(conf.getProperty(Parameter));
    }
    
    
    public String getUiaddress(){
    	conf.getProperty("ui."+mode+".address");
    	return converPath(conf.getProperty("ui."+mode+".address"));
    }
    
    private String converPath(String path){
        if(path != null && path.indexOf("<sdcard>") >= 0){
            path = "file://" + path.replaceAll("<sdcard>", app.sdcardPath)+"www";
        }
        return path;
    }
    
    public static ServerConnectURl getInstances(MyApplication app){
    	ServerConnectURl instances=null;
    	instances = new ServerConnectURl( app);
    	me=instances;
    	return me;
    }


	public String getMode() {
		return mode;
	}

}
