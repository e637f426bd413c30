/*
 * Feeds the finish-page list from one mixed list of objects and picks the row kind from each
 * object's class. Strings become group titles, SPFinishCardModel and LauncherCardModel become
 * cards, and ClassifyCardModel becomes either a section title or an app row, depending on
 * isHeader. getItemViewType and getView use the same class checks, so a recycled view only comes
 * back for rows of its own kind and its tag holder matches the cast. App rows are filled by
 * fillAppItem with statistics info from createStInfo. Launcher cards are reported through
 * logReport each time they are bound, and shouldShowSpaceLine decides which cards draw a
 * separator.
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
import com.tencent.huanji.component.DownloadButton;
import com.tencent.huanji.component.LauncherCardModel;
import com.tencent.huanji.component.ListItemInfoView;
import com.tencent.huanji.component.ListItemInfoView.InfoType;
import com.tencent.huanji.component.SPFinishCardModel;
import com.tencent.huanji.component.SPFinishClassifyCardTitleView;
import com.tencent.huanji.component.SPFinishCommonCardView;
import com.tencent.huanji.component.SPFinishGroupSpaceView;
import com.tencent.huanji.component.SPFinishMicroLauncherCardView;
import com.tencent.huanji.component.TXAppIconView;
import com.tencent.huanji.component.txscrollview.TXImageView.TXImageViewType;
import com.tencent.huanji.download.model.ClassifyCardModel;
import com.tencent.huanji.protocol.st.report.StInfoReporter;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.StPageInfoFactory;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.StringUtils;

import java.util.ArrayList;

/**
 * 换机完成页列表的Adapter
 */
public class SwitchPhoneFinishAdapterV2 extends BaseAdapter {
	
	//定义五种Item View Type
	private static enum VIEW_TYPE_NAME {		
		/**
		 * The ordinals 0 to 4 are the view type numbers returned by getItemViewType, so
		 * getViewTypeCount must match the number of constants; shouldShowSpaceLine also relies on
		 * the group title being ordinal 0.
		 */
		GROUP_TITLE_TYPE,			// 分组标题
		CONTCATS_TYPE,				// Contacts
        Q_LAUNCHER_TYPE,            //微桌面卡片
        CLASSIFY_CARD_TITLE,        //分类卡的Title
        CLASSIFY_CARD_APP_ITEM      //分类卡下的列表
	};
	
    private Context context = null;
    /**
     * Holds strings and model objects of the kinds tested in getItemViewType, in display order.
     */
    private ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Created lazily by createStInfo the first time an app row is bound inside a BaseActivity.
     */
    public StInfoReporter stInfoReporter = null;
    
    public SwitchPhoneFinishAdapterV2(Context context) {
        
        this.context = context;
    }
    
    /**
     * A null list is ignored; otherwise the caller's list object itself is kept, not a copy.
     */
    public void setItems(ArrayList<Object> items) {
    	if (items != null) {
	        this.items = items;
	        LogUtil.info("RMDPhoneFinishAdapterV2", "refreshData ---> mDatas.size() = " + this.items.size());
    	}
    }
    
    @Override
    public int getItemViewType(int position) {
    	
    	// Objects of any other class fall back to type 0, the group title, and so does the null
    	// that getItem returns for an out-of-range position.
    	int viewTypePos = 0;
    	Object obj = getItem(position);
    	
    	if (obj instanceof String) {    		
	    	viewTypePos = VIEW_TYPE_NAME.GROUP_TITLE_TYPE.ordinal();
    	}else if (obj instanceof SPFinishCardModel) {      		
    		viewTypePos = VIEW_TYPE_NAME.CONTCATS_TYPE.ordinal();
    	}else if(obj instanceof LauncherCardModel){
    	    viewTypePos = VIEW_TYPE_NAME.Q_LAUNCHER_TYPE.ordinal();
    	} else if (obj instanceof ClassifyCardModel) {
    	    ClassifyCardModel classifyCardModel = (ClassifyCardModel) obj;
    	    if (classifyCardModel != null) {
                if (classifyCardModel.isHeader == true) {
                    viewTypePos = VIEW_TYPE_NAME.CLASSIFY_CARD_TITLE.ordinal();
                } else {
                    viewTypePos = VIEW_TYPE_NAME.CLASSIFY_CARD_APP_ITEM.ordinal();
                }
    	    }
    	}
    	return viewTypePos;
    }

    @Override
    public int getViewTypeCount() {
    	// 五种Item View Type
        return 5;
    }
    
    @Override
    public int getCount() {
    	
    	LogUtil.info("RMDPhoneFinishAdapterV2", "getCount ---> mDatas.size() = " + items.size());
		return items != null ? items.size() : 0;
    }

    @Override
    public boolean isEnabled(int position) {
    	// Every row is reported as disabled, so the list itself neither selects nor clicks rows;
    	// interaction goes through child views such as the download button.
    	return false; 
    }

