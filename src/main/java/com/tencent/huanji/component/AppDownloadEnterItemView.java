/*
 * Inflates the app_download_enter_card layout into this LinearLayout and pushes a title, a tip
 * text and a list of picture URLs into the inflated children through three setters.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.component.txscrollview.TXImageView;

import java.util.ArrayList;

public class AppDownloadEnterItemView extends LinearLayout {
    public Context mContext;
    public FourGridView mFourGridView;
    public TextView mAppCollectionName;
    public TextView mAppCount;
    /**
     * Built during field initialization with this view passed in, which runs before the rest of
     * either constructor's body.
     */
    public OnClickListener mOnClickListener = new EnterItemClickListener(this);

    public AppDownloadEnterItemView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public AppDownloadEnterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public void initView() {
        // Inflating with this as root attaches the card's children directly under this view, so
        // the lookups below search that subtree; both constructors call this, so the fields are
        // set once construction ends.
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.app_download_enter_card, this);
        this.mFourGridView = (FourGridView) view.findViewById(R.id.appset_icons);
        this.mAppCollectionName = (TextView) view.findViewById(R.id.appset_name);
        this.mAppCount = (TextView) view.findViewById(R.id.app_count);
    }

    public void setTitle(String title) {
        // A null field here means findViewById found no view with that id in the inflated layout;
        // the call is then a no-op.
        if (this.mAppCollectionName != null) {
            this.mAppCollectionName.setText(title);
        }
    }

    public void setTip(String text) {
        if (this.mAppCount != null) {
            this.mAppCount.setText(text);
        }
    }

    public void setFourGridView(ArrayList<String> picsUrlList) {
        // A null list leaves the grid untouched; any non-null list, even an empty one, is handed
        // over along with pic_defaule and the network icon type.
        if (picsUrlList != null) {
            this.mFourGridView.updateImageViews(picsUrlList, R.drawable.pic_defaule, TXImageView.TXImageViewType.NETWORK_IMAGE_ICON);
        }
    }
}
