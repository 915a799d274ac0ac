/*
 * Lets a logged-in user pick a preset top-up amount and passes it to one of two payment screens.
 * onCreate inflates paylayout, init binds the views and registers this activity as the single
 * click listener, and showdata fills in the phone number and balance from the "test" preferences
 * that the login and user-info code write. Each amount button writes its value into rechargehmm
 * and highlights itself. The two pay buttons read that text back, convert it, start their payment
 * activity and then finish this screen.
 */
package com.example.ninethtry;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ninethtry.alipay.PayDemoActivity;

/**
 * 充值界面
 */
public class EnterPayshow extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paylayout);
		init();
		showdata();
	}

	/**
	 * Reads the cached phone and balance. A missing or empty Money entry shows "0" with no unit;
	 * otherwise the stored string gets the yuan suffix, so "35.5" becomes "35.5元".
	 */
	private void showdata() {
		SharedPreferences sharedPreferences = getSharedPreferences("test",
				MODE_PRIVATE);
		String getphoneqr = sharedPreferences.getString("userphone", "");
		String getmoney = sharedPreferences.getString("Money", "");
		rechargenumb.setText(getphoneqr);
		if (getmoney != null && !getmoney.equals("")) {
			showbalance.setText(getmoney + "元");
		} else {
			showbalance.setText("0");
		}
	}

	Button bt1;
	Button bt2;
	Button bt3;
	Button bt4;
	Button bt5;
	Button bt6;
	RelativeLayout buttonalipay;
	RelativeLayout button9;
	TextView showbalance;
	TextView rechargehmm;
	TextView rechargenumb;

	/**
	 * Must run before showdata and before any click, since both use these fields; every id looked
	 * up here must exist in paylayout.
	 */
	private void init() {
		bt1 = (Button) findViewById(R.id.button1);
		bt2 = (Button) findViewById(R.id.button2);
		bt3 = (Button) findViewById(R.id.button3);
		bt4 = (Button) findViewById(R.id.button4);
		button9 = (RelativeLayout) findViewById(R.id.button9);
		bt5 = (Button) findViewById(R.id.button5);
		bt6 = (Button) findViewById(R.id.button6);
		buttonalipay = (RelativeLayout) findViewById(R.id.buttonalipay);
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		bt4.setOnClickListener(this);
		bt5.setOnClickListener(this);
		bt6.setOnClickListener(this);
		buttonalipay.setOnClickListener(this);
		button9.setOnClickListener(this);

		rechargehmm = (TextView) findViewById(R.id.rechargehmm);
		showbalance = (TextView) findViewById(R.id.showbalance);
		rechargenumb = (TextView) findViewById(R.id.rechargenumb);

	}

	@Override
	public void onClick(View v) {
		// All eight clickable views share this one handler and are told apart by view id.
		switch (v.getId()) {
		case R.id.button1:
			rechargehmm.setText("20");
			setBtnNormal(v);
			break;
		case R.id.button2:
			rechargehmm.setText("50");
			setBtnNormal(v);
			break;
		case R.id.button3:
			rechargehmm.setText("100");
			setBtnNormal(v);
			break;
		case R.id.button4:
			rechargehmm.setText("150");
			setBtnNormal(v);
			break;
		case R.id.button5:
			rechargehmm.setText("200");
			setBtnNormal(v);
			break;
		case R.id.button6:
			rechargehmm.setText("300");
			setBtnNormal(v);
			break;
		case R.id.button9:
			// rechargehmm holds the last preset chosen, and parseInt needs plain digits there,
			// which the preset buttons supply once one has been pressed. PayActivity receives the
			// amount scaled by 100, so 50 becomes "5000".
			String content = rechargehmm.getText().toString();
			int fen = Integer.parseInt(content) * 100;
			Intent intent = new Intent();
			intent.setClass(this, PayActivity.class);
			intent.putExtra("payfeestring", fen + "");
			Toast.makeText(this, "请确认已经打开微信", 1000).show();
			startActivity(intent);
			finish();
			break;
		case R.id.buttonalipay:
			String contentali = rechargehmm.getText().toString();
			// Unlike the path above, PayDemoActivity receives the whole amount unscaled, so 50 is
			// sent as "50".
			int yuan = Integer.parseInt(contentali);
			Intent intent1 = new Intent();
			intent1.setClass(this, PayDemoActivity.class);
			intent1.putExtra("payfeestring", yuan + "");
			Toast.makeText(this, "请确认已经打开支付宝", 1000).show();
			startActivity(intent1);
			finish();
			break;
		}
	}

	/**
	 * Clears all six preset buttons to transparent first and then gives only the clicked view the
	 * selected drawable, so exactly one preset looks chosen.
	 */
	private void setBtnNormal(View v) {
		bt1.setBackgroundColor(getResources().getColor(R.color.transparent));
		bt2.setBackgroundColor(getResources().getColor(R.color.transparent));
		bt3.setBackgroundColor(getResources().getColor(R.color.transparent));
		bt4.setBackgroundColor(getResources().getColor(R.color.transparent));
		bt5.setBackgroundColor(getResources().getColor(R.color.transparent));
		bt6.setBackgroundColor(getResources().getColor(R.color.transparent));

		v.setBackgroundResource(R.drawable.pay_btn_ture);
	}

}
