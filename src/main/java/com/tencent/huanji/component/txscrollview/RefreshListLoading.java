/*
 * Draws the header or footer of a pull-to-refresh list and animates it as the list reports each
 * stage of a pull. The scroll view drives it through the overridden callbacks: reset, then
 * pullToRefresh, onPull while dragging, releaseToRefresh, refreshing, and finally one of
 * refreshSuc, refreshFail, loadFinish, loadSuc or loadFail. mViewState records the stage; onPull
 * animates only in STATE_PULL. In PULL_FROM_START mode a large block rotates and shrinks while
 * four side blocks slide toward the centre, then a centre block and result icon play a coloured
 * success or failure animation. In the other mode a progress bar and text are shown instead, and
 * views are looked up once in init, so init must run before any callback.
 */
package com.tencent.huanji.component.txscrollview;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.component.CommonProgressBar;
import com.tencent.huanji.utils.DensityUtils;
import com.tencent.huanji.utils.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表的加载布局
 */
public class RefreshListLoading extends TXLoadingLayoutBase {
    //刷新时间记录的key
    public String refreshTimeKey ;
    /**
     * Per-move animations rebuilt on every onPull step, one for the left blocks and one for the
     * right blocks.
     */
    public TranslateAnimation mTranY1;
    public TranslateAnimation mTranY2;

    public boolean isWithTopBanner = false;

    public static final int STATE_INIT = 0;
    public static final int STATE_PULL = 1;
    public static final int STATE_RELEASE_TO_FRESH = 2;
    public static final int STATE_REFRESHING = 3;
    public static final int STATE_REFRESH_FINISH = 4;
    /**
     * Current stage, one of the STATE_ constants above; set by the stage callbacks and read by
     * pullToRefresh and onPull.
     */
    private int mViewState = STATE_INIT;
    public RelativeLayout layout;
    public View leftLy;
    public CommonProgressBar mProgressBar;
    public TextView bigBlueBlock;
    public TextView textView;
    public TextView smallTextView;
    public TextView leftBlock1,leftBlock2,centerBlock,rightBlock1,rightBlock2;
    public ImageView resultImg;

    /**
     * Horizontal pixel offsets the side blocks have reached, starting half a screen away on each
     * side; with a 1080px screen, -540 and 540. onPull moves both toward zero.
     */
    public int leftStartOff = -DeviceInfo.screenWidth/2;
    public int rightStartOff = DeviceInfo.screenWidth/2;
    /**
     * Accumulated rotation in degrees and the last pull fraction, used only by the pre-API-11
     * rotation path in onPull.
     */
    public int rotationStartOff = 0;
    public float rotationOf = 0;
    /**
     * Pull fraction (pull distance over trigger size) seen on the previous onPull, so each step
     * moves the blocks only by the change since then.
     */
    public float pullOffset = 0f;
    /**
     * Set false when a pull or refresh begins and true when blocks are hidden or a load ends; it
     * is not read in this class and is package-visible.
     */
    boolean isCancle = false;
    public TranslateAnimation mTranLeft;
    public TranslateAnimation mTranRight;
    public TranslateAnimation mTran2;
    public TranslateAnimation mTran3;
    public TranslateAnimation mTran11;
    public AnimationSet mAniSet;
    public ScaleAnimation mImageScale;
    public AnimationSet mAniSetMoveLeft;
    public AnimationSet mAniSetMoveRight;

    public boolean needHideSkin = false;
    /**
     * Defaults to true, so every reset removes the content background.
     */
    public boolean forbidSkin = true;
    public CharSequence mPullToRefreshText;
    public CharSequence mReleaseToRefreshText;
    public CharSequence mRefreshingText;
    public CharSequence mLoadFailText;
    public CharSequence mLoadFinishText;
    public CharSequence refreshSucText;
    public Context mContext;

    /**
     * Listener attached to mTranLeft in initAnimation, so it receives the events of that slide-in
     * animation.
     */
    public Animation.AnimationListener mAlistener = new RefreshAnimationListener(this);