    @Override
    public Object getItem(int position) {

    	LogUtil.info("RMDPhoneFinishAdapterV2", "getItem ---> position = " + position);
    	// A position at or past the end returns null instead of throwing.
    	return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

    	LogUtil.info("RMDPhoneFinishAdapterV2", "getItemId ---> position = " + position);
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

    	LogUtil.info("RMDPhoneFinishAdapterV2", "getView ---> position = " + position);
    	
    	Object obj = getItem(position);
    	
		// Computed for every row, but only the two card kinds below use it.
		boolean isShow = shouldShowSpaceLine(position);
		
		if (obj instanceof String)	{
			
			GroupTitleHolder holder;
            if (view == null) {
            	holder = new GroupTitleHolder();
            	holder.view = new SPFinishGroupSpaceView(context);
            	view = holder.view; 
            	holder.view.setTag(holder);
            } else {
            	holder = (GroupTitleHolder) view.getTag();
            }

            // Title
            holder.view.setGroupTitle((String) obj);
			
		} else if (obj instanceof SPFinishCardModel) {
			
			CommonCardHolder holder;
            if (view == null) {
            	holder = new CommonCardHolder();
            	holder.view = new SPFinishCommonCardView(context);
            	view = holder.view;
            	holder.view.setTag(holder);
            } else {
            	holder = (CommonCardHolder) view.getTag();
            }
            
            // 填充
            holder.view.setCardModel((SPFinishCardModel)obj);

            holder.view.showSpaceLine(isShow);
    	}
		else if(obj instanceof LauncherCardModel){
			
            // Besides filling the card, each bind sends a statistics report with action 100 and
            // the card's slot id, so a card that is scrolled back into view is reported again.
            LauncherCardHolder holder;
            if (view == null) {
            	holder = new LauncherCardHolder();
            	holder.view = new SPFinishMicroLauncherCardView(context);
            	view = holder.view;
            	holder.view.setTag(holder);
            } else {
            	holder = (LauncherCardHolder) view.getTag();
            }
            
            // 填充
            LauncherCardModel model = (LauncherCardModel)obj;
            holder.view.setCardModel(model);
            holder.view.showSpaceLine(isShow);
            
            // st上报
            if (model != null) {
            	
            	// slotid
                logReport(model.slotId, "" , 100);
            }
		}
        else if(obj instanceof ClassifyCardModel) {
            // Title rows and app rows are separate view types, so a recycled view that reaches
            // either branch already carries the matching holder.
            ClassifyCardModel classifyCardModel = (ClassifyCardModel)obj;
            if (classifyCardModel != null) {
                if (classifyCardModel.isHeader == true) {
                    ClassifyTitleHolder holder;
                    if (view == null) {
                        holder = new ClassifyTitleHolder();
                        holder.view = new SPFinishClassifyCardTitleView(context);
                        view = holder.view;
                        holder.view.setTag(holder);
                    } else {
                        holder = (ClassifyTitleHolder) view.getTag();
                    }
                    
                    holder.view.setTitle(classifyCardModel.title);
                } else {
                    AppItemHolder holder;
                    if (view == null) {
                        holder = new AppItemHolder();
                        LayoutInflater inflater = LayoutInflater.from(context);
                        // If inflation throws, a plain empty View with no holder is returned at
                        // once.
                        try {
                            view = inflater.inflate(R.layout.sp_finish_app_list_item, null, false);
                        }
                        catch (Exception e) {
                            LogUtil.error("RMDPhoneFinishAdapterV2", "getView ---> position = " + position + ", Error : " + e.toString());
                            view = new View(context);
                            return view;
                        }
                        holder.icon = (TXAppIconView) view.findViewById(R.id.app_icon_img);
                        holder.title = (TextView) view.findViewById(R.id.title);
                        holder.downloadButton = (DownloadButton) view.findViewById(R.id.state_app_btn);
                        holder.infoView = (ListItemInfoView)view.findViewById(R.id.download_info);
                        holder.descText = (TextView)view.findViewById(R.id.tv_desc);
                        holder.spaceLine = (View)view.findViewById(R.id.space_line);
                        view.setTag(holder);
                    } else {
                        holder = (AppItemHolder)view.getTag();
                    }
                    
                    // For app rows, hasDivider alone decides the separator; shouldShowSpaceLine
                    // plays no part here.
                    if (classifyCardModel.hasDivider == true) {
                        holder.spaceLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.spaceLine.setVisibility(View.GONE);
                    }
                    
                    // Creating the statistics info also reports it when the context is a
                    // BaseActivity, so this runs on every bind of the row.
                    STInfoV2 stInfo = createStInfo(classifyCardModel);
                    fillAppItem(holder, classifyCardModel, stInfo);
                }
            }
        }

		return view;
	}
    
