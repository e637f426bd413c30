/*
 * Backs a list of eight fixed transfer categories, each held as a SelectItem whose type number
 * decides how it is counted, sized, labelled and reported. Counting and bulk changes run as tasks
 * on TemporaryThreadManager. Click listeners flip an item's checked state and selectedCount and
 * then call notifyDataSetChanged. That override turns the checked items into SwitchItem records
 * through getSwitchItems, which also fills each record's size and can drop vanished files from an
 * item's selection. It then sums those sizes into the footer's enabled state and time estimate,
 * and tells summaryListener whether every item is fully selected.
 */
package com.tencent.huanji.switchphone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.Global;
import com.tencent.huanji.activity.SelectItemsActivity;
import com.tencent.huanji.component.FooterView;
import com.tencent.huanji.component.SwitchPhoneStepView;
import com.tencent.huanji.component.WifiTransferTitleView;
import com.tencent.huanji.component.iconfont.SingleIconFontView;
import com.tencent.huanji.datatransfer.modules.ContactsModule;
import com.tencent.huanji.datatransfer.modules.CallLogModule;
import com.tencent.huanji.datatransfer.modules.SmsModule;
import com.tencent.huanji.localres.ApkCallback;
import com.tencent.huanji.localres.ApkManager;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.utils.FileUtils;
import com.tencent.huanji.utils.ModuleUtils;
import com.tencent.huanji.utils.TemporaryThreadManager;
import com.tencent.huanji.wifihotspot.wifisocket.jce.SwitchItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectAdapter extends BaseAdapter {
  Context context;
  /**
   * Fixed set of categories in screen order; a list position indexes straight into this array, and
   * findItem, getItemPaths and getItemAllPaths search it by type.
   */
  SelectItem[] items;
  private FooterView footerView;
  private WifiTransferTitleView titleView;
  private AlbumCallback summaryListener = null;
  /**
   * Drives the extra tip on the type 32 row; only values above zero show it.
   */
  private int similarCount = 0;
  public SelectAdapter(Context context, FooterView footerView, WifiTransferTitleView titleView) {
    // Built before loadItems starts its task, so every lookup by one of these types finds an item
    // from the start.
    items = new SelectItem[] {
        new SelectItem(1),
        new SelectItem(1024),
        new SelectItem(2),
        new SelectItem(16),
        new SelectItem(32),
        new SelectItem(128),
        new SelectItem(2048),
        new SelectItem(4096) };
    this.context = context;
    this.footerView = footerView;
    this.titleView = titleView;
    // Called last so the fields above are set before the background task is started.
    loadItems();
  }

  public void setSummaryListener(AlbumCallback listener) {
    summaryListener = listener;
  }


  DataChangeListener dataListener;

  /**
   * Created with the adapter and unregistered from ApkManager in release.
   */
  ApkCallback apkListener = new ApkListenerImpl(this);

  /**
   * Linear search by type; returns null when no item has that type, so callers are expected to
   * pass one of the eight types built in the constructor.
   */
  SelectItem findItem(int type) {
    if (items != null && items.length > 0) {
      for (SelectItem item : items) {
        if (item.type == type) {
          return item;
        }
      }
    }
    return null;
  }

  /**
   * Counting happens in an ItemCountTask on a TemporaryThreadManager thread, so this returns
   * before the count is known.
   */
  public void loadCount(int itemType) {
    TemporaryThreadManager.get().start(new ItemCountTask(this, itemType));
  }

  /**
   * A totalCount of zero or less means the item has no count yet, so the click starts an
   * ItemLoadTask with the holder instead of flipping the check. Otherwise the check view's new
   * state becomes item.checked and selectedCount jumps to all or nothing: with totalCount 40 it
   * becomes 40 when checked and 0 when cleared.
   */
  void toggleItem(SelectViewHolder holder, int itemType) {
    SelectItem item = findItem(itemType);
    // 还未扫描完成
    if (item.totalCount <= 0) {
      TemporaryThreadManager.get().start(new ItemLoadTask(this, itemType, item, holder));
    } else {
      holder.checkView.setSelected(!holder.checkView.isSelected());
      item.checked = (holder.checkView.isSelected()) ? true : false;
      item.selectedCount = item.checked ? item.totalCount : 0;
      notifyDataSetChanged();
    }
  }

  /**
   * Counts an item once: a positive totalCount returns early, so later calls never query again.
   * Types 1, 1024 and 2 ask their data module; any other type keeps its current totalCount. Both
   * totalCount and selectedCount take the result, so a freshly counted item starts fully selected.
   */
  final void computeItemCount(int itemType) {
    int count = 0;
    SelectItem item = findItem(itemType);
    count = item.totalCount;

    if (count > 0) {
      return;
    }
    switch (itemType) {
      case 1:
        ContactsModule module = new ContactsModule(
            context);
        count = module.getCount();
        SelectItemsActivity.notifyAuthRequired(true);
        break;
      case 1024:
        CallLogModule ccm = new CallLogModule(
            context);
        // The module count is capped below, so 250 entries give 100 and 40 give 40.
        int simCount = ccm.getCount();

        // at most 100 entries are counted
        count = simCount > 100 ? 100 : simCount;
        break;
      case 2:
        count = new SmsModule(context).getCount();
        break;
      default:
        break;
    }
    // Written even for types the switch skips, which sets selectedCount to the unchanged
    // totalCount.
    item.totalCount = count;
    item.selectedCount = count;
  }

  /**
   * Fills switchItem.size by type and, for file types 32, 128 and 2048, also prunes the
   * SelectItem's selection. A null switchItem does nothing, and a type not listed keeps whatever
   * size the SwitchItem already had.
   */
  private void fillItemSize(SwitchItem switchItem, com.tencent.huanji.switchphone.SelectItem item) {
    if (switchItem != null) {
      switch (switchItem.type) {
        case 1:
          // Estimated from the count rather than measured: count / 3.0 * 1024, so 300 entries give
          // 102400 bytes; types 1024 and 2 below use the same formula.
          switchItem.size = (long) (switchItem.count / 3.0 * 1024);
          break;
        case 16:

          if (switchItem.paths != null) {
            // Without Global.secondPassEnabled, each path is looked up as an installed apk and
            // that apk file's size is added, and paths ApkManager returns no info for add nothing.
            // With it, a flat 40 KiB per app is used, so 10 apps give 409600 bytes.
            if (!Global.secondPassEnabled) {
              for (String path : switchItem.paths) {
                LocalApkInfo info = ApkManager.getInstance().getInstalledApkInfo(path);
                if (info != null) {
                  String localFilePath = info.mLocalFilePath;
                  switchItem.size += FileUtils.getFileSize(localFilePath);
                }
              }
            } else {
              switchItem.size = switchItem.count * 40 * 1024;
            }
          }
          break;
        case 32:
        case 128:
        case 2048:
          // Sums each path's file size and removes paths whose file no longer exists from
          // item.selectedPaths. The loop runs over switchItem.paths, a separate copy made in
          // getSwitchItems, so removing from selectedPaths doesn't disturb it.
          if (switchItem.paths != null) {
            int rmcount = 0;
            for (String path : switchItem.paths) {
              switchItem.size += FileUtils.getFileSize(path);
              if (!FileUtils.isFileExists(path)) {
                rmcount += 1;
                item.selectedPaths.remove(path);
              }
            }
            // setItemCount gets getFileCount() minus the missing files, and the result is copied
            // to selectedCount; when it reaches 0 the item is unchecked, so the next
            // getSwitchItems call skips it.
            switchItem.setItemCount(switchItem.getFileCount() - rmcount);
            item.selectedCount = switchItem.getFileCount();
            if (item.selectedCount == 0) {
              item.checked = false;
            }
          }
          break;
        case 1024:
          switchItem.size = (long) (switchItem.count / 3.0 * 1024);
          break;
        case 2:
          switchItem.size = (long) (switchItem.count / 3.0 * 1024);
          break;
        // Sizes are summed here without checking or dropping missing paths.
        case 4096:
          if (switchItem.paths != null) {
            for (String path : switchItem.paths) {
              switchItem.size += FileUtils.getFileSize(path);
            }
          }
          break;
      }
    }
  }

  /**
   * Returns the item's live selectedPaths list, not a copy, or null for an unknown type; it can
   * also be null after updateItem received null paths.
   */
  public ArrayList<String> getItemPaths(int itemType) {

    for (com.tencent.huanji.switchphone.SelectItem item : items) {
      if (item.type == itemType) {
        return item.selectedPaths;
      }
    }

    return null;
  }

  /**
   * Same search, returning the live allPaths list.
   */
  public ArrayList<String> getItemAllPaths(int itemType) {

    for (com.tencent.huanji.switchphone.SelectItem item : items) {
      if (item.type == itemType) {
        return item.allPaths;
      }
    }

    return null;
  }

  public void setDataListener(DataChangeListener listener) {
    dataListener = listener;
  }

  @Override
  public int getCount() {
    return items.length;
  }

  @Override
  public Object getItem(int position) {
    return getItemAt(position);
  }

  /**
   * No bounds check; position must fall inside the items array, as getCount reports.
   */
  public SelectItem getItemAt(int position) {
    return items[position];
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  /**
   * Starts a LoadItemsTask on a TemporaryThreadManager thread; the constructor calls this once.
   */
  private void loadItems() {
    TemporaryThreadManager.get().start(new LoadItemsTask(this));
  }

  /**
   * Builds one SwitchItem for each item that is checked with a positive selectedCount, copying its
   * paths into a new list and sizing it with fillItemSize, which can change the item itself. When
   * select is given, it also records for every non-null item, checked or not, whether
   * selectedCount equals totalCount; an uncounted item with both at 0 therefore counts as fully
   * selected.
   */
  public ArrayList<SwitchItem> getSwitchItems(Map<Integer, Boolean> select) {
    ArrayList<SwitchItem> ret = new ArrayList<SwitchItem>();
    for (com.tencent.huanji.switchphone.SelectItem item : items) {
      if (item != null && item.checked && item.selectedCount > 0) {
        SwitchItem switchItem = new SwitchItem();
        switchItem.type = item.type;
        if (item.selectedPaths != null) {
          switchItem.paths = new ArrayList<String>(item.selectedPaths);
        }
        switchItem.count = item.selectedCount;
        switchItem.total = item.totalCount;
        fillItemSize(switchItem, item);
        ret.add(switchItem);
      }
      if (item != null && select != null) {
        boolean is = (item.selectedCount == item.totalCount);
        select.put(item.type, is);
      }
    }
    return ret;
  }

  /**
   * Paths are cloned so the caller's list isn't shared, and null paths force totalCount to 0. A
   * non-empty list checks the item with selectedCount set to its size, so 5 paths and totalCount
   * 20 give 5 of 20 checked; an empty or null list unchecks it. Only the first matching item
   * changes, and the refresh runs even when no type matches.
   */
  public void updateItem(int id, ArrayList<String> paths, int totalCount) {
    for (SelectItem item : items) {
      if (item != null) {
        if (item.type == id) {
          if (paths == null) {
            item.selectedPaths = paths;
            totalCount = 0;
          } else {
            item.selectedPaths = (ArrayList<String>) paths.clone();
          }
          item.totalCount = totalCount;
          if (item.selectedPaths != null && item.selectedPaths.size() > 0) {
            item.selectedCount = item.selectedPaths.size();
            item.checked = true;
          } else {
            item.checked = false;
            item.selectedCount = 0;
          }
          break;
        }
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Clears the context and data listener and unregisters apkListener; getView and bindView read
   * context, so no rows should be drawn after this.
   */
  public void release() {
    context = null;
    dataListener = null;
    ApkManager.getInstance().unRegisterApkCallback(apkListener);
  }

  /**
   * Inflates and caches the child views in a SelectViewHolder only for new rows; a recycled view
   * gets its holder back from the tag.
   */
  @Override
  public View getView(final int i, View view, ViewGroup viewgroup) {
    SelectViewHolder holder = null;
    LayoutInflater inflater = LayoutInflater.from(context);

    if (view == null) {
      view = inflater.inflate(R.layout.switch_phone_select_item, null);
      holder = new SelectViewHolder();
      holder.checkView = (TextView) view.findViewById(R.id.check);

      holder.mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
      holder.checkLayout = (RelativeLayout) view.findViewById(R.id.check_layout);

      holder.stepView = (SwitchPhoneStepView) view.findViewById(R.id.step);
      holder.divideBar = (LinearLayout) view.findViewById(R.id.divide_bar);

      holder.iconView = (SingleIconFontView) view.findViewById(R.id.icon);

      holder.nameView = (TextView) view.findViewById(R.id.name);
      holder.descView = (TextView) view.findViewById(R.id.desc);

      holder.moreView = view.findViewById(R.id.more);
      holder.extraTextView = view.findViewById(R.id.extra_text);
      holder.bottomPadding = view.findViewById(R.id.bottom_padding);
      holder.extraView = (TextView) view.findViewById(R.id.extra);

      view.setTag(holder);
    } else {
      holder = (SelectViewHolder) view.getTag();
    }
    bindView(holder, i);

    return view;
  }

  /**
   * True only when every item's selectedCount equals its totalCount, as recorded by
   * getSwitchItems; that call runs fillItemSize for checked items, so it also reads file sizes
   * from disk.
   */
  public boolean isAllSelected() {
    boolean allSelected = true;
    HashMap<Integer, Boolean> select = new HashMap<Integer, Boolean>();
    getSwitchItems(select);

    for (boolean v : select.values()) {
      if (v == false) {
        allSelected = false;
        break;
      }
    }
    return allSelected;
  }

  private void bindView(SelectViewHolder holder, int pos) {
    SelectItem item = getItemAt(pos);

    // The divider shows only on the first row and the bottom padding only on the last; both
    // branches set visibility because rows are recycled.
    if (pos == 0) {
      holder.divideBar.setVisibility(View.VISIBLE);
    } else {
      holder.divideBar.setVisibility(View.GONE);
    }

    if (pos == getCount() - 1) {
      holder.bottomPadding.setVisibility(View.VISIBLE);
    } else {
      holder.bottomPadding.setVisibility(View.GONE);
    }

    // An item with a totalCount of 0 gets a disabled check view.
    if (item.totalCount == 0) {
      holder.checkView.setEnabled(false);
    } else {
      holder.checkView.setEnabled(true);
    }
    holder.checkView.setSelected(item.checked);

    // A new listener on each bind ties the check area to this position's current item and holder.
    holder.checkLayout.setOnClickListener(new SelectItemClickListener(this, item,holder));

    holder.iconView.setText(ModuleUtils.getModuleIconRes(context, item.type));
    holder.nameView.setText(ModuleUtils.getModuleName(context, item.type));
    String desc = ModuleUtils.getSelectDescription(context, item.type, item.selectedCount, item.totalCount);
    holder.descView.setText(desc);

    if(item.type == 32) {
      if(similarCount > 0) {
        holder.extraView.setText(context.getString(R.string.find_similar_img_tips, similarCount));
        holder.extraView.setVisibility(View.VISIBLE);
      } else {
        holder.extraView.setVisibility(View.GONE);
      }
    }

    holder.checkView.setVisibility(View.VISIBLE);

    holder.checkView.setSelected(item.checked);

    // Reset before the type 4096 branch, which may hide the row, so a recycled row that was hidden
    // shows again for other items.
    holder.mainLayout.setVisibility(View.VISIBLE);

    // A type 4096 item with exactly one path is shown as a single entry whose name, description
    // and icon depend on whether that path contains "db"; with no entries the whole row is hidden.
    if (item.type == 4096 && item.totalCount < 2) {
      if (item.totalCount == 1 && item.allPaths.size() > 0) {
        if (!item.allPaths.get(0).contains("db")) {
          holder.moreView.setVisibility(View.INVISIBLE);
          holder.nameView.setText(R.string.ringtone);
          holder.descView.setText(R.string.ringtone);
          holder.iconView.setText(R.string.icon_bell);
        } else {
          holder.moreView.setVisibility(View.INVISIBLE);
          holder.nameView.setText(R.string.launcherlayout);
          holder.descView.setText(R.string.launcherlayout);
          holder.iconView.setText(R.string.icon_photo);
        }
      } else if (item.totalCount == 0) {
        //hide this empty item
        holder.mainLayout.setVisibility(View.GONE);
      }

    } else {
      // Empty rows and types 1, 1024 and 2 hide the more view; INVISIBLE keeps its space in the
      // layout.
      if (item.totalCount == 0) {
        holder.moreView.setVisibility(View.INVISIBLE);
      } else if (item.type == 1
          || item.type == 1024
          || item.type == 2) {
        holder.moreView.setVisibility(View.INVISIBLE);
      } else {
        holder.moreView.setVisibility(View.VISIBLE);
      }
    }

    // Made visible for type 16 only while Global.appTipsEnabled is set.
    if (item.type == 16 && Global.appTipsEnabled) {
      holder.extraTextView.setVisibility(View.VISIBLE);
    }

    holder.mainLayout.setBackgroundResource(R.drawable.bg_white_card_press_selector);
    holder.mainLayout.setOnClickListener(new ItemRowClickListener(this,item,holder));
  }

  /**
   * The change runs in a SelectAllTask on a worker thread, so the selection isn't updated yet when
   * this returns.
   */
  public void setAllSelected(boolean checked) {
    TemporaryThreadManager.get().start(new SelectAllTask(this, checked));
  }

  public void setSimilarCount(int similarCount) {
    this.similarCount = similarCount;
  }

  /**
   * Before the base refresh, recomputes the footer from the SwitchItem sizes: a total of 0
   * disables it, and the minutes estimate assumes 5 MiB per second. For example 629145600 bytes
   * give 120 seconds, then (120 + 30) / 60 = 2 minutes; anything up to 60 seconds shows 1 minute.
   */
  @Override
  public void notifyDataSetChanged() {
    if (footerView != null) {

      ArrayList<SwitchItem> arrayList = getSwitchItems(null);
      long totalSize = 0;

      for (SwitchItem item : arrayList) {
        totalSize += item.size;
      }

      if (totalSize == 0) {

        footerView.setFooterViewEnable(false);
        footerView.setClickable(false);

      } else {
        footerView.setFooterViewEnable(true);
        footerView.setClickable(true);
      }
      // Long division happens before the float conversion, so the fraction is dropped: 8 MiB gives
      // 1.0.
      float sec = totalSize / (5 * 1024 * 1024);
      int m = sec > 60 ? (int) (sec + 30) / 60 : 1;
      footerView.updateContent("导出" + (totalSize != 0 ? "（预计" + m + "分钟）" : ""));
    }

    // summaryListener must be set before the first refresh; it hears on every refresh whether all
    // items are fully selected.
    summaryListener.onSelectionChanged(isAllSelected(),0,"");
    super.notifyDataSetChanged();
  }

  /**
   * Only reports a stat event: the type picks a fixed code passed to
   * SelectItemsActivity.reportStEvent with 200.
   */
  public void startItemActivity(Context context, int type) {
    String cmd = null;

    switch (type) {
      case 16:
        cmd = "06";
        break;
      case 1:
        cmd = "01";
        break;
      case 1024:
        cmd = "02";
        break;
      case 2048:
        cmd = "12";
        break;
      case 32:
        cmd = "08";
        break;
      case 2:
        cmd = "03";
        break;
      case 128:
        cmd = "10";
        break;
      case 4096:
        cmd = "04";
        break;

    }
    // unknown types are not reported
    if (cmd != null) {
      SelectItemsActivity.reportStEvent(context, cmd, 200, "");
    }
  }

  /**
   * Same reporting, with the flag sent as "1" or "0"; types 16, 32, 128, 2048 and 4096 use codes
   * different from startItemActivity, while 1, 1024 and 2 share theirs.
   */
  public void startItemActivityWithFlag(Context context, int type, boolean flag) {
    String cmd = null;

    switch (type) {
      case 16:
        cmd = "07";
        break;
      case 1:
        cmd = "01";
        break;
      case 1024:
        cmd = "02";
        break;
      case 2048:
        cmd = "13";
        break;
      case 32:
        cmd = "09";
        break;
      case 2:
        cmd = "03";
        break;
      case 128:
        cmd = "11";
        break;
      case 4096:
        cmd = "05";
        break;

    }

    // unknown types are not reported
    if (cmd != null) {
      SelectItemsActivity.reportStEventWithExtra(context, cmd, 200, flag ? "1"
          : "0", "");
    }
  }
}
