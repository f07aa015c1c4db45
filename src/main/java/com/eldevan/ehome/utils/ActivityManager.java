/*
 * Tracks open activities in one static stack shared by every caller, so pages can be finished from
 * anywhere: the newest one, all of one class, or all at once.
 */
package com.eldevan.ehome.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 页面栈管理类
 */
public class ActivityManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static ActivityManager instance;

	public static ActivityManager getActivityManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 结束当前（最后加入的）页面
	 */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}

	public void finishActivity(Class<?> cls) {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			// Matches the exact class only, so subclasses stay open.
			if (activity.getClass().equals(cls)) {
				// Removing through the iterator keeps the loop valid while the stack shrinks.
				it.remove();
				activity.finish();
			}
		}
	}

	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}

	/**
	 * 清空页面栈，页面本身不结束
	 */
	public void cleanActivityStack() {
		activityStack.clear();
	}
}
