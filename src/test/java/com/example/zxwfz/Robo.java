package com.example.zxwfz;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.zxwfz.db.DbHelper;
import com.loopj.android.http.Base64;
import com.tellalin.toolkit.util.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import standin.Server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the stand-in server, waiting for answers, and following the activities the app starts. */
public final class Robo {
	private Robo() {
	}

	public static Server server() {
		return Server.start();
	}

	/** Runs the main looper and lets worker threads finish until cond holds (15 s at most). */
	public static void waitUntil(BooleanSupplier cond) {
		// The condition is always checked at least once, even if the deadline has already passed.
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			// Workers finish first, so the looper then handles the results they posted.
			settleWorkers();
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				// fail throws, which ends the loop.
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Many screens load over a plain worker thread (HTTP, then parsing) and hand the result to the main thread; the main
	 * looper is run only while no such thread is busy, as the app's timing on a device (network first, drawing after) has it.
	 */
	private static void settleWorkers() {
		// Each wait is capped at 3 s, so a hung worker delays a round rather than blocking it;
		// waitUntil's deadline still ends the whole wait.
		long until = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < until && Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.isAlive() && t.getName().matches("Thread-\\d+"))) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the app starts an activity of the given class and returns its intent (others started before are skipped). */
	public static Intent waitForStart(final Class<? extends Activity> cls) {
		final Intent[] found = new Intent[1];
		waitUntil(() -> {
			Intent i;
			// getNextStartedActivity consumes the queue, so skipped intents are gone for later
			// calls.
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Starts the activity the way the app's intent asks, runs its first answers, and returns it. */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup() runs create, start, resume and makes the activity visible.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Registers a member at the stand-in (as the app's registration does) and completes a plain profile; returns the member row. */
	public static Map<String, String> member(String phone) {
		post("reg", "tel", phone, "password", "abc123", "recommendPhone", "");
		Map<String, String> u = server().one("user", "mobile", phone);
		// The last four digits of the phone, for example a number ending 1234 gives "会员1234".
		u.put("realname", "会员" + phone.substring(phone.length() - 4));
		return u;
	}

	/** Keeps the member as the logged-in user on this device, as a successful login does (local user row and IM account). */
	public static Map<String, String> signIn(String phone) {
		Map<String, String> u = server().one("user", "mobile", phone);
		if (u == null) {
			u = member(phone);
		}
		DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
		// All rows are deleted first, so only this member is stored as the local user.
		db.deleteAll();
		db.insert(u.get("id"), phone, new String(Base64.encode(u.get("password").getBytes(), Base64.DEFAULT)), u.get("realname"),
				u.get("headPIC"), u.get("company_Name"), u.get("identityName"), "", "", "", u.get("areaName"), u.get("provinceId"),
				u.get("cityId"), "", u.get("approveIcon"), u.get("paperMainBusiness"));
		SPUtils.put(RuntimeEnvironment.getApplication(), "JGUserName", u.get("JGUserName"));
		SPUtils.put(RuntimeEnvironment.getApplication(), "JGPassword", u.get("JGPassword"));
		SPUtils.put(RuntimeEnvironment.getApplication(), "isAdminMember", u.get("isAdminMember"));
		return u;
	}

	/** POSTs form fields to a stand-in endpoint, as the app does (test set-up only), and returns the body. */
	public static String post(String endpoint, String... kv) {
		try {
			StringBuilder body = new StringBuilder();
			// A trailing key without a value is dropped. Values are URL-encoded but keys are not.
			for (int i = 0; i + 1 < kv.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			// Called before connecting, so the endpoint is started even if no test started it.
			server();
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/" + endpoint + ".ashx").openConnection();
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// The "\\A" delimiter reads the whole body as one token; an empty body returns "".
			try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
				return s.hasNext() ? s.next() : "";
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
