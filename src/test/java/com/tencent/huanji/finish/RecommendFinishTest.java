package com.tencent.huanji.finish;

import static com.tencent.huanji.finish.Ui.texts;
import static com.tencent.huanji.finish.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jpg.banma.R;
import com.tencent.huanji.TestBackend;
import com.tencent.huanji.activity.RMDPhoneFinishActivityV2;
import com.tencent.huanji.component.txscrollview.TXGetMoreListView;
import com.tencent.huanji.link.LinkDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The recommend page: the backend stand-in (4 apps, 3 a page) recommends the apps the phone it was
 * told about lacks, a page at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendFinishTest {
	static final List<String> BACKEND_APPS = Arrays.asList("Notes", "Weather", "Reader", "Maps");

	@Test
	public void listsTheFirstPageAndAppendsTheNextAtTheEnd() {
		TestBackend.startAndPointAppAtIt();
		TXGetMoreListView list = openRecommendPage().findViewById(R.id.listview);
		waitFor(() -> !apps(list).isEmpty());
		assertEquals(Arrays.asList("Notes", "Weather", "Reader"), apps(list));
		String title = RuntimeEnvironment.getApplication().getString(R.string.sp_finish_group_title2);
		assertEquals(title, texts(list.getRawAdapter().getView(0, null, list.getListView())).get(0));

		// scrolled to the bottom, the list stops there
		ListView rows = list.getListView();
		rows.setSelection(rows.getCount() - 1);
		Ui.idle();
		shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> apps(list).size() == 4);
		assertEquals(BACKEND_APPS, apps(list));
	}

	@Test
	public void anAppThePhoneHasIsNotRecommended() {
		TestBackend.startAndPointAppAtIt();
		PackageInfo notes = new PackageInfo();
		notes.packageName = "com.example.notes";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);
		TXGetMoreListView list = openRecommendPage().findViewById(R.id.listview);
		waitFor(() -> !apps(list).isEmpty());
		assertEquals(Arrays.asList("Weather", "Reader", "Maps"), apps(list));
	}

	/** As the home screen's drawer opens it ("recommend" under the extra key). */
	static Activity openRecommendPage() {
		Application app = RuntimeEnvironment.getApplication();
		Bundle extras = new Bundle();
		extras.putString("extra", "recommend");
		LinkDispatcher.startWithFlag(app, "tsp://sp_finish", extras);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(RMDPhoneFinishActivityV2.class.getName(), intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(RMDPhoneFinishActivityV2.class, intent).setup().get();
		Ui.idle();
		return activity;
	}

	/** The backend's apps the rows show, in list order, as the adapter draws each row. */
	static List<String> apps(TXGetMoreListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter adapter = list.getRawAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			for (String text : texts(adapter.getView(i, null, list.getListView())))
				if (BACKEND_APPS.contains(text))
					out.add(text);
		return out;
	}
}
