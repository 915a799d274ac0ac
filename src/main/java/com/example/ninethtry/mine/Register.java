/*
 * Registers a user by phone number and a server-sent security code. Tapping the code button with a
 * non-empty phone, or the register button, starts a new worker thread that calls the SOAP helper
 * and parses the JSON reply. Each reply carries a Success flag. On success, a fixed code goes to
 * handler: 0 after a code is sent, or 1 after registration, which saves the mobile and UserId in
 * the "test" preferences and opens MainActivity. On failure, the integer Message goes to
 * handertoast. Malformed replies or any exception post 7 to handler.
 */
package com.example.ninethtry.mine;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ninethtry.MainActivity;
import com.example.ninethtry.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Register extends Activity implements View.OnClickListener {

	private Map<String, String> data;
	public String res,resregister;
	private EditText getphone,getyanzhengma;
	private Button regsterbt;
	private TextView jumpto;
	public String phonenumber, result;

	private Handler handler;

	private TimeButton getyzmregister;// 获取验证码

	private WebServiceUtil webHelp;
	public String securitycoderegister;

	JSONObject jsonObject,jsonObject1;

	/**
	 * Built while the Activity is constructed, so its no-argument Handler binds to that thread's
	 * Looper, which is the main thread for an Activity. Toasts for server error codes therefore
	 * run on the UI thread.
	 */
	ToastShowHander handertoast = new ToastShowHander(Register.this);

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerlayout);

		// Both policies use penaltyLog, so disk and network access on this thread is logged. The
		// VM policy also has penaltyDeath, so a leaked SQLite or closable object kills the
		// process.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// 高版本的代码实现
			 StrictMode.setThreadPolicy(new
			 StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
			 StrictMode.setVmPolicy(new
			 StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().penaltyDeath().build());
		}

		getphone=(EditText) findViewById(R.id.phonenumbregister);

		getyanzhengma=(EditText) findViewById(R.id.yanzhengmaidregister);

		regsterbt=(Button) findViewById(R.id.registerbt);

		jumpto=(TextView) findViewById(R.id.gologin);

		regsterbt.setOnClickListener(this);
		jumpto.setOnClickListener(this);

		// -----------------------倒计时按钮---------------------------
		getyzmregister = (TimeButton) findViewById(R.id.getyzmregister);
		getyzmregister.onCreate(savedInstanceState);
		// 设置按钮文字
		getyzmregister.setTextAfter("秒后重新获取")
				.setTextBefore("点击获取验证码").setLenght(100 * 1000);

		getyzmregister.setOnClickListener(this);
		// -----------------------倒计时按钮---------------------------

		// handler类接收数据
		handler = new Handler(this.getMainLooper()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:

					// 如果需要加入等待界面则这里设置十秒以后关闭loading
					Toast.makeText(Register.this, "成功发送", 1000).show();

					break;

				case 1:

				Toast.makeText(Register.this, "成功注册", 1000).show();

				//成功后直接跳转到主tab页面
				Intent intent=new Intent();
				intent.setClass(Register.this,MainActivity.class);
				intent.putExtra("id", 1);
				startActivity(intent);
				finish();
				break;

				case 2:

					Toast.makeText(Register.this, "注册失败", 1000).show();

					break;

				case 6:

					Toast.makeText(Register.this, "用户已存在,请登陆", 1000).show();

					//finish此界面返回登入界面
					finish();
					break;
					
				case 7:

					Toast.makeText(Register.this, "链接服务器失败", 200).show();

					break;

				case 9:

					Toast.makeText(Register.this, "更新用户数据", 200).show();
					
					break;

				default:

					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id for the three views registered above. Any other id falls through
		// and does nothing.
		switch (v.getId()) {

		case R.id.getyzmregister:

			//获取验证码
			if(getphone.getText().toString().isEmpty()){
				//不执行操作
			}else{
				getSecurityCode();
			}
			break;
			
		case R.id.registerbt:

			//注册按钮
			RegisterMe();
			
			break;

		//界面跳转到登入界面
		case R.id.gologin:
			Intent i =new Intent();
			i.setClass(this, Loginf.class);
			startActivity(i);
			finish();
			
			break;


		}
	}

	// 获取验证码
	private void getSecurityCode() {
		// Each click starts its own thread, so repeated taps send parallel requests. They also
		// reassign the shared webHelp field.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				webHelp = new WebServiceUtil();
				//请求向该手机号码发送注册验证码
				Map<String, String> data = new HashMap<String, String>();
				data.put("mobile", getphone.getText().toString());
				data.put("type", "register");

				res = webHelp.GetString(WebServiceUtil.WebService,
						WebServiceUtil.NameSpace, "SecurityCode", data,
						"AlkSoapHeader", webHelp.GetSoap());
				try {
					// If GetString returned null, toString throws NullPointerException. The
					// generic catch below handles it and posts 7.
					JSONObject jsonObject = new JSONObject(res.toString());
					Boolean Success = jsonObject.getBoolean("Success");
					if (Success) {
						handler.sendEmptyMessage(0);
					} else {
						// The server's integer code becomes msg.what. For example, Message 1 shows
						// the wrong-code toast. If the value is not an int, a JSONException is
						// thrown and 7 is posted.
						int jg=jsonObject.getInt("Message");
						handertoast.sendEmptyMessage(jg);
					}
				} catch (JSONException e) {
					// Malformed or non-integer responses are logged; they and any other exception
					// post 7.
					e.printStackTrace();
					handler.sendEmptyMessage(7);
				} catch (Exception e) {
					handler.sendEmptyMessage(7);
				}

			}
		});
		t.start();

	}

	//提交注册信息到数据库接口
		private void RegisterMe() {
			// No input check is made here, so empty phone or code text is still submitted.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					webHelp = new WebServiceUtil();
					//注册（提交手机号码和验证码）
					Map<String, String> data = new HashMap<String, String>();
					data.put("mobile", getphone.getText().toString());
					data.put("securityCode",getyanzhengma.getText().toString());

					String resregister = webHelp.GetString(WebServiceUtil.WebService,
							WebServiceUtil.NameSpace, "Register", data,
							"AlkSoapHeader", webHelp.GetSoap());
					try {
						JSONObject jsonObject = new JSONObject(resregister.toString());
						if (jsonObject.getBoolean("Success")) {
							
							String dataxx=jsonObject.getString("Data");
							// Data holds JSON as a string, so it is parsed a second time. A
							// missing Id or Mobile throws before anything is saved, and 7 is
							// posted.
							JSONObject DataObj = new JSONObject(dataxx);
							String UserId= DataObj.getString("Id");
							String MobileString=DataObj.getString("Mobile");
							
							SharedPreferences.Editor editor=getSharedPreferences("test", MODE_PRIVATE).edit();
							editor.putString("userphone",MobileString);
							//存入返回的userid
							editor.putString("UserId",UserId);
							// commit writes synchronously before message 1 is sent, so
							// MainActivity starts with userphone and UserId already stored.
							editor.commit();
							
							handler.sendEmptyMessage(1);
						} else {
							int jg=jsonObject.getInt("Message");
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

}
