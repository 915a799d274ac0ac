/*
 * Follows recharge to both payment screens. pay opens recharge from the home tab, picks an amount
 * button and a payment button, and returns the intent that gets started. The payment screens are
 * then checked for the formatted amount and the PayService answer.
 */
package com.example.ninethtry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.ninethtry.alipay.PayDemoActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import payment.PayService;

public class PayTest extends AppTest {

	/**
	 * PayService.WECHAT and ALIPAY are shared across tests, so their paid flags are reset after
	 * each one.
	 */
	@After
	public void unpaid() {
		PayService.WECHAT.setPaid(false);
		PayService.ALIPAY.setPaid(false);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Intent pay(int amountButton, int payButton) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.chongzhi).performClick();
		EnterPayshow recharge = Robolectric
				.buildActivity(EnterPayshow.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("13900000030", text(recharge, R.id.rechargenumb));
		// The balance line shows the stored Money of 25 followed by 元.
		assertEquals("25元", text(recharge, R.id.showbalance));
		recharge.findViewById(amountButton).performClick();
		recharge.findViewById(payButton).performClick();
		return shadowOf(recharge).getNextStartedActivity();
	}

	@Test
	public void rechargeOpensBothPaymentsWithTheChosenAmount() throws Exception {
		prefs().edit().putString("userphone", "13900000030").putString("Money", "25").commit();
		Intent wechat = pay(R.id.button3, R.id.button9);
		assertEquals(PayActivity.class.getName(), wechat.getComponent().getClassName());
		// WeChat amounts are in fen and Alipay amounts in yuan, as the payment classes state; the
		// two button pairs give 10000 and 300.
		assertEquals("10000", wechat.getStringExtra("payfeestring"));
		Intent alipay = pay(R.id.button6, R.id.buttonalipay);
		assertEquals(PayDemoActivity.class.getName(), alipay.getComponent().getClassName());
		assertEquals("300", alipay.getStringExtra("payfeestring"));
	}

	@Test
	public void paymentsShowTheServiceAnswer() {
		Intent wechat = new Intent().putExtra("payfeestring", "5000");
		// Before setPaid(true) the service answers false, so 未支付 shows; after it, 支付成功.
		Activity unpaid = Robolectric.buildActivity(PayActivity.class, wechat).setup().get();
		assertEquals("微信支付 5000分", text(unpaid, R.id.product_price));
		assertEquals("未支付", text(unpaid, R.id.resultText));
		PayService.WECHAT.setPaid(true);
		Activity paid = Robolectric.buildActivity(PayActivity.class, wechat).setup().get();
		assertEquals("支付成功", text(paid, R.id.resultText));

		Intent alipay = new Intent().putExtra("payfeestring", "50");
		// Alipay formats the raw extra with 元, without converting it.
		Activity ali = Robolectric.buildActivity(PayDemoActivity.class, alipay).setup().get();
		assertEquals("支付宝支付 50元", text(ali, R.id.product_price));
		assertEquals("未支付", text(ali, R.id.resultText));
	}
}
