/*
 * Drives the transfer screen's list, one row per transfer item, with a shared header on the first
 * row showing overall progress, remaining time and size/speed. Items come from SwitchPhoneManager
 * when the adapter is built, and each row's status label is read from the manager's ItemState on
 * every bind. Callers push progress in through onProgressUpdate and updateProgress, which only
 * ever raise mProgress. In mode 1 they also mark the start of restore with onStartRestore and the
 * end with checkRestoreFinish. checkRestoreFinish sets progress to 100 once every item is
 * finished, and the header then switches to a restore-time estimate.
 */
package com.tencent.huanji.adapter;

import android.app.Activity;
import android.os.Build;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.Global;
import com.tencent.huanji.Global.PhoneStatus;
import com.tencent.huanji.component.FPSProgressBar;
import com.tencent.huanji.component.NavigationBoardView;
import com.tencent.huanji.component.RoundProgressBar;
import com.tencent.huanji.switchphone.ItemState;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.switchphone.TransferProgress;
import com.tencent.huanji.utils.ActionStatUtils;
import com.tencent.huanji.utils.FileSizeFormatter;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.ModuleUtils;
import com.tencent.huanji.wifihotspot.wifisocket.jce.SwitchItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TransferAdapter extends BaseAdapter
{
    public Object getItem(int position)
    {
        return getSwitchItem(position);
    }

    Activity mActivity;
    private TransferProgress mCurrentProgress = null;
    private HashMap<Integer, TransferProgress> mProgressCache = null;
    private Runnable mRefreshTask = null;
    long mStartTime = 0;
    ArrayList<SwitchItem> mItems = null;
    private int mProgress = 0;
    /**
     * Mode 1 also turns on the restore-start and restore-finish reporting in onStartRestore.
     */
    private int mMode; // 1: new phone
	private boolean mShowSmsHint = false;
    /**
     * Five-slot ring of recent speeds in bytes per second; a slot still at 0 has never been filled
     * and is left out of the average.
     */
    private float[] mSpeedSamples;
    private int mSampleIndex;

    public TransferAdapter(Activity act, int mode)
    {
        mProgressCache = new HashMap<Integer, TransferProgress>();
        mRefreshTask = new RefreshTask(this);
        mItems = new ArrayList<SwitchItem>();
        mSpeedSamples = new float[]{0, 0, 0, 0, 0};
        mSampleIndex = 0;
        mShowSmsHint = false;
        mActivity = act;
        mMode = mode;
        mProgress = 0;
        mStartTime = System.currentTimeMillis();
        loadItems();
    }

    /**
     * Copies the manager's item list into mItems and clears the SMS hint. Any item with no
     * recorded state, or with status 6, is re-registered with the manager before the list is
     * redrawn. A null list from the manager leaves mItems unchanged.
     */
    private void loadItems()
    {
        ArrayList<SwitchItem> items = null;
        if (mMode == 2)
        {
            items = SwitchPhoneManager.getInstance(mActivity).getItems();
        } else
        {
            items = SwitchPhoneManager.getInstance(mActivity).getItems();
        }
        if (items != null)
        {
			mShowSmsHint = false;
            mItems.clear();
            mItems.addAll(items);
            Iterator itr = items.iterator();
            while (itr.hasNext())
            {
                SwitchItem i = (SwitchItem) itr.next();
                ItemState state = SwitchPhoneManager.getInstance(mActivity).getItemState(i.type);
                if (state == null || state.status == 6)
                {
                    SwitchPhoneManager.getInstance(mActivity).updateItemState(i.type, 0, 4);
                }
            }
            notifyDataSetChanged();
        }
    }
	
	public void setShowSmsHint(boolean hint)
	{
		mShowSmsHint = hint;
	}

    public ArrayList<SwitchItem> getItems()
    {
        // Returns a copy, so callers cannot change the rows the adapter shows.
        return new ArrayList<SwitchItem>(mItems);
    }

    public void onStartRestore(int totalCount)
    {
        notifyDataSetChanged();
        // mRestoreStarted makes sure only the first call records the start time and sends the
        // report; later calls only redraw.
        if (mMode == 1 && !mRestoreStarted)
        {
            mRestoreStartTime = System.currentTimeMillis();
            mRestoreStarted = true;
            ActionStatUtils.report("NewPhone_StartRestore");
        }
    }

    /**
     * Restore counts as done when every item has no state or status 2 or 3. The first item in any
     * other status stops the scan, and an empty list counts as done. When done on the new phone,
     * progress is forced to 100 and the elapsed time since onStartRestore is reported.
     */
    public void checkRestoreFinish(int result, boolean restoring)
    {
        boolean done = true;
        Iterator itr = mItems.iterator();
        while (itr.hasNext())
        {
            SwitchItem i = (SwitchItem) itr.next();
            ItemState state = SwitchPhoneManager.getInstance(mActivity).getItemState(i.type);
            if (state == null || state.status == 2 || state.status == 3)
            {
                continue;
            }
            done = false;
            break;
        }
        if (done && Global.getPhoneStatus() == PhoneStatus.NEW_PHONE)
        {
            mProgress = 100;
            scheduleRefresh();
            ActionStatUtils.report("NewPhone_RestoreFinish", true, System.currentTimeMillis() - mRestoreStartTime,
                    new String[0]);
        }
        notifyDataSetChanged();
    }

    private void scheduleRefresh()
    {
        // Removing the pending task first keeps at most one refresh queued, so repeated calls only
        // push it back to 500 ms after the last call.
        HandlerUtils.getMainHandler().removeCallbacks(mRefreshTask);
        HandlerUtils.getMainHandler().postDelayed(mRefreshTask, 500);
    }

    public int getCount()
    {
        return mItems.size();
    }

    /**
     * Returns null when the list is empty or the position is past the end.
     */
    public SwitchItem getSwitchItem(int position)
    {
        SwitchItem item = null;
        if (mItems.size() > 0 && position < mItems.size())
        {
            item = mItems.get(position);
        }
        return item;
    }

    public long getItemId(int position)
    {
        return 0;
    }

    public void detach()
    {
        mActivity = null;
    }

    /**
     * Inflates a row and caches its child views in a TransferViewHolder tag on first use. Recycled
     * rows reuse that holder, then updateItemView fills it.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        TransferViewHolder holder = null;
        if (convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.switch_phone_transfer_item, null);
            holder = new TransferViewHolder();
            holder.topLayout = convertView.findViewById(R.id.top_layout);
            holder.layout_up = (NavigationBoardView) convertView.findViewById(R.id.board_view);
            holder.remainTimeText = (TextView) convertView.findViewById(R.id.remain_time_text);
            holder.sizeAndSpeed = (TextView) convertView.findViewById(R.id.size_and_speed);
            holder.totalProgress = (FPSProgressBar) convertView.findViewById(R.id.total_progress);
            holder.itemLayout = convertView.findViewById(R.id.item_layout);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.complete = (TextView) convertView.findViewById(R.id.complete);
            holder.setBtn = (TextView) convertView.findViewById(R.id.set_btn);
            holder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.progress_bar);
            convertView.setTag(holder);
        } else
        {
            holder = (TransferViewHolder) convertView.getTag();
        }
        updateItemView(holder, position);
        return convertView;
    }

    private void updateItemView(TransferViewHolder holder, int position)
    {
        SwitchItem curItem = getSwitchItem(position);
        // Only the first row shows the header block; the header fields are still filled for every
        // row but are hidden on the others.
        if (position == 0)
        {
            holder.topLayout.setVisibility(View.VISIBLE);
            holder.layout_up.setMainText(mActivity.getString(R.string.transfering));
            holder.layout_up.setSubText(mActivity.getString(R.string.tips_not_switch_activity));
        } else
        {
            holder.topLayout.setVisibility(View.GONE);
        }
        TransferProgress progress = mCurrentProgress;

        if (progress != null)
        {
            // Only speeds of at least 10240 go into the ring. Because this runs on every row bind,
            // one progress update redrawn across several rows is sampled several times.
            if (progress.speed >= 10240)
            {
                mSpeedSamples[mSampleIndex] = progress.speed;
                if (mSampleIndex >= mSpeedSamples.length - 1)
                {
                    mSampleIndex = 0;
                } else
                {
                    mSampleIndex ++;
                }
            }
            int count = 0;
            float speed = 0;
            for (int i = 0; i < mSpeedSamples.length; i++)
            {
                if (mSpeedSamples[i] > 0)
                {
                    speed += mSpeedSamples[i];
                    count ++;
                }
            }
            // Averages the filled slots, e.g. samples 20480 and 40960 give 30720.
            if (count > 0)
            {
                speed = speed / count;
            } else
            {
                speed = 0;
            }
            float remain;
            if (speed <= 10240)
            {
                // no usable speed measured yet: assume 5 MB/s
                remain = (progress.totalSize - progress.doneSize) / (5 * 1024 * 1024);
            } else
            {
                remain = (progress.totalSize - progress.doneSize) / speed;
            }
            // under a minute of transfer left: fall back to the restore estimate
            int remainTime;
            // Rounds seconds to the nearest minute: 600 s gives (600 + 30) / 60 = 10.
            if (remain > 60)
            {
                remainTime = ((int) (remain + 30)) / 60;
            } else
            {
                remainTime = estimateRemainMinutes() + 1;
            }
            if (remainTime > 300)
            {
                // 在等待时间超过300分钟的时候显示剩余298分钟
                remainTime = 298;
            }
            holder.remainTimeText.setText(mActivity.getString(R.string.remain_time_text, remainTime));

            StringBuilder sb = new StringBuilder();
            // Done and total sizes below 100 KiB are both shown as 0.1.
            if (progress.doneSize < 100 * 1024)
            {
                sb.append(0.1).append("/");
            } else if (progress.doneSize < 1024 * 1024)
            {
                sb.append(FileSizeFormatter.format(progress.doneSize, false)).append("/");
            } else
            {
                sb.append(FileSizeFormatter.format(progress.doneSize, false, 0)).append("/");
            }
            if (progress.totalSize < 100 * 1024)
            {
                sb.append(0.1).append(" MB  ");
            } else if (progress.totalSize < 1024 * 1024)
            {
                sb.append(FileSizeFormatter.format(progress.totalSize, false)).append(" MB  ");
            } else
            {
                sb.append(FileSizeFormatter.format(progress.totalSize, false, 0)).append(" MB  ");
            }
            float tmpSpeed = 0;
            // The displayed speed is clamped: an average at or below 10240 shows as 100 KiB/s, and
            // anything above 20 MiB/s shows as 6.8 MiB/s.
            if (speed <= 10240)
            {
                tmpSpeed = 100 * 1024;
            } else if (speed > 20 * 1024 * 1024)
            {
                tmpSpeed = 6.8f * 1024 * 1024;
            } else
            {
                tmpSpeed = speed;
            }
            sb.append(FileSizeFormatter.format(tmpSpeed, false)).append("MB/s");
            holder.sizeAndSpeed.setText(sb.toString());
            
        }
        // Once progress reaches 100, this overrides the size/speed and remaining-time text set
        // above with the restore label and the estimate from estimateRemainMinutes.
        if (mProgress == 100)
        {
            holder.sizeAndSpeed.setText("恢复中");
            int remainTime = estimateRemainMinutes();
            remainTime = remainTime == 0 ? 1 : remainTime; // 数据恢复时剩余为零改为1分钟
            holder.remainTimeText.setText(mActivity.getString(R.string.remain_time_text, remainTime));
        }
        holder.totalProgress.setProgress(mProgress);
        holder.name.setText(ModuleUtils.getModuleName(mActivity, curItem.type));
        // Sets the default label colour first; statuses 5, 4, 1 and 7 then replace it.
        holder.complete.setTextColor(mActivity.getResources().getColor(R.color.icon_arrow_black_2));
        ItemState state = SwitchPhoneManager.getInstance(mActivity).getItemState(curItem.type);
        if (state != null)
        {
            switch (state.status)
            {
                case 5:
                    holder.progressBar.setVisibility(View.GONE);
                    holder.complete.setText("传输中");
                    holder.complete.setTextColor(mActivity.getResources().getColor(R.color.transfer_state_restoring));
                    holder.complete.setVisibility(View.VISIBLE);
                    break;
                case 2:
                case 3:
                    holder.progressBar.setVisibility(View.GONE);
                    holder.complete.setText("已完成");
                    holder.complete.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    holder.progressBar.setVisibility(View.GONE);
                    holder.complete.setText("未完成");
                    holder.complete.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.progressBar.setVisibility(View.GONE);
                    holder.complete.setText("等待中");
                    holder.complete.setTextColor(mActivity.getResources().getColor(R.color.icon_arrow_black_1));
                    holder.complete.setVisibility(View.VISIBLE);
                    break;
                case 1:
                case 7:
                    holder.progressBar.setVisibility(View.GONE);
                    holder.complete.setText("恢复中");
                    holder.complete.setTextColor(mActivity.getResources().getColor(R.color.transfer_state_restoring));
                    holder.complete.setVisibility(View.VISIBLE);
                    break;
                // Any other status shows the round per-item bar, using the first progress object
                // cached for this item type if there is one.
                default:
                    holder.progressBar.setVisibility(View.VISIBLE);
                    if (mProgressCache.get(curItem.type) != null)
                    {
                        holder.progressBar.setProgress(((TransferProgress) mProgressCache.get(curItem.type)).percent);
                    }
                    holder.complete.setVisibility(View.GONE);
                    break;
            }
        }
        // With the SMS hint on, every item not in status 2 is relabelled as not completed. The
        // exception is a status-3 type-2 item on API 19+ when this app is not the default SMS app:
        // that row instead shows the description and a button built with the current default
        // package, and returns early.
        if (mShowSmsHint && state != null && state.status != 2)
        {
		    String defaultSmsPkg = null;
            if (Build.VERSION.SDK_INT >= 19)
            {
                defaultSmsPkg = Telephony.Sms.getDefaultSmsPackage(mActivity);
            }
            if (Build.VERSION.SDK_INT >= 19 && state.status == 3 && curItem.type == 2)
		    {
                if (defaultSmsPkg == null || !defaultSmsPkg.equals(mActivity.getPackageName()))
			    {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.complete.setVisibility(View.GONE);
				    holder.desc.setVisibility(View.VISIBLE);
				    holder.setBtn.setVisibility(View.VISIBLE);
				    holder.setBtn.setOnClickListener(new SmsDefaultClickListener(this, defaultSmsPkg));
				    return;
			    }
		    }
            holder.progressBar.setVisibility(View.GONE);
		    holder.complete.setText("未完成");
		    holder.complete.setTextColor(mActivity.getResources().getColor(R.color.icon_arrow_black_1));
		    holder.complete.setVisibility(View.VISIBLE);
		    holder.setBtn.setVisibility(View.GONE);
		    holder.desc.setVisibility(View.GONE);
        }
    }

    /**
     * Uses only the first item of type 1: count / 10 is rounded to minutes, e.g. count 6000 gives
     * (600 + 30) / 60 = 10. It returns 0 when there is no such item.
     */
    private int estimateRemainMinutes()
    {
        int remainTime = 0;
        Iterator itr = mItems.iterator();
        while (itr.hasNext())
        {
            SwitchItem item = (SwitchItem) itr.next();
            if (item.type == 1)
            {
                remainTime += (item.count / 10 + 30) / 60;
                break;
            }
        }
        return remainTime;
    }

    /**
     * Keeps mProgress from going down; the list is redrawn only when the value rises.
     */
    public void updateProgress(int progress)
    {
        if (mProgress < progress)
        {
            mProgress = progress;
            notifyDataSetChanged();
        }
    }

    /**
     * Raises mProgress the same way as updateProgress but always redraws. The per-type cache keeps
     * the first TransferProgress seen for each type, while mCurrentProgress always holds the
     * latest one, which feeds the header.
     */
    public void onProgressUpdate(TransferProgress progress)
    {
        if (mProgress < progress.percent)
        {
            mProgress = progress.percent;
        }
        if (mProgressCache.get(progress.type) == null)
        {
            mProgressCache.put(progress.type, progress);
        }
        mCurrentProgress = progress;
        notifyDataSetChanged();
    }
	private boolean mRestoreStarted = false;
    private long mRestoreStartTime = 0;
}
