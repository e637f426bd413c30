/*
 * Shows a mixed list on a finish screen: String group titles, CardModel cards, SimpleAppModel
 * download rows and micro-launcher cards, each with its own view type. refreshData takes the list
 * and counts the entries that are not apps. That count lets createStInfo number the app rows from
 * the first app when it builds the statistics slot id. getView picks a row view by the type of the
 * item, reuses the view through its tag holder, and for app rows calls createStInfo and then
 * fillValues. Every app row bind also sends a statistics report through statReporter when the
 * context is a BaseActivity.
 */
package com.tencent.huanji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.activity.BaseActivity;
import com.tencent.huanji.component.CardModel;
import com.tencent.huanji.component.DownloadButton;
import com.tencent.huanji.component.ListItemInfoView;
import com.tencent.huanji.component.RMDSPFinishCommonCardView;
import com.tencent.huanji.component.RMDSPFinishGroupSpaceView;
import com.tencent.huanji.component.RMDSPFinishMicroLauncherCardModel;
import com.tencent.huanji.component.RMDSPFinishMicroLauncherCardView;
import com.tencent.huanji.component.TXAppIconView;
import com.tencent.huanji.component.txscrollview.TXImageView.TXImageViewType;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.protocol.st.report.StInfoReporter;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.StPageInfoFactory;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.StringUtils;

import java.util.ArrayList;

public class RMDPhoneFinishAdapterV2 extends BaseAdapter
{

    private Context  context  = null;

    /**
     * The runtime type of each entry alone decides how its row is drawn; entries of other types
     * produce no view of their own.
     */
    private ArrayList<Object> items    = new ArrayList<Object>();
    /**
     * Number of entries that are not SimpleAppModel, recomputed on each refreshData and used to
     * shift app slot indexes.
     */
    int nonAppModelCount = 0;
    public StInfoReporter    statReporter = null;

    public RMDPhoneFinishAdapterV2(Context context)
    {
        this.context = context;
    }

    /**
     * Adopts the caller's list by reference rather than copying it. A null argument keeps the old
     * items but still resets the count to 0. No change notification is sent here, so the list view
     * is refreshed separately.
     */
    public void refreshData(ArrayList<Object> mDatas)
    {
        nonAppModelCount = 0;
        if (mDatas != null)
        {
            items = mDatas;
            LogUtil.debug("RMDPhoneFinishAdapterV2", "refreshData ---> mDatas.size() = "+items.size());
            for(Object obj : items)
            {
                if( !(obj instanceof SimpleAppModel) )
                {
                    nonAppModelCount++;
                }
            }
            LogUtil.debug("RMDPhoneFinishAdapterV2", "refreshData ---> nonSimpleAppModelCount = "+nonAppModelCount);
        }
    }

    /**
     * The returned values 0 to 3 must stay below getViewTypeCount, so the list only hands back a
     * recycled view of the same kind and the tag casts in getView hold. An unrecognised item falls
     * to type 0.
     */
    @Override
    public int getItemViewType(int position)
    {
        int viewType = 0;
        Object item = getItem(position);

        if (item instanceof String)
        {
            viewType = 0;
        }
        else if (item instanceof CardModel)
        {
            viewType = 1;
        }
        else if (item instanceof SimpleAppModel)
        {
            viewType = 2;
        }
        else if (item instanceof RMDSPFinishMicroLauncherCardModel)
        {
            viewType = 3;
        }
        
        return viewType;
    }

    @Override
    public int getViewTypeCount()
    {
        return 4;
    }

    @Override
    public int getCount()
    {
        LogUtil.debug("RMDPhoneFinishAdapterV2", "getCount ---> mDatas.size() = "+items.size());
        return (items != null) ? items.size() : 0;
    }

    /**
     * No row is selectable as a list item; interaction goes through the row's own download button.
     */
    @Override
    public boolean isEnabled(int position)
    {
        return false;
    }