    /**
     * Inflation from XML always uses PULL_FROM_END, so this path gets the footer-style layout and
     * texts.
     */
    public RefreshListLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, TXScrollViewBase.ScrollMode.PULL_FROM_END);
        initAnimation();
    }


    public RefreshListLoading(Context context, TXScrollViewBase.ScrollDirection scrollDirection, TXScrollViewBase.ScrollMode scrollMode) {
        super(context, scrollDirection, scrollMode);
        // Passes the base class's mScrollMode, so the mode used depends on what the base
        // constructor stored.
        init(context, mScrollMode);
        initAnimation();
    }

    public void setRefreshTimeKey(String refreshTimeKey){
        this.refreshTimeKey = refreshTimeKey;
    }

    /**
     * Builds the reusable animations once; the callbacks start these shared instances rather than
     * creating new ones, except onPull, which builds its own per step.
     */
    public void initAnimation(){
        // Starts three of the view's own widths to the right and slides back to its laid-out spot
        // in 300ms; fillAfter keeps the final position once it ends.
        mTranLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,3f,TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f);
        mTranLeft.setDuration(300L);
        mTranLeft.setFillAfter(true);
        mTranLeft.setAnimationListener(mAlistener);


        // Mirror of mTranLeft, starting three widths to the left.
        mTranRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,-3f,TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f);
        mTranRight.setDuration(300L);
        mTranRight.setFillAfter(true);

        // Bobs down by one own height and back, repeating forever because of the negative repeat
        // count and REVERSE mode.
        mTran2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,-1f,TranslateAnimation.RELATIVE_TO_SELF,0f);
        mTran2.setDuration(300L);
        mTran2.setRepeatCount(-1);
        mTran2.setInterpolator(new AccelerateDecelerateInterpolator());
        mTran2.setRepeatMode(Animation.REVERSE);

        // Same bobbing motion as mTran2 but moving upward from the resting place.
        mTran3 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,-1f);
        mTran3.setDuration(300L);
        mTran3.setRepeatCount(-1);
        mTran3.setInterpolator(new AccelerateDecelerateInterpolator());
        mTran3.setRepeatMode(Animation.REVERSE);

        // Moves the view up by its own height in 400ms, and RefreshEndAnimationListener receives
        // the end events.
        mTran11 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,-1f);
        mTran11.setDuration(400L);
        mTran11.setAnimationListener(new RefreshEndAnimationListener(this));

        // Success/failure effect for the centre block: grows to 2.5 times and turns 45 degrees
        // around its centre in 500ms, and fillAfter keeps it enlarged and turned.
        ScaleAnimation animationScale = new ScaleAnimation(1.0f,2.5f,1.0f,2.5f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        RotateAnimation rotateAni = new RotateAnimation(0,45,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        mAniSet = new AnimationSet(true);
        mAniSet.addAnimation(animationScale);
        mAniSet.addAnimation(rotateAni);
        mAniSet.setFillAfter(true);
        mAniSet.setFillEnabled(true);
        mAniSet.setDuration(500);

        // Grows the result icon from half size to full size around its centre.
        mImageScale = new ScaleAnimation(0.5f,1.0f,0.5f,1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        mImageScale.setDuration(500);

        // the same fade-out is shared by the left and the right move set
        AlphaAnimation alphaAniToLeft = new AlphaAnimation(1.0f,0f);
        // Side blocks leave by fading out while sliding five of their own widths outward, left
        // here and right below, and stay hidden because fillAfter is set.
        TranslateAnimation moveLeftTran = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,-5f,TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f);
        mAniSetMoveLeft = new AnimationSet(true);
        mAniSetMoveLeft.setFillAfter(true);
        mAniSetMoveLeft.setFillEnabled(true);
        mAniSetMoveLeft.addAnimation(alphaAniToLeft);
        mAniSetMoveLeft.addAnimation(moveLeftTran);
        mAniSetMoveLeft.setDuration(300L);

        TranslateAnimation moveRightTran = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,5f,TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f);
        mAniSetMoveRight = new AnimationSet(true);
        mAniSetMoveRight.setFillAfter(true);
        mAniSetMoveRight.setFillEnabled(true);
        mAniSetMoveRight.addAnimation(alphaAniToLeft);
        mAniSetMoveRight.addAnimation(moveRightTran);
        mAniSetMoveRight.setDuration(300L);
    }

    @Override
    public void reset() {
        // Only the pull-from-start header shows the big block and the left area at rest; the
        // footer hides both.
        if(mScrollMode==TXScrollViewBase.ScrollMode.PULL_FROM_START){
            bigBlueBlock.setVisibility(View.VISIBLE);
            leftLy.setVisibility(View.VISIBLE);
        }else{
            bigBlueBlock.setVisibility(View.GONE);
            leftLy.setVisibility(View.GONE);
        }

        bigBlueBlock.clearAnimation();
        textView.setVisibility(View.VISIBLE);
        textView.setText(mPullToRefreshText);
        resultImg.setVisibility(View.INVISIBLE);
        if(isForbidSkin()){
            clearSkin();
        }
        // hiddenAllBlockView sets isCancle to true and resetData then sets it back to false, so
        // this order leaves the flag false after a reset.
        mViewState = STATE_INIT;
        hiddenAllBlockView();
        resetData();
        if(mProgressBar.getVisibility() == View.VISIBLE){
            hiddenProgressBar();
        }
    }

    @Override
    public void pullToRefresh() {
        // Coming back from release-to-refresh keeps the block offsets, so the side blocks continue
        // from where they were instead of jumping back to the screen edges.
        if(mViewState!= STATE_RELEASE_TO_FRESH){
            resetData();
        }
        mViewState = STATE_PULL;
        clearAllAnimation();
        // Side blocks become INVISIBLE rather than GONE, so they keep their layout space while
        // onPull moves them.
        downBlockView();
        bigBlueBlock.setVisibility(View.VISIBLE);
        bigBlueBlock.clearAnimation();
        smallTextView.setVisibility(View.GONE);
        if(resultImg.getVisibility() == View.VISIBLE){
            resultImg.setVisibility(View.GONE);
        }

        // The text stays hidden until onPull sees a pull deeper than 50dp.
        textView.setVisibility(View.INVISIBLE);
        if(mProgressBar.getVisibility() == View.VISIBLE){
            hiddenProgressBar();
        }
    }

    @Override
    public void releaseToRefresh() {
        isCancle = false;
        mViewState = STATE_RELEASE_TO_FRESH;
        bigBlueBlock.setVisibility(View.GONE);

        textView.setVisibility(View.VISIBLE);
        textView.setText(mReleaseToRefreshText);
        // Leaves only the blue centre block showing, signalling that letting go will refresh.
        hiddenBlockView();
        smallTextView.setVisibility(View.GONE);
        if(resultImg.getVisibility() == View.VISIBLE){
            resultImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshing() {
        mViewState = STATE_REFRESHING;
        showAllBlockView();
        isCancle = false;
        // The header slides its four side blocks in from three widths away; one animation instance
        // is shared by each pair, so both blocks of a side move together.
        if(mScrollMode==TXScrollViewBase.ScrollMode.PULL_FROM_START) {
            leftBlock1.startAnimation(mTranLeft);
            rightBlock1.startAnimation(mTranRight);
            leftBlock2.startAnimation(mTranLeft);
            rightBlock2.startAnimation(mTranRight);

        }else{
            // The footer shows no blocks, only the spinning progress bar.
            hiddenAllBlockView();
            mProgressBar.setVisibility(View.VISIBLE);
        }
        bigBlueBlock.setVisibility(View.GONE);
        textView.setText(mRefreshingText);
        smallTextView.setVisibility(View.GONE);
        leftLy.setVisibility(View.VISIBLE);
        if(resultImg.getVisibility() == View.VISIBLE){
            resultImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadFinish(String loadFinishTxt) {
        if(mProgressBar.getVisibility() == View.VISIBLE){
            hiddenProgressBar();
        }
        // Puts offsets back to their starting values before showing the final state.
        resetData();
        mViewState = STATE_REFRESH_FINISH;
        bigBlueBlock.setVisibility(View.GONE);
        resultImg.setVisibility(View.VISIBLE);
        // A failure while setting the drawable is swallowed, so the text and visibility updates
        // below still run.
        try {
            resultImg.setImageResource(R.drawable.loaded_all);
        } catch (Throwable e) {
        }
        textView.setText(loadFinishTxt);
        smallTextView.setVisibility(View.GONE);
        // An empty or null finish text hides the text and the left area, so only the icon shows.
        if(!TextUtils.isEmpty(loadFinishTxt)){
            leftLy.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
        }else{
            leftLy.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
        isCancle = true;
        hiddenAllBlockView();
    }


    @Override
    public void setWidth(int width) {
        getLayoutParams().width = width;
        requestLayout();
    }

    @Override
    public void setHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    @Override
    public void onPull(int scrollYDistance) {
        // Converts the pull into a fraction of the trigger size; scrollYDistance is negative while
        // pulling, so with a 200px trigger and -100 the fraction is 0.5.
        float curf = (-scrollYDistance)*1.0f / getTriggerSize();
        // Pixels each side block moves on this step; on a 1080px screen going from fraction 0.2 to
        // 0.5 gives round(540 * 0.3) = 162.
        int offSetF = Math.round((DeviceInfo.screenWidth / 2) * (curf - pullOffset));

        // Animates only while pulling and not beyond the trigger distance; past it
        // releaseToRefresh takes over.
        if (mViewState == STATE_PULL&&-scrollYDistance <= getTriggerSize()) {
            // Fades the big block in with the pull: alpha is (fraction + 0.5) * 255, so 0.2 gives
            // 178, and from fraction 0.5 on it stops changing.
            if(curf+0.5<=1) {
                int transparent = (int)((curf+0.5) * 255);
                bigBlueBlock.getBackground().setAlpha(transparent);
            }
            // From API 11 on the view is rotated and scaled directly: at fraction 0.5 it is turned
            // 67 degrees and scaled to 0.8.
            if (Build.VERSION.SDK_INT >= 11) {
                int of = (int) (45*curf);
                bigBlueBlock.setRotation(45+of);
                bigBlueBlock.setScaleX(1.3f - curf);
                bigBlueBlock.setScaleY(1.3f - curf);
            } else {
                // Older APIs lack setRotation, so each step plays a fill-after rotation from the
                // accumulated angle by 45 degrees times the change in fraction, then stores the
                // new angle and fraction.
                int rof = Math.round(45 * (curf-rotationOf));
                RotateAnimation yAni = new RotateAnimation(rotationStartOff,rotationStartOff+rof,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                yAni.setFillAfter(true);
                bigBlueBlock.startAnimation(yAni);
                rotationStartOff += rof;
                rotationOf = curf;
            }
            if (-scrollYDistance > DensityUtils.dip2px(getContext(), 50)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(mPullToRefreshText);
            }
            // Moves the blocks only while the right offset is above about -4dp; once it passes,
            // isNearCenter hides the side blocks and they stop moving.
            if(isNearCenter(rightStartOff)) {
                // Zero-duration, fill-after translations place the blocks at their new pixel
                // offsets at once; the stored offsets are then moved inward by the same step.
                mTranY1 = new TranslateAnimation(leftStartOff, leftStartOff + offSetF, 0, 0);
                mTranY1.setDuration(0);
                mTranY1.setFillAfter(true);
                leftBlock1.startAnimation(mTranY1);
                leftBlock2.setAnimation(mTranY1);

                leftStartOff += offSetF;

                mTranY2 = new TranslateAnimation(rightStartOff, rightStartOff - offSetF, 0, 0);
                mTranY2.setDuration(0);
                mTranY2.setFillAfter(true);
                rightBlock1.startAnimation(mTranY2);
                rightBlock2.startAnimation(mTranY2);
                rightStartOff -= offSetF;
            }
            // Stored so the next step computes only the change in pull.
            pullOffset = curf;
        }
        if (mViewState == STATE_REFRESHING) {
        }
        if (mViewState == STATE_RELEASE_TO_FRESH) {
        }
        if (mViewState == STATE_REFRESH_FINISH) {
        }
    }

    @Override
    public void hideAllSubViews() {
        // Only VISIBLE views are switched to INVISIBLE, so views already GONE stay GONE and
        // showAllSubViews can restore exactly those it hid.
        if (bigBlueBlock.getVisibility() == View.VISIBLE) {
            bigBlueBlock.setVisibility(View.INVISIBLE);
        }
        if (resultImg.getVisibility() == View.VISIBLE) {
            resultImg.setVisibility(View.INVISIBLE);
        }
        if (textView.getVisibility() == View.VISIBLE) {
            textView.setVisibility(View.INVISIBLE);
        }
        if (smallTextView.getVisibility() == View.VISIBLE) {
            smallTextView.setVisibility(View.INVISIBLE);
        }
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            hiddenProgressBar();
        }
        hideSkin();
        hiddenAllBlockView();
    }

    @Override
    public void showAllSubViews() {
        if (bigBlueBlock.getVisibility() == View.INVISIBLE) {
            bigBlueBlock.setVisibility(View.VISIBLE);
        }
        if (resultImg.getVisibility() == View.INVISIBLE) {
            resultImg.setVisibility(View.VISIBLE);
        }
        if (textView.getVisibility() == View.INVISIBLE) {
            textView.setVisibility(View.VISIBLE);
        }
        if (smallTextView.getVisibility() == View.INVISIBLE) {
        }
        // The progress bar is always removed here, whatever its state was before hiding.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public int getContentSize() {
        // Height of the inflated content; it is 0 until the first layout pass.
        return layout.getHeight();
    }

    @Override
    public int getTriggerSize() {
        return getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_trigger_size);
    }

    /**
     * Loads the texts for the mode, inflates the layout into this view, binds the child views,
     * sizes the content and ends with reset. With a null context it returns at once and no views
     * are bound.
     */
    public void init(Context context, TXScrollViewBase.ScrollMode mode) {
        if (context == null) {
            return;
        }
        mContext = context;
        if(mode == TXScrollViewBase.ScrollMode.PULL_FROM_START){
            // Header and footer use different pull and refreshing texts; the other texts are
            // shared.
            mPullToRefreshText = context.getString(R.string.refresh_list_loading_pull_from_start_v6);
            mRefreshingText = context.getString(R.string.refresh_list_loading_refreshing_from_start_v6);
        }else{
            mPullToRefreshText = context.getString(R.string.refresh_list_loading_pullToRefresh);
            mRefreshingText = context.getString(R.string.refresh_list_loading_refreshing_from_end_v6);
        }
        mReleaseToRefreshText = context.getString(R.string.refresh_list_loading_releaseToRefresh_v6);

        mLoadFailText = context.getString(R.string.refresh_loading_fail_v6);
        mLoadFinishText = context.getString(R.string.refresh_list_loading_loadfinish);
        refreshSucText = context.getString(R.string.refresh_suc_v6);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with this view as parent, so findViewById below finds the children.
        inflater.inflate(R.layout.refresh_list_loading, this);

        layout = (RelativeLayout) findViewById(R.id.refresh_list_loading_content);
        leftLy = findViewById(R.id.left_ly);
        mProgressBar = (CommonProgressBar) findViewById(R.id.refresh_list_loading_progress);
        bigBlueBlock = (TextView) findViewById(R.id.refresh_image);
        resultImg = (ImageView) findViewById(R.id.result_img);
        textView = (TextView) findViewById(R.id.refresh_text);
        smallTextView = (TextView) findViewById(R.id.small_txt);

        leftBlock1 = (TextView) findViewById(R.id.left_block1);
        leftBlock2 = (TextView) findViewById(R.id.left_block2);
        centerBlock = (TextView) findViewById(R.id.center_Block);
        rightBlock1 = (TextView) findViewById(R.id.right_block1);
        rightBlock2 = (TextView) findViewById(R.id.right_block2);

        // The cast needs the content's layout params to be FrameLayout.LayoutParams; otherwise it
        // throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        // The header is 60dp and sits at the bottom, next to the list as it is pulled down; the
        // footer is 63dp and sits at the top.
        if (mode == TXScrollViewBase.ScrollMode.PULL_FROM_START) {
            params.height = DensityUtils.dip2px(getContext(), 60);
            params.gravity = Gravity.BOTTOM;
            bigBlueBlock.setVisibility(View.VISIBLE);

        } else {
            params.height = DensityUtils.dip2px(getContext(), 63);
            params.gravity = Gravity.TOP;
            bigBlueBlock.setVisibility(View.GONE);
        }
        // Runs last because reset uses the texts and views set above.
        reset();
    }


    @Override
    public void refreshSuc() {
        // Puts the block offsets at zero, the centre, before the finish animation.
        reverseData();
        mViewState = STATE_REFRESH_FINISH;
        bigBlueBlock.setVisibility(View.GONE);
        resultImg.setVisibility(View.VISIBLE);
        resultImg.setImageResource(R.drawable.common_refresh_success);

        textView.setVisibility(View.VISIBLE);
        textView.setText(refreshSucText);
        smallTextView.setVisibility(View.GONE);
        if(mProgressBar.getVisibility() == View.VISIBLE){
            hiddenProgressBar();
        }
        clearAllAnimation();
        // Plays the centre, icon and side-block animations with the success colour.
        dataLoadFinishAnimation(R.color.common_pull_view_bg_color_succ);
    }

    @Override
    public void refreshFail(String failTxt) {
        // Unlike refreshSuc, this does not change mViewState.
        isCancle = true;
        bigBlueBlock.setVisibility(View.GONE);
        resultImg.setVisibility(View.VISIBLE);
        resultImg.setImageResource(R.drawable.common_refresh_fail);
        if(mProgressBar.getVisibility() == View.VISIBLE){
            hiddenProgressBar();
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(failTxt);
        smallTextView.setVisibility(View.GONE);
        clearAllAnimation();
        dataLoadFinishAnimation(R.color.common_pull_view_bg_color_failed);
    }

    @Override
    public void loadSuc() {
        // reset leaves isCancle false, so it is set to true afterwards.
        reset();
        isCancle = true;
    }

    @Override
    public void loadFail() {
       resetData();
        // resetData has just cleared the flag; it ends up true because it is set here and again in
        // hiddenAllBlockView below.
        isCancle = true;
        if(mProgressBar.getVisibility() == View.VISIBLE){
            hiddenProgressBar();
        }
        bigBlueBlock.setVisibility(View.GONE);
        resultImg.setVisibility(View.VISIBLE);
        centerBlock.setVisibility(View.VISIBLE);
        resultImg.setImageResource(R.drawable.icon_loadingfail);
        textView.setVisibility(View.VISIBLE);
        textView.setText(mLoadFailText);
        smallTextView.setVisibility(View.GONE);
        hiddenAllBlockView();
    }

    
    /**
     * Builds a "last updated" label: under 60 seconds gives now, under 30 minutes gives whole
     * minutes (600s gives 10), the same day of the month gives HH:mm, the same year gives M-d
     * HH:mm, and older gives yy-M-d. Returns null when no key is set.
     */
    public String getRefreshTimeTxt() {
        if(refreshTimeKey == null){
            return null;
        }
        // the last refresh time is never stored, so this always returns null
        long lastRefreshTime = 0;
        if(lastRefreshTime==0){
            return null;
        }
        long currentTime = System.currentTimeMillis();
        
        Context context = getContext();
        String lastUpdateTxt = context.getString(R.string.last_update);
        Date lastUpdateDate = new Date(lastRefreshTime);
        Date currentDate = new Date();

        // Age in whole seconds, which the branches below compare with minute and half-hour limits.
        long mistiming = (currentTime - lastRefreshTime) / 1000;
        SimpleDateFormat curSDF = new SimpleDateFormat();

        String timeTxt;

        if (mistiming < 60) {//一分钟以内
            timeTxt = lastUpdateTxt + context.getString(R.string.now);
        } else if (mistiming < 30 * 60) {//半小时内
            timeTxt = lastUpdateTxt + mistiming / 60
                    + context.getString(R.string.minute_before);
        } else if (lastUpdateDate.getDate() == currentDate.getDate()) {//当天
            curSDF.applyPattern("HH:mm");
            timeTxt = lastUpdateTxt+ context.getString(R.string.this_day)
                    + " " + curSDF.format(lastUpdateDate);
        } else if (lastUpdateDate.getYear() == currentDate.getYear()) {//一年内
            curSDF.applyPattern("M-d HH:mm");
            timeTxt = lastUpdateTxt + curSDF.format(lastUpdateDate);
        } else {//一年前
            curSDF.applyPattern("yy-M-d");
            timeTxt = lastUpdateTxt + curSDF.format(lastUpdateDate);
        }
        return timeTxt;
    }

    /**
     * Clears the background only when setNeedHideSkin(true) was called; hideAllSubViews uses this.
     */
    public void hideSkin(){
        if(needHideSkin){
            clearSkin();
        }
    }

    public void clearSkin(){
        // Removes the content background altogether; nothing in this class restores it.
        layout.setBackgroundDrawable(null);
    }

    public void setNeedHideSkin(boolean needHideSkin){
        this.needHideSkin = needHideSkin;
    }

    public boolean isForbidSkin() {
        return forbidSkin;
    }

    public void setForbidSkin(boolean forbidSkin) {
        this.forbidSkin = forbidSkin;
    }

    /**
     * Hides the blocks but keeps their space, unlike hiddenAllBlockView, which removes them from
     * layout.
     */
    public void downBlockView(){
        clearAllAnimation();
        leftBlock1.setVisibility(View.INVISIBLE);
        leftBlock2.setVisibility(View.INVISIBLE);
        centerBlock.setVisibility(View.INVISIBLE);
        rightBlock1.setVisibility(View.INVISIBLE);
        rightBlock2.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears leftover animations first, then shows all five blocks with the centre block blue.
     */
    public void showAllBlockView(){
        clearAllAnimation();
        leftBlock1.setVisibility(View.VISIBLE);
        leftBlock2.setVisibility(View.VISIBLE);
        centerBlock.setBackgroundColor(getContext().getResources().getColor(R.color.nav_blue_color));
        centerBlock.setVisibility(View.VISIBLE);
        rightBlock1.setVisibility(View.VISIBLE);
        rightBlock2.setVisibility(View.VISIBLE);
    }

    /**
     * Also sets isCancle, so every stage that hides the blocks this way marks them as cancelled.
     */
    public void hiddenAllBlockView(){
        isCancle = true;
        clearAllAnimation();
        leftBlock1.setVisibility(View.GONE);
        leftBlock2.setVisibility(View.GONE);
        centerBlock.setVisibility(View.GONE);
        rightBlock1.setVisibility(View.GONE);
        rightBlock2.setVisibility(View.GONE);
    }

    /**
     * Keeps only the centre block, coloured blue, for the release-to-refresh state.
     */
    public void hiddenBlockView(){
        clearAllAnimation();
        leftBlock1.setVisibility(View.GONE);
        leftBlock2.setVisibility(View.GONE);
        centerBlock.setBackgroundColor(getContext().getResources().getColor(R.color.nav_blue_color));
        centerBlock.setVisibility(View.VISIBLE);
        rightBlock1.setVisibility(View.GONE);
        rightBlock2.setVisibility(View.GONE);
    }

    public void clearAllAnimation(){
        // Does nothing until all five block views are bound, and the result image is checked on
        // its own.
        if(leftBlock1!=null&&rightBlock1!=null&&leftBlock2!=null&&rightBlock2!=null&&centerBlock!=null) {
            leftBlock1.clearAnimation();
            rightBlock1.clearAnimation();
            leftBlock2.clearAnimation();
            rightBlock2.clearAnimation();
            centerBlock.clearAnimation();
        }
        if(resultImg!=null){
            resultImg.clearAnimation();
        }
    }

    /**
     * Restores the pull-start values: blocks half a screen out on each side, no rotation, blue
     * centre, isCancle false.
     */
    public void resetData(){
        isCancle = false;
        rightStartOff = DeviceInfo.screenWidth/2;
        leftStartOff = -DeviceInfo.screenWidth/2;
        pullOffset = 0f;
        centerBlock.setBackgroundColor(getContext().getResources().getColor(R.color.nav_blue_color));
        rotationStartOff = 0;
        rotationOf = 0f;
    }

    /**
     * Unlike resetData, only the offsets and pull fraction change, placing blocks at the centre;
     * rotation, colour and isCancle stay as they are.
     */
    public void reverseData(){
        rightStartOff = 0;
        leftStartOff = 0;
        pullOffset = 0f;
    }

    /**
     * The centre block takes the given colour and plays mAniSet, the icon grows back from half
     * size, and the side blocks fade out outward. The shared sets are reused, so calling again
     * restarts them.
     */
    public void dataLoadFinishAnimation(int bgColor){
        centerBlock.setVisibility(View.VISIBLE);
        centerBlock.setBackgroundColor(getContext().getResources().getColor(bgColor));
        centerBlock.startAnimation(mAniSet);
        resultImg.clearAnimation();
        resultImg.startAnimation(mImageScale);
        leftBlock1.startAnimation(mAniSetMoveLeft);
        leftBlock2.startAnimation(mAniSetMoveLeft);
        rightBlock2.startAnimation(mAniSetMoveRight);
        rightBlock1.startAnimation(mAniSetMoveRight);
    }

    public boolean isNearCenter(int offSet){
        boolean ret = true;
        // True while the offset is above about -4dp (-12px at density 3); at or below it the four
        // side blocks are made GONE and false is returned.
        if(offSet > -DensityUtils.dip2px(getContext(), 4)){
            ret = true;
        }else{
            leftBlock1.setVisibility(View.GONE);
            leftBlock2.setVisibility(View.GONE);
            rightBlock1.setVisibility(View.GONE);
            rightBlock2.setVisibility(View.GONE);
            ret = false;
        }
        return  ret;
    }

    public void hiddenProgressBar(){
        // Safe to call whatever the bar's state, since it checks for null and visibility itself.
        if(mProgressBar!=null&&mProgressBar.getVisibility() == View.VISIBLE){
            mProgressBar.clearAnimation();
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
