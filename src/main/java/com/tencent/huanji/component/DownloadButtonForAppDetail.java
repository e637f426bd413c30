/*
 * Wraps a DownloadButton together with a spinning loading image inside one RelativeLayout. While
 * loading, the spinner shows and the button is disabled. setDownloadModel stores the app model,
 * hands it to the button and subscribes to UI event 1009. When that event names the same package,
 * the button is given the model again. onDestroy removes that subscription, so it must be called
 * once the view is no longer used.
 */
package com.tencent.huanji.component;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.event.listener.UIEventListener;

/**
 * 详情页-下载按钮+load动画
 *
 */
public class DownloadButtonForAppDetail extends RelativeLayout implements UIEventListener {
    DownloadButton downloadButton;
    ImageView loadingBar;// 风火轮
    SimpleAppModel mDownloadModel;

    public DownloadButtonForAppDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(getContext(), R.layout.appdetail_download_appbutton_, this);

        downloadButton = (DownloadButton) view.findViewById(R.id.appdownload_button);
        loadingBar = (ImageView) view.findViewById(R.id.download_load_view);
    }

    /**
     * Call this before events matter. It sets the model that handleUIEvent compares against and
     * starts listening for event 1009, which only onDestroy removes.
     */
    public void setDownloadModel(SimpleAppModel model) {
        this.mDownloadModel = model;
        downloadButton.setDownloadModel(model);
        AstApp.self().getEventController().addUIEventListener(1009, this);
    }

    /**
     * 打开加载态
     */
    public void startLoadingAnimation() {
        loadingBar.setVisibility(View.VISIBLE);
        Animation am = AnimationUtils.loadAnimation(getContext(), R.anim.circle);
        loadingBar.startAnimation(am);
        // The button stays disabled until stopLoadingAnimation enables it again.
        downloadButton.setEnabled(false);
    }

    public DownloadButton getDownloadButton() {
        return downloadButton;
    }

    /**
     * 关闭加载态
     */
    public void stopLoadingAnimation() {
        // The rotation is detached before the image is hidden, so no animation is left running on
        // the gone view.
        loadingBar.setAnimation(null);
        loadingBar.setVisibility(View.GONE);
        downloadButton.setEnabled(true);
    }

    public void onDestroy() {
        AstApp.self().getEventController().removeUIEventListener(1009, this);
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1009: {
                // Only ApkDownloadInfo payloads are read. Other payloads under the same code are
                // ignored.
                if (msg.obj instanceof ApkDownloadInfo) {
                    ApkDownloadInfo ld = (ApkDownloadInfo) msg.obj;
                    if (downloadButton != null && ld != null && mDownloadModel != null) {
                        // The stored model is reapplied to the button only when the event's
                        // package equals the model's package. Events for other apps leave the
                        // button untouched.
                        if (ld.packageName != null && mDownloadModel.getPackageName().equals(ld.packageName)) {
                            downloadButton.setDownloadModel(mDownloadModel);
                        }
                    }
                }
                break;
            }
        }

    }
}
