/*
 * Lists local audio files for selection in the Wi-Fi transfer screen, built on
 * WifiTransferMediaAdapter and its fields mLoader, mItems, mChecked and mSwitchSession. The
 * constructor connects the loader and the load listener. The parent calls newItemView, bindItem
 * and updateCheckBox to build and refresh rows. Check state lives in mChecked, indexed like
 * mItems. getSelectedPaths and setAllChecked walk the two lists side by side to collect paths or
 * totals.
 */
package com.tencent.huanji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.localres.LocalAVLoader;
import com.tencent.huanji.localres.LocalMediaManager;
import com.tencent.huanji.localres.model.LocalAV;
import com.tencent.huanji.utils.FileSizeFormatter;

import java.util.ArrayList;

public class SPMusicAdapter extends WifiTransferMediaAdapter<LocalAV>
{
    private LayoutInflater inflater = null;

    /**
     * Stores only the reference passed to setSelectedPaths; nothing in this class reads it back.
     */
    ArrayList<String> selectedPaths = null;

    public SPMusicAdapter(Context context)
    {
        super(context);
        inflater = LayoutInflater.from(context);
        // Takes loader 6 from the shared media manager and narrows it with subtype 2 before
        // registering, so the first load already uses that subtype.
        mLoader = (LocalAVLoader) LocalMediaManager.getInstance().getLoader(6);
        ((LocalAVLoader) mLoader).setSubType(2);
        mLoader.registerListener(this);
        setListener(new MusicLoadListener(this));
    }

    /**
     * Returns the paths of checked items in list order, or an empty list when no check state
     * exists yet.
     */
    public ArrayList<String> getSelectedPaths()
    {
        ArrayList<String> paths = new ArrayList<String>();
        if (null != mChecked)
        {
            int len = mChecked.size();
            for (int i = 0; i < len; ++i)
            {
                if (mChecked.get(i))
                {
                    paths.add(mItems.get(i).path);
                }
            }
        }

        return paths;
    }

    /**
     * A null argument is ignored, so the previous selection stays.
     */
    public void setSelectedPaths(ArrayList<String> paths)
    {
        if (null != paths)
        {
            selectedPaths = paths;
        }
    }

    @Override
    public void setAllChecked(boolean bAdd)
    {
        super.setAllChecked(bAdd);
        // After the parent updates check state, this counts the checked items and adds up their
        // sizes. For example, with three files of 100, 200 and 300 bytes all checked, count is 3
        // and size is 600. Without check state, no callback is sent and the list is not refreshed.
        long size = 0;
        if (null != mChecked)
        {
            int count = 0;
            for (int i = 0; i < mChecked.size(); i++)
            {
                if (mChecked.get(i))
                {
                    count++;
                    size = size + mItems.get(i).size;
                }
            }
            // The summary reads as the total number of music files followed by the number
            // selected.
            String summary = "共" + mChecked.size() + "个" + "音乐" + "," + "已选" + count + "个";
            mSwitchSession.onSelectionChanged(isAllChecked(), size, summary);
            notifyDataSetChanged();
        }
    }

    /**
     * The holder is stored in the tag here because bindItem and updateCheckBox read it back
     * without checking the view type.
     */
    @Override
    protected View newItemView()
    {
        View v = inflater.inflate(R.layout.switch_phone_music_item, null);
        MusicItemViewHolder holder = new MusicItemViewHolder(this);
        holder.topPadding = v.findViewById(R.id.top_padding);
        holder.checkBox = (TextView) v.findViewById(R.id.check);
        holder.name = (TextView) v.findViewById(R.id.name);
        holder.desc = (TextView) v.findViewById(R.id.desc);
        holder.divider = v.findViewById(R.id.divider);
        holder.bottomPadding = v.findViewById(R.id.bottom_padding);
        holder.contentLayout = v.findViewById(R.id.content_layout);
        v.setTag(holder);
        return v;
    }

    @Override
    protected void bindItem(View v, LocalAV localAV, int position)
    {
        MusicItemViewHolder holder = (MusicItemViewHolder) v.getTag();
        // Only the first row gets top padding. The last row hides its divider and shows bottom
        // padding instead, so a single-row list gets both paddings.
        if (position == 0)
        {
            holder.topPadding.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.topPadding.setVisibility(View.GONE);
        }

        if (position == getCount() - 1)
        {
            holder.divider.setVisibility(View.GONE);
            holder.bottomPadding.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.divider.setVisibility(View.VISIBLE);
            holder.bottomPadding.setVisibility(View.GONE);
        }

        String suffix = "";
        // The extension is taken from the description's last dot. For example, "song.mp3" gives
        // ".mp3", which is added to the displayed name.
        if (localAV.description != null && localAV.description.length() > 0
                && localAV.description.lastIndexOf(".") >= 0)
        {
            suffix = localAV.description.substring(localAV.description.lastIndexOf("."), localAV.description.length());
        }

        holder.name.setText(localAV.name + suffix);
        String length = FileSizeFormatter.format(localAV.size);
        // Shows the formatted size, followed by the artist when one is known.
        holder.desc.setText(localAV.artist == null ? length : length + " " + localAV.artist);

        // The listener holds the position and holder, so a click can toggle that row and update
        // its check mark.
        holder.contentLayout.setOnClickListener(new MusicItemClickListener(this, position, holder));
    }

    @Override
    protected void updateCheckBox(View v, int position)
    {
        // A view without a holder is left unchanged. Otherwise the check mark's selected state
        // mirrors isChecked for the position.
        MusicItemViewHolder holder = (MusicItemViewHolder) v.getTag();
        if (null != holder)
        {
            if (isChecked(position))
            {
                holder.checkBox.setSelected(true);
            }
            else
            {
                holder.checkBox.setSelected(false);
            }
        }
    }
}
