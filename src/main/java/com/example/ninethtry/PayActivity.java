/*
 * Shows a payment screen for the amount in the payfeestring extra. onCreate formats that amount
 * into the price line with the format given at construction, asks the PayService to pay it, and
 * shows the success or unknown text from its boolean answer. The public no-argument constructor
 * gives WeChat with the amount in fen, and subclasses pass another service and format through the
 * protected one.
 */
package com.example.ninethtry;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import payment.PayService;

/**
 * 微信支付:金额payfeestring以分为单位
 */
public class PayActivity extends Activity {

	private final PayService service;
	private final String amountFormat;

	public PayActivity() {
		this(PayService.WECHAT, "微信支付 %s分");
	}

	protected PayActivity(PayService service, String amountFormat) {
		this.service = service;
		this.amountFormat = amountFormat;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		String payfee = getIntent().getStringExtra("payfeestring");
		((TextView) findViewById(R.id.product_price)).setText(String.format(amountFormat, payfee));
		((TextView) findViewById(R.id.resultText)).setText(service.pay(payfee)
				? R.string.errcode_success : R.string.errcode_unknown);
	}
}
