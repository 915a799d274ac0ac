/*
 * Handler that turns an integer status code into a matching Chinese toast. Register sends the
 * server's JSON Message value here through sendEmptyMessage. Codes without a case, such as 10 or
 * 14, show nothing.
 */
package com.example.ninethtry.mine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

//自定义handersenmessage
public class ToastShowHander extends Handler {
	Context context;

	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper. It must therefore
	 * be built on a thread that has one, such as the main thread.
	 */
	public ToastShowHander(Context context) {
		super();
		this.context = context;
	}

	public void handleMessage(Message msg) {

		// Only what is read. Arguments and obj on the message are ignored.
		showToast(msg.what);

	};

	/**
	 * Can also be called directly, skipping the message queue. The switch has no default, so
	 * unknown codes are dropped silently.
	 */
	public void showToast(int what) {
		switch (what) {

		case 0:
			Toast.makeText(context, "服务端错误，请稍后重试", 1000).show();
			break;

		case 1:
			Toast.makeText(context, "验证码错误，请稍后重试", 1000).show();
			break;

		case 2:
			Toast.makeText(context, "不存在验证码，请稍后重试", 1000).show();
			break;

		case 3:
			Toast.makeText(context, "用户已经存在，请稍后重试", 1000).show();
			break;

		case 4:
			Toast.makeText(context, "用户不存在，请稍后重试", 1000).show();
			break;

		case 5:
			Toast.makeText(context, "用户注册成功，请稍后重试", 1000).show();
			break;

		case 6:
			Toast.makeText(context, "对象被禁用，请稍后重试", 1000).show();
			break;
			
		case 7:
			Toast.makeText(context, "命令执行成功，但是数据没有发生改变", 1000).show();
			break;
			
		case 8:
			Toast.makeText(context, "车牌号已经存在", 1000).show();
			break;
			
		case 9:
			Toast.makeText(context, "车牌号不存在绑定", 1000).show();
			break;
			
		case 11:
			Toast.makeText(context, "资金创建失败", 1000).show();
			break;
			
		case 12:
			Toast.makeText(context, "余额不足", 1000).show();
			break;
			
		case 13:
			Toast.makeText(context, "没有停车记录", 1000).show();
			break;
			
		case 999:
			Toast.makeText(context, "身份验证错误，请稍后重试", 1000).show();
			break;

		case 998:
			Toast.makeText(context, "频繁操作，请稍后重试", 1000).show();
			break;

		case 997:
			Toast.makeText(context, "参数错误", 1000).show();
			break;

		}
	}

}
