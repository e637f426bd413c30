/*
 * Lists local videos in a sticky-header grid and tracks which ones are checked. The constructor
 * takes a loader from LocalMediaManager, registers this adapter with it and installs a
 * VideoLoadListener. The base class keeps the loaded items in mItems and their checked flags in
 * mChecked, and both are read by the same index. newItemView stores each row's holder as the view
 * tag, and bindItem and updateCheckBox read it back. The header methods group the videos two per
 * section and add one empty trailing section, so the headers act as padding around the rows.
 */
package com.tencent.huanji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.component.stickygridheaders.StickyHeaderProvider;
import com.tencent.huanji.component.txscrollview.TXImageView;
import com.tencent.huanji.component.txscrollview.TXImageView.TXImageViewType;
import com.tencent.huanji.localres.LocalAVLoader;
import com.tencent.huanji.localres.LocalMediaManager;
import com.tencent.huanji.localres.model.LocalAV;
import com.tencent.huanji.utils.FileSizeFormatter;

import java.util.ArrayList;

/**
 * 换机助手，视频管理的adapter
 */
public class SPVideoAdapter extends WifiTransferMediaAdapter<LocalAV>  implements
StickyHeaderProvider{

	/**
	 * Set only through setSelectedPaths, which keeps the list it is given rather than a copy; null
	 * until then.
	 */
	ArrayList<String> selectedPaths = null;
	private LayoutInflater inflater ;
    public SPVideoAdapter(Context context) {
    	super(context);
        inflater = LayoutInflater.from(context);
    	mLoader = (LocalAVLoader)LocalMediaManager.getInstance().getLoader(6);
    	((LocalAVLoader)mLoader).setSubType(1);
    	mLoader.registerListener(this);
    	setListener(new VideoLoadListener(this));
    }
    
    /**
     * Walks mChecked by index and takes the path of the item at the same index in mItems, so the
     * two lists must stay aligned; returns an empty list when nothing is checked or mChecked is
     * null.
     */
    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<String>();
        if (mChecked != null) {
            int c = mChecked.size();
            for (int i = 0; i < c; i++) {
                if (mChecked.get(i)) {
                    paths.add(mItems.get(i).path);
                }
            }
        }
        return paths;
    }
    
    /**
     * A null argument is ignored and the previous list is kept.
     */
    public void setSelectedPaths(ArrayList<String> path) {
        if(null != path) {
            selectedPaths = path;
        }
        
    }
    

    @Override
    public void setAllChecked(boolean allChecked) {
        // After the base class updates the flags, this recounts the checked items and sums their
        // sizes. For example, with 5 videos of which 2 are checked, at 10 and 30 bytes, the
        // session receives 40 and the text 共5个视频,已选2个, and then the list redraws; nothing happens
        // when mChecked is null.
        super.setAllChecked(allChecked);
        int checkCount = 0;
        long totalChooseSize = 0;
        if (mChecked != null) {
            for (int i = 0; i < mChecked.size(); i++) {
                if (mChecked.get(i)) {
                    checkCount++;
                    totalChooseSize += mItems.get(i).size;
                }
            }
            String totalChecktext = "共" + mChecked.size() + "个视频,已选"
                    + checkCount + "个";
            mSwitchSession.onSelectionChanged(isAllChecked(), totalChooseSize, totalChecktext);
            notifyDataSetChanged();
        }
    }



	@Override
    protected View newItemView() {
		// 加载布局
		View view = inflater.inflate(R.layout.switch_phone_video_item, null);
		// 创建ViewHolder
		VideoItemHolder holder = new VideoItemHolder(this);

		// holder赋值
		holder.icon = (TXImageView)view.findViewById(R.id.icon);
		holder.mask = view.findViewById(R.id.mask);
		holder.name = (TextView)view.findViewById(R.id.name);
		holder.check = (TextView)view.findViewById(R.id.check);
		holder.size = (TextView)view.findViewById(R.id.size);
		holder.itemView = view;
		view.setTag(holder);
		return view;
    }

	@Override
    protected void bindItem(View view, LocalAV item, int pos) {

		VideoItemHolder holder = (VideoItemHolder)view.getTag();
		holder.icon.updateImageView(item.path, R.drawable.pic_default_video,
				TXImageViewType.LOCAL_VIDEO_THUMBNAIL);
		holder.name.setText(item.name);
		holder.size.setText(FileSizeFormatter.formatSize(item.size));

		// A new listener is attached on each bind so that a recycled row carries its current
		// position and holder.
		holder.itemView.setOnClickListener(new VideoItemClickListener(this,pos,holder));
    }

	@Override
    protected void updateCheckBox(View view, int pos) {
		// Both states are written explicitly, so a recycled row keeps no mask or check mark from
		// the item it showed before.
		VideoItemHolder holder = (VideoItemHolder)view.getTag();
    	if(null != holder ){
    		if(this.isChecked(pos)){
    			holder.mask.setVisibility(View.VISIBLE);
    			holder.check.setSelected(true);
    		}else{
    			holder.mask.setVisibility(View.GONE);
    			holder.check.setSelected(false);
    		}
    	}
    }

    @Override
    public int getSectionItemCount(int position) {
        // 每个header下的条目数：每行两个，奇数个时倒数第二个header下只有一个，最后一个header下没有
        if (getSectionCount() == 0 || position == getSectionCount() - 1) {
            return 0;
        }

        if (position == getSectionCount() - 2 && mItems.size() % 2 != 0) {
            return 1;
        } else {
            return 2;
        }
    }
    @Override
    public int getSectionCount() {
		// One section per pair of videos, rounding up, plus one extra: 4 videos give 3 sections, 5
		// give 4 and none give 0.
		return mItems.size() > 0 ? (mItems.size() % 2 != 0 ? ((mItems.size() + 1) / 2 + 1)
				: ((mItems.size() / 2) + 1))
				: 0;
    }

    @Override
    public View getHeaderView(int position, View headerView, ViewGroup parent) {

        VideoHeaderHolder vh;
        if (headerView == null) {
            headerView = LayoutInflater.from(mContext).inflate(R.layout.video_gridview_header_view, parent,
                    false);
            vh = new VideoHeaderHolder(this);
            vh.topPadding = (View)headerView.findViewById(R.id.top_padding);
            vh.midPadding = (View)headerView.findViewById(R.id.mid_padding);
            vh.lastPadding = (View)headerView.findViewById(R.id.last_padding);
            vh.bottomPadding = (View)headerView.findViewById(R.id.bottom_padding);
            headerView.setTag(vh);
        } else {
            vh = (VideoHeaderHolder) headerView.getTag();
        }
        // The first header gets top and middle padding, the trailing empty one gets last and
        // bottom padding, and every header between them gets only middle padding.
        if(position == 0){
    		vh.topPadding.setVisibility(View.VISIBLE);
    		vh.midPadding.setVisibility(View.VISIBLE);
    		vh.lastPadding.setVisibility(View.GONE);
    		vh.bottomPadding.setVisibility(View.GONE);
    	}else if(position == getSectionCount() -1){
    		vh.topPadding.setVisibility(View.GONE);
    		vh.midPadding.setVisibility(View.GONE);
    		vh.lastPadding.setVisibility(View.VISIBLE);
    		vh.bottomPadding.setVisibility(View.VISIBLE);
    	}else{
    		vh.topPadding.setVisibility(View.GONE);
    		vh.midPadding.setVisibility(View.VISIBLE);
    		vh.lastPadding.setVisibility(View.GONE);
    		vh.bottomPadding.setVisibility(View.GONE);
    	}
        return headerView;
    }

	
}
