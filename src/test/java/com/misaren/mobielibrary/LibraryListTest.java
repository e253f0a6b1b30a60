/*
 * Drives the app's paged list screens under Robolectric against the local stub server. Those
 * screens are academic search results, notices and activity reports, and the Chinese and English
 * common-database tabs. Each test builds an activity with setup() and uses waitFor to let its
 * background load fill the ListView. It then pages by feeding scroll events straight to the
 * activity, which serves as the list's OnScrollListener. It checks row counts, the loading footer
 * and the intents that open detail screens. The last test destroys each screen while a held server
 * keeps its reply back, then checks that the loading dialogs are closed and that late replies pass
 * without a crash.
 */
package com.misaren.mobielibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.model.Information;
import com.misaren.mobielibrary.model.Resource;
import com.misaren.mobielibrary.ui.library.AcademicSearchActivity;
import com.misaren.mobielibrary.ui.library.AcademicSearchDetailActivity;
import com.misaren.mobielibrary.ui.library.AcademicSearchResultActivity;
import com.misaren.mobielibrary.ui.library.CommonDBEGActivity;
import com.misaren.mobielibrary.ui.library.CommonDBMainActivity;
import com.misaren.mobielibrary.ui.library.CommonDBZHActivity;
import com.misaren.mobielibrary.ui.library.CommonDbDetailActivity;
import com.misaren.mobielibrary.ui.library.CommonDbWebDetailActivity;
import com.misaren.mobielibrary.ui.library.NewInfoActivity;
import com.misaren.mobielibrary.ui.library.NewInfoDetailActivity;
import com.misaren.mobielibrary.util.Constant;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J9–J11: the paged lists against the stub server (10 a page), their stops and details. */
public class LibraryListTest extends TestSupport {

	/**
	 * Footer views count toward getCount, so 10 items plus the loading row give 11, and this
	 * returns 10.
	 */
	private static int rows(ListView list) {
		return list.getCount() - list.getFooterViewsCount();
	}

