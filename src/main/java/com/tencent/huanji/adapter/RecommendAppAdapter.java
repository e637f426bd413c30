/*
 * Shows recommended apps, each with an icon, a name, a reason, a progress bar and a download
 * button. The appModels list is filled by setCardItems from CardItems. Each row's button listener
 * ends up in startDownload, which reuses or recreates the download task and then passes the app's
 * current state to handleAppState. handleAppState maps that state to a scheduler action or a
 * toast: start, pause, restart, install or open.
 */
package com.tencent.huanji.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.component.DownloadButtonForAppDetail;
import com.tencent.huanji.component.TXDwonloadProcessBar;
import com.tencent.huanji.component.txscrollview.TXImageView;
import com.tencent.huanji.component.txscrollview.TXImageView.TXImageViewType;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.download.DownloadScheduler;
import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.download.manager.AppStateListener;
import com.tencent.huanji.download.manager.DownloadManager;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.net.APN;
import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.protocol.jce.CardItem;

import java.util.ArrayList;
import java.util.List;

public class RecommendAppAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    /**
     * Public and read directly by getView by position; setCardItems replaces its contents and
     * notifies the list.
     */
    public List<SimpleAppModel> appModels=new ArrayList<SimpleAppModel>();
    private Context context;

    public RecommendAppAdapter(Context c)
    {
        this.context = c;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount()
    {
        return appModels.size();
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RecommendViewHolder holder;
        // A recycled view without a holder tag is treated like a missing one, so the layout is
        // inflated again.
        if (convertView == null || convertView.getTag() == null)
        {
            holder = new RecommendViewHolder(this);
            convertView = inflater.inflate(R.layout.recommend_item, null);
            holder.icon = (TXImageView)convertView.findViewById(R.id.app_icon);
            holder.name = (TextView)convertView.findViewById(R.id.app_name);
            holder.reason = (TextView)convertView.findViewById(R.id.reason);
            holder.progress = (TXDwonloadProcessBar)convertView.findViewById(R.id.progress);
            holder.downloadButton=(DownloadButtonForAppDetail)convertView.findViewById(R.id.download_btn);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (RecommendViewHolder)convertView.getTag();
        }
        SimpleAppModel appModel=appModels.get(position);
        // A null model leaves the recycled row showing its earlier content.
        if(appModel!=null){
        holder.icon.updateImageView(appModel.iconUrl, R.drawable.pic_defaule,
                TXImageViewType.NETWORK_IMAGE_ICON);
        holder.name.setText(Html.fromHtml(appModel.appName));
        holder.reason.setText(Html.fromHtml(appModel.recommendDesc));
        // The reason TextView is passed to the progress bar so that it can show progress in the
        // same row.
        holder.progress.setDownloadModel(appModels.get(position),holder.reason);
        holder.downloadButton.setDownloadModel(appModels.get(position));
        // The row position goes to the listener so that a click can find its model in appModels.
        holder.downloadButton.getDownloadButton().setOnClickListener(new RecommendItemClickListener(this,position));
        }
        return convertView;
    }


    /**
     * Does nothing for a null model. Otherwise it finds an existing task for the model and passes
     * it, or a fresh one, on with the state from DownloadModelUtils.
     */
    public void startDownload(SimpleAppModel model, View v,int position)
    {
        if(model==null){
            return;
        }
        ApkDownloadInfo downloadInfo = null;
        downloadInfo = DownloadProxy.getInstance().getTaskByModel(model);
        if (downloadInfo != null)
        {
            // A task booked to wait for Wi-Fi is kept as is. Any other existing task that
            // needsUpdate reports as stale is deleted and rebuilt from the model.
            if (!downloadInfo.isNoWifiBooking())
            {
                if (downloadInfo.needsUpdate(model))
                {
                    DownloadProxy.getInstance().deleteTask(downloadInfo.ticket);
                    downloadInfo = null;
                }
            }
        }
        if (downloadInfo == null)
        {
            downloadInfo = ApkDownloadInfo.fromAppModel(model, null);
            // The view is registered for state callbacks only when a new task is built, and only
            // if it implements AppStateListener.
            if (v instanceof AppStateListener )
            {
                if (model != null)
                {
                    DownloadManager.getInstance().registerListener(model.getDownloadTicket(), (AppStateListener) v);
                }
            }
        }
        AppConst.AppState state =  DownloadModelUtils.getAppState(model);
        handleAppState(state, downloadInfo);
    }
    /**
     * States not listed in this switch do nothing.
     */
    public void handleAppState(AppConst.AppState state, ApkDownloadInfo info)
    {
        switch (state)
        {
            case DOWNLOAD:
            case UPDATE:
            {
                DownloadScheduler.getInstance().startDownload(info);
            }
                break;
            case INSTALLED:
            {
                DownloadScheduler.getInstance().openApp(info.packageName);
            }
                break;
            case DOWNLOADING:
            case QUEUING:
            {
                // Pausing a task booked for Wi-Fi first turns it into a normal task and saves it,
                // so it is no longer waiting for Wi-Fi.
                if(info.isNoWifiBooking()){
                    info.uiType = SimpleDownloadInfo.UIType.NORMAL;
                    DownloadProxy.getInstance().saveTask(info);
                }
                DownloadScheduler.getInstance().pauseDownload(info.ticket);
            }
                break;
            case PAUSED:
            case FAIL:{
                if(info.isNoWifiBooking()){//当前为WIFI时把WIFI预约任务转为普通任务，无网络时不重试
                    // On a mobile network a booked task keeps its booking and is still restarted;
                    // only the Wi-Fi case converts it.
                    if(NetworkUtils.getCurrentNetwork() != APN.WIFI){
                        if( NetworkUtils.getCurrentNetwork() == APN.NO_NETWORK){
                            return ;
                        }
                    }else{
                        if( NetworkUtils.getCurrentNetwork() == APN.WIFI){
                            info.uiType = SimpleDownloadInfo.UIType.NORMAL;
                            DownloadProxy.getInstance().saveTask(info);
                        }
                    }
                }
                DownloadScheduler.getInstance().restartDownload(info);
                // After every restart, message 1128 is posted to the main handler.
                AstApp.getInstance().getMainHandler()
                        .sendMessage(AstApp.getInstance().getMainHandler()
                                .obtainMessage(1128));
            }
                break;
            case DOWNLOADED:
            {
                DownloadScheduler.getInstance().installApk(info);
            }
                break;
            case INSTALLING:
            {
                Toast.makeText(context, R.string.tips_slicent_install, Toast.LENGTH_SHORT).show();
            }
            break;
            case ILLEGAL:
            {
                DownloadScheduler.getInstance().startDownload(info);
            }
            break;
            case UNINSTALLING:
            {
                Toast.makeText(context, R.string.tips_slicent_uninstall, Toast.LENGTH_SHORT).show();
            }
            break;
            case SDKUNSUPPORT:
            {
                Toast.makeText(context, R.string.unsupported, Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }
    /**
     * Clears the list first, so each call replaces the models instead of appending. Then it
     * converts every card in order and refreshes the view.
     */
    public void setCardItems(ArrayList<CardItem> cardItems){
        appModels.clear();
        for(int i=0;i<cardItems.size();i++){
            appModels.add(i, DownloadModelUtils.convertCardItem(cardItems.get(i)));
        }
        notifyDataSetChanged();
    }
}
