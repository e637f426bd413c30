/*
 * Builds the finish-page header, which holds a container with a success area and a download-queue
 * entry card. Construction inflates the layout and then calls setDownloadEnterCardData at once,
 * which reads DownloadProxy to decide whether the entry card shows. Callers can later hide the
 * container, read where the success area sits on screen, or hide the success area without
 * collapsing it.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jpg.banma.R;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.manager.DownloadProxy;

import java.util.ArrayList;

public class SPFinishHeaderView extends LinearLayout{
	public Context mContext = null;
	public RelativeLayout rlContainer = null;
	private RelativeLayout rlSuccessfulFinish = null;
	private LinearLayout cardLayout = null;
	private AppDownloadEnterItemView cardLayoutView = null;
	
	public SPFinishHeaderView(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	public SPFinishHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.sp_finish_header_view, this);
		rlContainer = (RelativeLayout) view.findViewById(R.id.rl_container);
		rlSuccessfulFinish = (RelativeLayout) view.findViewById(R.id.rl_successful_finish);
		cardLayout = (LinearLayout) view.findViewById(R.id.card_layout);
		cardLayoutView = (AppDownloadEnterItemView) view.findViewById(R.id.enter_view);
		// Runs during construction, so the entry card reflects the download state at the moment
		// the view is built; call setDownloadEnterCardData again to refresh it.
		setDownloadEnterCardData();
	}
	
	/**
	 * The title is formatted with the active count, and the grid takes at most the first four
	 * package names from the full task list. For example, with 6 active downloads and 6 tasks, the
	 * title uses 6 and the grid gets tasks 0 to 3. With 0 active downloads, the whole card layout
	 * becomes GONE.
	 */
	public void setDownloadEnterCardData() {
		int totalDownloadingCount = DownloadProxy.getInstance().countActive();
		if (totalDownloadingCount > 0) {
			ArrayList<ApkDownloadInfo> mList = DownloadProxy.getInstance().getAllTasks();
			String Title = getResources().getString(R.string.count_enter_download_queue , totalDownloadingCount);
			cardLayoutView.setTitle(Title);
			
			String Tip = getResources().getString(R.string.tip_enter_download_queue);
			cardLayoutView.setTip(Tip);
			
			int count = mList.size() > 4 ? 4 : mList.size();
			ArrayList<String> mPkgNames = new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				mPkgNames.add(mList.get(i).packageName);
			}
			
			cardLayoutView.setFourGridView(mPkgNames);
			cardLayout.setVisibility(View.VISIBLE);
		} else {
			cardLayout.setVisibility(View.GONE);
		}
	}
	
	public void hide() {
		if (rlContainer != null) {
			rlContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns the success area's screen x and y as a two-element array. If the view is absent, the
	 * array stays at {0, 0}.
	 */
	public int[] getSuccessfulFinish() {
		int[] location = new int[2];
		if (rlSuccessfulFinish != null) {
			rlSuccessfulFinish.getLocationOnScreen(location);
		}

		return location;
	}

	public void setSuccessfulFinishVisibility(boolean show) {
		if (rlSuccessfulFinish != null) {
			// Hiding uses INVISIBLE rather than GONE, so the area keeps its layout space and its
			// position stays stable.
			rlSuccessfulFinish.setVisibility(show ? View.VISIBLE
					: View.INVISIBLE);
		}
	}

}
