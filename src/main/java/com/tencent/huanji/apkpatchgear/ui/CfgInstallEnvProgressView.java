/*
 * Inflates a progress layout into itself, keeps its animation view and two text views, and starts
 * the animation at once. If inflating throws, it calls NetworkMonitorManager.refresh() and returns
 * early, so all three view fields stay null.
 */
package com.tencent.huanji.apkpatchgear.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.manager.NetworkMonitorManager;

public class CfgInstallEnvProgressView extends LinearLayout {
    public static final String TAG = "ConfigInstall";
    public Context mContext;
    public CfgInstallProgressAnimView mProgressV = null;
    public TextView mSubTxt = null;
    public TextView mTxt = null;

    public CfgInstallEnvProgressView(Context context) {
        super(context);
        this.mContext = context;
        initView(context);
    }

    public void initView(Context context) {
        try {
            LayoutInflater.from(context).inflate(R.layout.cfg_apppatch_install_progress, this);
        } catch (Throwable th) {
            NetworkMonitorManager.getInstance().refresh();
            return;
        }
        this.mProgressV = (CfgInstallProgressAnimView) findViewById(R.id.loadingImg);
        this.mTxt = (TextView) findViewById(R.id.txt);
        this.mSubTxt = (TextView) findViewById(R.id.subtxt);
        // Runs only after a successful inflate; it would throw if the layout lacked
        // R.id.loadingImg.
        this.mProgressV.startAnim();
    }
}
