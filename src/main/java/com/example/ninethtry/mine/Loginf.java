/*
 * Login screen. Each button click starts a new worker thread that calls the web service through
 * WebServiceUtil, either to request a code or to log in. Outcomes come back as integer codes:
 * local ones go to the main-looper handler, and server failure codes go to handertoast. A
 * successful login then fetches the user's info on the same worker thread, saves it to the "test"
 * SharedPreferences file, and sends code 4. Code 4 makes the handler open MainActivity and close
 * this screen.
 */
package com.example.ninethtry.mine;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ninethtry.MainActivity;
import com.example.ninethtry.R;
import com.example.ninethtry.framework.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 登陆界面
 */

public class Loginf extends BaseActivity implements View.OnClickListener {
	private String result;
	private String res;
	private EditText getphone;
	private String phonenumber;
	private EditText getyanzhengma;
	private Button longinbt;
	private TextView jumpto;
	private TimeButton getyzmlogin;
	private String securitycodelogin;
	private Handler handler;
	/**
	 * Replaced with a new WebServiceUtil by each request thread before use.
	 */
	private WebServiceUtil webHelp;
	JSONObject jsonObject1;
	/**
	 * Receives the server's integer Message code whenever a response reports Success false.
	 */
	ToastShowHander handertoast = new ToastShowHander(this);
	JSONObject jsonObject;
	private Map<String, String> st;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);

		// 严格模式检测
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Logs disk and network access made on the main thread. The network calls here run on
			// worker threads, so they are not flagged.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			// Any leaked SQLite or closable object is logged and then ends the process, because
			// penaltyDeath is set.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
					.penaltyLog().penaltyDeath().build());
		}

		// 控件
		getphone = (EditText) findViewById(R.id.phonenumblogin);
		getyanzhengma = (EditText) findViewById(R.id.yanzhengmaidlogin);
		longinbt = (Button) findViewById(R.id.loginbt);
		jumpto = (TextView) findViewById(R.id.goreginer);

		// 点击事件
		longinbt.setOnClickListener(this);
		jumpto.setOnClickListener(this);
		getyzmlogin = (TimeButton) findViewById(R.id.getyzmlogin);
		// Passes the saved state on so the countdown button can restore itself.
		getyzmlogin.onCreate(savedInstanceState);
		getyzmlogin.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码")
				.setLenght(100000L);// 个性化获取验证码按钮
		getyzmlogin.setOnClickListener(this);

		/* 处理结果 */
		handler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Codes with no case, such as the 1 that getUseInfo sends, fall through without
				// any visible effect.
				switch (msg.what) {
				case 0:
					Toast.makeText(Loginf.this, "成功发送", 1000).show();
					break;
				case 3:
					Toast.makeText(Loginf.this, "验证码错误", 1000).show();
					break;
				case 7:
					Toast.makeText(Loginf.this, "链接服务器失败", 200).show();
					break;
					/* 跳转到主页面 */
				case 4:
					Toast.makeText(Loginf.this, "成功登录", 1000).show();
					Intent intent = new Intent();
					intent.setClass(Loginf.this, MainActivity.class);
					// MainActivity receives the extra "id" with value 1.
					intent.putExtra("id", 1);
					startActivity(intent); // 跳转
					Loginf.this.finish();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/*
	 * 后退键事件,返回上个界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only the first back event is handled; auto-repeats go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			Intent i = new Intent();
			i.setClass(Loginf.this, MainActivity.class);
			// Closes this screen and returns to MainActivity. Returning true consumes the key.
			finish();
			startActivity(i);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/*
	 * 点击事件，登陆和注册和获取验证码
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginbt:
			login();
			break;

		case R.id.goreginer:
			Intent i = new Intent();
			i.setClass(Loginf.this, Register.class);
			startActivity(i);
			// Finishes the login screen so going back from Register does not return here.
			finish();

			break;
		case R.id.getyzmlogin:
			getSecurityCode();
			break;

		}

	}

	/*
	 * 获取验证码
	 */
	private void getSecurityCode() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				webHelp = new WebServiceUtil();
				Map<String, String> data = new HashMap<String, String>();
				data.put("mobile", getphone.getText().toString());
				data.put("type", "login");
				// The result lands in the res field. A null response throws on toString and is
				// reported as code 7, as is unparsable JSON.
				res = webHelp.GetString(WebServiceUtil.WebService, WebServiceUtil.NameSpace,
						"SecurityCode", data, "AlkSoapHeader",
						webHelp.GetSoap());

				try {
					JSONObject jsonObject = new JSONObject(res.toString());
					Boolean Success = jsonObject.getBoolean("Success");
					if (Success) {
						handler.sendEmptyMessage(0);

					} else {

						int jg = jsonObject.getInt("Message");
						// For example, {"Success":false,"Message":3} forwards 3 to handertoast,
						// not to handler.
						handertoast.sendEmptyMessage(jg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(7);
				} catch (Exception e) {
					handler.sendEmptyMessage(7);
				}
			}
		});
		t.start();

	}

	/*
	 * 登陆方法
	 */
	private void login() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				webHelp = new WebServiceUtil();
				Map<String, String> data = new HashMap<String, String>();
				data.put("mobile", getphone.getText().toString());
				data.put("code", getyanzhengma.getText().toString());
				String resregister = webHelp.GetString(WebServiceUtil.WebService,
						WebServiceUtil.NameSpace, "Login", data, "AlkSoapHeader",
						webHelp.GetSoap());
				try {
					JSONObject jsonObject = new JSONObject(
							resregister.toString());
					boolean Success = jsonObject.getBoolean("Success");
					if (Success) {
						// Runs on this same worker thread, so the user-info request also stays off
						// the main thread.
						getUseInfo();
					} else {
						int jg = jsonObject.getInt("Message");
						handertoast.sendEmptyMessage(jg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(7);
				} catch (Exception e) {
					handler.sendEmptyMessage(7);
				}
			}
		});
		t.start();
	}

	/*
	 * 获取用户信息,成功之后保存
	 */
	protected void getUseInfo() {
		webHelp = new WebServiceUtil();
		Map<String, String> data = new HashMap<String, String>();
		data.put("mobile", getphone.getText().toString());
		String resregister = webHelp.GetString(WebServiceUtil.WebService,
				WebServiceUtil.NameSpace, "GetUserInfo", data, "AlkSoapHeader",
				webHelp.GetSoap());
		try {
			JSONObject jsonObject1 = new JSONObject(resregister.toString());
			boolean success = jsonObject1.getBoolean("Success");
			if (success) {
				// Sent before the payload is parsed; the handler has no case for 1.
				handler.sendEmptyMessage(1);

				String dataxx = jsonObject1.getString("Data");

				// Data is itself a JSON string that is parsed a second time. It must contain
				// Money, Id, Mobile and Carsum, or a JSONException leads to code 7 and nothing is
				// saved.
				JSONObject DataObj = new JSONObject(dataxx);
				String MoneyString = DataObj.getString("Money");
				String UserId = DataObj.getString("Id");

				String MobileString = DataObj.getString("Mobile");
				String CarNumString = "";
				JSONArray carsumArray = DataObj.getJSONArray("Carsum");
				// Only the first car is kept. For example, [{"CarNum":"A1"},{"CarNum":"B2"}]
				// stores "A1", and an empty array stores "".
				if (carsumArray.length() > 0) {
					JSONObject object = new JSONObject(carsumArray.get(0)
							.toString());
					CarNumString = object.getString("CarNum");

				}

				SharedPreferences prefs01 = getSharedPreferences("test",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs01.edit();
				editor.putString("userphone", MobileString);
				editor.putString("UserId", UserId);
				editor.putString("Money", MoneyString);
				editor.putString("carnum", CarNumString);
				// Written synchronously, so the values are stored before code 4 triggers
				// navigation.
				editor.commit();

				handler.sendEmptyMessage(4);
			} else {
				handertoast.sendEmptyMessage(jsonObject1.getInt("Message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(7);
		} catch (Exception e) {
			handler.sendEmptyMessage(7);
		}

	}

}
