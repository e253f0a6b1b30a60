package com.misaren.mobielibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.service.DownloadService;
import com.misaren.mobielibrary.service.UpdateDateService;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.download.DownLoadUtil;

import java.io.File;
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

	private static final String FILES = "http://127.0.0.1:18080/library/files/";

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Waits for the next bc.update broadcast and returns its update codes. */
	@SuppressWarnings("unchecked")
	private static List<Integer> nextUpdate() {
		waitFor(() -> !shadowOf(app()).getBroadcastIntents().isEmpty());
		Intent update = shadowOf(app()).getBroadcastIntents().get(0);
		shadowOf(app()).clearBroadcastIntents();
		assertEquals("bc.update", update.getAction());
		return (List<Integer>) update.getSerializableExtra("update");
	}

	@Test
	public void heartbeatEveryMinuteStoresFlagsAndBroadcasts() {
		Robolectric.buildService(UpdateDateService.class).create().startCommand(0, 1);
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// first beat at 10 s, without last_update_time: everything counts as new
		main.idleFor(Duration.ofSeconds(10));
		assertEquals(Arrays.asList(7, 1, 0, 2, 6), nextUpdate());
		MainApplation m = MainApplation.getInstance();
		String time = m.getUserSetting(Constant.LAST_UPDATE_TIME);
		assertTrue(time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		for (String flag : new String[] {"recommend_flag", "resource_flag", "information_flag", "activity_flag", "db_flag"}) {
			assertEquals("1", m.getUserSetting(flag));
		}
		// next beat 60 s later sends that time: only the activity report added since counts
		server().addInformation(3, "读书节活动", "<p>读书节</p>");
		main.idleFor(Duration.ofSeconds(60));
		assertEquals(Arrays.asList(2), nextUpdate());
	}

	@Test
	public void heartbeatSessionErrorClearsSessionID() {
		MainApplation.getInstance().modifyUserSetting(Constant.SESSION_ID, "expired");
		Robolectric.buildService(UpdateDateService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitFor(() -> MainApplation.getInstance().getUserSetting(Constant.SESSION_ID) == null);
		assertNull(MainApplation.getInstance().getConfigValue(Constant.SESSION_ID));
		assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
	}

	@Test
	public void downloadSavesAndOpensFile() throws Exception {
		File file = new File(Constant.BOOK_FILE, "guide.txt");
		file.delete();
		Intent intent = new Intent().putExtra("url", FILES + "guide.txt").putExtra("fileName", "guide.txt");
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		assertEquals(app().getString(R.string.start_download), ShadowToast.getTextOfLatestToast());
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent view = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(file), view.getData());
		assertEquals("text/plain", view.getType());
		assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("图书馆使用指南"));
		assertEquals("guide.txt" + app().getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedDownloadRemovesFile() throws Exception {
		File file = new File(Constant.BOOK_FILE, "missing.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "part".getBytes());
		Intent intent = new Intent().putExtra("url", FILES + "missing.txt").putExtra("fileName", "missing.txt");
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		waitFor(() -> !file.exists());
		assertEquals("missing.txt" + app().getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void downloadHelpers() throws Exception {
		assertEquals(".png", DownLoadUtil.getPicSuffix("/images/start.png"));
		assertEquals("/guide.txt", DownLoadUtil.getLastFileName(FILES + "guide.txt"));
		assertEquals("http://127.0.0.1:18080/library/images/start.png", DownLoadUtil.getAddress("/images/start.png"));
		// a name leading out of the download folder is neither written nor removed there
		File outside = new File(new File(Constant.BOOK_FILE).getParentFile(), "escape.txt");
		outside.delete();
		DownLoadUtil.downLoadFile(FILES + "guide.txt", "../escape.txt", 1);
		assertFalse(outside.exists());
	}
}