	/** The list comes to rest with row `last` as its last visible row. */
	private static void scrollStop(AbsListView.OnScrollListener screen, ListView list, int last) {
		// First visible row `last` with one visible row makes `last` the last visible index. The
		// idle state is sent second, so the screen judges the stop with that position already
		// recorded.
		screen.onScroll(list, last, 1, list.getCount());
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * The cast fails with ClassCastException if the id is not a TextView in that row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void academicSearchPagesByWordAndOpensArticle() {
		// The searchStr extra prefills the search box, as the next assertion checks.
		AcademicSearchActivity search = Robolectric.buildActivity(AcademicSearchActivity.class,
				new Intent().putExtra("searchStr", "中药")).setup().get();
		assertEquals("中药", ((EditText) search.findViewById(R.id.search_edit)).getText().toString());
		// Robolectric records the started intent instead of launching it, so the result screen is
		// built by hand from that intent.
		search.findViewById(R.id.search_btn).performClick();
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals("中药", next.getStringExtra("searchStr"));

		AcademicSearchResultActivity result = Robolectric.buildActivity(AcademicSearchResultActivity.class, next)
				.setup().get();
		ListView list = result.findViewById(R.id.academic_list);
		// The first page holds 10 rows, the stub's page size for these requests.
		waitFor(() -> rows(list) == 10);
		// 12 of the 26 articles hold the word: the stop at the last article loads the last 2
		scrollStop(result, list, 9);
		// The repeated stop arrives while page 2 is still loading and must not ask again. A second
		// request would add the same 2 articles and give 14 rows, not 12.
		scrollStop(result, list, 9);
		// The loading row stays attached while page 2 is in flight.
		assertEquals(1, list.getFooterViewsCount());
		waitFor(() -> rows(list) == 12);
		// Every row on both pages contains the word, so the search word is sent with each page
		// request.
		for (int i = 0; i < 12; i++) {
			assertTrue(text(list.getAdapter().getView(i, null, list), R.id.academic_name).contains("中药"));
		}
		// Position 11 is the last article, on page 2, so the detail intent comes from data
		// appended by the second load.
		list.performItemClick(null, 11, 0);
		Intent detail = shadowOf(result).getNextStartedActivity();
		AcademicSearchDetailActivity page = Robolectric.buildActivity(AcademicSearchDetailActivity.class, detail)
				.setup().get();
		// The detail screen loads an address on the stub server's files path into the WebView.
		assertEquals("http://127.0.0.1:18080/library/files/guide.txt",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void noticesPageUntilTotalAndShowDetail() {
		for (int i = 0; i < 20; i++) {
			// These 20 join the notices already in the data, giving the total of 33 paged through
			// below.
			server().addInformation(1, "通知" + i, "<p>通知</p>");
		}
		NewInfoActivity notices = Robolectric.buildActivity(NewInfoActivity.class,
				new Intent().putExtra("remark", "new_msg")).setup().get();
		ListView list = notices.findViewById(R.id.info_list);
		waitFor(() -> rows(list) == 10);
		// The footer is there because the total exceeds one page.
		assertEquals(1, list.getFooterViewsCount());
		// a second stop while the page loads asks for nothing more
		scrollStop(notices, list, 10);
		scrollStop(notices, list, 10);
		waitFor(() -> rows(list) == 20);
		// Once no HttpThread is left running, the count is checked again. If the duplicate stop
		// had asked for a page, rows would pass 20 here.
		waitForThreads("HttpThread");
		assertEquals(20, rows(list));
		// Pages 3 and 4 give 10 and then 3 rows, since 33 = 3 × 10 + 3.
		scrollStop(notices, list, 20);
		waitFor(() -> rows(list) == 30);
		scrollStop(notices, list, 30);
		waitFor(() -> rows(list) == 33);
		// total 33 reached: the next stop sends nothing and hides the loading row's text
		scrollStop(notices, list, 33);
		// Index 33 is the position just after the 33 data rows, which is the footer row.
		View footer = list.getAdapter().getView(33, null, list);
		assertEquals(View.GONE, footer.findViewById(R.id.tv_load_more).getVisibility());

		// Position 12 lies on page 2.
		list.performItemClick(null, 12, 0);
		Intent next = shadowOf(notices).getNextStartedActivity();
		// The remark extra is passed on, so the detail screen knows which list it came from.
		assertEquals("new_msg", next.getStringExtra("remark"));
		Information info = (Information) next.getSerializableExtra("info");
		NewInfoDetailActivity detail = Robolectric.buildActivity(NewInfoDetailActivity.class, next).setup().get();
		assertEquals(detail.getString(R.string.info_detail), text(detail.getWindow().getDecorView(), R.id.title_name));
		// endsWith is used because the loaded page data may put markup before the notice's
		// content.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.endsWith(info.getContent()));
	}

	@Test
	public void activityReportsUnderTenDropTheFooter() {
		// The remark extra picks the activity-report list and its title, checked below.
		NewInfoActivity reports = Robolectric.buildActivity(NewInfoActivity.class,
				new Intent().putExtra("remark", "activity_report")).setup().get();
		ListView list = reports.findViewById(R.id.info_list);
		// A list shorter than one page loses its footer, so the wait needs both conditions.
		waitFor(() -> rows(list) == 3 && list.getFooterViewsCount() == 0);
		assertEquals(reports.getString(R.string.activity_report), text(reports.getWindow().getDecorView(), R.id.title_name));
	}

	@Test
	public void commonDatabaseTabsListAndOpenDatabases() {
		CommonDBMainActivity main = Robolectric.buildActivity(CommonDBMainActivity.class).setup().get();
		TabHost host = main.getTabHost();
		// The shadow's listener field holds what was passed to setOnTabChangedListener, so a
		// non-null value shows a tab listener was set.
		assertNotNull(ReflectionHelpers.getField(shadowOf(host), "listener"));
		// Robolectric does not start tab content, so each tab's intent is read from its spec and
		// its activity is built separately.
		Intent zhIntent = shadowOf(shadowOf(host).getSpecByTag("zh_db")).getContentAsIntent();
		Intent egIntent = shadowOf(shadowOf(host).getSpecByTag("eg_db")).getContentAsIntent();

		CommonDBZHActivity zh = Robolectric.buildActivity(CommonDBZHActivity.class, zhIntent).setup().get();
		ListView list = zh.findViewById(R.id.db_list);
		waitFor(() -> rows(list) == 10);
		// a page that fails is asked for again at the next stop
		MainApplation app = MainApplation.getInstance();
		String address = app.getConfigValue(Constant.SERVER_ADDRESS);
		// Nothing listens on port 1, so the next page request fails to connect.
		app.modifyConfigValue(Constant.SERVER_ADDRESS, "http://127.0.0.1:1/library/");
		scrollStop(zh, list, 10);
		// The failure shows as the connection-error toast.
		waitFor(() -> zh.getString(R.string.server_connect_error).equals(ShadowToast.getTextOfLatestToast()));
		app.modifyConfigValue(Constant.SERVER_ADDRESS, address);
		// With the address restored, the same stop asks again for page 2, which the failure did
		// not count. That gives 13 rows, 10 + 3.
		scrollStop(zh, list, 10);
		waitFor(() -> rows(list) == 13);

		// getView with a null convertView inflates a fresh row for position 12 (the last row) with
		// its button listeners attached.
		View row = list.getAdapter().getView(12, null, list);
		row.findViewById(R.id.see).performClick();
		Intent web = shadowOf(zh).getNextStartedActivity();
		Resource resource = (Resource) web.getSerializableExtra("resource");
		assertEquals(1, (int) resource.getType());
		CommonDbWebDetailActivity page = Robolectric.buildActivity(CommonDbWebDetailActivity.class, web).setup().get();
		assertEquals(resource.getUrl(), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		// The same row view is reused. Its intro button opens the text detail for the same
		// resource.
		row.findViewById(R.id.intro).performClick();
		CommonDbDetailActivity detail = Robolectric.buildActivity(CommonDbDetailActivity.class,
				shadowOf(zh).getNextStartedActivity()).setup().get();
		View shown = detail.getWindow().getDecorView();
		assertEquals(resource.getResourceName(), text(shown, R.id.resource_name));
		assertEquals(detail.getString(R.string.zh_type), text(shown, R.id.resource_type));

		CommonDBEGActivity eg = Robolectric.buildActivity(CommonDBEGActivity.class, egIntent).setup().get();
		ListView egList = eg.findViewById(R.id.db_list);
		// The English tab fits in one page, so its footer is removed as well.
		waitFor(() -> rows(egList) == 3 && egList.getFooterViewsCount() == 0);
	}

	@Test
	public void listsLeftBeforeTheirReplyCloseCleanly() throws Exception {
		// the replies are held back until the screens are gone
		CountDownLatch left = new CountDownLatch(1);
		// One success reply serves all four screens because it carries both list shapes, ps.items
		// and articlesList. heldServer also points the app's server address at this server.
		HttpServer held = heldServer(left, "{\"resultCode\":\"000000\",\"ps\":{\"items\":[]},\"articlesList\":[]}");
		try {
			// Each screen is created, starts its request and shows a loading dialog, then is
			// destroyed while that request is held.
			Robolectric.buildActivity(AcademicSearchResultActivity.class, new Intent().putExtra("searchStr", "中药"))
					.setup().destroy();
			Robolectric.buildActivity(NewInfoActivity.class, new Intent().putExtra("remark", "new_msg")).setup().destroy();
			Robolectric.buildActivity(CommonDBZHActivity.class).setup().destroy();
			Robolectric.buildActivity(CommonDBEGActivity.class).setup().destroy();
			// There are 4 dialogs, one per screen, and each must be dismissed on destroy.
			assertEquals(4, ShadowDialog.getShownDialogs().size());
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				assertFalse(dialog.isShowing());
			}
			// the replies that come after are dropped without a crash
			left.countDown();
			waitForThreads("HttpThread");
		} finally {
			// Counting down again does nothing if the latch is already open. It frees the handler
			// threads when an assertion failed before the release.
			left.countDown();
			held.stop(0);
		}
	}
}
