/*
 * Backs a four-column photo grid over a list of AlbumImage records. Each record's selected flag is
 * the selection state, so a recycled cell redraws correctly from it alone. selectAll and
 * setSelectedPaths change the flags, refresh the grid, then tell the AlbumCallback whether all
 * photos are selected and pass a text built from the total and selected counts. Each cell's views
 * are looked up once, cached as a PicViewHolder tag, and rebound for every position.
 */
package com.tencent.huanji.switchphone;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jpg.banma.R;
import com.tencent.huanji.component.txscrollview.TXImageView;
import com.tencent.huanji.component.txscrollview.TXImageView.TXImageViewType;
import com.tencent.huanji.media.album.AlbumImage;
import com.tencent.huanji.utils.DensityUtils;
import com.tencent.huanji.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class SPPicAdapter extends BaseAdapter {

	/**
	 * Held by reference exactly as passed to setPhotos. Null means no data, which getCount reports
	 * as zero rows.
	 */
	public ArrayList<AlbumImage> photos;

	AlbumCallback listener;

	private Context context;
	
	@Override
	public Object getItem(int position) {
		return getPhoto(position);
	}

	public SPPicAdapter(Context context) {
		this.context = context;
	}

	public void setPhotos(ArrayList<AlbumImage> data) {
		photos = data;
	}

	public void selectAll(boolean selected) {
		int selectCount = 0;
		if (photos != null) {
			for (AlbumImage entry : photos) {
				entry.selected = selected;
				if(entry.selected){
					selectCount++;
				}
			}
			// The size argument is always 0 here; only setSelectedPaths sums file sizes.
			String mCountText = "共" + photos.size() + "张照片,已选" + selectCount + "张";
			listener.onSelectionChanged(isAllSelected(), 0, mCountText);
			notifyDataSetChanged();
		}
	}

	public ArrayList<String> getSelectedPaths() {
		ArrayList<String> result = new ArrayList<String>();
		if (photos != null) {
			for (AlbumImage item : photos) {
				if (item.selected) {
					result.add(item.filePath);
				}
			}
		} else {
			// Null rather than an empty list separates "no photo list" from "nothing selected", so
			// callers must check for null.
			result = null;
		}
		return result;
	}

	protected boolean isAllSelected() {
		if (photos != null) {
			for (AlbumImage item : photos) {
				if (!item.selected) {
					return false;
				}
			}
			return true;
		}
		// No list gives false, but an empty list passes the loop and returns true.
		return false;
	}

	/**
	 * Linear scan, so setSelectedPaths costs photos times paths comparisons. A null list or a null
	 * target gives false.
	 */
	private boolean containsPath(ArrayList<String> array, String targetPath) {
		if (array == null || targetPath == null) {
			return false;
		}
		for (String item:array) {
			if (item.equals(targetPath)) {
				return true;
			}
		}
		return false;
	}

	public void setSelectedPaths(ArrayList<String> paths) {
		if (photos != null) {
			for (AlbumImage item : photos) {
				// This only ever sets flags to true, so photos already selected but missing from
				// paths stay selected; it merges rather than replaces.
				if (containsPath(paths, item.filePath)) {
					item.selected = true;
				}
			}

			this.notifyDataSetChanged();
			if (listener != null) {
				int selectedCount = 0;
				long totalSize = 0;
				for (AlbumImage item : photos) {
					if (item.selected) {
						selectedCount++;
						// Summed in a long; for example, three selected files of 2, 3 and 5 MB
						// give about 10 MB to the listener.
						totalSize += FileUtils.getFileSize(item.filePath);
					}
				}

				String mCountText = "共" + photos.size() + "张照片,已选" + selectedCount
						+ "张";
				listener.onSelectionChanged(isAllSelected(), totalSize,
						mCountText);
			}
		}
	}

	public void setSelectionListener(AlbumCallback l) {
		this.listener = l;
	}

	@Override
	public int getCount() {
		return photos != null ? photos.size() : 0;
	}

	public AlbumImage getPhoto(int position) {
		return photos != null ? photos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.pic_item_layout, null);
			PicViewHolder holder = new PicViewHolder(this); 
			holder.imageView = (TXImageView) convertView.findViewById(R.id.gridview_item_imageview);
			holder.mask = (View) convertView.findViewById(R.id.mask);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.gridview_item_checkbox);
			holder.itemView = convertView;
			convertView.setTag(holder);
		}		
		// add padding
		int left = 0, top = 0, right = 0, bottom = 0;
		// The column is position mod 4: positions 0, 4, 8 are leftmost, and 3, 7, 11 are
		// rightmost, since (7+1)%4 == 0. Outer edges get 4.5 dip and inner edges 2.5 dip. Padding
		// is reset on every call because a recycled view may change column.
		boolean leftmost = (position % 4 == 0);
		boolean rightmost = ((position + 1) % 4 == 0);

		if (leftmost) {
			left = DensityUtils.dipToPx(context, 4.5f);
			top = DensityUtils.dipToPx(context, 2.5f);
			right = DensityUtils.dipToPx(context, 2.5f);
			bottom = DensityUtils.dipToPx(context, 2.5f);
		} else if (rightmost) {
			left = DensityUtils.dipToPx(context, 2.5f);
			top = DensityUtils.dipToPx(context, 2.5f);
			right = DensityUtils.dipToPx(context, 4.5f);
			bottom = DensityUtils.dipToPx(context, 2.5f);
		} else {
			left = DensityUtils.dipToPx(context, 2.5f);
			top = DensityUtils.dipToPx(context, 2.5f);
			right = DensityUtils.dipToPx(context, 2.5f);
			bottom = DensityUtils.dipToPx(context, 2.5f);
		}
		convertView.setPadding(left, top, right, bottom);
		
		bindViewHolder((PicViewHolder) convertView.getTag(), position);

		return convertView;
	}

	private void bindViewHolder(PicViewHolder holder, int position) {
		AlbumImage image = getPhoto(position);
		if (image != null) {
			// The thumbnail is used only when its path is set and the file exists; otherwise the
			// full image path is loaded, with the same placeholder.
			if (image.thumbPath != null && new File(image.thumbPath).exists()) {
				holder.imageView.updateImageView(image.thumbPath, R.drawable.pic_default_pic,
						TXImageViewType.LOCAL_LARGER_IMAGE_THUMBNAIL);
			} else {
				holder.imageView.updateImageView(image.filePath, R.drawable.pic_default_pic,
						TXImageViewType.LOCAL_LARGER_IMAGE_THUMBNAIL);
			}
			holder.checkBox.setSelected(image.selected);
			if (image.selected) {
				holder.mask.setVisibility(View.VISIBLE);
			} else {
				holder.mask.setVisibility(View.GONE);
			}
			// Fresh listeners on each bind make a recycled cell act on the image now at this
			// position.
			holder.checkBox.setOnClickListener(new PicCheckListener(this, holder, image));
			holder.itemView.setOnClickListener(new PicItemClickListener(this, holder, image));
		}
	}

}
