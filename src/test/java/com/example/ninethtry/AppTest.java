/*
 * Base for the Robolectric tests. Before each test it clears App.map, so TimeButton countdowns do
 * not carry over, and starts APIService with app version 1.0, a download URL and a stream into the
 * sms buffer. The http.proxyHost and http.proxyPort properties then send the app's
 * HttpURLConnection traffic to that server. The helpers build on this: register and logIn create
 * accounts through WebServiceUtil, smsCode reads codes from the server's output, waitFor drives
 * the main looper, and texts collects what a screen shows.
 */
package com.example.ninethtry;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import asmx.APIService;
import com.example.ninethtry.mine.App;
import com.example.ninethtry.mine.WebServiceUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs each test with the web service's stand-in, reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private HttpServer server;
	private final ByteArrayOutputStream sms = new ByteArrayOutputStream();

	@Before
	public void startDefaultService() throws Exception {
		App.map = null;
		startService("1.0");
	}

	@After
	public void stopService() {
		server.stop(0);
	}

	/**
	 * Stopping the previous server first lets a test restart with another version; the port is
	 * read back from the server's address.
	 */
	protected void startService(String appVersion) throws Exception {
		if (server != null) {
			server.stop(0);
		}
		server = APIService.start(0, appVersion, "http://service.example/miaochewei.apk",
				new PrintStream(sms, true, "UTF-8"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** Points the proxy setting at a closed port, so no web call gets through. */
	protected static void serviceDown() throws Exception {
		// The socket is closed when the try ends, so the proxy port is left without a listener and
		// connections are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	/** Lets the app's worker threads run and their messages through, until done. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 400 rounds of 25 ms, about ten seconds, each followed by running the main
		// looper's queued messages; the final assert fails the test on timeout.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The code last "sent" by SMS to the phone. */
	protected String smsCode(String phone) throws Exception {
		Matcher m = Pattern.compile("SMS to " + phone + ": (\\d+)").matcher(sms.toString("UTF-8"));
		String code = null;
		// Keeps the last match, so after two codes for one phone the newer one is returned; null
		// if none.
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** Creates an account on the service through the app's own SOAP client; returns its Id. */
	protected String register(String phone, String... plates) throws Exception {
		WebServiceUtil web = new WebServiceUtil();
		call(web, "SecurityCode", "mobile", phone, "type", "register");
		// Data holds a JSON string of its own, which is parsed again for Id.
		String data = call(web, "Register", "mobile", phone, "securityCode", smsCode(phone))
				.getString("Data");
		for (String plate : plates) {
			call(web, "AddCar", "mobile", phone, "carNum", plate);
		}
		return new JSONObject(data).getString("Id");
	}

	/** Registers and stores the user as login does. */
	protected String logIn(String phone) throws Exception {
		String id = register(phone);
		prefs().edit().putString("userphone", phone).putString("UserId", id)
				.putString("Money", "0").commit();
		return id;
	}

	static JSONObject call(WebServiceUtil web, String method, String... params) throws Exception {
		Map<String, String> data = new HashMap<String, String>();
		// Arguments come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			data.put(params[i], params[i + 1]);
		}
		return new JSONObject(web.GetString(WebServiceUtil.WebService, WebServiceUtil.NameSpace,
				method, data, "AlkSoapHeader", web.GetSoap()));
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication()
				.getSharedPreferences("test", Context.MODE_PRIVATE);
	}

	/** Every text shown under root. */
	protected static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		// Only each TextView's own visibility is checked; groups are walked depth first whatever
		// their visibility.
		if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return texts;
	}
}
