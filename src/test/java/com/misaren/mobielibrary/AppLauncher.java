/*
 * Starts the app's launcher activity, follows the first activity it starts and builds that one
 * too. After three seconds it prints the visible text and pictures of that window.
 */
package com.misaren.mobielibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: Robolectric hosts the app as Android would, from the manifest's
 * launcher activity, against the stub library server, and prints what the first screen shows.
 */
public class AppLauncher extends TestSupport {

	@Test
	public void launch() {
		Application app = RuntimeEnvironment.getApplication();
		// The launcher intent comes from the manifest, so the test follows whatever activity is
		// declared there.
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity start = Robolectric.buildActivity(loadClass(main), main).setup().get();
		// The first screen is expected to forward to another activity; the test waits until it
		// has.
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		Intent next = shadowOf(start).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(loadClass(next), next).setup().get();
		// the login screen loads its verification picture from the server in the background
		long end = System.currentTimeMillis() + 3000;
		// This condition turns true only with time, so the call is a plain three-second wait.
		waitFor(() -> System.currentTimeMillis() > end);
		System.out.println("==== " + screen.getClass().getSimpleName() + " ====");
		print(screen.getWindow().getDecorView());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> loadClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static void print(View view) {
		// A hidden view is skipped together with its whole subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Text wins over hint: empty text with hint "Name" prints "[Name]", and a view with
			// neither prints nothing.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() == null ? "" : "[" + text.getHint() + "]";
			if (shown.length() > 0) {
				System.out.println(shown);
			}
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			System.out.println("(picture " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x"
					+ ((ImageView) view).getDrawable().getIntrinsicHeight() + ")");
		}
		if (view instanceof ViewGroup) {
			// Children are printed in order, depth first, so the output follows layout order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
