/*
 * Robolectric tests for starting the app: config values, the images folder and the picture table,
 * exit on broadcast, the launcher with its start picture, login with and without a captcha code,
 * the choice of network, pre-login, speech set-up, and the login error paths. Tests that need a
 * captcha open LoginActivity through openLogin, read its private uid and ask the stub server for
 * the matching code. restartApp rebuilds MainApplation so that settings written before can be
 * checked after a restart.
 */
package com.misaren.mobielibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.iflytek.cloud.SpeechUtility;
import com.misaren.mobielibrary.action.user.PreLoginAction;
import com.misaren.mobielibrary.action.user.resp.PreLoginResp;
import com.misaren.mobielibrary.model.CacheDatahepler;
import com.misaren.mobielibrary.service.DownloadService;
import com.misaren.mobielibrary.ui.MainActivity;
import com.misaren.mobielibrary.ui.StartActivity;
import com.misaren.mobielibrary.ui.user.LoginActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.security.Permission;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J1-J6, J19: start of the app, launcher, login with and without code, network choice,
 * pre-login, speech set-up; and the login screen's error paths.
 */
public class LaunchAndLoginTest extends TestSupport {

	@Test
	public void appStartReadsConfigMakesFoldersAndTableAndExitsOnBroadcast() {
		MainApplation app = MainApplation.getInstance();
		// These values come from the config read while the app starts.
		assertEquals("127.0.0.1", app.getConfigValue("ServerIP"));
		assertEquals("18080", app.getConfigValue("ServerPort"));
		assertTrue(new File("/data/data/" + app.getPackageName() + "/images/start").isDirectory());
		// The picture table must exist in mobielibrary.db once the app has started.
		Cursor c = app.openOrCreateDatabase("mobielibrary.db", 0, null).rawQuery(
				"SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] { "picture" });
		assertTrue(c.moveToFirst());
		c.close();
		// 退出广播：拦截System.exit，记录退出码
		AtomicReference<Integer> exit = new AtomicReference<>();
		SecurityManager old = System.getSecurityManager();
		// This manager allows every permission check, so installing it blocks nothing else, but it
		// turns System.exit into an exception that records the status and keeps the test JVM
		// running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit.set(status);
				throw new SecurityException("exit " + status);
			}
		});
		try {
			app.sendBroadcast(new Intent(MainApplation.EXIT_ACTION));
			waitFor(() -> exit.get() != null);
		} finally {
			// Restored in finally, so later tests get the original manager even if the wait fails.
			System.setSecurityManager(old);
		}
		// The exit broadcast must end the app with status 0.
		assertEquals(0, (int) exit.get());
	}

	@Test
	public void launcherStoresCodeFlagFetchesStartPictureAndGoesOn() {
		MainApplation app = MainApplation.getInstance();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		waitFor(start::isFinishing);
		// On first launch the launcher stores the code flag "1" from the stub.
		assertEquals("1", app.getUserSetting("has_verficode"));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("launch", next.getStringExtra("launch"));
		// The launcher asks the download service for the start picture, giving its url, its file
		// name and the launch mode.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("/images/start.png", service.getStringExtra("url"));
		assertEquals("start.jpg", service.getStringExtra("fileName"));
		assertEquals("launch", service.getStringExtra("launch"));
		// 启动模式的下载服务保存图片并记下pic_url
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		// Waits until the service has recorded pic_url; the file at START_IMAGE must then be
		// non-empty.
		waitFor(() -> "/images/start.png".equals(app.getUserSetting("pic_url")));
		assertTrue(new File(START_IMAGE).length() > 0);

		// 已登录、图片未变：显示图片，不再下载，进入主界面
		login();
		start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertNotNull(((ImageView) start.findViewById(R.id.start_img)).getDrawable());
		waitFor(start::isFinishing);
		// The picture is unchanged, so no download service is started this time.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(MainActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginWithCodeStoresUserAndOpensMain() throws Exception {
		LoginActivity login = openLogin("1", "launch");
		// The correct code is taken from the stub for this screen's session uid.
		fill(login, "2021001", "123456", server().captchaCode(uid(login)));
		waitFor(login::isFinishing);
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		MainApplation app = MainApplation.getInstance();
		// A successful login sets login_flag and stores the login name, session and user fields.
		assertTrue(app.getSharedPreferences("login_preference", 0).getBoolean("login_flag", false));
		assertEquals("2021001", app.getUserSetting("LoginName"));
		assertNotNull(app.getUserSetting("SessionID"));
		assertEquals(app.getUserSetting("FullName"), CacheDatahepler.getCurrentUser().getFullName());
		// 内存中没有时从userinfo.obj读回
		CacheDatahepler.setCurrentUser(null);
		// After the in-memory user is cleared, getCurrentUser still returns a user whose idNumber
		// matches the stored IdNo.
		assertEquals(app.getUserSetting("IdNo"), CacheDatahepler.getCurrentUser().getIdNumber());
	}

	@Test
	public void loginWithoutCodeHidesCodeRowAndReturnsToCaller() throws Exception {
		MainApplation.getInstance().modifyUserSetting("has_verficode", "0");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("person", "person")).setup().get();
		// With has_verficode "0", the code row is hidden and an empty code is accepted.
		assertEquals(View.GONE, login.findViewById(R.id.verificode_ll).getVisibility());
		fill(login, "2021001", "123456", "");
		waitFor(login::isFinishing);
		// Opened with the "person" extra, login only returns RESULT_CANCELED to its caller and
		// starts nothing.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("2021001", CacheDatahepler.getCurrentUser().getLoginName());
	}

	@Test
	public void networkChoiceSwitchesServerAndSurvivesRestart() throws Exception {
		MainApplation.getInstance().modifyUserSetting("has_verficode", "0");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TextView net = (TextView) login.findViewById(R.id.net);
		// The default network label is out_net.
		assertEquals(login.getString(R.string.out_net), net.getText().toString());
		login.findViewById(R.id.set_net).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.net_list);
		// The first row of the network dialog selects the inner network.
		list.performItemClick(null, 0, 0);
		assertEquals(login.getString(R.string.inner_net), net.getText().toString());
		fill(login, "2021001", "123456", "");
		waitFor(login::isFinishing);
		// The login request went to port 18081 instead of the 18080 read at start.
		assertEquals(18081, server().lastPort());
		// 重启后仍用校内网
		restartApp();
		// The choice was written to the config, so the rebuilt app reads it back.
		assertEquals("18081", MainApplation.getInstance().getConfigValue("ServerPort"));
	}

	@Test
	public void preLoginGivesSessionAndPictureBytes() {
		AtomicReference<Object[]> got = new AtomicReference<>();
		// The callback receives code, description and data; only the code and data are kept.
		new PreLoginAction((code, desc, data) -> got.set(new Object[] { code, data })).preLogin();
		waitFor(() -> got.get() != null);
		assertEquals("000000", got.get()[0]);
		Map<String, Object> map = ((PreLoginResp) got.get()[1]).getMap();
		// The returned sessionID is known to the stub, so a captcha code exists for it.
		assertNotNull(server().captchaCode((String) map.get("sessionID")));
		// PNG文件头 0x89 'P' 'N' 'G'
		assertTrue(((String) map.get("data")).startsWith("-119,80,78,71,"));
	}

	@Test
	public void initVoiceSetsUpSpeechWithAppId() {
		MainApplation app = MainApplation.getInstance();
		app.initVoice();
		// initVoice passes the app id from the resources as the "appid" parameter.
		assertEquals("appid=" + app.getString(R.string.app_id), SpeechUtility.getUtility().getParams());
	}

	@Test
	public void loginErrorsAndEmptyFieldsToast() throws Exception {
		LoginActivity login = openLogin("1", "launch");
		// Empty fields are checked in the order name, password, code, each with an immediate
		// toast.
		fill(login, "", "123456", "1234");
		assertToast(login, R.string.no_user_name);
		fill(login, "2021001", "", "1234");
		assertToast(login, R.string.no_user_pwd);
		fill(login, "2021001", "123456", "");
		assertToast(login, R.string.no_user_verticode);
		// No dialog is shown for input refused before a request.
		assertNull(ShadowDialog.getLatestDialog());

		String code = server().captchaCode(uid(login));
		// Picks a code that is surely wrong: "0000", or "0001" when the real code is "0000".
		fill(login, "2021001", "123456", code.equals("0000") ? "0001" : "0000");
		waitForToast(login, R.string.verticode_error);
		fill(login, "2021001", "wrong", code);
		waitForToast(login, R.string.user_name_pwd_error);
		// 服务器连接不上：888888
		int closed;
		// Binds a free port and closes it at once, leaving a port where nothing listens.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		MainApplation.getInstance().modifyConfigValue("ServerPort", String.valueOf(closed));
		// ServerAddress is cleared so that the closed ServerPort is the one used.
		MainApplation.getInstance().modifyConfigValue("ServerAddress", null);
		fill(login, "2021001", "123456", code);
		waitForToast(login, R.string.server_connect_error);
		// A connection error keeps the login screen open.
		assertFalse(login.isFinishing());

		// 启动时连接不上也进入登录界面
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		waitFor(start::isFinishing);
		// Even when it cannot connect at launch, the launcher goes on to the login screen.
		assertEquals(start.getString(R.string.server_connect_error), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	/** 打开登录界面，需要验证码时等验证码图片取回 */
	private static LoginActivity openLogin(String hasCode, String extra) throws Exception {
		// The flag is stored before the screen is built, so the screen sees it when it is created.
		MainApplation.getInstance().modifyUserSetting("has_verficode", hasCode);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra(extra, extra)).setup().get();
		ImageView picture = (ImageView) login.findViewById(R.id.yanzheng);
		// Waits for the captcha picture, which also means uid has been set.
		waitFor(() -> picture.getDrawable() != null);
		assertNotNull(uid(login));
		return login;
	}

	private static String uid(LoginActivity login) throws Exception {
		// uid is private, so it is read by reflection; it keys the stub's captcha code.
		Field f = LoginActivity.class.getDeclaredField("uid");
		f.setAccessible(true);
		return (String) f.get(login);
	}

	private static void fill(LoginActivity login, String name, String password, String code) {
		((EditText) login.findViewById(R.id.login_name)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		((EditText) login.findViewById(R.id.yanzhengma)).setText(code);
		// Each call overwrites all three fields before clicking, so the earlier values do not
		// carry over.
		login.findViewById(R.id.login_btn).performClick();
	}

	private static void assertToast(Context c, int id) {
		assertEquals(c.getString(id), ShadowToast.getTextOfLatestToast());
	}

	private static void waitForToast(Context c, int id) {
		waitFor(() -> c.getString(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 重新创建Application并执行onCreate，如同重启 */
	private static void restartApp() throws Exception {
		// Clearing the static instance lets the new app's onCreate register itself as the
		// instance.
		Field instance = MainApplation.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		MainApplation app = new MainApplation();
		// attachBaseContext is protected, so it is invoked by reflection to give the new app a
		// base context before onCreate runs.
		Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		attach.setAccessible(true);
		attach.invoke(app, RuntimeEnvironment.getApplication().getBaseContext());
		app.onCreate();
	}
}
