/*
 * Exercises shared widgets inside real activities: TXGetMoreListView's load-more footer,
 * TXRefreshListView's pull-to-refresh header, the FPSProgressBar on the debug screen and the home
 * screen's footer button. Touch input is built as MotionEvent sequences. Time is advanced on the
 * main looper with idle, so animations and posted work finish before each check. The load-more
 * test shares asked and answer with its listener, to count requests and to reply to one from
 * inside the callback.
 */
package com.tencent.huanji.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.jpg.banma.R;
import com.tencent.huanji.activity.ConnectActivity;
import com.tencent.huanji.activity.SwitchPhoneActivity;
import com.tencent.huanji.component.FPSProgressBar;
import com.tencent.huanji.component.txscrollview.RefreshListLoading;
import com.tencent.huanji.component.txscrollview.TXGetMoreListView;
import com.tencent.huanji.component.txscrollview.TXRefreshListView;
import com.tencent.huanji.component.txscrollview.TXScrollViewBase;
import com.tencent.huanji.link.LinkDispatcher;
import com.tencent.huanji.test.DebugActivity;
import com.tencent.huanji.utils.SeaLevelUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The load-more and pull-to-refresh lists, the progress bar and the footer button on screen. */
@RunWith(RobolectricTestRunner.class)
public class SharedWidgetsTest {
	/**
	 * Every scroll state a list's refresh listener was called with, in order.
	 */
	private final List<TXScrollViewBase.ScrollState> asked = new ArrayList<>();
	/**
	 * When set, it runs inside the listener, so a test can reply while the request is still being
	 * made.
	 */
	private Runnable answer;

