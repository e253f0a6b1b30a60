/*
 * Covers the heartbeat service, the download service and the DownLoadUtil helpers under
 * Robolectric. The heartbeat tests advance the main looper's clock to fire beats, then read the
 * bc.update broadcast and the stored user settings; an unknown session ID gets cleared. The
 * download tests start DownloadService with url and fileName extras. They follow the toasts, the
 * file under Constant.BOOK_FILE and the ACTION_VIEW intent, including failing cases and a name
 * that leads out of the folder. lengthlessServer supplies a local server whose body has no
 * declared length, optionally cut off midway.
 */
package com.misaren.mobielibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.service.DownloadService;
import com.misaren.mobielibrary.service.UpdateDateService;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.download.DownLoadUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J15–J17: the heartbeat service, the download service and the download helpers. */
public class ServiceTest extends TestSupport {

	/**
	 * This is the stub server's files path on port 18080.
	 */
	private static final String FILES = "http://127.0.0.1:18080/library/files/";

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Waits for the next bc.update broadcast and returns its update codes. */
	@SuppressWarnings("unchecked")
	private static List<Integer> nextUpdate() {
		// Only the first broadcast is returned, and the rest are cleared with it, so the next call
		// sees only later beats.
		waitFor(() -> !shadowOf(app()).getBroadcastIntents().isEmpty());
		Intent update = shadowOf(app()).getBroadcastIntents().get(0);
		shadowOf(app()).clearBroadcastIntents();
		assertEquals("bc.update", update.getAction());
		return (List<Integer>) update.getSerializableExtra("update");
	}

