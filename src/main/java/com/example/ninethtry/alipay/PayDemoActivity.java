/*
 * Reuses PayActivity unchanged but pays through Alipay and labels the amount in yuan.
 */
package com.example.ninethtry.alipay;

import com.example.ninethtry.PayActivity;

import payment.PayService;

/**
 * 支付宝支付:金额payfeestring以元为单位
 */
public class PayDemoActivity extends PayActivity {

	public PayDemoActivity() {
		super(PayService.ALIPAY, "支付宝支付 %s元");
	}
}
