/*
 * Robolectric tests of the home screen (news carousel, search box and the nine-cell grid), the
 * personal center with its user panel and menu, the paged new-resources list, the news and info
 * detail screens, and the setting rows. The grid opens some screens directly, while cells 4, 5 and
 * 8 open login until the user is logged in. An update broadcast puts badges on cells, and a click
 * clears one. Each started() call pops the next started intent, so the assertions must follow the
 * order of the clicks.
 */
package com.misaren.mobielibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.model.Information;
import com.misaren.mobielibrary.model.News;
import com.misaren.mobielibrary.service.UpdateDateService;
import com.misaren.mobielibrary.ui.MainActivity;
import com.misaren.mobielibrary.ui.book.BorrowedOrReturnBookActivity;
import com.misaren.mobielibrary.ui.book.FindBookActivity;
import com.misaren.mobielibrary.ui.book.YuyueActivity;
import com.misaren.mobielibrary.ui.library.AcademicSearchActivity;
import com.misaren.mobielibrary.ui.library.AddMessageActivity;
import com.misaren.mobielibrary.ui.library.CommendsActivity;
import com.misaren.mobielibrary.ui.library.ConsultOnlineActivity;
import com.misaren.mobielibrary.ui.library.NewInfoDetailActivity;
import com.misaren.mobielibrary.ui.library.NewResourceActivity;
import com.misaren.mobielibrary.ui.library.NewsListDetailActivity;
import com.misaren.mobielibrary.ui.library.RecommendedReadingActivity;
import com.misaren.mobielibrary.ui.user.IDInfomationActivity;
import com.misaren.mobielibrary.ui.user.IllegalInformationActivity;
import com.misaren.mobielibrary.ui.user.LoginActivity;
import com.misaren.mobielibrary.ui.user.RecommendPurchaseActivity;
import com.misaren.mobielibrary.ui.user.SettingActivity;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * J7 home, J8 personal center, J23 new resources, J24 news detail, identity and settings; the
 * grid's login gating and badge positions. A tall screen lets the grid lay out all nine cells.
 */
@Config(qualifiers = "h2000dp")
public class HomeTest extends TestSupport {

