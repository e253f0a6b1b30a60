/*
 * Robolectric tests that drive the book search, the book list screens and the
 * purchase-recommendation form against the stub server from TestSupport, including session and
 * connection errors. Rows and toasts arrive asynchronously, so the checks poll through waitFor
 * instead of asserting straight away. The helpers str, text, list and open are shared by all
 * tests. Lists that belong to a user are opened only after login(), while the recommended list and
 * the search work without it.
 */
package com.misaren.mobielibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.ui.book.BorrowedOrReturnBookActivity;
import com.misaren.mobielibrary.ui.book.FindBookActivity;
import com.misaren.mobielibrary.ui.book.YuyueActivity;
import com.misaren.mobielibrary.ui.library.RecommendedReadingActivity;
import com.misaren.mobielibrary.ui.user.IllegalInformationActivity;
import com.misaren.mobielibrary.ui.user.LoginActivity;
import com.misaren.mobielibrary.ui.user.RecommendPurchaseActivity;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * J18 book rows, J20 find books, J21 the book lists, J22 purchase recommendation; session and
 * server errors of the lists.
 */
public class BookListTest extends TestSupport {

	/**
	 * Expected texts are read from the app's string resources, not typed in, so the assertions
	 * follow whatever the active resources hold.
	 */
	private static String str(int id) {
		return MainApplation.getInstance().getString(id);
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
	 * missing under parent.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Every list screen tested here uses the same R.id.book_list id, so one lookup serves all of
	 * them.
	 */
	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.book_list);
	}

	/** Opens a list screen, waits for its rows and returns the titles. */
	private static String open(Class<? extends Activity> screen, String flag, int title, int rows) {
		// The extra is put even when flag is null; screens that do not read it just ignore it.
		Intent in = new Intent().putExtra("borrowOrReturnflag", flag);
		Activity a = Robolectric.buildActivity(screen, in).setup().get();
		// Checking the header title first confirms the intent opened the screen that was expected.
		assertEquals(str(title), text(a.getWindow().getDecorView(), R.id.title_name));
		ListView list = list(a);
		// Waits until the adapter holds exactly rows entries, so a list that is still loading, or
		// that holds extra rows, never passes.
		waitFor(() -> list.getAdapter().getCount() == rows);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < rows; i++) {
			// Each row is built through getView with a null convertView, so it is inflated fresh
			// whether or not the ListView has laid it out. Titles are joined with a trailing ';',
			// e.g. three rows give "a;b;c;".
			titles.append(text(list.getAdapter().getView(i, null, list), R.id.book_name)).append(';');
		}
		return titles.toString();
	}

	@Test
	public void findBookByWordShowsRowsOrEmptyToast() {
		FindBookActivity a = Robolectric.buildActivity(FindBookActivity.class).setup().get();
		EditText word = (EditText) a.findViewById(R.id.search_word);
		// An empty word is refused with the hint toast at once, before any request is sent.
		a.findViewById(R.id.search_btn).performClick();
		assertEquals(str(R.string.search_hint), ShadowToast.getTextOfLatestToast());
		word.setText("王");
		a.findViewById(R.id.search_btn).performClick();
		ListView list = list(a);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("中医基础理论", text(row, R.id.book_name));
		assertEquals("教材", text(row, R.id.book_style));
		// Every row label is the resource prefix followed by the value from the server.
		assertEquals(str(R.string.author) + "王明", text(row, R.id.author));
		assertEquals(str(R.string.borrow_copy) + "3", text(row, R.id.book_available));
		assertEquals(str(R.string.publish) + "人民卫生出版社", text(row, R.id.book_publish));
		assertEquals(str(R.string.library_copy) + "5", text(row, R.id.total_count));
		assertEquals("医学统计学", text(list.getAdapter().getView(1, null, list), R.id.book_name));
		// The list still holds two rows from the previous search, so the zero count below checks
		// that a search with no hits also clears the old rows.
		word.setText("无此书");
		a.findViewById(R.id.search_btn).performClick();
		waitFor(() -> str(R.string.books_not_found).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void listsShowRecommendedAndTheUsersBooks() {
		// The recommended list is checked before login because it needs no session.
		assertEquals("中医基础理论;中药学;针灸学;本草纲目选读;中医内科学;",
				open(RecommendedReadingActivity.class, null, R.string.recommended_reading, 5));
		login();
		assertEquals("中医基础理论;中药学;方剂学;",
				open(BorrowedOrReturnBookActivity.class, "borrowed", R.string.borrowed_book, 3));
		assertEquals("针灸学;伤寒论讲义;",
				open(BorrowedOrReturnBookActivity.class, "return", R.string.return_book, 2));
		assertEquals("温病学;", open(YuyueActivity.class, null, R.string.booking_information, 1));
		assertEquals("针灸学;", open(IllegalInformationActivity.class, null, R.string.illegal_information, 1));
	}

	@Test
	public void listErrorsGoToLoginOrShowConnectToast() {
		// Nobody is logged in here, so the list screen finishes and opens the login screen,
		// marking the reason with the "sessionID" extra.
		YuyueActivity a = Robolectric.buildActivity(YuyueActivity.class).setup().get();
		waitFor(a::isFinishing);
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("sessionID", in.getStringExtra("sessionID"));

		// The request cannot connect to this address, so the recommended list reports
		// server_connect_error as a toast.
		MainApplation.getInstance().modifyConfigValue("ServerAddress", "http://127.0.0.1:1/library/");
		Robolectric.buildActivity(RecommendedReadingActivity.class).setup();
		waitFor(() -> str(R.string.server_connect_error).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void recommendPurchaseNeedsTitleSendsFormAndCloses() {
		login();
		RecommendPurchaseActivity a = Robolectric.buildActivity(RecommendPurchaseActivity.class).setup().get();
		// An empty title is refused with a toast at once, without a request.
		a.findViewById(R.id.commit).performClick();
		assertEquals(str(R.string.book_title_null), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.book_title)).setText("金匮要略");
		((EditText) a.findViewById(R.id.book_author)).setText("张仲景");
		((EditText) a.findViewById(R.id.book_publisher)).setText("中医古籍出版社");
		a.findViewById(R.id.commit).performClick();
		waitFor(() -> str(R.string.commit_success).equals(ShadowToast.getTextOfLatestToast()));
		// The stub keeps each submitted form, so the fields the screen sent can be checked
		// directly.
		List<Map<String, Object>> stored = server().stored("purchases");
		assertEquals(1, stored.size());
		assertEquals("金匮要略", stored.get(0).get("title"));
		assertEquals("张仲景", stored.get(0).get("author"));
		assertEquals("中医古籍出版社", stored.get(0).get("publisher"));
		// Advancing the main looper by one second lets a delayed finish run, so the screen closes
		// within that time after success.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(a.isFinishing());

		// An unknown SessionID makes the commit fail as a session error: the second screen
		// finishes and opens the login screen.
		MainApplation.getInstance().modifyUserSetting("SessionID", "expired");
		RecommendPurchaseActivity b = Robolectric.buildActivity(RecommendPurchaseActivity.class).setup().get();
		((EditText) b.findViewById(R.id.book_title)).setText("金匮要略");
		b.findViewById(R.id.commit).performClick();
		waitFor(b::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}
}
