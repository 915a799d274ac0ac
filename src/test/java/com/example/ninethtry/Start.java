/*
 * Prints the first screen: the test asks the package manager for the launch intent, builds that
 * activity with Robolectric, waits for its first toast, then prints every visible text and the
 * latest toast.
 */
package com.example.ninethtry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: with the web service's stand-in serving, Robolectric (standing in for Android)
 * launches the manifest's launcher activity, and what its first screen shows is printed.
 * Run: mvn -q test -Dtest=Start
 */
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class name from the manifest is loaded by reflection, so a changed launcher needs no
		// edit here.
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent()
				.getClassName()).asSubclass(Activity.class), launch).setup().get();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		System.out.println("Screen: " + texts(activity.getWindow().getDecorView()));
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
	}
}
