/*
 * Lists the phone's user apps for a switch, keeps one check flag per app, and reports the selected
 * count and total file size to the switch session. The constructor registers a callback with
 * ApkManager and starts loading installed apps. reloadMedia then replaces mItems with the
 * manager's user apps and resets mChecked to all false at the same length. All selection state
 * lives in mChecked, which is index-aligned with mItems, and every selection method reads the two
 * lists together by index. As a StickyHeaderProvider it shows header sections whose buttons select
 * or clear index ranges of mChecked: the recommended apps come first, then the others.
 */
package com.tencent.huanji.switchphone;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.adapter.WifiTransferMediaAdapter;
import com.tencent.huanji.component.stickygridheaders.StickyHeaderProvider;
import com.tencent.huanji.component.txscrollview.TXImageView;
import com.tencent.huanji.localres.ApkCallback;
import com.tencent.huanji.localres.ApkManager;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 换机 - 应用选择列表适配器，按推荐与非推荐分组展示本机应用
 */
public class SPApkAdapter extends WifiTransferMediaAdapter<LocalApkInfo> implements
        StickyHeaderProvider {

    /**
     * Callback handed to the app manager so it can report back to this adapter.
     */
    private ApkCallback apkCallback = new ApkCallbackImpl(this);

    /**
     * Package names stored by applySelectedPackages, so that a later call with null can apply them
     * again.
     */
    ArrayList<String> selectedPackages;

    // 标题数据
    ArrayList<LocalApkInfo> recommendedApps;
    /**
     * Together with recommendedApps, the size of this list fixes where the non-recommended range
     * of mChecked ends.
     */
    ArrayList<LocalApkInfo> unrecommendedApps;
    /**
     * Supplies both the header count and each section's item count to the sticky grid.
     */
    ArrayList<ApkSection> sections;
    private HashMap<String, String> extraMap = new HashMap<String, String>();

    public SPApkAdapter(Context ctx) {
        super(ctx);
        // 初始化apk管理器
        ApkManager.getInstance().registerApkCallback(apkCallback);
        // Registration comes before the load so the callback is in place when results arrive.
        ApkManager.getInstance().loadInstalledAppInfos();
        // The lists start empty, so there are no sections and every section range is empty until
        // they are filled.
        recommendedApps = new ArrayList<LocalApkInfo>();
        unrecommendedApps = new ArrayList<LocalApkInfo>();
        sections = new ArrayList<ApkSection>();
    }

    @Override
    public void reloadMedia() {
        List<LocalApkInfo> infos = ApkManager.getInstance().filterUserApps(null);

        // An empty or null result leaves the current items and checks unchanged.
        if (infos != null && infos.size() > 0) {
            // Clearing before adding replaces the items rather than appending them, so a reload
            // never duplicates entries.
            mItems.clear();
            mItems.addAll(infos);
            // 设置选择集
            int size = mItems.size();
            // The check list is rebuilt to the item count with everything unchecked, keeping both
            // lists index-aligned.
            mChecked = new ArrayList<Boolean>(size);
            for (int i = 0; i < size; i++) {
                mChecked.add(false);
            }
            // With mAutoNotify off, the caller has to refresh the view itself.
            if (mAutoNotify) {
                this.notifyDataSetChanged();
            }
        }
    }

    // /////////////// 选择////////////////////

    /**
     * 通过已选mChecked数组解析出当前已选应用的包名
     * @return 已选应用包名列表
     */
    public ArrayList<String> getSelectedPackages() {
        // A new list is built on each call, and it is empty when mChecked is null. For example,
        // flags false, true, true give the package names of items 1 and 2.
        ArrayList<String> selectedpackages = new ArrayList<String>();
        if (mChecked != null) {
            int size = mChecked.size();
            for (int i = 0; i < size; i++) {
                if (mChecked.get(i)) {
                    // Relies on mChecked and mItems having the same length and order.
                    selectedpackages.add(mItems.get(i).mPackageName);
                }
            }
        }
        return selectedpackages;
    }

    /**
     * 将当前已选应用包名信息使用到View中
     * @param packages 已选应用包名列表，若为空则使用内部存储的包名信息
     */
    public void applySelectedPackages(ArrayList<String> packages) {
        // A null argument reuses the package list stored by an earlier call.
        if (packages != null) {
            selectedPackages = packages;
        }

        // The count and size cover only the packages matched in this call, not items checked in
        // other ways. For example, two names matching apps whose files measure 10 and 20 bytes
        // give selectedNumber 2 and totalSize 30.
        long totalSize = 0;
        int selectedNumber = 0;
        if (selectedPackages != null && selectedPackages.size() > 0) {
            // For each name the items are scanned from the start. A name with no matching app adds
            // nothing and leaves the checks alone.
            for (String item : selectedPackages) {
                // 遍历查询当前已选应用包的序号
                int size = mItems.size();
                for (int i = 0; i < size; i++) {
                    LocalApkInfo info = mItems.get(i);
                    // Each package name checks at most one item; the loop stops at the first
                    // match.
                    if (info.mPackageName.equals(item)) {
                        // 记录序号及大小
                        selectedNumber += 1;
                        // Packages are only ever marked, never unmarked, so earlier checks
                        // persist.
                        mChecked.set(i, true);
                        totalSize += FileUtils.getFileSize(info.mLocalFilePath);
                        break;
                    }
                }
            }
        }

        // Nothing is reported when there is no session or no check list yet.
        if (mSwitchSession != null && mChecked != null) {
            // The text counts all apps through mChecked.size() and the ones matched here.
            mSwitchSession.onSelectionChanged(isAllChecked(), totalSize, "\u5171" + mChecked.size()
                    + "\u4e2a\u5e94\u7528,\u5df2\u9009" + selectedNumber + "\u4e2a");
        }
    }

    /* (non-Javadoc)
     * @see com.tencent.huanji.adapter.WifiTransferMediaAdapter#newItemView()
     */
    @Override
    protected View newItemView() {
        // Each new row gets a holder whose child views are looked up once; bindItem and
        // updateCheckBox read them back through the view tag.
        View view = View.inflate(mContext, R.layout.switch_phone_apk_item_new, null);
        ApkViewHolder holder = new ApkViewHolder();
        holder.rootView = view;
        holder.firstItemBackground = view.findViewById(R.id.first_item_background);
        holder.appIcon = (TXImageView) view.findViewById(R.id.app_icon_img);
        holder.checkView = (TextView) view.findViewById(R.id.check);
        holder.maskView = (View) view.findViewById(R.id.mask);
        holder.appName = (TextView) view.findViewById(R.id.app_name_txt);
        holder.additionLine = (ImageView) view.findViewById(R.id.addition_line);

        view.setTag(holder);
        return view;
    }

    /* (non-Javadoc)
     * @see com.tencent.huanji.adapter.WifiTransferMediaAdapter#bindItem(android.view.View, java.lang.Object, int) */
    @Override
    protected void bindItem(View view, LocalApkInfo item, int position) {
        // The holder comes from the tag set in newItemView, so every view passed in here must have
        // been created there.
        ApkViewHolder holder = (ApkViewHolder) view.getTag();

        // Both extras are reset to hidden on every bind, so a reused view never shows them.
        holder.additionLine.setVisibility(View.GONE);

        holder.firstItemBackground.setVisibility(View.GONE);

        holder.appIcon.updateImageView(item.mPackageName, R.drawable.pic_default_app,
                TXImageView.TXImageViewType.INSTALL_APK_ICON);

        holder.appName.setText(item.mAppName);
        // The check state is read from mChecked at the same position, so position must lie within
        // its size. The mask is set in updateCheckBox, not here.
        holder.checkView.setSelected(mChecked.get(position));
        // A new listener is made on every bind and carries the current position and holder, so a
        // reused row toggles the item it now shows.
        holder.rootView.setOnClickListener(new ApkItemCheckListener(this, position, holder));
    }

    /**
     * 获取当前已选应用的数量和文件总大小
     * @return 个数和大小组成的Pair对
     */
    public Pair<Long, Long> getSelectedSizeInfo() {
        // Unlike applySelectedPackages, this counts every checked item. The pair holds the count
        // first and the total file size second; for example, three checked apps of 5, 5 and 10
        // bytes give (3, 20).
        long selectedNumber = 0;
        long totalSize = 0;
        if (mChecked != null) {
            for (int i = 0; i < mChecked.size(); i++) {
                if (mChecked.get(i)) {
                    selectedNumber += 1;
                    totalSize += FileUtils.getFileSize(mItems.get(i).mLocalFilePath);
                }
            }
        }
        return Pair.create(selectedNumber, totalSize);
    }

    @Override
    public void setAllChecked(boolean value) {
        super.setAllChecked(value);
        // 全选取消全选操作
        if (mChecked != null) {
            long totalSize = 0;
            int selectedNumber = 0;
            // After everything is cleared, this loop finds no checked item and reports 0 apps of 0
            // bytes.
            for (int i = 0; i < mChecked.size(); i++) {
                if (mChecked.get(i)) {
                    selectedNumber += 1;
                    totalSize += FileUtils.getFileSize(mItems.get(i).mLocalFilePath);
                }
            }
            // The totals are recounted after the parent method has updated mChecked.
            mSwitchSession.onSelectionChanged(isAllChecked(), totalSize, "\u5171" + mChecked.size()
                    + "\u4e2a\u5e94\u7528,\u5df2\u9009" + selectedNumber + "\u4e2a");
        }
    }

    @Override
    protected void updateCheckBox(View view, int position) {
        ApkViewHolder holder = (ApkViewHolder) view.getTag();
        // A view without a holder tag is left untouched.
        if (holder != null) {
            if (isChecked(position)) {
                holder.checkView.setSelected(true);
                // The mask covers a checked row and is removed again when the row is unchecked.
                holder.maskView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setSelected(false);
                holder.maskView.setVisibility(View.GONE);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.tencent.huanji.component.stickygridheaders.StickyHeaderProvider#getHeaderView(int, android.view.View, android.view.ViewGroup) */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = null;

        // A fresh header is inflated without being attached to parent, because the list attaches
        // it. A reused header brings the holder that was tagged at the end of this method.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spapk_header_view, parent,
                    false);
            holder = new HeaderViewHolder();
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // Section 0 is titled as recommended apps and section 1 as the rest; any other position
        // keeps the reused holder's title.
        if (position == 0) {
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.title.setText(R.string.recommend_apps);
        }

        if (position == 1) {
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.title.setText(R.string.unrecommend_apps);
        }

        TextView selectBtn = (TextView) convertView.findViewById(R.id.selectbtn);
        // 没有推荐应用时按非推荐分组判断是否全选
        int showPosition = (recommendedApps.size() != 0) ? position : 1;
        boolean allSelected = isSectionAllSelected(showPosition);
        // The button offers to clear the section when it is all selected, and to select all
        // otherwise.
        selectBtn.setText(allSelected ? R.string.dis_select_all : R.string.select_all);
        // The listener keeps the raw header position and maps it to a section itself when clicked.
        selectBtn.setOnClickListener(new SectionSelectListener(this, position));

        // Storing the holder lets the next reuse of this view skip creating one.
        convertView.setTag(holder);
        return convertView;
    }

    /* (non-Javadoc)
     * @see com.tencent.huanji.component.stickygridheaders.StickyHeaderProvider#getSectionCount() */
    @Override
    public int getSectionCount() {
        // The header count follows sections, not the two app lists.
        return sections.size();
    }

    /* (non-Javadoc)
     * @see com.tencent.huanji.component.stickygridheaders.StickyHeaderProvider#getSectionItemCount(int) */
    @Override
    public int getSectionItemCount(int section) {
        // An out-of-range section gives 0 items rather than throwing.
        return section < sections.size() ? sections.get(section).itemCount : 0;
    }

    /**
     * Recommended apps are assumed to come first in the check list, followed by the
     * non-recommended ones; any section other than 0 checks the range after the recommended apps.
     */
    public boolean isSectionAllSelected(int section) {
        // Example: with 3 recommended and 5 other apps, section 0 checks indices 0 to 2 and
        // section 1 checks indices 3 to 7.
        int prefixcount = 0;
        if (section != 0) {
            prefixcount = recommendedApps.size();
        }

        int current = prefixcount;
        int end = 0;
        if (section == 0) {
            end = current + recommendedApps.size();
        } else {
            end = current + unrecommendedApps.size();
        }
        /** 检查当前选择集是否是全选中 */
        if (mChecked != null) {
            for (int i = current; i < end; i++) {
                if (mChecked.get(i) == false) {
                    return false;
                }
            }
            // An empty range gives true, so a section with no apps reads as fully selected.
            return true;
        }
        // Without a check list, no section counts as selected.
        return false;
    }
}
