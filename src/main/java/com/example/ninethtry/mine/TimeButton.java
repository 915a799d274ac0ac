/*
 * Runs a countdown on a button. A click records the elapsedRealtime start in the shared App.map
 * under the view id, and tick recomputes the time left from it every second. Because the start
 * lives outside the view, a new screen whose button has the same id resumes the countdown once its
 * onCreate runs, and onCreate must run before the first click since onClick writes to App.map.
 */
package com.example.ninethtry.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

/**
 * 获取验证码的倒计时按钮;开始时间存在App.map里,界面重开后接着倒计时
 */
public class TimeButton extends Button implements View.OnClickListener {

	private long lenght = 60 * 1000;
	private String textBefore = "";
	private String textAfter = "";
	private View.OnClickListener listener;

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The super call registers the button itself; later setOnClickListener calls only store
		// the outer listener.
		super.setOnClickListener(this);
	}

	/**
	 * 每秒刷新剩余秒数,到时恢复
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			Long start = App.map.get(key());
			// Whole seconds round up: 59,001 ms left shows 60, and 1 ms shows 1. A missing entry
			// counts as expired.
			long left = start == null ? 0 : start + lenght - SystemClock.elapsedRealtime();
			if (left > 0) {
				setEnabled(false);
				setText((left + 999) / 1000 + textAfter);
				postDelayed(this, 1000);
			} else {
				App.map.remove(key());
				setEnabled(true);
				setText(textBefore);
			}
		}
	};

	private String key() {
		return String.valueOf(getId());
	}

	/**
	 * 界面创建时调用:倒计时未完则继续
	 */
	public void onCreate(Bundle savedInstanceState) {
		if (App.map == null) {
			App.map = new HashMap<String, Long>();
		}
		if (App.map.containsKey(key())) {
			post(tick);
		}
	}

	public TimeButton setTextBefore(String textBefore) {
		this.textBefore = textBefore;
		setText(textBefore);
		return this;
	}

	public TimeButton setTextAfter(String textAfter) {
		this.textAfter = textAfter;
		return this;
	}

	public TimeButton setLenght(long lenght) {
		this.lenght = lenght;
		return this;
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		}
		App.map.put(key(), SystemClock.elapsedRealtime());
		// Removing pending ticks first keeps a second click from starting a parallel chain.
		removeCallbacks(tick);
		tick.run();
	}
}
