/*
 * Click listener base bound to a BaseActivity; onClick forwards every click to the abstract
 * onClickListener.
 */
package com.example.ninethtry.framework;

import android.view.View;

public abstract class BaseEventListener implements View.OnClickListener {
	
	protected BaseActivity activity;

	public BaseEventListener(BaseActivity activity){
		this.activity = activity;
	}
	
	/**
	 * 需要实例化具体函数
	 */
	protected abstract void onCreate();

	@Override
	public void onClick(View v) {
		onClickListener(v);
	}	
	protected abstract void onClickListener(View v);

}
