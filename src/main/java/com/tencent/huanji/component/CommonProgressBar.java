/*
 * Loading indicator made of an indeterminate ProgressBar and an ImageView, both taken from the
 * common_loading layout. Every constructor runs init, which inflates that layout and looks up both
 * children, so setTheme and stopAnim can use them after construction. setTheme chooses a spinner
 * drawable and an icon for each THEME_* code. stopAnim hides the spinner and switches the icon to
 * common_checkicon.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;

public class CommonProgressBar extends RelativeLayout {
    /**
     * These are the theme codes setTheme accepts; any other value goes to the default branch,
     * which sets the same drawables as THEME_DEFAULT.
     */
    public static final int THEME_DEFAULT = 1;
    public static final int THEME_WHITE = 2;
    public static final int THEME_BLACK = 3;
    public static final int THEME_GRAY = 4;
    public static final int THEME_VIDEO = 5;
    private ProgressBar mProgressBar;
    private ImageView mLineImg;
    private Context mContext = null;
    private LayoutInflater mInflater;

    public CommonProgressBar(Context context) {
        super(context);
        init(context);
    }

    public CommonProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Each call inflates common_loading again and adds it as more children; each constructor calls
     * it exactly once.
     */
    public void init(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mInflater.inflate(R.layout.common_loading, this);
        this.mLineImg = (ImageView) findViewById(R.id.line_img);
        this.mProgressBar = (ProgressBar) findViewById(R.id.common_progress);
    }

    public final void setTheme(int theme) {
        try {
            // For example, setTheme(3) installs rotate_common_loading_view3 and the white icon,
            // while setTheme(7) matches no case and gets the THEME_DEFAULT drawables.
            switch (theme) {
                case THEME_DEFAULT:
                    this.mProgressBar.setIndeterminateDrawable(
                            getResources().getDrawable(R.drawable.rotate_common_loading_view2));
                    this.mLineImg.setImageDrawable(getResources().getDrawable(R.drawable.common_loadingicon));
                    break;
                case THEME_WHITE:
                    this.mProgressBar
                            .setIndeterminateDrawable(getResources().getDrawable(R.drawable.rotate_common_loading_view));
                    this.mLineImg.setImageDrawable(getResources().getDrawable(R.drawable.common_loadingicon));
                    break;
                case THEME_BLACK:
                    this.mProgressBar.setIndeterminateDrawable(
                            getResources().getDrawable(R.drawable.rotate_common_loading_view3));
                    this.mLineImg.setImageDrawable(getResources().getDrawable(R.drawable.common_loadingicon_white));
                    break;
                case THEME_GRAY:
                    this.mProgressBar.setIndeterminateDrawable(
                            getResources().getDrawable(R.drawable.rotate_common_loading_view4));
                    this.mLineImg.setImageDrawable(getResources().getDrawable(R.drawable.common_loadingicon));
                    break;
                // Only this branch changes padding and the background, and no other branch resets
                // them, so switching from THEME_VIDEO to another theme keeps the 1px padding and
                // the loadingplane background.
                case THEME_VIDEO:
                    this.mProgressBar.setIndeterminateDrawable(
                            getResources().getDrawable(R.drawable.rotate_common_loading_view5));
                    this.mLineImg.setImageDrawable(getResources().getDrawable(R.drawable.common_loadingicon_white));
                    this.mLineImg.setPadding(1, 1, 1, 1);
                    setBackgroundResource(R.drawable.common_loadingplane);
                    break;
                default:
                    this.mProgressBar.setIndeterminateDrawable(
                            getResources().getDrawable(R.drawable.rotate_common_loading_view2));
                    this.mLineImg.setImageDrawable(getResources().getDrawable(R.drawable.common_loadingicon));
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AstApp.getInstance().onLowMemory();
        }
    }

    public void stopAnim() {
        // Nothing in setTheme changes visibility, so after this call a later setTheme swaps
        // drawables while the bar stays GONE.
        this.mProgressBar.setVisibility(View.GONE);
        this.mLineImg.setImageDrawable(getResources().getDrawable(R.drawable.common_checkicon));
    }
}
