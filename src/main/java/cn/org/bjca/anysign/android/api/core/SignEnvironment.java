/*
 * Lazily created singleton that keeps the first Context it is given. initialize uses that context
 * to get the ConfigManager, clears its buffer and converts the fixed 164 by 41 dp size to pixels.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

public class SignEnvironment {
	
	private static Context appContext;
	private static final int widthDp = 164;
	private static final int heightDp = 41;
	
	private int widthPx;
	private int heightPx;
    private int fitSize;		
	private AnySignMemcache memcache;
	private ConfigManager config;	
	private static SignEnvironment instance = null;


	/**
	 * Double-checked locking. The context is stored only when the instance is first created, so
	 * later calls ignore their context argument.
	 */
	private static SignEnvironment getInstance(Context context) {
        if (instance == null) {
        	synchronized (SignEnvironment.class) {
                if (instance == null) {
                	appContext = context;
                	instance = new SignEnvironment();
                }				
			}
		}
        
		return instance;
	}
	
	private void initialize() {
		new AnySignMemcache();
		config = ConfigManager.getInstance(appContext);		   
		config.clearBuffer();

		widthPx = config.getFlexablePxSize(widthDp);
		heightPx = config.getFlexablePxSize(heightDp);		
	}
}
