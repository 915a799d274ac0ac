/*
 * Checks the Mine tab. It covers the links shown when logged out, the phone, balance and plate of
 * a logged-in user, binding and unbinding plates through the dialog's character grid, refused and
 * empty plates, and logout. Each test registers or logs in through AppTest before opening the tab.
 */
package com.example.ninethtry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MineFragmentTest extends AppTest {

	private MainActivity openMineTab() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.linear2_img2).performClick();
		waitFor(() -> MainActivityTest.shown(activity) instanceof MineFragment);
		return activity;
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the bind dialog and taps the cells: the province first, then letters and digits. */
	private static Dialog typePlate(MainActivity activity, int... cells) {
		activity.findViewById(R.id.cartextly).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.gridView1);
		for (int cell : cells) {
			// Position and id are both the cell index; the clicked view is null.
			grid.performItemClick(null, cell, cell);
		}
		return dialog;
	}

	@Test
	public void loggedOutShowsTheLoginLink() throws Exception {
		MainActivity activity = openMineTab();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.gotologin).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.canceluserinfo).getVisibility());
		activity.findViewById(R.id.RelativeLayout02).performClick();
		assertEquals("此功能正在开发中……敬请期待", ShadowToast.getTextOfLatestToast());
		// checkActivities(true) makes the WeChat intent unresolvable, so the WeChat row shows the
		// not-installed toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.RelativeLayout01).performClick();
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bindAndUnbindAPlate() throws Exception {
		logIn("13900000020");
		MainActivity activity = openMineTab();
		assertEquals("13900000020", text(activity, R.id.phonetv));
		assertEquals("0元", text(activity, R.id.moneyid));
		assertEquals("未绑定车牌", text(activity, R.id.car_text));

		// Tapping 0 twice gives the province 京 and then A, and cells 25 to 29 give 1 to 5, as the
		// next assert shows: 京A12345.
		Dialog dialog = typePlate(activity, 0, 0, 25, 26, 27, 28, 29);
		assertEquals("京A12345", ((TextView) dialog.findViewById(R.id.etcarnumb)).getText().toString());
		assertTrue(dialog.findViewById(R.id.btnOK).isEnabled());
		dialog.findViewById(R.id.btnOK).performClick();
		waitFor(() -> ShadowToast.showedToast("绑定车牌成功"));
		waitFor(() -> text(activity, R.id.car_text).equals("京A12345"));

		activity.findViewById(R.id.cartextly).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOKcl).performClick();
		waitFor(() -> ShadowToast.showedToast("解绑成功"));
		waitFor(() -> text(activity, R.id.car_text).equals("未绑定车牌"));
	}

	@Test
	public void refusedAndEmptyPlates() throws Exception {
		register("13900000021", "粤B11111");
		logIn("13900000022");
		MainActivity activity = openMineTab();
		// By the same grid, cells 1 and 25 give B11111 after province cell 24; the other account
		// registered above already holds 粤B11111, the service refuses, and the label stays
		// unbound.
		typePlate(activity, 24, 1, 25, 25, 25, 25, 25).findViewById(R.id.btnOK).performClick();
		waitFor(() -> ShadowToast.showedToast("绑定车牌失败"));
		waitFor(() -> text(activity, R.id.car_text).equals("未绑定车牌"));

		// With no taps the plate is empty and the app asks for a valid plate.
		typePlate(activity).findViewById(R.id.btnOK).performClick();
		waitFor(() -> ShadowToast.showedToast("请输入正确车牌号"));
	}

	@Test
	public void logoutClearsTheUser() throws Exception {
		logIn("13900000023");
		MainActivity activity = openMineTab();
		activity.findViewById(R.id.canceluserinfo).performClick();
		// Confirming must empty every stored preference and hide the logout row again.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOKcl).performClick();
		waitFor(() -> activity.findViewById(R.id.gotologin).getVisibility() == View.VISIBLE);
		assertTrue(prefs().getAll().isEmpty());
		assertFalse(activity.findViewById(R.id.canceluserinfo).isShown());
	}
}