	public void fillAppItem(AppItemHolder holder,ClassifyCardModel classifyCardModel, STInfoV2 stInfo) {
        // Returns without touching the row when the holder, the model or its appModel is null.
        if ((holder == null) || (classifyCardModel == null) || (classifyCardModel.appModel == null)) {
            return;
        }
        
        LogUtil.info("RMDPhoneFinishAdapterV2", "fillValues ---> classifyCardModel.simpleAppModel.mAppName = " + classifyCardModel.appModel.appName);
        LogUtil.info("RMDPhoneFinishAdapterV2", "fillValues ---> classifyCardModel.simpleAppModel.mIconUrl = " + classifyCardModel.appModel.iconUrl);
        LogUtil.info("RMDPhoneFinishAdapterV2", "fillValues ---> classifyCardModel.simpleAppModel.mApkUrl = " + classifyCardModel.appModel.apkUrl);
        LogUtil.info("RMDPhoneFinishAdapterV2", "fillValues ---> classifyCardModel.simpleAppModel.mEditorIntro = " + classifyCardModel.appModel.shortDesc);

        holder.icon.updateImageView(classifyCardModel.appModel.iconUrl, R.drawable.pic_defaule,TXImageViewType.NETWORK_IMAGE_ICON);
        holder.title.setText(classifyCardModel.appModel.appName);
        holder.infoView.setInfoType(InfoType.STAR_SIZE);
        holder.infoView.setDownloadModel(classifyCardModel.appModel);
        holder.descText.setText(classifyCardModel.appModel.shortDesc); 

        holder.downloadButton.setDownloadModel(classifyCardModel.appModel);
        holder.downloadButton.setClickable(true);
        
        // The download button receives the statistics info built in getView and an
        // AppItemClickListener for this model.
        holder.downloadButton.setDefaultClickListener(stInfo, new AppItemClickListener(this, classifyCardModel), null, holder.downloadButton, holder.infoView);
        
        return;
    }

    public STInfoV2 createStInfo(ClassifyCardModel classifyCardModel) {
        STInfoV2 stInfoV2 = null;
        // STInfoV2
        if (classifyCardModel != null && classifyCardModel.appModel != null) {
            // Example: groupIndex 0 and index 2 give buildSlotId(4, 2), which joins
            // formatThreeDigits(4) and formatThreeDigits(3) with an underscore.
            String slotId = buildSlotId(classifyCardModel.groupIndex + 4, classifyCardModel.index);
            // Only a BaseActivity context gets app-specific info with the slot id, and only in
            // that case is it reported; other contexts get plain info with action 100 and no
            // report.
            if (context instanceof BaseActivity) {
                if (stInfoReporter == null) {
                    stInfoReporter = new StInfoReporter();
                }
                stInfoV2 = StPageInfoFactory.create(context, classifyCardModel.appModel, slotId, 100, null);
                stInfoReporter.report(stInfoV2);
                LogUtil.info("RMDPhoneFinishAdapterV2", "[logReport] ---> actionId = " + stInfoV2.actionId + ", slotId = " + slotId 
                        + ", extraData = " + stInfoV2.extraData + ", stInfoV2.scene = " + stInfoV2.scene);
            } else {
                stInfoV2 = StPageInfoFactory.create(context, 100);
            }
        } else {
            // Without a model or an appModel, plain info with action 100 is built and nothing is
            // reported.
            stInfoV2 = StPageInfoFactory.create(context, 100);
        }
        return stInfoV2;
    }
    
    public String buildSlotId(int layoutIndex, int layoutItemIndex) {
        // The item index is shifted by one, so index 0 becomes formatThreeDigits(1).
        return StringUtils.formatThreeDigits(layoutIndex) + "_" + StringUtils.formatThreeDigits(layoutItemIndex + 1);
    }
    
    public void logReport(String slotId, String extraData, int actionID) {
        // 获得一个st的实体对象
        STInfoV2 stInfoV2 = StPageInfoFactory.create(context, actionID);
        // The slot id and extra data are set on the new info before StReporter sends it.
        stInfoV2.slotId = slotId;
        stInfoV2.extraData = extraData;
        // st上报
        StReporter.report(stInfoV2);
        LogUtil.info("RMDPhoneFinishAdapterV2", "[logReport] ---> actionId = " + actionID + ", slotId = " + slotId 
                + ", extraData = " + extraData + ", stInfoV2.scene = " + stInfoV2.scene);
    }
    
    private boolean shouldShowSpaceLine(int position) {
		
		boolean isSpaceLine = false;
		// Before the last row, the line shows if this row is a group title or the next row is not
		// one, so the row just above a title draws no separator. Example with [title, card, card,
		// title, card]: positions 0, 1 and 3 show it, while 2 and 4 do not.
		if (position < items.size() - 1) {
			int viewTypeCur = getItemViewType(position);
			int viewTypeNext = getItemViewType(position + 1);
			if (viewTypeCur == 0 || viewTypeNext != 0) {  // 当前是标题 或者 下一个View不是标题
				isSpaceLine = true;
			}
		} else {
			// The last row gets no line, while a position beyond the end does.
			if (position != items.size() - 1) {
				isSpaceLine = true;
			}
		}
		
		LogUtil.info("RMDPhoneFinishAdapterV2", 
				"position : " + position 
				+ ", mDatas.size() : " + items.size() 
				+ ", type : " + getItemViewType(position) 
				+ ", isShow : " + isSpaceLine);
		
		return isSpaceLine;
	}
}