	/**
	 * Expected labels come from the app's string resources.
	 */
	private static String str(int id) {
		return MainApplation.getInstance().getString(id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the whole window so that header views outside the content can be read too.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Removes the next started intent from the queue, so each call checks exactly one click.
	 */
	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Builds a fresh MainActivity through create, start and resume.
	 */
	private static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void homeShowsNewsCarouselAndOpensNewsSearchAndCells() {
		MainActivity main = main();
		// Creating the home screen starts UpdateDateService.
		assertEquals(UpdateDateService.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());
		// The header title is a static field of MainActivity, so it is read without a view lookup.
		assertEquals(str(R.string.mobie_library), MainActivity.tNameText.getText().toString());
		ViewPager vp = (ViewPager) main.findViewById(R.id.viewpager);
		// The stub returns three news items, and the carousel gets one page and one dot for each.
		waitFor(() -> vp.getAdapter().getCount() == 3);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll);
		assertEquals(3, dots.getChildCount());
		assertEquals("图书馆开放时间调整", text(main, R.id.descripition));
		// Moving to page 1 changes the caption, and the dot of the current page gets a different
		// background.
		vp.setCurrentItem(1);
		assertEquals("读书月活动开幕", text(main, R.id.descripition));
		assertTrue(dots.getChildAt(1).getBackground() != dots.getChildAt(0).getBackground());

		// 页面图片来自桩服务器，点击页面打开新闻详情
		waitFor(() -> vp.getChildCount() > 0 && ((ImageView) vp.getChildAt(0)).getDrawable() != null);
		vp.getChildAt(0).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsListDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The News object travels as a Serializable extra, and the detail screen is built from
		// that same intent.
		News news = (News) detail.getSerializableExtra("news");
		Activity shown = Robolectric.buildActivity(NewsListDetailActivity.class, detail).setup().get();
		assertEquals(news.getTitle(), text(shown, R.id.news_title));
		assertEquals(news.getContent(), text(shown, R.id.news_content));

		main.findViewById(R.id.filter_edit).performClick();
		assertEquals(AcademicSearchActivity.class.getName(), started(main));
		GridView grid = (GridView) main.findViewById(R.id.home_gridview);
		// Positions 3, 7 and 1 open their screens without login.
		grid.performItemClick(null, 3, 0);
		assertEquals(FindBookActivity.class.getName(), started(main));
		grid.performItemClick(null, 7, 0);
		assertEquals(RecommendedReadingActivity.class.getName(), started(main));
		grid.performItemClick(null, 1, 0);
		assertEquals(NewResourceActivity.class.getName(), started(main));
	}

	@Test
	public void homeLeftBeforeTheNewsArriveClosesCleanly() throws Exception {
		CountDownLatch left = new CountDownLatch(1);
		// A stub whose reply for the news request is held back until the latch is released, so the
		// home screen is destroyed while its request is still pending.
		HttpServer held = heldServer(left, "{\"resultCode\":\"000000\",\"newsList\":[]}");
		try {
			Robolectric.buildActivity(MainActivity.class).setup().destroy();
			// After destroy, the loading dialog must not still be showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			left.countDown();
			// Releases the reply and waits for the HttpThread threads to end, so the late reply is
			// handled after the screen is gone.
			waitForThreads("HttpThread");
		} finally {
			// Counting down again in finally frees the held request even if an assertion failed;
			// on a latch already at zero this does nothing.
			left.countDown();
			held.stop(0);
		}
	}

	@Test
	public void cellsNeedingLoginOpenLoginWhenLoggedOut() {
		MainActivity main = main();
		GridView grid = (GridView) main.findViewById(R.id.home_gridview);
		// Positions 4, 5 and 8 require a session, so each opens login while logged out.
		for (int pos : new int[] { 4, 5, 8 }) {
			grid.performItemClick(null, pos, 0);
			assertEquals(LoginActivity.class.getName(), started(main));
		}
		login();
		grid.performItemClick(null, 4, 0);
		// After login, cells 4 and 5 open the same screen with the flag "borrowed" or "return".
		Intent in = shadowOf(main).getNextStartedActivity();
		assertEquals(BorrowedOrReturnBookActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("borrowed", in.getStringExtra("borrowOrReturnflag"));
		grid.performItemClick(null, 5, 0);
		assertEquals("return", shadowOf(main).getNextStartedActivity().getStringExtra("borrowOrReturnflag"));
		grid.performItemClick(null, 8, 0);
		assertEquals(RecommendPurchaseActivity.class.getName(), started(main));
	}

	@Test
	public void updateBroadcastShowsBadgesOnTheirCellsAndAClickClearsOne() {
		MainActivity main = main();
		GridView grid = (GridView) main.findViewById(R.id.home_gridview);
		// Waits until all nine cells exist, which the tall screen of the Config makes possible.
		waitFor(() -> grid.getChildCount() == 9);
		// The broadcast lists the grid positions that get a badge; the order given is irrelevant,
		// because the cells are compared below as a set of labels.
		main.sendBroadcast(new Intent("bc.update").putIntegerArrayListExtra("update",
				new ArrayList<Integer>(Arrays.asList(7, 1, 0, 2, 6))));
		// The badge on cell 7 shows that the broadcast has been handled.
		waitFor(() -> grid.getChildAt(7).findViewById(R.id.home_gridview_img_hint).getVisibility() == View.VISIBLE);
		Set<String> badged = new HashSet<String>();
		for (int i = 0; i < 9; i++) {
			View cell = grid.getChildAt(i);
			if (cell.findViewById(R.id.home_gridview_img_hint).getVisibility() == View.VISIBLE) {
				badged.add(text(cell, R.id.home_girdview_text));
			}
		}
		assertEquals(new HashSet<String>(Arrays.asList(str(R.string.new_msg), str(R.string.recommend_resource),
				str(R.string.activity_report), str(R.string.userd_db), str(R.string.recommended_reading))), badged);
		// With resource_flag set, a click on cell 1 must hide its badge and remove the setting,
		// which then reads back as null.
		MainApplation.getInstance().modifyUserSetting("resource_flag", "1");
		// The real cell view is passed here, because the assertion below reads the badge inside
		// it.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.home_gridview_img_hint).getVisibility());
		assertEquals(null, MainApplation.getInstance().getUserSetting("resource_flag"));
	}

	@Test
	public void personCenterAsksLoginThenShowsUserPanelAndMenu() {
		MainActivity main = main();
		main.findViewById(R.id.person_btn).performClick();
		// Waits for the personal panel to be inflated after the switch.
		waitFor(() -> main.findViewById(R.id.center_listview) != null);
		assertEquals(str(R.string.personal_center), MainActivity.tNameText.getText().toString());
		Intent ask = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), ask.getComponent().getClassName());
		// Login is asked for with the "person" extra, so it returns to this screen instead of
		// opening a new main screen.
		assertEquals("person", ask.getStringExtra("person"));

		login();
		// Even a cancelled result refreshes the panel, which then shows the logged-in user's data.
		shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
		// Each value starts with a full-width space.
		assertEquals("　张三", text(main, R.id.username));
		assertEquals("　320102200301011234", text(main, R.id.id_no));
		assertEquals("　B2021001", text(main, R.id.bar_code));
		ListView menu = (ListView) main.findViewById(R.id.center_listview);
		// The menu has three rows, opening illegal information, booking and settings in that
		// order.
		assertEquals(3, menu.getAdapter().getCount());
		menu.performItemClick(null, 0, 0);
		assertEquals(IllegalInformationActivity.class.getName(), started(main));
		menu.performItemClick(null, 1, 0);
		assertEquals(YuyueActivity.class.getName(), started(main));
		menu.performItemClick(null, 2, 0);
		assertEquals(SettingActivity.class.getName(), started(main));

		main.findViewById(R.id.userinfo).performClick();
		Intent id = shadowOf(main).getNextStartedActivity();
		assertEquals(IDInfomationActivity.class.getName(), id.getComponent().getClassName());
		// The identity screen is built from the intent the panel sent.
		Activity info = Robolectric.buildActivity(IDInfomationActivity.class, id).setup().get();
		assertEquals(str(R.string.username_label) + "张三", text(info, R.id.full_name));
		assertEquals(str(R.string.login_name_label) + "2021001", text(info, R.id.login_name));
		assertEquals(str(R.string.end_time_label) + "2025-06-30 18:00:00", text(info, R.id.end_time));
	}

