package com.misaren.mobielibrary;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.model.CacheDatahepler;
import com.misaren.mobielibrary.ui.ActivityCollecter;
import com.misaren.mobielibrary.ui.user.LoginActivity;
import com.misaren.mobielibrary.util.Constant;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.LibraryServer;

/**
 * Shared set-up of the tests: the stub library server, the captcha proxy, and the app's statics,
 * which live on between tests in the same sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

	@Before
	public void startServer() {
		server().reset();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "18080");
	}

	@After
	public void resetStatics() throws Exception {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		Field instance = MainApplation.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		CacheDatahepler.setCurrentUser(null);
		ActivityCollecter.activities.clear();
		new File(START_IMAGE).delete();
	}

	protected static final String START_IMAGE = "/data/data/cn.ixleRia.NjutcmMobileLibrary/images/start/start.jpg";

	protected static LibraryServer server() {
		return LibraryServer.get();
	}

	/** Runs the main looper until the condition holds, while background threads answer. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until no thread of the named class runs, then handles what they posted. */
	protected static void waitForThreads(String className) {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getSimpleName().equals(className)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Points the app at a server that holds each request until `release`, then sends `reply`. */
	protected static HttpServer heldServer(CountDownLatch release, String reply) throws IOException {
		HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		held.createContext("/", ex -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			byte[] body = reply.getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		held.start();
		MainApplation.getInstance().modifyConfigValue(Constant.SERVER_ADDRESS,
				"http://127.0.0.1:" + held.getAddress().getPort() + "/library/");
		return held;
	}

	/** Logs user 2021001 in through the login screen, without a verification code. */
	protected static void login() {
		MainApplation.getInstance().modifyUserSetting("has_verficode", "0");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("person", "person")).setup().get();
		((EditText) login.findViewById(R.id.login_name)).setText("2021001");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
	}
}
