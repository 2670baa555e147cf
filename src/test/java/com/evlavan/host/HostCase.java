package com.evlavan.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evlavan.util.App;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

/**
 * The phone for the app: the backend replacement on loopback behind the JVM proxy setting, the
 * location stand-in's place, and the main looper run until the app's answers arrive.
 */
@RunWith(HostRunner.class)
public abstract class HostCase {
	protected static Backend backend;

	@Before
	public void startHost() {
		if (backend == null) {
			backend = Backend.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		System.setProperty("location.latitude", "31.8206");
		System.setProperty("location.longitude", "117.2272");
		System.setProperty("location.radius", "30");
		System.setProperty("location.city", "合肥");
		System.setProperty("location.cityCode", "3");
		System.setProperty("location.address", "安徽省合肥市蜀山区长江西路100号");
		App.city = null;
		App.cityCode = 0;
		App.myPoint = null;
		App.address = null;
		App.loginUser = null;
		App.temp.clear();
	}

	/**
	 * Lets the requests a test left running answer within that test, as they would on the phone,
	 * and not in the next test, after startHost has cleared the location.
	 */
	@After
	public void finishRequests() throws Exception {
		for (int i = 0; i < 3; i++) { // an answer may start a further request
			FutureTask<Void> queued = new FutureTask<Void>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(queued);
			queued.get(10, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	protected static void waitUntil(BooleanSupplier done) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("the app's answer did not arrive");
	}

	/** Lets the app's background work that nothing can be asked about finish. */
	protected static void settle() {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts the screen of the next Intent the app sent, as the phone would; it must be of that type. */
	protected static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the app from its launcher. */
	protected static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try {
			Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, launch).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Takes the phone's network down (requests then fail to connect) or brings it back up. */
	protected static void network(boolean up) {
		System.setProperty("http.proxyPort", up ? String.valueOf(backend.port()) : "1");
	}

	/** The user leaves the screen: it pauses as on a phone. */
	protected static void pause(Activity screen) {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
	}

	/** No line the app logged holds the secret, as typed or URL-encoded. */
	protected static void assertNotLogged(String secret) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains(secret) || item.msg.contains(Uri.encode(secret)));
		}
	}
}