	@Test
	public void newResourcesComeInPagesOfTenAndOpenTheirDetail() {
		for (int i = 4; i <= 12; i++) {
			// Adds nine entries of type 2, so the stub holds more than one page.
			server().addInformation(2, "新资源" + i, "<p>内容" + i + "</p>");
		}
		NewResourceActivity a = Robolectric.buildActivity(NewResourceActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.info_list);
		waitFor(() -> list.getAdapter().getCount() == 11);
		// Simulates reaching the list end: first visible 3 plus 8 visible is 11, the total. The
		// idle state that follows makes the screen load the next page, which raises the count from
		// 11 to 13.
		a.onScroll(list, 3, 8, 11);
		a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() == 13);
		String first = text(list.getAdapter().getView(0, null, list), R.id.info_name);
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(NewInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The Information object passed as "info" belongs to the clicked first row.
		assertEquals(first, ((Information) detail.getSerializableExtra("info")).getTitle());
		Activity shown = Robolectric.buildActivity(NewInfoDetailActivity.class, detail).setup().get();
		assertEquals(str(R.string.detail), text(shown, R.id.title_name));
	}

	@Test
	public void settingRowsOpenTheirScreensAndExitBroadcasts() {
		MainApplation app = MainApplation.getInstance();
		// 测试中不真正退出进程
		app.unregisterReceiver(app.exitBroadcastReceiver);
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.setting_comments).performClick();
		assertEquals(CommendsActivity.class.getName(), started(s));
		s.findViewById(R.id.setting_consult).performClick();
		assertEquals(ConsultOnlineActivity.class.getName(), started(s));
		s.findViewById(R.id.setting_message).performClick();
		assertEquals(AddMessageActivity.class.getName(), started(s));
		s.findViewById(R.id.setting_exit).performClick();
		// The last broadcast the app recorded must be the exit action sent by the exit row.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertNotNull(sent);
		assertEquals(MainApplation.EXIT_ACTION, sent.get(sent.size() - 1).getAction());
	}
}
