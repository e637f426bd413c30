/*
 * Shows up to four images from a list of URLs in a view inflated from four_grid_layout. Both
 * constructors run initView, which stores the four image views in order in imageViews.
 * updateImageViews then fills those slots from the front and hides any slot left without an image.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jpg.banma.R;
import com.tencent.huanji.component.txscrollview.TXImageView;

import java.util.ArrayList;

public class FourGridView extends LinearLayout {

    public Context mContext;
    public TXImageView oneImageView;
    public TXImageView twoImageView;
    public TXImageView threeImageView;
    public TXImageView fourImageView;
    /**
     * Slot order used by updateImageViews: index 0 is one_img and index 3 is four_img.
     */
    public TXImageView[] imageViews;

    public FourGridView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public FourGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.four_grid_layout, this);
        oneImageView = (TXImageView) view.findViewById(R.id.one_img);
        twoImageView = (TXImageView) view.findViewById(R.id.two_img);
        threeImageView = (TXImageView) view.findViewById(R.id.three_img);
        fourImageView = (TXImageView) view.findViewById(R.id.four_img);
        imageViews = new TXImageView[]{ oneImageView, twoImageView, threeImageView,
                fourImageView
        };
    }

    /**
     * 更新四宫格焦点图的图片
     *
     * @param imgUrls 图片地址列表
     * @param defaultResId 默认图片资源
     * @param imgType 图片控件类型
     */
    public void updateImageViews(ArrayList<String> imgUrls, int defaultResId,
            TXImageView.TXImageViewType imgType) {
        // A null list leaves every slot as it was. At most imageViews.length URLs, here four, are
        // considered.
        if (null != imgUrls && null != imageViews) {
            int imgSize = imgUrls.size();
            if (imgSize > imageViews.length) {
                imgSize = imageViews.length;
            }
            int imageViewIndex = 0;
            for (int size = 0; size < imgSize; size++) {
                // Null URLs are skipped, and the next non-null URL takes the next free slot, so
                // images are packed to the front. For example, with [a, null, c] slot 0 shows a,
                // slot 1 shows c, and slots 2 and 3 are hidden by the loop below.
                if (null != imgUrls.get(size) && null != imageViews[size]) {
                    imageViews[imageViewIndex++].updateImageView(imgUrls.get(size), defaultResId,
                            imgType);
                    imageViews[imageViewIndex - 1].setVisibility(VISIBLE);
                }
            }
            // Every slot from the first unfilled one onward is set GONE, so an empty list hides
            // all four.
            for (int size = imageViewIndex; size < imageViews.length; size++) {
                if (null != imageViews[size]) {
                    imageViews[size].setVisibility(GONE);
                }
            }
        }
    }

}