	private static void idle(long ms) {
		// Advances the main looper's clock by ms and runs everything due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger drag on v from fromY to toY, held still before lifting (no fling). */
	static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		// Ten moves 20 ms apart reach toY in equal steps; for a drag from 20 to 120, move 5 is at
		// 70.
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
		// The last move repeats toY 400 ms later, so the velocity at lift is zero and the list
		// does not fling.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 610, MotionEvent.ACTION_UP, x, toY, 0));
		idle(300);
	}

	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		idle(100);
	}

	private static <T> T find(View v, Class<T> type) {
		// Depth-first: the view itself, then each child's subtree in order; the first match wins,
		// and null is returned if none matches.
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static ArrayAdapter<String> rows(Activity activity, int n) {
		ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
		for (int i = 0; i < n; i++)
			adapter.add("row " + i);
		return adapter;
	}

	private void scrollToEnd(TXGetMoreListView list) {
		// Each drag moves the content up by 70% of the list height; up to 60 drags are tried
		// before the assertion gives up.
		for (int i = 0; i < 60 && !list.end; i++)
			drag(list, list.getHeight() * 0.8f, list.getHeight() * 0.1f);
		assertTrue("list reached its end", list.end);
	}

	@Test
	public void loadMoreListAsksForTheNextPageAtItsEnd() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TXGetMoreListView list = new TXGetMoreListView(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.txScrollMode, "pullFromEnd").build());
		activity.setContentView(list);
		list.setRefreshListViewListener(state -> {
			asked.add(state);
			if (answer != null)
				answer.run();
		});
		// a screen's own scroll listener (RMDPhoneFinishActivityV2) still hears the list
		List<Integer> screenStates = new ArrayList<>();
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int state) {
				screenStates.add(state);
			}

			public void onScroll(AbsListView view, int first, int count, int total) {
			}
		});
		ArrayAdapter<String> adapter = rows(activity, 40);
		list.setAdapter(adapter);
		idle(100);
		ListView lv = list.getListView();
		// The list's adapter carries the loading footer as its last row; the later text checks
		// read this same view.
		RefreshListLoading footer = (RefreshListLoading) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);

		scrollToEnd(list);
		// Many drags reached the end, but only one request was made.
		assertEquals(1, asked.size());
		assertEquals(TXScrollViewBase.ScrollState.ScrollState_FromEnd, asked.get(0));
		// The screen's own scroll listener was still called and reached the idle state.
		assertTrue(screenStates.contains(AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
		assertEquals(activity.getString(R.string.refresh_list_loading_refreshing_from_end_v6), footer.textView.getText().toString());
		// while the page loads, neither a tap on the footer nor another pull asks again
		list.addClickLoadMore();
		footer.performClick();
		drag(list, list.getHeight() * 0.8f, list.getHeight() * 0.1f);
		assertEquals(1, asked.size());
		// The extra pull leaves the list unscrolled.
		assertEquals(0, list.getScrollY());

		// the page arrives: rows added, the footer is ready again and the next end asks again
		adapter.addAll("row 40", "row 41", "row 42", "row 43", "row 44", "row 45", "row 46", "row 47");
		// true reports that more pages remain, which returns the footer to its pull text.
		list.onRefreshComplete(true);
		idle(100);
		assertEquals(activity.getString(R.string.refresh_list_loading_pullToRefresh), footer.textView.getText().toString());
		scrollToEnd(list);
		assertEquals(2, asked.size());

		// a listener that answers at once that nothing is left: the footer says so and nothing more is asked
		list.onRefreshComplete(true);
		// The listener now answers false at once, from inside the callback, meaning nothing is
		// left.
		answer = () -> list.onRefreshComplete(false);
		footer.performClick();
		assertEquals(3, asked.size());
		// The finish text is built for 48 rows: the first 40 plus the 8 added.
		assertEquals(SeaLevelUtils.getLoadFinishText(activity, 48, SeaLevelUtils.ExploreType.App), footer.textView.getText().toString());
		footer.performClick();
		// Once told nothing is left, the footer's tap makes no further request.
		assertEquals(3, asked.size());
	}

	@Test
	public void pullToRefreshListReloadsOnlyWhenPulledFarEnough() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TXRefreshListView list = new TXRefreshListView(activity, TXScrollViewBase.ScrollMode.PULL_FROM_START);
		activity.setContentView(list);
		list.setRefreshListViewListener(asked::add);
		list.setAdapter(rows(activity, 5));
		idle(100);
		RefreshListLoading header = find(list, RefreshListLoading.class);
		// The pulls below are sized from this: one trigger of finger distance stays short, while
		// four are enough.
		int trigger = header.getTriggerSize();

		// a short pull (less than the trigger after the drag friction) springs back without reloading
		drag(list, 20, 20 + trigger);
		assertTrue(asked.isEmpty());
		assertEquals(0, list.getScrollY());

		drag(list, 20, 20 + trigger * 4);
		assertEquals(1, asked.size());
		assertEquals(TXScrollViewBase.ScrollState.ScrollState_FromStart, asked.get(0));
		assertEquals(activity.getString(R.string.refresh_list_loading_refreshing_from_start_v6), header.textView.getText().toString());
		// A negative scroll keeps the header shown above the rows while the refresh runs.
		assertTrue(list.getScrollY() < 0);

		list.onRefreshComplete(true);
		// One second of clock lets the header's return animation end at scroll 0.
		idle(1000);
		assertEquals(0, list.getScrollY());
		assertEquals(activity.getString(R.string.refresh_list_loading_pull_from_start_v6), header.textView.getText().toString());
	}

	@Test
	public void progressBarStepsUpToTheValueAndJumpsDown() {
		Application app = RuntimeEnvironment.getApplication();
		LinkDispatcher.start(app, "tsp://debug");
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(DebugActivity.class.getName(), intent.getComponent().getClassName());
		DebugActivity activity = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
		FPSProgressBar bar = activity.findViewById(R.id.total_progress);
		// After 3 s of clock the bar has settled on 50.
		idle(3000);
		assertEquals(50, bar.getProgress());

		SeekBar seek = activity.findViewById(R.id.seekbar);
		seek.setProgress(20);
		// A lower value is shown at once.
		assertEquals(20, bar.getProgress());
		seek.setProgress(83);
		// A higher value is approached step by step: right after 83 is set the bar is still below
		// it, and 3 s later it has arrived.
		assertTrue(bar.getProgress() < 83);
		idle(3000);
		assertEquals(83, bar.getProgress());
		seek.setProgress(97);
		assertEquals(97, bar.getProgress());
	}

	@Test
	public void homeFooterTakesTapsOnlyOnceAPhoneIsChosen() {
		SwitchPhoneActivity activity = Robolectric.buildActivity(SwitchPhoneActivity.class).setup().get();
		idle(500);
		View footer = activity.findViewById(R.id.footerview);
		View footerButton = footer.findViewById(R.id.footer);
		// The footer button stays disabled until a phone role is chosen, so a tap on the footer
		// starts nothing.
		assertFalse(footerButton.isEnabled());
		tap(footer);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Picking old_phone_snd enables the button, and the next tap starts ConnectActivity.
		activity.findViewById(R.id.old_phone_snd).performClick();
		assertTrue(footerButton.isEnabled());
		tap(footer);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConnectActivity.class.getName(), next.getComponent().getClassName());
	}
}
