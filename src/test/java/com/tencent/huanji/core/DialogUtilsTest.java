/*
 * Exercises DialogUtils' two-button, one-button, bottom-button and radio-group dialogs on a
 * GuideActivity. It checks the texts taken from each info object, and that every button, or a
 * cancel, calls the matching callback and closes the dialog. All callbacks append to the calls
 * list, so its order records what was clicked across a whole test. The helper shown idles the main
 * looper before taking the latest dialog, and insists that dialog differs from the previous one,
 * so a test never checks a stale dialog.
 */
package com.tencent.huanji.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.activity.GuideActivity;
import com.tencent.huanji.component.dialog.DialogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** DialogUtils' dialogs on a screen of the app, each button reaching its info's callback. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
	private GuideActivity activity;
	/**
	 * JUnit makes a new instance for each test, so this list starts empty in both tests and
	 * entries never carry over.
	 */
	private final List<String> calls = new ArrayList<>();

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume. Idling the looper then runs
		// whatever that posted, so it is done before any dialog is opened.
		activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Records each of the three two-button callbacks in calls under the name of its side.
	 */
	private class TwoBtn extends AppConst.TwoBtnDialogInfo {
		@Override
		public void onLeftBtnClick() {
			calls.add("left");
		}

		@Override
		public void onRightBtnClick() {
			calls.add("right");
		}

		@Override
		public void onCancell() {
			calls.add("cancel");
		}
	}

	private TwoBtn twoBtn() {
		TwoBtn info = new TwoBtn();
		info.titleRes = "Title";
		info.contentRes = "Message";
		info.lBtnTxtRes = "No";
		info.rBtnTxtRes = "Yes";
		return info;
	}

	private static Dialog shown(Dialog before) {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotSame(before, d);
		assertTrue(d.isShowing());
		return d;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void twoButtonDialogFromActivityReachesEachCallback() {
		DialogUtils.showTwoBtnDialog(activity, twoBtn());
		Dialog d = shown(null);
		assertEquals("Title", text(d, R.id.title));
		assertEquals("Message", text(d, R.id.msg));
		assertEquals("No", text(d, R.id.negative_btn));
		assertEquals("Yes", text(d, R.id.positive_btn));
		d.findViewById(R.id.negative_btn).performClick();
		assertFalse(d.isShowing());
		assertEquals("[left]", calls.toString());

		DialogUtils.showTwoBtnDialog(activity, twoBtn());
		Dialog d2 = shown(d);
		d2.findViewById(R.id.positive_btn).performClick();
		assertFalse(d2.isShowing());
		assertEquals("[left, right]", calls.toString());

		// the overload without an activity shows on the current screen of the app
		TwoBtn info = twoBtn();
		info.hasTitle = false;
		DialogUtils.showTwoBtnDialog(info);
		Dialog d3 = shown(d2);
		assertEquals(View.GONE, d3.findViewById(R.id.titleLayout).getVisibility());
		// cancel() takes the cancel path rather than a button. The idle lets any posted cancel
		// handling run before calls is checked.
		d3.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d3.isShowing());
		assertEquals("[left, right, cancel]", calls.toString());
	}

	@Test
	public void oneButtonAndRadioGroupDialogsReachTheirCallbacks() {
		AppConst.OneBtnDialogInfo one = new AppConst.OneBtnDialogInfo() {
			@Override
			public void onBtnClick() {
				calls.add("btn");
			}

			@Override
			public void onCancell() {
				calls.add("cancel");
			}
		};
		one.titleRes = "T1";
		one.contentRes = "M1";
		one.btnTxtRes = "OK";
		DialogUtils.showOneBtnDialog(activity, one);
		Dialog d = shown(null);
		assertEquals("T1", text(d, R.id.title));
		assertEquals(View.VISIBLE, d.findViewById(R.id.titleLayout).getVisibility());
		assertEquals("OK", text(d, R.id.positive_btn));
		d.findViewById(R.id.positive_btn).performClick();
		assertFalse(d.isShowing());

		DialogUtils.showOneBottomBtnDialog(activity, one);
		Dialog bottom = shown(d);
		assertEquals("M1", text(bottom, R.id.msg));
		bottom.findViewById(R.id.positive_btn).performClick();
		assertFalse(bottom.isShowing());
		assertEquals("[btn, btn]", calls.toString());

		// A subclass is needed because the right-button callback reads selectedIndex, which the
		// dialog sets when a row is picked.
		class Radio extends AppConst.RadioGroupDialogInfo {
			@Override
			public void onLeftBtnClick() {
				calls.add("left");
			}

			@Override
			public void onRightBtnClick() {
				calls.add("right:" + selectedIndex);
			}

			@Override
			public void onCancell() {
			}
		}
		Radio radio = new Radio();
		radio.titleRes = "Pick";
		radio.lBtnTxtRes = "Cancel";
		radio.rBtnTxtRes = "OK";
		radio.itemInfos = new ArrayList<>();
		// Each row is an index and then a title. The second row has an empty title and is left
		// out, so the two rows shown have indexes 0 and 2.
		String[][] rows = { { "0", "Wi-Fi" }, { "1", "" }, { "2", "Mobile data" } };
		for (String[] row : rows) {
			AppConst.RadioGroupDialogItemInfo item = new AppConst.RadioGroupDialogItemInfo();
			item.index = Integer.parseInt(row[0]);
			item.itemTitle = row[1];
			radio.itemInfos.add(item);
		}
		DialogUtils.showRadioGroupDialog(activity, radio);
		Dialog rd = shown(bottom);
		ViewGroup list = (ViewGroup) rd.findViewById(R.id.drg_contentLayout);
		assertEquals(2, list.getChildCount()); // the row without a title is left out
		// Child 1 is the row with index 2 because the empty-titled row was dropped. Clicking it
		// selects its button and deselects child 0, and the positive click then reports right:2.
		list.getChildAt(1).performClick();
		assertTrue(list.getChildAt(1).findViewById(R.id.drg_item_imgBtn).isSelected());
		assertFalse(list.getChildAt(0).findViewById(R.id.drg_item_imgBtn).isSelected());
		assertEquals("OK", text(rd, R.id.drg_positive_btn));
		rd.findViewById(R.id.drg_positive_btn).performClick();
		assertFalse(rd.isShowing());
		assertEquals("[btn, btn, right:2]", calls.toString());
	}
}
