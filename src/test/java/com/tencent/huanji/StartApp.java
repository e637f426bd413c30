/*
 * start drives the walk. It brings up the backend, builds and resolves the first intent, then
 * alternates two steps. launch builds an activity from an intent's component and runs the main
 * looper. print gathers visible texts through collect. Each turn takes the intent the shown
 * activity started as the next screen. The walk stops when nothing is started, when an intent has
 * no component, or after eight screens.
 */
package com.tencent.huanji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start on this machine: Robolectric hosts the app as Android would. AstApp is created
 * from the manifest, the launcher activity is resolved from the MAIN/LAUNCHER intent (or a VIEW
 * intent for -Dstart.uri=thuanji://...), and each activity it starts is followed in turn, printing
 * each screen's class and visible texts. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		// Done before any activity runs, so the server property already points at the loopback
		// port when screens start.
		TestBackend.startAndPointAppAtIt();
		String uri = System.getProperty("start.uri");
		Intent intent = uri == null || uri.isEmpty()
				? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// Limits resolution to this app's activities, so another package's handler is never
		// chosen.
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
		System.out.println("app: " + RuntimeEnvironment.getApplication().getClass().getName());
		if (found.isEmpty()) {
			System.out.println("no activity answers " + intent);
			return;
		}
		// When several activities match, the first resolved one is used.
		intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		for (int screen = 0; intent != null && screen < 8; screen++) {
			if (intent.getComponent() == null) {
				// a system screen (the runtime permission request): printed, not followed
				String[] asked = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
				System.out.println("intent: " + intent.getAction() + (asked == null ? "" : " " + String.join(", ", asked)));
				return;
			}
			Activity activity = launch(intent);
			print(activity);
			// getNextStartedActivity consumes the intent, so each started activity is followed
			// once.
			intent = shadowOf(activity).getNextStartedActivity();
			if (intent == null) {
				// a screen that moves on by itself (a countdown) gets the time it asks for
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
	}

	private static Activity launch(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup drives the activity through create, start, post-create, resume and becoming
			// visible. Idling then runs whatever it posted to the main looper.
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("screen: " + activity.getClass().getName());
		for (String t : texts)
			System.out.println("  | " + t);
	}

	private static void collect(View v, List<String> out) {
		// An invisible or gone view hides its whole subtree, so none of its children are read.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Buttons and other TextView subclasses count too. Texts are listed in depth-first view
		// order.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
