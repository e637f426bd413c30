/*
 * Generic base for media lists loaded by a LocalMediaLoader. The loader calls
 * onLocalMediaLoaderFinish with each batch; addItems appends or replaces the rows and rebuilds a
 * parallel list of check flags. The loader then calls onLocalMediaLoaderOver when it is finished,
 * which shows the empty view if nothing arrived. Subclasses supply the row view and binding;
 * getView sets checkbox visibility from mTagCache before calling the subclass bindItem.
 * mAutoNotify controls both list redraws and the load-finish callback.
 */
package com.tencent.huanji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.huanji.activity.EmptyViewHost;
import com.tencent.huanji.localres.LocalMediaLoader;
import com.tencent.huanji.localres.LocalMediaLoader.ILocalMediaLoaderListener;
import com.tencent.huanji.switchphone.AlbumCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 仅对接口实现了共同的逻辑，具体方法由子类做出实现
 */
public abstract class WifiTransferMediaAdapter<T> extends BaseAdapter implements ILocalMediaLoaderListener<T>
{
    private EmptyViewHost mParentCallback;
    public AlbumCallback mSwitchSession;
    public ArrayList<T> mItems = null;
    protected boolean mAutoNotify = true;
    protected Context mContext = null;
    protected LocalMediaLoader<T> mLoader; // load & read data
    private MediaLoadListener mListener = null; // data listener
    /**
     * Maps a position to a MediaItemState; a missing entry or status 0 means the item is not
     * loaded yet.
     */
    private HashMap mTagCache; // cache item state
    /**
     * One flag per item in mItems; it stays null until the first non-empty batch arrives.
     */
    public ArrayList<Boolean> mChecked;

    public WifiTransferMediaAdapter(Context appContext)
    {
        mContext = appContext;
        mItems = new ArrayList<T>();
        mTagCache = new HashMap();
    }

    public void setSwitchSession(AlbumCallback callback)
    {
        mSwitchSession = callback;
    }

    public void reloadMedia()
    {
        if (mLoader != null)
        {
            mLoader.getLocalMediaList();
        }
    }

    public boolean isLoaded(int position)
    {
        MediaItemState state = (MediaItemState) mTagCache.get(position);
        return state == null ? false : state.status != 0;
    }

    public boolean isChecked(int position)
    {
        return mChecked.get(position);
    }

    public void toggleChecked(int position)
    {
        mChecked.set(position, !mChecked.get(position));
    }

    public void setAllChecked(boolean checked)
    {
        if (mChecked != null)
        {
            for (int i = 0; i < mChecked.size(); i++)
            {
                mChecked.set(i, checked);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns false before any items load and true for an empty flag list.
     */
    public boolean isAllChecked()
    {
        if (mChecked != null)
        {
            for (int i = 0; i < mChecked.size(); i++)
            {
                if (!mChecked.get(i))
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int getCount()
    {
        return mItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view;
        if (convertView == null)
        {
            view = newItemView();
        } else
        {
            view = convertView;
        }
        T data = mItems.get(position);
        // Checkbox visibility is set before the subclass bindItem, so the subclass can override
        // it. The view's tag must be a MediaViewHolder for it to take effect; with no tag it is
        // left untouched.
        updateCheckBox(view, position);
        bindItem(view, data, position);
        return view;
    }

    protected void updateCheckBox(View view, int position)
    {
        MediaViewHolder holder = (MediaViewHolder) view.getTag();
        if (holder != null)
        {
            if (isLoaded(position))
            {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else
            {
                holder.checkBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The load listener receives the total count after this batch is added, not the batch size.
     */
    public void onLocalMediaLoaderFinish(LocalMediaLoader<T> loader, ArrayList<T> items, boolean reset)
    {
        addItems(items, reset);
        if (mListener != null && mAutoNotify)
        {
            mListener.onLoadFinish(this, getCount());
        }
    }

    public void onLocalMediaLoaderOver()
    {
        if (mListener != null)
        {
            mListener.onLoadOver();
        }
        if (mItems == null || mItems.isEmpty())
        {
            if (mParentCallback != null)
            {
                mParentCallback.showEmptyView(true);
            }
        }
    }

    /**
     * A null or empty batch changes nothing, even with reset set. Every non-empty batch rebuilds
     * mChecked with all false, so any earlier check marks are lost. For example, 3 existing items
     * plus a batch of 2 without reset give 5 unchecked flags.
     */
    public synchronized void addItems(ArrayList<T> items, boolean reset)
    {
        int size;
        if (items != null && items.size() > 0)
        {
            if (reset)
            {
                mItems.clear();
            }
            mItems.addAll(items);
            size = mItems.size();
            mChecked = new ArrayList<Boolean>(size);
            for (int i = 0; i < size; i ++)
            {
                mChecked.add(false);
            }
            if (this.mAutoNotify)
            {
                notifyDataSetChanged();
            }
        }
    }


    protected abstract View newItemView();

    protected abstract void bindItem(View v, T data, int position);

    public void setListener(MediaLoadListener l)
    {
        this.mListener = l;
    }

    public void setParentCallback(EmptyViewHost callback)
    {
        this.mParentCallback = callback;
    }
}
