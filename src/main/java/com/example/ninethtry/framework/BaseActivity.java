/*
 * Base screen that every Activity here extends. In onCreate it fetches the ApplicationContext
 * singleton, registers itself there and asks for a window without a title bar. In onDestroy it
 * unregisters. The public handler field is what BaseRunnable posts error codes to.
 */
package com.example.ninethtry.framework;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

/**
 * Activity基类
 * 
 */
public class BaseActivity extends Activity {

	public ApplicationContext applicationContext;
	/**
	 * Left null here; subclasses assign it. BaseRunnable skips its error messages while it is
	 * null.
	 */
	public Handler handler;
	
	/**
	 * 无Title显示
	 */
	private void setFullscreen() {
		// 取消标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applicationContext = ApplicationContext.getInstance();
		applicationContext.addActivity(this);
		// requestWindowFeature must run before content is set, so subclasses call super.onCreate
		// before setContentView.
		setFullscreen();
	}

	/**
	 * 注销Activity
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		applicationContext.closeActivity(this);
	}

	public ApplicationContext getBaseActivityApplicationContext() {
		return applicationContext;
	}
}
