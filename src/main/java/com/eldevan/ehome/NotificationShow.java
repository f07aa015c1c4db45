/*
 * Posts and removes a single status-bar notification for a given activity. showNotification builds
 * the notification with flags, LED settings and a pending intent that relaunches the same activity
 * class, then posts it under id 0. cancelNotification removes whatever is posted under id 0, so
 * both methods must keep using the same id.
 */
package com.eldevan.ehome;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 *Title：NotificationShow.java
 *Description:状态栏通知消息
 */
public class NotificationShow
{
		private Activity context;
		
	    //context 上下文，notification对象启动调用
	    public NotificationShow(Activity context) 
	    {
	        // The activity supplies both the notification service and the target class for the tap
	        // intent.
	        this.context = context;
	    }

	    /**
	     * 显示通知消息
	     */
	    public void showNotification() 
	    {
	        //调用系统服务，初始化通知管理器
	        NotificationManager notificationmanager = 
	        		(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	        //构建Notification对象实例
	        //图标，滚动文字
	        Notification notification = new Notification(R.drawable.notification_icon, "e家智慧版",System.currentTimeMillis());
	        
	        // Ongoing keeps it from being swiped away, while auto-cancel still removes it when it
	        // is tapped.
	        notification.flags |= Notification.FLAG_ONGOING_EVENT;//通知持续显示
		    notification.flags |= Notification.FLAG_AUTO_CANCEL;//点击通知时候让通知消失
		    notification.flags |= Notification.FLAG_SHOW_LIGHTS;//让通知显示LED灯
		    
		    //使用默认LED灯提示
		    notification.defaults = Notification.DEFAULT_LIGHTS;
		    notification.ledARGB = 0xff00ff00;//LED灯显示为绿色
		    notification.ledOnMS = 5000;//LED灯维持5s
	        //设置显示的具体内容
	        CharSequence contentTitle = "国寿e家";
	        CharSequence contentText = "e家智慧版.....";

	        //该通知要启动的Activity
	        Intent notificationIntent = new Intent(context, context.getClass());
	        // The main action and launcher category give the intent the same shape as a launcher
	        // start of this activity class.
	        notificationIntent.setAction(Intent.ACTION_MAIN);
	        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        //PendingIntent的应用场景，当点击通知时，启动该通知指向的Activity
	        PendingIntent contentitem = PendingIntent.getActivity(
	        		context,0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        
	        //把Intent对象赋值给Notification
	        notification.setLatestEventInfo(context, contentTitle, contentText, contentitem);

	        //将通知加入到状态栏
	        notificationmanager.notify(0, notification);
	    }
	    
        /**
         * 取消通知
         */
	    public void cancelNotification()
	    {
	        String ns = Context.NOTIFICATION_SERVICE;
	        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
	        // Id 0 is the id showNotification posts under, so this removes exactly that
	        // notification.
	        mNotificationManager.cancel(0);
	    }
}
