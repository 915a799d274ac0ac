/*
 * Runs registration and login end to end against the AppTest service, reading each SMS code from
 * its output. Success stores the user and leads to MainActivity, while refusals and an unreachable
 * service show their toasts. The two screens link to each other, and the code button's countdown
 * survives reopening the screen.
 */
package com.example.ninethtry.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.ninethtry.AppTest;
import com.example.ninethtry.MainActivity;
import com.example.ninethtry.MineFragment;
import com.example.ninethtry.R;
import com.example.ninethtry.framework.ApplicationContext;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginRegisterTest extends AppTest {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void registerWithTheSentCodeOpensTheMineTab() throws Exception {
		Register activity = Robolectric.setupActivity(Register.class);
		type(activity, R.id.phonenumbregister, "13900000010");
		activity.findViewById(R.id.getyzmregister).performClick();
		waitFor(() -> ShadowToast.showedToast("成功发送"));
		type(activity, R.id.yanzhengmaidregister, smsCode("13900000010"));
		activity.findViewById(R.id.registerbt).performClick();
		waitFor(activity::isFinishing);
		assertEquals("13900000010", prefs().getString("userphone", null));
		// Each test starts a fresh service, so this first account gets Id 1.
		assertEquals("1", prefs().getString("UserId", null));

		Intent next = shadowOf(activity).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Running the queued messages lets the activity show its start tab before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("fragment") instanceof MineFragment);
	}

	@Test
	public void loginStoresTheUserAndOpensTheMineTab() throws Exception {
		String id = register("13900000011", "沪B54321");
		Loginf activity = Robolectric.setupActivity(Loginf.class);
		// The application's ApplicationContext returns the open Loginf when asked by class.
		assertSame(activity, ((ApplicationContext) RuntimeEnvironment.getApplication())
				.getActivity(Loginf.class));
		type(activity, R.id.phonenumblogin, "13900000011");
		activity.findViewById(R.id.getyzmlogin).performClick();
		waitFor(() -> ShadowToast.showedToast("成功发送"));
		type(activity, R.id.yanzhengmaidlogin, smsCode("13900000011"));
		activity.findViewById(R.id.loginbt).performClick();
		waitFor(() -> ShadowToast.showedToast("成功登录"));
		assertEquals("13900000011", prefs().getString("userphone", null));
		assertEquals(id, prefs().getString("UserId", null));
		assertEquals("0", prefs().getString("Money", null));
		assertEquals("沪B54321", prefs().getString("carnum", null));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("id", 0));
	}

	@Test
	public void serverRefusalsShowTheirCodesAndTheScreensLinkEachOther() throws Exception {
		register("13900000012");
		Loginf login = Robolectric.setupActivity(Loginf.class);
		type(login, R.id.phonenumblogin, "13900000012");
		login.findViewById(R.id.getyzmlogin).performClick();
		waitFor(() -> ShadowToast.showedToast("成功发送"));
		// A wrong code is refused by the service and shown as the code-error toast.
		type(login, R.id.yanzhengmaidlogin, "wrong");
		login.findViewById(R.id.loginbt).performClick();
		waitFor(() -> ShadowToast.showedToast("验证码错误，请稍后重试"));

		Register register = Robolectric.setupActivity(Register.class);
		type(register, R.id.phonenumbregister, "13900000012");
		// The phone already has an account, so asking for a register code is refused with the
		// user-exists toast.
		register.findViewById(R.id.getyzmregister).performClick();
		waitFor(() -> ShadowToast.showedToast("用户已经存在，请稍后重试"));

		login.findViewById(R.id.goreginer).performClick();
		assertEquals(Register.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		register.findViewById(R.id.gologin).performClick();
		assertEquals(Loginf.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void serviceDownShowsTheConnectionError() throws Exception {
		serviceDown();
		Register register = Robolectric.setupActivity(Register.class);
		type(register, R.id.phonenumbregister, "13900000013");
		register.findViewById(R.id.getyzmregister).performClick();
		waitFor(() -> ShadowToast.showedToast("链接服务器失败"));
		Loginf login = Robolectric.setupActivity(Loginf.class);
		type(login, R.id.phonenumblogin, "13900000013");
		login.findViewById(R.id.getyzmlogin).performClick();
		// Waiting for two toasts makes sure the second one came from the login screen, not from
		// the earlier register toast.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("链接服务器失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyPhoneAsksForNoCodeWhileTheButtonCountsDown() throws Exception {
		Register activity = Robolectric.setupActivity(Register.class);
		TimeButton button = (TimeButton) activity.findViewById(R.id.getyzmregister);
		assertEquals("点击获取验证码", button.getText().toString());
		// With an empty phone the click still starts the countdown, which this screen sets to 100
		// seconds.
		button.performClick();
		assertFalse(button.isEnabled());
		assertEquals("100秒后重新获取", button.getText().toString());

		// The real sleep gives any background request time to run; idleFor then moves the clock 40
		// seconds, and no toast or empty-phone SMS may appear.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(null, smsCode(""));

		// A new Register screen finds the start in App.map under the same button id, so the
		// countdown resumes instead of restarting.
		TimeButton reopened = (TimeButton) Robolectric.setupActivity(Register.class)
				.findViewById(R.id.getyzmregister);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(reopened.isEnabled());
		// 100 s less the 40 s passed leaves 60,000 ms, and (60000 + 999) / 1000 shows 60.
		assertEquals("60秒后重新获取", reopened.getText().toString());
		// 61 more seconds pass the end, so tick removes the entry and restores the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(reopened.isEnabled());
		assertEquals("点击获取验证码", reopened.getText().toString());
	}
}
