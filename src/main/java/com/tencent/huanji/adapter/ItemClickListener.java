/*
 * Flips one grid cell's selection flag on its LocalApkInfo. It updates the check mark and mask to
 * match, then passes the adapter's new selected count to its selection listener.
 */
package com.tencent.huanji.adapter;

import android.view.View;

import com.tencent.huanji.localres.model.LocalApkInfo;

/** A tap on a grid cell selects or unselects its app. */
class ItemClickListener implements View.OnClickListener {
	final ApkGridViewAdapter adapter;
	final LocalApkInfo info;
	final ApkItemHolder holder;

	ItemClickListener(ApkGridViewAdapter adapter, LocalApkInfo info, ApkItemHolder holder) {
		this.adapter = adapter;
		this.info = info;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		info.mIsSelect = !info.mIsSelect;
		holder.checkView.setSelected(info.mIsSelect);
		holder.maskView.setVisibility(info.mIsSelect ? View.VISIBLE : View.GONE);
		// With no listener registered, the cell still toggles visually and only the count
		// notification is skipped.
		if (adapter.listener != null) {
			adapter.listener.onSelectionChanged(adapter.countSelected());
		}
	}
}
