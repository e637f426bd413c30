/*
 * Lists connected users by device name: setUsers replaces the whole list and redraws, and getView
 * puts each user's deviceName into a single text view. A null list from the caller leaves the
 * current users shown.
 */
package com.tencent.huanji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.wifihotspot.wifisocket.jce.UserInfo;

import java.util.ArrayList;

public class WifiTransferOnlineUserListAdapter extends BaseAdapter
{
    private Context mContext;
    protected ArrayList<UserInfo> mUsers = new ArrayList<UserInfo>();
    
    public WifiTransferOnlineUserListAdapter(Context ctx)
    {
        mContext = ctx;
    }

    public void setUsers(ArrayList<UserInfo> users)
    {
        if (users != null)
        {
            mUsers.clear();
            mUsers.addAll(users);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        return mUsers.size();
    }

    @Override
    public Object getItem(int postion)
    {
        return mUsers.get(postion);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The text view is looked up on every call because no holder is cached on reused views.
        UserInfo user = mUsers.get(position);
        View view;
        if (convertView == null)
        {
            view = View.inflate(mContext, R.layout.wifitransfer_ssidlist_view_item, null);
        } else
        {
            view = convertView;
        }
        // set text
        TextView textView = (TextView) view.findViewById(R.id.wifitransfer_ssidlist_viewitem_text);
        textView.setText(user.deviceName);
        return view;
    }

}
