/*
 * Base for the app's activities. It is built on AppCompatActivity and gives each subclass a log
 * TAG.
 */
package com.eldevan.ehome.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 所有页面的基类：Cordova 需要 AppCompatActivity，TAG 用于区分页面
 */
public class BaseActivity extends AppCompatActivity {

	/**
	 * getClass() resolves to the runtime subclass, so each activity's TAG is its own class name.
	 */
	protected String TAG = getClass().getSimpleName();
}
