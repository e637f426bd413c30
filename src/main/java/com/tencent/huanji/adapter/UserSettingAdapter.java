/*
 * Builds the fixed four-row settings list from mTitleIds. Position 2 is a plain blank row, and the
 * others are switch rows whose starting state is read from the "usersettings" preferences. Giving
 * each position its own view type means a recycled view always comes from the same position, so
 * the switch state and listener set up at inflate time stay correct. Switch changes go to
 * UserSettingSwitchListener, which is built with the row position.
 */
package com.tencent.huanji.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.component.SwitchButton;

public class UserSettingAdapter extends BaseAdapter
{
    private Context mContext = null;
    private int[] mTitleIds = {R.string.setting_vibration, R.string.setting_ringing, R.string.setting_blank, R.string.setting_ota};

    public UserSettingAdapter(Context context)
    {
        super();
        this.mContext = context;
    }

    @Override
    public int getCount()
    {
        return mTitleIds.length;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * One view type per row; together with getItemViewType returning the position, the list only
     * hands back a convertView built for that same row.
     */
    @Override
    public int getViewTypeCount()
    {
        return mTitleIds.length;
    }

    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        UserSettingViewHolder holder = null;
        if (convertView == null)
        {
            // The blank row gets no holder and no tag, so bindItem receives null for it and does
            // nothing.
            if (position == 2)
            {
                convertView = layoutInflater.inflate(R.layout.usercenter_setting_blank_item, null);
            } else
            {
                convertView = layoutInflater.inflate(R.layout.usercenter_setting_item, null);
                holder = new UserSettingViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.setting_tv);
                holder.switchButton = (SwitchButton) convertView.findViewById(R.id.setting_sb);
                holder.additionLine = convertView.findViewById(R.id.addition_line);
                if (position == 0)
                {
                    holder.additionLine.setVisibility(View.VISIBLE);
                }
                // Switch states are read only when a row is first inflated. Rows 0 and 1 default
                // to on when the key is missing, and row 3 always starts off.
                SharedPreferences sp = AstApp.self().getSharedPreferences("usersettings", Context.MODE_PRIVATE);
                if (position == 0)
                {
                    holder.switchButton.setSwitchState(sp.getBoolean("bibrator", true));
                } else if (position == 1)
                {
                    holder.switchButton.setSwitchState(sp.getBoolean("ringtone", true));
                } else
                {
                    holder.switchButton.setSwitchState(false);
                }
                holder.switchButton.setTitlesOfSwitch(mContext.getString(R.string.setting_left_title),
                        mContext.getString(R.string.setting_right_title));
                holder.switchButton.setOnSwitchListener(new UserSettingSwitchListener(this, position));
                convertView.setTag(holder);
            }
        } else
        {
            holder = (UserSettingViewHolder) convertView.getTag();
        }
        bindItem(holder, position);
        return convertView;
    }

    /**
     * Row 0's title is shown disabled; the other rows' titles keep the layout's default enabled
     * state.
     */
    private void bindItem(UserSettingViewHolder holder, int position)
    {
        if (holder != null)
        {
            holder.titleText.setText(mContext.getText(mTitleIds[position]));
            if (position == 0)
            {
                holder.titleText.setEnabled(false);
            }
        }
    }
}
