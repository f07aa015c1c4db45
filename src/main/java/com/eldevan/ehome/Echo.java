package com.eldevan.ehome;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import com.eldevan.ehome.login.LoginActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Forwards JavaScript calls to the handler of the older launcher, login.LoginActivity.
 */
public class Echo extends CordovaPlugin
{

	Handler mHandler = null;

	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException
	{
		try{
			// Only a LoginActivity carries the handler; on any other activity, or if the lookup
			// throws, the call is reported handled and nothing is sent.
			mHandler = ((LoginActivity)this.cordova.getActivity()).mHandler;
		}catch(Exception e){
			return true;
		}
	    
	    // The action must be a decimal string; anything else throws NumberFormatException out of
	    // execute.
	    int flag = Integer.parseInt(action);

		if (flag == 808)
		{
			// 808 carries [args, callbackContext] at indices 0 and 1; 809 carries only the
			// callback; 201 carries only args. Other codes send nothing.
			Message msg = new Message();
			msg.what = 808;

			List<Object> lis = new ArrayList<Object>();

			lis.add(args);// 0
			lis.add(callbackContext);// 1

			msg.obj = lis;

			mHandler.sendMessage(msg);
		}
		if (flag == 809)
		{
			Message msg = new Message();
			msg.what = 809;
			msg.obj = callbackContext;
			mHandler.sendMessage(msg);
		}
		if (flag == 201)
		{
			Message msg = new Message();
			msg.what = 201;
			msg.obj = args;
			mHandler.sendMessage(msg);
		}
		return true;
	}

}
