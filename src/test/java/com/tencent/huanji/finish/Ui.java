/*
 * Gives the tests one way to let the app's work run and to read what its screens show. waitFor and
 * nextStartedActivity keep idling the main looper through idle while background threads progress,
 * and they fail after 10 s. texts walks a view tree for visible text; childWith, dialogText and
 * rows build on it to find a row, read a dialog or read every adapter row.
 */
package com.tencent.huanji.finish;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tencent.huanji.component.txscrollview.TXGetMoreListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Screen reading and waiting shared by the tests of this package. */
final class Ui {
	private Ui() {
	}

	/** Runs the main looper's work of the next 100 ms (posted tasks, layout). */
	static void idle() {
		// Advances the paused main looper's clock by 100 ms, running every task that falls due
		// within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Bounded wait (10 s) for the app's threads, idling the main looper between checks. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10_000;
		// The condition is checked first, so one that already holds returns without idling. The
		// timeout is checked before each idle.
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			try {
				// idle only advances the main looper; the sleep gives the app's own threads real
				// time between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next activity the app starts (from any of its contexts), waiting for it. */
	static Intent nextStartedActivity() {
		Intent[] found = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call yields the next
		// start, never the same one twice.
		waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return found[0];
	}

	static void clickDialogButton(int id) {
		// This is the latest dialog created, which may already have been dismissed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.findViewById(id).performClick();
		idle();
	}

	/** The texts of the dialog on screen, "" when none shows. */
	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView()).toString();
	}

	/** The direct child of group that shows text. */
	static View childWith(View group, String text) {
		ViewGroup g = (ViewGroup) group;
		// Only direct children are searched and the first match wins. A match means one TextView's
		// whole text equals text, since the list compares whole strings.
		for (int i = 0; i < g.getChildCount(); i++)
			if (texts(g.getChildAt(i)).contains(text))
				return g.getChildAt(i);
		throw new AssertionError(text + " not shown");
	}

	/** What each row of the list shows, as its adapter draws it (also the rows scrolled off screen). */
	static List<String> rows(TXGetMoreListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter adapter = list.getRawAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			out.addAll(texts(adapter.getView(i, null, list.getListView())));
		return out;
	}

	/** The visible texts under v, in layout order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not visible hides its whole subtree, and empty TextViews add nothing.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