	/** Sends the guide with no length, or, under "/cut", breaks it off midway. */
	private static HttpServer lengthlessServer() throws IOException {
		// Port 0 lets the system pick a free port, which callers read back from getAddress.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			// A length of 0 makes the JDK server send a chunked body with no Content-Length.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("图书馆使用指南".getBytes("UTF-8"));
			ex.getResponseBody().flush();
			// Throwing before close ends the exchange abruptly, so the client has the first bytes
			// but the chunked body never finishes.
			if (ex.getRequestURI().getPath().equals("/cut")) {
				throw new IOException("dropped");
			}
			ex.close();
		});
		s.start();
		return s;
	}

	private static void download(String url, String fileName) {
		Intent intent = new Intent().putExtra("url", url).putExtra("fileName", fileName);
		// startCommand(0, 1) calls onStartCommand with flags 0 and start id 1.
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void heartbeatEveryMinuteStoresFlagsAndBroadcasts() {
		Robolectric.buildService(UpdateDateService.class).create().startCommand(0, 1);
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// first beat at 10 s, without last_update_time: everything counts as new
		main.idleFor(Duration.ofSeconds(10));
		// assertEquals on a List also checks the order of the codes.
		assertEquals(Arrays.asList(7, 1, 0, 2, 6), nextUpdate());
		MainApplation m = MainApplation.getInstance();
		String time = m.getUserSetting(Constant.LAST_UPDATE_TIME);
		// The stored time has the same yyyy-MM-dd HH:mm:ss form as the stub's currentTime.
		assertTrue(time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		for (String flag : new String[] {"recommend_flag", "resource_flag", "information_flag", "activity_flag", "db_flag"}) {
			assertEquals("1", m.getUserSetting(flag));
		}
		// next beat 60 s later sends that time: only the activity report added since counts
		server().addInformation(3, "读书节活动", "<p>读书节</p>");
		main.idleFor(Duration.ofSeconds(60));
		// The stub compares added times as strings with >= against judgeTime, so only the newly
		// added type-3 item counts and only code 2 comes back.
		assertEquals(Arrays.asList(2), nextUpdate());
	}

	@Test
	public void heartbeatSessionErrorClearsSessionID() {
		// The stub never issued this ID, so it answers the heartbeat with its session-error code.
		MainApplation.getInstance().modifyUserSetting(Constant.SESSION_ID, "expired");
		Robolectric.buildService(UpdateDateService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// The service drops the ID from the user settings and the config, and it sends no update
		// broadcast for that beat.
		waitFor(() -> MainApplation.getInstance().getUserSetting(Constant.SESSION_ID) == null);
		assertNull(MainApplation.getInstance().getConfigValue(Constant.SESSION_ID));
		assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
	}

	@Test
	public void downloadSavesAndOpensFile() throws Exception {
		File file = new File(Constant.BOOK_FILE, "guide.txt");
		// The file is deleted so the checks below can only pass on a fresh download. Deleting a
		// file that does not exist just returns false.
		file.delete();
		download(FILES + "guide.txt", "guide.txt");
		// The start toast appears at once, before the background download ends.
		assertEquals(app().getString(R.string.start_download), ShadowToast.getTextOfLatestToast());
		// peek leaves the intent in place, so the getNextStartedActivity call below still returns
		// it.
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent view = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(file), view.getData());
		assertEquals("text/plain", view.getType());
		// NEW_TASK is required when an activity is started from a service context.
		assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("图书馆使用指南"));
		assertEquals("guide.txt" + app().getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedDownloadRemovesFile() throws Exception {
		File file = new File(Constant.BOOK_FILE, "missing.txt");
		file.getParentFile().mkdirs();
		// A stale partial file shows that a failed download removes what is at the name.
		Files.write(file.toPath(), "part".getBytes());
		// a start picture that fails is neither recorded nor opened
		Intent launch = new Intent().putExtra("url", "/images/missing.jpg").putExtra("fileName", "start.jpg");
		// The launch extra selects the start-picture mode, which takes a relative URL.
		Robolectric.buildService(DownloadService.class, launch.putExtra("launch", "launch")).create().startCommand(0, 1);
		waitForThreads("DownloadThread");
		assertNull(MainApplation.getInstance().getUserSetting(Constant.PIC_URL));
		// The stub answers 404 for names not in its files data.
		download(FILES + "missing.txt", "missing.txt");
		waitFor(() -> !file.exists());
		assertEquals("missing.txt" + app().getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());
		// a download broken off midway fails too, and its part is removed
		HttpServer server = lengthlessServer();
		try {
			// The port is the one the system picked. The /cut path makes lengthlessServer break
			// off after the first bytes.
			download("http://127.0.0.1:" + server.getAddress().getPort() + "/cut", "cut.txt");
			waitFor(() -> ("cut.txt" + app().getString(R.string.download_fail)).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.stop(0);
		}
		assertFalse(new File(Constant.BOOK_FILE, "cut.txt").exists());
		assertNull(shadowOf(app()).getNextStartedActivity());
		// a name leading out of the download folder is neither written nor removed there
		File outside = new File(new File(Constant.BOOK_FILE).getParentFile(), "escape.txt");
		Files.write(outside.toPath(), "mine".getBytes());
		download(FILES + "guide.txt", "../escape.txt");
		waitFor(() -> ("../escape.txt" + app().getString(R.string.download_fail)).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("mine", new String(Files.readAllBytes(outside.toPath())));
		// a sticky restart without an intent stops the service
		assertEquals(Service.START_NOT_STICKY,
				Robolectric.buildService(DownloadService.class).create().get().onStartCommand(null, 0, 1));
	}

	@Test
	public void downloadHelpers() throws Exception {
		assertEquals(".png", DownLoadUtil.getPicSuffix("/images/start.png"));
		// The leading slash is kept in the returned name.
		assertEquals("/guide.txt", DownLoadUtil.getLastFileName(FILES + "guide.txt"));
		// A relative path gets the configured server's base prepended.
		assertEquals("http://127.0.0.1:18080/library/images/start.png", DownLoadUtil.getAddress("/images/start.png"));
		// a part left over, and a server that sends no length: downloaded again in full
		File part = new File(Constant.BOOK_FILE, "part.txt");
		part.getParentFile().mkdirs();
		// "图" is 3 UTF-8 bytes and a prefix of the guide. If the download appended to it instead
		// of rewriting, the file would read "图图书馆使用指南".
		Files.write(part.toPath(), "图".getBytes("UTF-8"));
		HttpServer server = lengthlessServer();
		try {
			assertEquals(1, DownLoadUtil.downLoadFile("http://127.0.0.1:" + server.getAddress().getPort() + "/part", "part.txt", 1));
		} finally {
			server.stop(0);
		}
		assertEquals("图书馆使用指南", new String(Files.readAllBytes(part.toPath()), "UTF-8"));
	}
}
