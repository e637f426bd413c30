/*
 * Shows up to three setting rows (ringtone, launcher layout, wallpaper) and lets the user choose
 * which to include. setData first builds one unselected row per setting name. It then overwrites
 * slots with selected rows named by media paths, picking the slot from a substring of the path.
 * Selection is kept both on each SettingItem and in selectionMap, keyed by row name;
 * getSelectedPaths and isAllSelected read only the map. setData and selectAll report to the
 * AlbumCallback with a size of 0 and no count text.
 */
package com.tencent.huanji.switchphone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.component.iconfont.SingleIconFontView;
import com.tencent.huanji.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class SPSettingsAdapter extends BaseAdapter {

	ArrayList<String> itemNames;

	ArrayList<String> mediaPaths;

	AlbumCallback listener;
	@SuppressLint("UseSparseArrays")
	private LinkedHashMap<Integer, Boolean> titleResIds = new LinkedHashMap<Integer, Boolean>();

	private ArrayList<SettingItem> items;

	/**
	 * Keyed by row name, so rows with equal names share one entry. A row replaced by items.set
	 * leaves its old name's entry here.
	 */
	HashMap<String, Boolean> selectionMap;

	Context context;

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	public SPSettingsAdapter(Context context) {
		this.context = context;
		// Slots 0, 1 and 2: ringtone, launcher layout, wallpaper.
		titleResIds.put(R.string.ringtone, false);
		titleResIds.put(R.string.launcherlayout, false);
		titleResIds.put(R.string.wallpaper, false);
		selectionMap = new HashMap<String, Boolean>();
		items = new ArrayList<SettingItem>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public SettingItem getEntry(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		if (convertView == null) {

			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.settings_item_layout, null);
			SettingsViewHolder holder = new SettingsViewHolder();
			holder.itemView = convertView;
			holder.firstItemBackground = convertView
					.findViewById(R.id.first_item_background);
			holder.rightLayout = (RelativeLayout) convertView
					.findViewById(R.id.content_layout_right);
			holder.leftLayout = (RelativeLayout) convertView
					.findViewById(R.id.content_layout_left);
			holder.checkView = (TextView) convertView
					.findViewById(R.id.check);
			holder.tipsView = (TextView) convertView
					.findViewById(R.id.tips);
			holder.labelView = (TextView) convertView
					.findViewById(R.id.gridview_item_label);
			holder.iconView = (SingleIconFontView) convertView
					.findViewById(R.id.icon);
			holder.contentLayout = (RelativeLayout) convertView
					.findViewById(R.id.content_layout);
			
			convertView.setTag(holder);
		}
		bindViewHolder((SettingsViewHolder) convertView.getTag(), position);

		return convertView;
	}

	public void setData(ArrayList<String> medias, ArrayList<String> settings) {
		itemNames = settings;
		if (itemNames != null) {
			for (int i = 0; i < itemNames.size(); i++) {
				SettingItem entry = new SettingItem();
				entry.name = itemNames.get(i);
				entry.totalCount = itemNames.size();
				// Titles are taken by index from a three-key map, so settings with more than three
				// names makes this index out of range.
				entry.titleResId = (Integer) titleResIds.keySet().toArray()[i];
				entry.selected = false;
				// Inserts from index 0 without clearing items; the later items.set calls need
				// these slots to exist already.
				items.add(i, entry);
				selectionMap.put(entry.name, entry.selected);
			}
		}

		if (medias != null && medias.size() > 0) {
			mediaPaths = medias;
			for (int i = 0; i < mediaPaths.size(); i++) {
				SettingItem entry = new SettingItem();
				// Media rows get a total of 3, the title count, while setting rows get the number
				// of setting names.
				entry.totalCount = titleResIds.size();
				String s = mediaPaths.get(i);

				// Branch order matters: a path containing both "mp3" and "jpeg" goes to the
				// ringtone slot. The test is a plain substring check on the whole path, so folder
				// names count too.
				if (s.contains("mp3") || s.contains("ogg")) {
					entry.name = s;
					entry.selected = true;
					entry.titleResId = (Integer) titleResIds.keySet().toArray()[0];
					titleResIds.put(entry.titleResId, true);
					selectionMap.put(entry.name, entry.selected);
					// Example: three setting names plus medias ["a.mp3", "b.jpeg"] leave slot 0 as
					// a.mp3 and slot 2 as b.jpeg, both selected. The map then holds the three
					// names as false and both paths as true, so isAllSelected reports false.
					items.set(0, entry);
				} else if (s.contains("jpeg")) {
					entry.selected = true;
					entry.name = s;
					entry.titleResId = (Integer) titleResIds.keySet().toArray()[2];
					titleResIds.put(entry.titleResId, true);
					selectionMap.put(entry.name, entry.selected);
					items.set(2, entry);
				} else if (s.contains("db")) {
					entry.selected = true;
					entry.name = s;
					entry.titleResId = (Integer) titleResIds.keySet().toArray()[1];
					titleResIds.put(entry.titleResId, true);
					selectionMap.put(entry.name, entry.selected);
					items.set(1, entry);
				}
			}
		}

		listener.onSelectionChanged(isAllSelected(), 0, null);
	}

	public void setListener(AlbumCallback l) {
		this.listener = l;
	}
	
	public ArrayList<String> getSelectedPaths() {
		ArrayList<String> result = new ArrayList<String>();
		for (String key : selectionMap.keySet()) {
			// Follows HashMap iteration order, not row order.
			if (selectionMap.get(key)) {
				result.add(key);
			}
		}
		return result;
	}

	private void bindViewHolder(SettingsViewHolder holder, int position) {
		SettingItem entry = getEntry(position);
		if (entry != null) {
			// Only the first row shows the top background.
			if (position == 0) {
				holder.firstItemBackground
						.setVisibility(View.VISIBLE);
			} else {
				holder.firstItemBackground
						.setVisibility(View.GONE);
			}
			holder.labelView.setText(context.getString(entry.titleResId));
			// Heights are set only for ringtone (73 dip) and launcher layout (78 dip) rows;
			// wallpaper rows leave the layout height as it is.
			if (entry.titleResId == R.string.ringtone) {
				holder.iconView.setText(R.string.icon_bell);
				ViewGroup.LayoutParams lp = holder.contentLayout.getLayoutParams();
				lp.height = DensityUtils.dipToPx(context, 73);
				holder.contentLayout.setLayoutParams(lp);
			}
			if (entry.titleResId == R.string.wallpaper) {
				holder.iconView.setText(R.string.icon_photo);
			}
			if (entry.titleResId == R.string.launcherlayout) {
				holder.iconView.setText(R.string.icon_photo);
				holder.tipsView.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams lp = holder.contentLayout.getLayoutParams();
				lp.height = DensityUtils.dipToPx(context, 78);
				holder.contentLayout.setLayoutParams(lp);
			}
			holder.checkView.setSelected(entry.selected);
			// A new listener per bind ties the recycled view to this position's entry.
			holder.rightLayout.setOnClickListener(new SettingsItemClickListener(this,entry, position));
		}
	}

	final boolean isAllSelected() {
		// An empty map passes the loop, so it counts as all selected.
		for (Boolean selected : selectionMap.values()) {
			if (!selected) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The map is rebuilt from the current rows, so old entries of rows that were replaced are
	 * dropped.
	 */
	public void selectAll(boolean selected) {
		if (items != null) {
			selectionMap.clear();
			for (SettingItem entry : items) {
				entry.selected = selected;
				selectionMap.put(entry.name, entry.selected);
			}
		}

		listener.onSelectionChanged(isAllSelected(), 0, null);
		notifyDataSetChanged();
	}
}
