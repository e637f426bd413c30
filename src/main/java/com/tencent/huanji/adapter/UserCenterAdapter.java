/*
 * Backs the user center list: setItems loads UserCenterItem rows, getView binds each one to a
 * cached holder, and a click listener created per bind leads to handleItemClick. A click opens the
 * item's url through LinkDispatcher. For the recycling entry, it also clears two stored prompt
 * flags and hides that row's red dot. The description text also changes the row's minimum height.
 */
package com.tencent.huanji.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.activity.SwitchPhoneActivity;
import com.tencent.huanji.link.LinkDispatcher;
import com.tencent.huanji.utils.DensityUtils;

import java.util.ArrayList;

public class UserCenterAdapter extends BaseAdapter
{
    private Context mContext = null;
    private ArrayList<UserCenterItem> mItems = new ArrayList<UserCenterItem>();

    /**
     * Static entry point that forwards to the private handleItemClick, so code outside the class
     * can start a click.
     */
    static void dispatchItemClick(UserCenterAdapter adapter, UserCenterViewHolder holder, UserCenterItem item)
    {
        adapter.handleItemClick(holder, item);
    }

    public UserCenterAdapter(Context context)
    {
        super();
        this.mContext = context;
    }

    /**
     * A null list leaves the current items as they are. This method does not call
     * notifyDataSetChanged itself.
     */
    public void setItems(ArrayList<UserCenterItem> items)
    {
        if (items != null)
        {
            mItems.clear();
            mItems.addAll(items);
        }
    }

    @Override
    public int getCount()
    {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Out-of-range positions get a new empty UserCenterItem instead of null.
        return position >= 0 && position < mItems.size() ? mItems.get(position) : new UserCenterItem();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        UserCenterViewHolder holder = null;
        if (convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.usercenter_item, null);
            holder = new UserCenterViewHolder();
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.user_center_content);
            holder.titleText = (TextView) convertView.findViewById(R.id.user_center_tv);
            holder.dividerTop = convertView.findViewById(R.id.divider_top);
            holder.redDot = (ImageView) convertView.findViewById(R.id.iv_red_dot);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_layout);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
            convertView.setTag(holder);
        } else
        {
            holder = (UserCenterViewHolder) convertView.getTag();
        }
        UserCenterItem item = (UserCenterItem) getItem(position);
        bindItem(holder, item, position);
        return convertView;
    }

    /**
     * Rows without a url do nothing. The bundle passes the item's tag under "extra" to the link
     * target. Matching on the title string means only the row titled with uc_recycling_old_phone
     * clears the prompt flags.
     */
    private void handleItemClick(UserCenterViewHolder holder, UserCenterItem item)
    {
        if (holder != null && item != null)
        {
            if (!TextUtils.isEmpty(item.url))
            {
                Bundle bundle = new Bundle();
                bundle.putString("extra", item.tag);
                LinkDispatcher.startWithFlag(mContext, item.url, bundle);
                if (mContext.getString(R.string.uc_recycling_old_phone).equals(item.title))
                {
                    SwitchPhoneActivity.setPreferences("has_home_prompt", false);
                    SwitchPhoneActivity.setPreferences("uc_has_recovery_prompt", false);
                    setRedDotVisible(holder, false);
                }
            }
        }
    }

    private void bindItem(UserCenterViewHolder holder, UserCenterItem item, int position)
    {
        if (holder != null && item != null)
        {
            holder.titleText.setText(item.title);
            if (position == 0)
            {
                holder.dividerTop.setVisibility(View.VISIBLE);
            } else
            {
                holder.dividerTop.setVisibility(View.GONE);
            }
            // A new listener is made on every bind, so a recycled row always reacts with the item
            // it now shows.
            holder.contentLayout.setOnClickListener(new UserCenterClickListener(this, holder, item));
            setRedDotVisible(holder, item.showRedDot);
            setDescText(holder, item.subTitle);
        }
    }

    public void setRedDotVisible(UserCenterViewHolder holder, boolean visible)
    {
        if (holder != null && holder.redDot != null)
        {
            holder.redDot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rows with a description get an 83 dp minimum height and rows without one get 73 dp. The text
     * is also cleared when empty, so a recycled row shows no old description.
     */
    public void setDescText(UserCenterViewHolder holder, String text)
    {
        if (holder != null && holder.itemLayout != null && holder.descText != null)
        {
            if (!TextUtils.isEmpty(text))
            {
                holder.descText.setText(text);
                holder.descText.setVisibility(View.VISIBLE);
                holder.itemLayout.setMinimumHeight(DensityUtils.dip2px(mContext, 83.0F));
            } else
            {
                holder.descText.setText("");
                holder.descText.setVisibility(View.GONE);
                holder.itemLayout.setMinimumHeight(DensityUtils.dip2px(mContext, 73.0F));
            }
        }
    }
}
