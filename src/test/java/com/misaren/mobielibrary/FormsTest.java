/*
 * Robolectric tests of the feedback, leave-a-message and online-consult screens against the stub
 * server. Each test fills EditTexts, clicks the submit button and then checks either a toast shown
 * at once (local validation) or, through waitFor, a toast or finish that follows the server's
 * reply. Submitted data is checked through server().stored. A session error closes the open form
 * screens and starts LoginActivity. The consult test reads the HTML last loaded into the WebView
 * to follow the conversation across reloads.
 */
package com.misaren.mobielibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import cn.ixleRia.NjutcmMobileLibrary.R;

import com.misaren.mobielibrary.ui.library.AddMessageActivity;
import com.misaren.mobielibrary.ui.library.CommendsActivity;
import com.misaren.mobielibrary.ui.library.ConsultOnlineActivity;
import com.misaren.mobielibrary.ui.user.LoginActivity;
import com.misaren.mobielibrary.util.Constant;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J12–J14: feedback, leave a message and online consult against the stub server. */
public class FormsTest extends TestSupport {

	private static void fill(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Clicks and checks the toast the click shows at once (a validation rule). */
	private static void refused(Activity screen, int button, int toast) {
		screen.findViewById(button).performClick();
		assertEquals(screen.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	private static void waitToast(Activity screen, int toast) {
		// Polls because the toast appears only after the reply is handled.
		waitFor(() -> screen.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String page(WebView web) {
		// Returns "" until the WebView has received data, so callers can poll startsWith and
		// contains without a null check.
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void feedbackRulesNetworkErrorAndSubmit() {
		login();
		CommendsActivity form = Robolectric.buildActivity(CommendsActivity.class).setup().get();
		// The feedback checks run in a fixed order: name, email format, then message. An email of
		// "zhangsan@" is refused, while an empty email passes on to the message check, so the
		// email is optional here.
		refused(form, R.id.commit, R.string.your_name_null);
		fill(form, R.id.your_name, "张三");
		fill(form, R.id.your_email, "zhangsan@");
		refused(form, R.id.commit, R.string.email_format_error);
		fill(form, R.id.your_email, "");
		refused(form, R.id.commit, R.string.your_message_null);

		fill(form, R.id.your_message, "希望延长开放时间");
		// no server at the address: 888888
		MainApplation.getInstance().modifyConfigValue(Constant.SERVER_ADDRESS, "http://127.0.0.1:1/library/");
		// All local checks now pass, so the click reaches the network and fails on the unreachable
		// address.
		form.findViewById(R.id.commit).performClick();
		waitToast(form, R.string.server_connect_error);

		// Clearing the override with null lets the next submit reach the stub server again.
		MainApplation.getInstance().modifyConfigValue(Constant.SERVER_ADDRESS, null);
		fill(form, R.id.your_email, "zhangsan@example.com");
		form.findViewById(R.id.commit).performClick();
		waitToast(form, R.string.commit_success);
		// Only the successful submit is stored; the failed attempt above left nothing.
		List<Map<String, Object>> stored = server().stored("suggestions");
		assertEquals(1, stored.size());
		assertEquals("希望延长开放时间", stored.get(0).get("message"));
		assertEquals("zhangsan@example.com", stored.get(0).get("email"));
		// Advancing the looper by one second lets the delayed finish after success run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(form.isFinishing());
	}

	@Test
	public void messageRulesAndSubmit() {
		login();
		AddMessageActivity form = Robolectric.buildActivity(AddMessageActivity.class).setup().get();
		// The message form checks in this order: name, content, email present, email format,
		// title, phone. Unlike feedback, the email is required, and "lisi@example" fails the
		// format check.
		refused(form, R.id.add_message, R.string.your_name_null);
		fill(form, R.id.your_name, "李四");
		refused(form, R.id.add_message, R.string.your_content_null);
		fill(form, R.id.your_message, "新书什么时候上架？");
		refused(form, R.id.add_message, R.string.your_email_null);
		fill(form, R.id.your_email, "lisi@example");
		refused(form, R.id.add_message, R.string.email_format_error);
		fill(form, R.id.your_email, "lisi@example.com");
		refused(form, R.id.add_message, R.string.your_title_null);
		fill(form, R.id.your_title, "新书");
		refused(form, R.id.add_message, R.string.your_phone_null);
		fill(form, R.id.your_phone, "13800000000");
		form.findViewById(R.id.add_message).performClick();
		waitToast(form, R.string.commit_success);
		List<Map<String, Object>> stored = server().stored("messages");
		assertEquals(1, stored.size());
		assertEquals("新书", stored.get(0).get("title"));
		// The stored sessionID must equal the app's current SESSION_ID, so the form sends the
		// session of the logged-in user.
		assertEquals(MainApplation.getInstance().getConfigValue(Constant.SESSION_ID), stored.get(0).get("sessionID"));
	}

	@Test
	public void sessionErrorOpensLoginAndFinishesScreens() {
		// The session is made invalid before either screen is built.
		MainApplation.getInstance().modifyUserSetting(Constant.SESSION_ID, "expired");
		AddMessageActivity message = Robolectric.buildActivity(AddMessageActivity.class).setup().get();
		CommendsActivity feedback = Robolectric.buildActivity(CommendsActivity.class).setup().get();
		fill(feedback, R.id.your_name, "张三");
		fill(feedback, R.id.your_message, "建议");
		feedback.findViewById(R.id.commit).performClick();
		// A session error on the feedback form finishes it and opens login with the "sessionID"
		// marker.
		waitFor(feedback::isFinishing);
		Intent login = shadowOf(feedback).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("sessionID", login.getStringExtra("sessionID"));
		// The message screen, opened earlier and never used, is finishing too, so a session error
		// closes other open screens as well.
		assertTrue(message.isFinishing());

		message = Robolectric.buildActivity(AddMessageActivity.class).setup().get();
		fill(message, R.id.your_name, "李四");
		fill(message, R.id.your_message, "留言");
		fill(message, R.id.your_email, "lisi@example.com");
		fill(message, R.id.your_title, "标题");
		fill(message, R.id.your_phone, "13800000000");
		message.findViewById(R.id.add_message).performClick();
		waitFor(message::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(message).getNextStartedActivity().getComponent().getClassName());
		// Neither failed submit reached the stub's stores.
		assertTrue(server().stored("suggestions").isEmpty() && server().stored("messages").isEmpty());
	}

	@Test
	public void consultSendsAndReloadsConversation() {
		login();
		// The controller is kept so the screen can be destroyed at the end of the test.
		ActivityController<ConsultOnlineActivity> controller = Robolectric.buildActivity(ConsultOnlineActivity.class).setup();
		ConsultOnlineActivity consult = controller.get();
		WebView web = consult.findViewById(R.id.webview);
		// Waits for the first conversation page before anything is sent.
		waitFor(() -> page(web).startsWith("<html>"));
		EditText question = consult.findViewById(R.id.question);
		// A question of blanks is clicked but never stored; only one consult exists below.
		question.setText("  ");
		consult.findViewById(R.id.send).performClick();
		question.setText("如何续借图书？");
		consult.findViewById(R.id.send).performClick();
		// the 5 s reload is sent while the question is still being added
		ReflectionHelpers.callInstanceMethod(consult, "doShowAction");
		waitFor(() -> page(web).contains("如何续借图书？"));
		List<Map<String, Object>> stored = server().stored("consults");
		assertEquals(1, stored.size());
		// userName is the login name, and nickName is the FULL_NAME value from the config.
		assertEquals("2021001", stored.get(0).get("userName"));
		assertEquals(MainApplation.getInstance().getConfigValue(Constant.FULL_NAME), stored.get(0).get("nickName"));
		// The question field is emptied once the send succeeds.
		waitFor(() -> question.getText().length() == 0);
		// a librarian's answer shows with the next reload, 5 s later
		synchronized (server()) {
			// The answer is written into the stored consult entry in place; a later reload must
			// then render it.
			stored.get(0).put("answer", "可在个人中心续借。");
		}
		waitFor(() -> page(web).contains("可在个人中心续借。"));
		controller.destroy();
	}

	@Test
	public void consultWithoutSessionShowsSendError() {
		// Nobody is logged in, so sending fails with send_error and the stub stores nothing.
		ActivityController<ConsultOnlineActivity> controller = Robolectric.buildActivity(ConsultOnlineActivity.class).setup();
		ConsultOnlineActivity consult = controller.get();
		waitFor(() -> page(consult.findViewById(R.id.webview)).startsWith("<html>"));
		((EditText) consult.findViewById(R.id.question)).setText("问题");
		consult.findViewById(R.id.send).performClick();
		waitToast(consult, R.string.send_error);
		assertTrue(server().stored("consults").isEmpty());
		controller.destroy();
	}
}
