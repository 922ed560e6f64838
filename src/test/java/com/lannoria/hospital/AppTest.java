/*
 * Base for the UI tests. A StandInServer runs for each test class, and screens are driven only
 * through what a user could see. Activities are built from the intents the app queues (next), and
 * views are found by their displayed text (find, tap, screen). Every step ends by idling the main
 * looper in short sleeps, so background requests and their callbacks can finish. Only views that
 * are visible and inside the window count, so text that has scrolled away can't be found or
 * tapped.
 */
package com.lannoria.hospital;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Runs the app as a person would: the stand-in server up, screens started from the intents the app sends,
 * views found by what they show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowDownloadRequest.class })
public abstract class AppTest {

	// Shared by every test of a subclass: started once before those tests and stopped after them.
	static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Starts an activity as the launcher does. */
	public static <T extends Activity> T launch(Class<T> type) {
		T activity = Robolectric.buildActivity(type).setup().get();
		settle();
		return activity;
	}

	/** Opens the screen that the app asked for last. */
	public static Activity next() {
		settle();
		// Taking the intent means each screen is opened once; when the app started nothing, the
		// test fails here rather than later.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			throw new AssertionError("no screen was opened");
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// Built with the app's own intent, so the screen gets the extras the app sent, and
			// then taken through setup to a resumed, visible state.
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			settle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the main thread and the app's background work run until nothing is left (or 3 s pass). */
	public static void settle() {
		// The condition is never true, so this always runs the whole loop, idling the main looper
		// about every 20 ms until 300 ms have passed.
		waitFor(() -> false, 300);
	}

	public static void waitFor(BooleanSupplier done) {
		waitFor(done, 10000);
	}

	static void waitFor(BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// A timeout returns quietly; callers that need the condition assert it afterwards.
			if (done.getAsBoolean() || System.currentTimeMillis() > end) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Shows the main page's tab i as a tap on its label does (Robolectric's TabHost gives the labels no click), and
	 * lets the pager's scroll finish as the frames drawn over the next second would.
	 */
	public static void tab(Activity main, int i) {
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(i);
		View pager = main.findViewById(R.id.viewpager);
		// 50 steps of 20 ms move the looper clock by 1000 ms, and computeScroll after each step
		// advances the pager's scroller as drawing would.
		for (int k = 0; k < 50; k++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			pager.computeScroll();
		}
		settle();
	}

	/** The screen embedded in the main page (a tab's page) that shows the text. */
	public static Activity embedded(Activity main, String text) {
		View view = find(main.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("'" + text + "' is not on the screen:\n" + screen(main));
		}
		return (Activity) view.getContext();
	}

	/** The texts that the screen shows, one line each. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (!shown(view)) {
			return;
		}
		// Lines come out in depth-first child order, so a test can match neighbours, such as a
		// name line followed by an ID line, as one string; empty texts add no line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Whether the view is on the screen: visible and inside the window. */
	private static boolean shown(View view) {
		// getGlobalVisibleRect is false for a view with no visible area in the window, which also
		// drops list rows that have scrolled out of view.
		return view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(new Rect());
	}

	/** Taps the view that shows the text: a list row, or the nearest clickable view. */
	public static void tap(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("'" + text + "' is not on the screen:\n" + screen(activity));
		}
		// Walks up from the matched view until the parent is no longer a View; at each level a
		// list parent takes precedence over the view's own clickability.
		for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				// Rows get an item click so the list's item listener fires, which performClick on
				// the row would not reach.
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				settle();
				return;
			}
			if (v.isClickable() || v.hasOnClickListeners()) {
				v.performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("nothing to tap at '" + text + "'");
	}

	private static View find(View view, String text) {
		if (!shown(view)) {
			return null;
		}
		// An exact match after trimming, and the first match in depth-first order wins, so
		// duplicate texts resolve to the earlier view.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types into the edit field with that id. */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String toast() {
		// Null until a toast has been shown since the last reset.
		return ShadowToast.getTextOfLatestToast();
	}
}