    @Override
    public Object getItem(int position)
    {
        LogUtil.debug("RMDPhoneFinishAdapterV2", "getItem ---> position = "+position);
        // An out-of-range position returns null instead of throwing.
        return (items != null && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        LogUtil.debug("RMDPhoneFinishAdapterV2", "getItemId ---> position = "+position);
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rootView = convertView;
        LogUtil.debug("RMDPhoneFinishAdapterV2", "getView ---> position = "+position);
        Object obj = getItem(position);

        // Each branch either builds a new view and stores its holder in the tag, or takes the
        // holder back from a recycled view of the same view type.
        if (obj instanceof String)
        {
            FinishGroupViewHolder groupHolder = null;
            if (rootView == null)
            {
                groupHolder = new FinishGroupViewHolder();
                groupHolder.groupSpaceView = new RMDSPFinishGroupSpaceView(context);
                rootView = groupHolder.groupSpaceView;
                rootView.setTag(groupHolder);
            }
            else
            {
                groupHolder = (FinishGroupViewHolder) rootView.getTag();
            }
            groupHolder.groupSpaceView.setGroupTitle((String) obj);
        }
        else if (obj instanceof CardModel)
        {
            FinishCardViewHolder cardHolder = null;
            if (rootView == null)
            {
                cardHolder = new FinishCardViewHolder();
                cardHolder.cardView = new RMDSPFinishCommonCardView(context);
                rootView = cardHolder.cardView;
                rootView.setTag(cardHolder);
            }
            else
            {
                cardHolder = (FinishCardViewHolder) rootView.getTag();
            }
            cardHolder.cardView.setCardModel((CardModel) obj);
            cardHolder.cardView.showSpaceLine(false);
        }
        else if (obj instanceof SimpleAppModel)
        {
            FinishAppViewHolder appHolder = null;
            if (rootView == null)
            {
                appHolder = new FinishAppViewHolder();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                // If inflation fails, a blank untagged View is returned at once and the row stays
                // empty.
                try
                {
                    rootView = layoutInflater.inflate(R.layout.sp_finish_app_list_item, null, false);
                }
                catch (Exception e)
                {
                    LogUtil.error("RMDPhoneFinishAdapterV2", "getView ---> position = "+position+", Error : "+e.toString());
                    rootView = new View(context);
                    return rootView;
                }
                appHolder.icon = (TXAppIconView) rootView.findViewById(R.id.app_icon_img);
                appHolder.title = (TextView) rootView.findViewById(R.id.title);
                appHolder.stateButton = (DownloadButton) rootView.findViewById(R.id.state_app_btn);
                appHolder.infoView = (ListItemInfoView) rootView.findViewById(R.id.download_info);
                appHolder.desc = (TextView) rootView.findViewById(R.id.tv_desc);
                appHolder.spaceLine = rootView.findViewById(R.id.space_line);
                rootView.setTag(appHolder);
            }
            else
            {
                appHolder = (FinishAppViewHolder) rootView.getTag();
            }
            // The separator line in the app layout is always hidden in this list.
            appHolder.spaceLine.setVisibility(View.GONE);
            SimpleAppModel appModel = (SimpleAppModel) obj;
            // The statistics info is built first because fillValues hands it to the download
            // button's click listener.
            STInfoV2 stInfo = createStInfo(appModel, position);
            fillValues(appHolder, appModel, position, stInfo);

        }
        else if (obj instanceof RMDSPFinishMicroLauncherCardModel)
        {
            // Micro-launcher rows need no holder; the card view itself is the reused view and is
            // rebound directly.
            if (rootView == null)
            {
                rootView = new RMDSPFinishMicroLauncherCardView(context);
            }
            ((RMDSPFinishMicroLauncherCardView) rootView).setCardModel((RMDSPFinishMicroLauncherCardModel) obj);
        }
        return rootView;
    }

    /**
     * Does nothing if either the holder or the model is null. Otherwise it binds the icon URL with
     * a default picture, the name, the size info, the description and the download button.
     */
    public void fillValues(FinishAppViewHolder holder, SimpleAppModel appModel, int position, STInfoV2 stInfo)
    {
        if (holder == null || appModel == null)
        {
            return;
        }
        LogUtil.debug("RMDPhoneFinishAdapterV2", "fillValues ---> appModel.mAppName = "+appModel.appName);
        LogUtil.debug("RMDPhoneFinishAdapterV2", "fillValues ---> appModel.mIconUrl = "+appModel.iconUrl);
        LogUtil.debug("RMDPhoneFinishAdapterV2", "fillValues ---> appModel.mApkUrl = "+appModel.apkUrl);
        LogUtil.debug("RMDPhoneFinishAdapterV2", "fillValues ---> appModel.mEditorIntro = "+appModel.shortDesc);
        holder.icon.updateImageView(appModel.iconUrl, R.drawable.pic_defaule,
            TXImageViewType.NETWORK_IMAGE_ICON);

        holder.title.setText(appModel.appName);

        holder.infoView.setDownloadModel(appModel);
        holder.infoView.setInfoType(ListItemInfoView.InfoType.SIZE);

        holder.desc.setText(appModel.shortDesc);

        holder.stateButton.setDownloadModel(appModel);
        holder.stateButton.setClickable(true);
        // The listener gets the row position, so a click can be tied to this row's slot.
        holder.stateButton.setDefaultClickListener(stInfo, new FinishAppDownloadClickListener(this, position),null,holder.stateButton,holder.infoView);

    }

    /**
     * Builds the statistics info for an app row. Without an app, or outside a BaseActivity, it
     * falls back to page-level info with no slot id.
     */
    public STInfoV2 createStInfo(SimpleAppModel app, int position)
    {
        STInfoV2 stInfo = null;
        if (app == null)
        {
            stInfo = StPageInfoFactory.create(context, 100);
        }
        else
        {
            // Positions at or after the non-app count are shifted down by that count. For example,
            // with a title and a card first, position 2 becomes 0, and the slot id becomes "04_"
            // plus formatThreeDigits(1).
            String slotId = buildSlotId("04_", position>=nonAppModelCount?(position-nonAppModelCount):position);
            if (context instanceof BaseActivity)
            {
                // The reporter is created lazily and then kept for the adapter's lifetime.
                if (statReporter == null)
                {

                    statReporter = new StInfoReporter();
                }
                stInfo = StPageInfoFactory.create(context, app, slotId, 100, null);
                // A report is sent on every bind, so a row that scrolls back into view is reported
                // again.
                statReporter.report(stInfo);

                LogUtil.debug("RMDPhoneFinishAdapterV2", "[logReport] ---> actionId = "+stInfo.actionId+", slotId = "
                    +slotId+", extraData = "+stInfo.extraData+", stInfoV2.scene = "+stInfo.scene);
            }
            else
            {
                stInfo = StPageInfoFactory.create(context, 100);
            }
        }
        return stInfo;
    }

    public String buildSlotId(String id, int position)
    {
        // Converts the zero-based index to a one-based number before formatting it.
        String index = StringUtils.formatThreeDigits(position + 1);
        index = id + index;
        return index;
    }

    /**
     * Sends a one-off report through the static StReporter instead of statReporter. The scene
     * value is also what the debug line logs as actionId.
     */
    public void reportLog(String slotId, String extraData, int scene)
    {
        STInfoV2 stInfo = StPageInfoFactory.create(context, scene);
        stInfo.slotId = slotId;
        stInfo.extraData = extraData;
        StReporter.report(stInfo);

        LogUtil.debug("RMDPhoneFinishAdapterV2", "[logReport] ---> actionId = "+scene+", slotId = "+slotId
           +", extraData = "+extraData+", stInfoV2.scene = "+stInfo.scene);
    }
}
