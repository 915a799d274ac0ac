/*
 * Drives MainActivity under Robolectric against the service from AppTest. It covers the startup
 * version check, tab switching through image and label clicks, the back key, the reload of a
 * stored user, and the home tab's navigation, scan, recharge and QR buttons. shown finds the
 * current fragment by its "fragment" tag.
 */
package com.example.ninethtry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.example.ninethtry.mine.Loginf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	static Fragment shown(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentByTag("fragment");
	}

	@Test
	public void startsOnHomeTabAndSwitchesTabs() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The default service reports version 1.0, so startup ends with the already-latest toast.
		waitFor(() -> ShadowToast.showedToast("当前为最新版本:1.0"));
		assertTrue(shown(activity) instanceof HomeFragment);
		activity.findViewById(R.id.linear2_img2).performClick();
		waitFor(() -> shown(activity) instanceof MineFragment);
		activity.findViewById(R.id.linear3_img3).performClick();
		waitFor(() -> shown(activity) instanceof AboutFragment);
		assertEquals(activity.getString(R.string.jianjie), texts(shown(activity).getView()).get(0));
		activity.findViewById(R.id.linear2_tv2).performClick();
		waitFor(() -> shown(activity) instanceof HomeFragment);
	}

	@Test
	public void newerVersionOffersTheDownload() throws Exception {
		// Restarting with 2.0 makes the service newer than the app, so a download dialog appears;
		// confirming starts an intent for the apk URL and closes the dialog.
		startService("2.0");
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("有新版的秒车位app,是否下载?"));
		dialog.findViewById(R.id.dialog_sure).performClick();
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://service.example/miaochewei.apk", download.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void startWhileLoggedInReloadsTheUser() throws Exception {
		String id = register("13900000001", "京A12345");
		// Only the phone is stored, so the values read back must come from the startup reload: the
		// Id from register, balance 0 and the added plate.
		prefs().edit().putString("userphone", "13900000001").commit();
		Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> ShadowToast.showedToast("更新用户数据"));
		assertEquals(id, prefs().getString("UserId", null));
		assertEquals("0", prefs().getString("Money", null));
		assertEquals("京A12345", prefs().getString("carnum", null));
	}

	@Test
	public void serviceDownShowsServerError() throws Exception {
		serviceDown();
		Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> ShadowToast.showedToast("服务器异常"));
	}

	@Test
	public void backShowsExitHintAndHomeTab() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.linear3_img3).performClick();
		waitFor(() -> shown(activity) instanceof AboutFragment);
		// The key goes straight to onKeyUp; the activity returns to the home tab and shows the
		// press-again-to-exit hint.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitFor(() -> shown(activity) instanceof HomeFragment);
		assertTrue(ShadowToast.showedToast("再按一次退出程序"));
	}

	@Test
	public void homeTabWhenLoggedOut() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Without the map app installed, navigation offers a download whose intent points at an
		// .apk.
		activity.findViewById(R.id.daohang).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("下载高德地图？"));
		dialog.findViewById(R.id.dialog_sure).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith(".apk"));

		activity.findViewById(R.id.saoyisao).performClick();
		assertEquals("weixin://dl/scan", shadowOf(activity).getNextStartedActivity().getDataString());
		// checkActivities(true) makes Robolectric refuse intents that no installed activity
		// handles, so the second scan click shows the not-installed toast; it is turned off before
		// the next clicks.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.saoyisao).performClick();
		assertTrue(ShadowToast.showedToast("未安装微信"));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		// Logged out, recharge and QR code both lead to Loginf.
		for (int id : new int[] { R.id.chongzhi, R.id.erweima }) {
			activity.findViewById(id).performClick();
			assertEquals(Loginf.class.getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void navigationOpensTheInstalledMap() throws Exception {
		PackageInfo map = new PackageInfo();
		map.packageName = "com.autonavi.minimap";
		// Installing this package makes navigation open it with an androidamap arroundpoi search
		// instead of offering a download.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(map);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.daohang).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.autonavi.minimap", search.getPackage());
		assertTrue(search.getDataString().startsWith("androidamap://arroundpoi"));
	}
}
