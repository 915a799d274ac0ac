/*
 * Hosts the bottom tab bar and swaps the Home, Mine and About fragments into main_fragment.
 * onCreate reads the cached phone number, then starts a background thread that asks the SOAP web
 * service for the latest version and, for a logged-in user, refreshes the cached profile in the
 * "test" preferences. That thread never touches views; it posts numeric codes to handler, which
 * runs on the main thread and shows toasts, the update dialog or the Mine tab. The back key
 * becomes a double-press exit: the first press returns to Home and a second press within two
 * seconds ends the process.
 */
package com.example.ninethtry;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ninethtry.mine.ToastShowHander;
import com.example.ninethtry.mine.WebServiceUtil;
import com.example.ninethtry.residemune.ResideMenu;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private WebServiceUtil webHelp;
	public Handler handle;
	/**
	 * Built with this activity as context. getUseInfo sends it the server's integer Message field
	 * as the message code.
	 */
	ToastShowHander handertoast = new ToastShowHander(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		/**
		 * 加载三个按钮
		 */
		init_btn();
		/**
		 * 初始化三个按钮 全部没按下
		 */
		set_normal();
		/**
		 * 设置默认显示第一张
		 */
		linear2_tv2.setTextColor(getResources().getColor(R.color.text_pressed));
		// islogin must run before updateApk, because the worker thread reads getphoneqr, which
		// islogin fills from preferences.
		islogin();
		updateApk();
		changeFragment(new HomeFragment());
		// Runs after the Home replacement, so an intent asking for the Mine tab overrides it; the
		// transactions are applied in commit order.
		showMineTabIfAsked();
		linear2_tv2.setTextColor(getResources().getColor(R.color.text_pressed));
	}

	private String downApkUrl;
	private String getphoneqr;

	/**
	 * Created on the main thread, so it is bound to the main looper and its cases may update
	 * views. Codes 6 and 8 report the version check, 7 a server or parse error, 9 a profile
	 * refresh and 4 a switch to Mine; 0 to 3 and 5 show plate bind and unbind results.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 8:
					String version1 = getVersion();
					Toast.makeText(MainActivity.this, "当前为最新版本:" + version1, 200)
							.show();
					break;
				case 6:
					// The update URL arrives in msg.obj and is kept in downApkUrl so that the
					// dialog's confirm button can open it later.
					downApkUrl = (String) msg.obj;
					showApkDialog();
					break;
				case 0:
					Toast.makeText(MainActivity.this, "绑定车牌成功", 1000).show();
					break;
				case 1:
					Toast.makeText(MainActivity.this, "绑定车牌失败", 1000).show();
					break;
				case 2:
					Toast.makeText(MainActivity.this, "解绑成功", 1000).show();
					break;
				case 3:
					Toast.makeText(MainActivity.this, "解绑失败", 1000).show();
					break;
				case 5:
					Toast.makeText(MainActivity.this, "请输入正确车牌号", 1000).show();
					break;
				case 7:
					Toast.makeText(MainActivity.this, "服务器异常", 1000).show();
					break;
				case 9:
					Toast.makeText(MainActivity.this, "更新用户数据", 200).show();
					break;
				case 4:
					changeFragment(new MineFragment());
					break;
				}
			}
		}
	};

	protected void showApkDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle2);
		dialog.setContentView(R.layout.exit_dialog_layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		TextView tv1 = (TextView) dialog.findViewById(R.id.dialog1);
		tv1.setText("有新版的秒车位app,是否下载?");
		TextView tv2 = (TextView) dialog.findViewById(R.id.dialog2);
		tv2.setText("下载秒车位？");
		dialog.findViewById(R.id.dialog_sure).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(downApkUrl);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
	}

	public ResideMenu resideMenu;

	/**
	 * An intent extra id equal to 1 opens the Mine tab. Any other value, or no extra at all
	 * (default 0), keeps Home.
	 */
	private void showMineTabIfAsked() {
		if (getIntent().getIntExtra("id", 0) == 1) {
			changeFragment(new MineFragment());
		}
	}

	private LinearLayout linear1, linear2, linear3;
	private ImageView linear1_img1, linear2_img2, linear3_img3;
	private TextView linear1_tv1, linear2_tv2, linear3_tv3;

	/**
	 * 加载三个按钮
	 */
	private void init_btn() {

		linear2_img2 = (ImageView) findViewById(R.id.linear2_img2);
		linear3_img3 = (ImageView) findViewById(R.id.linear3_img3);
		linear2_tv2 = (TextView) findViewById(R.id.linear2_tv2);

		linear2_img2.setOnClickListener(this);
		linear3_img3.setOnClickListener(this);
		linear2_tv2.setOnClickListener(this);
	}

	/**
	 * 初始化三个按钮 全部没按下
	 */
	private void set_normal() {
		// Resets the tab icons and the home label to their unpressed look. Callers then mark one
		// tab as pressed, so only the chosen tab is highlighted.
		linear2_img2.setImageResource(R.drawable.mine_img_n);
		linear3_img3.setImageResource(R.drawable.about_img_n);

		linear2_tv2.setTextColor(getResources().getColor(R.color.text_normal));
	}

	/**
	 * 用fragment替换掉界面的部分变换
	 * 
	 * @param targetFragment
	 */
	private void changeFragment(Fragment targetFragment) {
		// replace removes whatever fragment is in main_fragment, so every tab switch builds a
		// fresh instance. commit is asynchronous and takes effect on a later main-loop pass.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.main_fragment, targetFragment, "fragment")
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the first back press here stops the default handling on key down and leaves
		// the decision to onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private long firstTime = 0;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// firstTime starts at 0, so the first press always exceeds 2000 ms and only shows the
			// hint. Presses at t and t+1500 ms exit; presses at t and t+2500 ms make the second
			// one count as a new first press.
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) { // 如果两次按键时间间隔大于2秒，则不退出
				Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				firstTime = secondTime;// 更新firstTime
				set_normal();
				linear2_tv2.setTextColor(getResources().getColor(
						R.color.text_pressed));
				changeFragment(new HomeFragment());
				return true;
			} else { // 两次按键小于2秒时，退出应用
				// Ends the whole process rather than just finishing this activity.
				System.exit(0);
			}
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void updateApk() {
		// The network calls run off the main thread, and their results reach the UI only through
		// handler.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String res = "";
				webHelp = new WebServiceUtil();
				Map<String, String> data = new HashMap<String, String>();
				res = webHelp.GetString(WebServiceUtil.WebService,
						WebServiceUtil.NameSpace, "Versioncontrol", data,
						"AlkSoapHeader", webHelp.GetSoap());
				JSONObject jsonObject;
				String reg = null;
				try {
					// A null response is reported as code 7. A response whose Success is false
					// posts nothing.
					if (res != null) {
						jsonObject = new JSONObject(res.toString());
						Boolean Success = jsonObject.getBoolean("Success");
						if (Success) {
							reg = jsonObject.getString("Data");
							JSONObject DataObj = new JSONObject(reg);
							String AppVersion = DataObj
									.getString("AppVersion");
							String AppUrl = DataObj.getString("AppUrl");
							String version = getVersion();
							// Any difference from the installed versionName offers the update, not
							// only a higher server version; equal strings post 8.
							if (!AppVersion.equals(version)) {
								Message msg = new Message();
								msg.what = 6;
								msg.obj = AppUrl;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(8);
							}
							// The profile refresh runs only when the cached phone has more than
							// ten characters, so the empty value of a logged-out user skips it. It
							// runs on this same worker thread after the version message has been
							// posted.
							if (getphoneqr.length() > 10) {
								getUseInfo();
							}
						}
					} else {
						handler.sendEmptyMessage(7);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(7);
				} catch (Exception e) {

				}
			}
		});
		t.start();
	}

	/**
	 * Returns the installed versionName, or null if the lookup throws. A null never equals the
	 * server string, so in that case the version check offers the update.
	 */
	public String getVersion() {
		String value = null;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			value = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Performs a blocking web-service call, so it must run off the main thread; here it is called
	 * from updateApk's worker. It sends the cached phone as "mobile".
	 */
	protected void getUseInfo() {
		webHelp = new WebServiceUtil();
		Map<String, String> data = new HashMap<String, String>();
		data.put("mobile", getphoneqr);
		String resregister = webHelp.GetString(WebServiceUtil.WebService,
				WebServiceUtil.NameSpace, "GetUserInfo", data,
				"AlkSoapHeader", webHelp.GetSoap());
		try {
			JSONObject jsonObject1 = new JSONObject(resregister.toString());
			Boolean regSuccess = jsonObject1.getBoolean("Success");
			if (regSuccess) {
				String reg = jsonObject1.getString("Data");
				JSONObject DataObj = new JSONObject(reg);
				String MoneyString = DataObj.getString("Money");
				String UserId = DataObj.getString("Id");
				String MobileString = DataObj.getString("Mobile");
				// Only the first entry of Carsum is cached, and an empty array stores an empty
				// carnum.
				JSONArray carsumArray = DataObj.getJSONArray("Carsum");
				String CarNumString = "";
				if (carsumArray.length() > 0) {
					JSONObject carjsonObject = new JSONObject(carsumArray.get(
							0).toString());
					CarNumString = carjsonObject.getString("CarNum");
				}
				SharedPreferences sharedPreferences = getSharedPreferences(
						"test", Context.MODE_PRIVATE);
				// 实例化SharedPreferences.Editor对象
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// 用putString的方法保存数据

				editor.putString("userphone", MobileString);
				// Overwrites the profile values that HomeFragment and EnterPayshow read. commit
				// writes synchronously, which keeps the write on this worker thread.
				editor.putString("UserId", UserId);
				editor.putString("Money", MoneyString);
				editor.putString("carnum", CarNumString);
				// 提交当前数据
				editor.commit();
				handler.sendEmptyMessage(9);
			} else {
				// On failure, the server's Message field is read as an int and forwarded to
				// ToastShowHander as a code. A non-numeric Message throws JSONException, which
				// becomes code 7.
				handertoast.sendEmptyMessage(jsonObject1.getInt("Message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(7);
		} catch (Exception e) {
			// Any other failure, including a null response reaching toString, is also reported as
			// code 7.
			handler.sendEmptyMessage(7);
		}

	}

	/**
	 * Stores the cached phone number in getphoneqr, which updateApk and getUseInfo later use, and
	 * returns whether it is non-empty.
	 */
	protected boolean islogin() {
		SharedPreferences sharedPreferences = getSharedPreferences("test",
				Context.MODE_PRIVATE);
		// 使用getString方法获得value，注意第2个参数是value的默认值
		getphoneqr = sharedPreferences.getString("userphone", "");
		if (getphoneqr != null && !getphoneqr.equals("")) {
			return true;
		} else {
			return false;
		}

	}

	public void zfb_btn(View v) {
		Toast.makeText(this, "zfb", 1000).show();
	}

	@Override
	public void onClick(View v) {
		// Each tab first resets all tabs through set_normal, then marks itself as pressed and
		// swaps in a new fragment.
		switch (v.getId()) {

		case R.id.linear2_tv2:
			set_normal();
			linear2_tv2.setTextColor(getResources()
					.getColor(R.color.text_pressed));
			changeFragment(new HomeFragment());
			break;
		case R.id.linear2_img2:
			set_normal();
			linear2_img2.setImageResource(R.drawable.mine_img_p);
			changeFragment(new MineFragment());
			break;
		case R.id.linear3_img3:
			set_normal();
			linear3_img3.setImageResource(R.drawable.about_img_p);
			changeFragment(new AboutFragment());
			break;
		}
	}
}
