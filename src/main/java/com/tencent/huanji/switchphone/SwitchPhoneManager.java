/*
 * Keeps one shared manager for the phone switch. A WifiTransferEngine carries the link and the
 * hotspot, a DataTransferManager moves item files by type, and an SmsSender takes the types that
 * need it. mItems holds the session's item list: the sending side hands its paths to the data
 * manager, and the receiving side compares arriving file counts against it. Each arriving file
 * passes through addFile into mSelectedItems, per-type states live in mItemStates, and
 * buildProgress feeds the state listener. The listener objects are built with this instance, so
 * engine and transfer events come back into it. The reset, clear, release, destroy and shutdown
 * methods each drop a different share of that state.
 */
package com.tencent.huanji.switchphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.media.album.AlbumImage;
import com.tencent.huanji.datatransfer.DataTransferListener;
import com.tencent.huanji.datatransfer.DataTransferManager;
import com.tencent.huanji.datatransfer.SmsSender;
import com.tencent.huanji.datatransfer.SmsTransferCallback;
import com.tencent.huanji.datatransfer.TransferCallback;
import com.tencent.huanji.db.table.SwitchPhoneTable;
import com.tencent.huanji.event.listener.UIEventListener;
import com.tencent.huanji.kapalaiadapter.ReflectionUtils;
import com.tencent.huanji.utils.FileUtils;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.TemporaryThreadManager;
import com.tencent.huanji.wifihotspot.WifiEventListener;
import com.tencent.huanji.wifihotspot.WifiTransferEngine;
import com.tencent.huanji.wifihotspot.wifi.HotspotUtils;
import com.tencent.huanji.wifihotspot.wifisocket.jce.SwitchItem;
import com.tencent.huanji.wifihotspot.wifisocket.jce.UserInfo;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class SwitchPhoneManager {
    /**
     * Set by getInstance and cleared by shutdown through clearInstance, so every caller shares one
     * manager until shutdown.
     */
    private static SwitchPhoneManager sInstance;
    /**
     * Read once when the class loads; startTransfer asks FileUtils for the directory again itself.
     */
    private static final String switchInfoDir = FileUtils.getSwitchDir();
    /**
     * Timestamps are milliseconds from System.currentTimeMillis. Here only sEngineConnectTime
     * (connect) and sHotPointOpenTime (startHotspot) are written, and reset leaves all of them
     * untouched.
     */
    public static long sAITime = 0;
    public static long sEngineConnectTime = 0;
    public static long transferStartTime = 0;
    public static long sDataPreparedTime = 0;
    public static long sFinishTime = 0;
    public static long sHotPointOpenTime = 0;
    public static long pauseTime = 0;
    public static long lastUpdateTime = 0;
    public static boolean sWifiAPErrorReceived = false;
    private ArrayList<ScanResult> mScanResults;
    private String mHotspotSsid;
    private String mHotspotPassword;
    private TransferProgress mProgressInfo;
    /**
     * Built lazily by buildProgress from mItems, with one declared size per type, and rebuilt when
     * buildProgress is called with clearFlag.
     */
    private HashMap<Integer, Long> mTypeSizes;
    Timer mAITimer;
    TimerTask mAITimerTask;
    /**
     * Status per item type, created on the first updateItemStateFlag call. It is a concurrent map
     * because states are read and written from transfer callbacks as well as screen code.
     */
    private ConcurrentHashMap<Integer, ItemState> mItemStates;
    private String mDefaultSmsPackage;
    DataTransferManager mDataTransferManager;
    SmsSender mSmsSender;
    ItemChangeListener progressListener;
    ItemStateListener mStateListener;
    UserInfo mUserInfo;
    /**
     * Per-type record of what has actually arrived, filled by addFile: paths and size cover only
     * files received normally, while count and results cover every call.
     */
    HashMap<Integer, SwitchItem> mSelectedItems;
    private ArrayList<SwitchItem> mAllItems;
    String mPhoneName = null;
    boolean mWaitingForWifiToReceive = false;
    boolean mWaitingForDataManager = false;
    /**
     * The session's item list, set by setItems (a copy) or assignItems (shared), and consulted for
     * types, paths and expected counts.
     */
    ArrayList<SwitchItem> mItems = null;
    ArrayList<SwitchItem> receivedItems = null;
    private Object mSmsLock1 = new Object();
    private Object mSmsLock2 = new Object();
    volatile boolean mWaitingForSms = false;
    volatile boolean mSendingSms = false;
    volatile boolean mSmsReady = false;
    volatile boolean mCanceled = false;
    volatile boolean mAllMediaFinish = false;
    volatile boolean mHasCallStartSending = false;
    volatile boolean mHotspotStarted = false;
    int pendingCount = 0;
    HashMap<String, FileRecord> fileTasks = new HashMap<>();
    boolean mHotPointIsPaused = false;
    boolean mHasError = false;
    int n_AITransferTimes = 0;
    int failCount = 0;
    public volatile boolean mFinished = false;
    volatile boolean isDone = false;
    /** The new phone that refused the list while no screen listened (the old phone between its select and transfer screens). */
    String refusedBy;
    /**
     * Each listener is built with this instance, so engine, data-manager and SMS events act on
     * this manager's fields. They are created once and kept for the manager's life.
     */
    private DataTransferListener mDataTransferListener = new DataManagerListener(this);
    private WifiEventListener mWifiEventListener = new SwitchEngineListener(this);
    TransferCallback transferCallback = new ItemTransferCallback(this);
    private SmsTransferCallback mSmsTransferCallback = new SmsSendCallback(this);
    /**
     * Selection caches filled by the put and add methods below and dropped together by clearPaths.
     */
    private HashMap<Integer, ArrayList<String>> mSelectedPaths = null;
    private HashMap<Integer, ArrayList<String>> mScanPaths = null;
    private ArrayList<AlbumImage> mSimilarImages = null;
    /**
     * Gate between waitForSms and notifySms: set while a thread is parked on mSmsWaitLock and
     * cleared when it is woken.
     */
    private boolean mSmsWaiting = false;
    private Object mSmsWaitLock = new Object();
    WifiTransferEngine mWifiTransferEngine;

    private SwitchPhoneManager(Context context) {
        // The engine is built on the application context and given its listener straight away, so
        // engine events reach this manager from the first call.
        this.mWifiTransferEngine = new WifiTransferEngine(AstApp.getAppContext());
        this.mWifiTransferEngine.setListener(this.mWifiEventListener);
    }

    /**
     * Starts a new session on the same manager. Flags, counters, progress and the type-size cache
     * are cleared, but mItems, mUserInfo, the listeners and the engine stay. The two maps are
     * emptied in place rather than replaced, so references held elsewhere see them empty.
     */
    public void reset() {
        this.mWaitingForSms = false;
        this.mSendingSms = false;
        this.mSmsReady = false;
        this.mCanceled = false;
        this.mHasError = false;
        this.mHotPointIsPaused = false;
        this.mAllMediaFinish = false;
        this.mHasCallStartSending = false;
        this.mProgressInfo = null;
        this.mTypeSizes = null;
        this.pendingCount = 0;
        this.n_AITransferTimes = 0;
        this.failCount = 0;
        this.fileTasks.clear();
        // a new session counts its received files and type states from zero
        if (this.mSelectedItems != null) {
            this.mSelectedItems.clear();
        }
        if (this.mItemStates != null) {
            this.mItemStates.clear();
        }
        sWifiAPErrorReceived = false;
        this.mFinished = false;
        this.isDone = false;
    }

    /**
     * The context is used only when the first instance is built; later calls return the same
     * object whatever context they pass.
     */
    public static synchronized SwitchPhoneManager getInstance(Context context) {
        SwitchPhoneManager switchPhoneManager;
        synchronized (SwitchPhoneManager.class) {
            if (sInstance == null) {
                sInstance = new SwitchPhoneManager(context);
            }
            switchPhoneManager = sInstance;
        }
        return switchPhoneManager;
    }

    /**
     * After this, the next getInstance builds a fresh manager with a new engine.
     */
    private static synchronized void clearInstance() {
        synchronized (SwitchPhoneManager.class) {
            sInstance = null;
        }
    }

    public void setProgressListener(ItemChangeListener listener) {
        this.progressListener = listener;
    }

    /** The app install screen hears of each app file received (event 1222) to refresh its grid. */
    public void register(UIEventListener listener) {
        AstApp.getInstance().getEventController().addUIEventListener(1222, listener);
    }

    /** A closing screen drops its listener, not the one the next screen has set already. */
    public void removeProgressListener(ItemChangeListener listener) {
        if (this.progressListener == listener) {
            this.progressListener = null;
        }
    }

    public void setStateListener(ItemStateListener listener) {
        this.mStateListener = listener;
        // A refusal stored while no listener was set is delivered once, to the first non-null
        // listener, and then forgotten so later listeners do not see it again.
        if (listener != null && this.refusedBy != null) {
            listener.onStatusMessage(this.refusedBy);
            this.refusedBy = null;
        }
    }

    /** A closing screen drops its state listener, not the one the next screen has set already. */
    public void removeStateListener(ItemStateListener listener) {
        if (this.mStateListener == listener) {
            this.mStateListener = null;
        }
    }

    public ArrayList<SwitchItem> getAllItems() {
        return this.mAllItems;
    }

    public void initDataManager() {
        // Created only once; prepareTransfer calls this every time, so the manager and its binding
        // persist across transfers until destroy nulls it.
        if (this.mDataTransferManager == null) {
            this.mDataTransferManager = new DataTransferManager(AstApp.getAppContext());
        }
    }

    public String getRemoteDeviceName() {
        // An empty string, never null, when no peer is known.
        return this.mUserInfo != null ? this.mUserInfo.deviceName : "";
    }

    public String getRemoteDeviceId() {
        return this.mUserInfo != null ? this.mUserInfo.id : "";
    }

    /**
     * Returns the first item of the given type; null when the list is null or holds no such type.
     */
    SwitchItem findItem(ArrayList<SwitchItem> arrayList, int itemType) {
        if (arrayList != null) {
            Iterator<SwitchItem> it = arrayList.iterator();
            while (it.hasNext()) {
                SwitchItem item = it.next();
                if (item.type == itemType) {
                    return item;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * A null item gives false. For a non-null item the list must not be null, and addFile creates
     * it before calling.
     */
    boolean containsPath(ArrayList<String> arrayList, String item) {
        if (item != null) {
            Iterator<String> it = arrayList.iterator();
            while (it.hasNext()) {
                String tempItem = it.next();
                if (tempItem != null && tempItem.equals(item)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public SwitchItem getItem(int type) {
        return findItem(this.mItems, type);
    }

    public void setUserInfo(UserInfo info) {
        this.mUserInfo = info;
        // The peer's extraInfo is passed through Global.sanitizeField only when this phone is in
        // the NEW_PHONE state.
        if (Global.getPhoneStatus() == Global.PhoneStatus.NEW_PHONE && this.mUserInfo != null && this.mUserInfo.extraInfo != null) {
            Global.sanitizeField(this.mUserInfo.extraInfo);
        }
    }

    /**
     * Sends the peer a summary of mItems without the paths. Each entry's count is the number of
     * paths, or 1 when the item has none; an item with three paths goes out with count 3. The peer
     * compares arriving files against this count in addFile. Nothing is sent without a known peer
     * or an engine, and an empty mItems sends an empty list.
     */
    public void sendSwitchList() {
        ArrayList<SwitchItem> sendList = new ArrayList<>();
        if (this.mItems != null && this.mItems.size() > 0) {
            Iterator<SwitchItem> it = this.mItems.iterator();
            while (it.hasNext()) {
                SwitchItem item = it.next();
                SwitchItem sendItem = new SwitchItem();
                sendItem.count = item.paths != null ? item.paths.size() : 1;
                sendItem.type = item.type;
                sendItem.size = item.size;
                sendItem.extraInfo = item.extraInfo;
                sendList.add(sendItem);
            }
        }
        if (this.mUserInfo != null && this.mWifiTransferEngine != null) {
            this.mWifiTransferEngine.sendSwitchList(this.mUserInfo, sendList);
        }
    }

    public void setUserAndSend(UserInfo user) {
        setUserInfo(user);
        sendSwitchList();
    }

    /**
     * Copies the given items into mItems, reusing the existing list; a null argument leaves the
     * previous items in place.
     */
    public void setItems(ArrayList<SwitchItem> items) {
        if (items != null) {
            if (this.mItems == null) {
                this.mItems = new ArrayList<>();
            }
            this.mItems.clear();
            this.mItems.addAll(items);
            Iterator<SwitchItem> it = this.mItems.iterator();
            while (it.hasNext()) {
                it.next();
            }
        }
    }

    /**
     * Marks that receiving has begun. The peer connection is made now if the data manager is
     * ready; otherwise mWaitingForDataManager is set and the manager is bound with
     * mDataTransferListener. StartReceivingTask runs on a worker thread in both cases, and also
     * when there is no data manager.
     */
    public void startReceiving() {
        this.mHasCallStartSending = true;
        if (this.mDataTransferManager != null) {
            if (!this.mDataTransferManager.isReady()) {
                this.mWaitingForDataManager = true;
                this.mDataTransferManager.bind(this.mDataTransferListener);
            } else if (this.mUserInfo != null) {
                this.mDataTransferManager.connect(this.mUserInfo.id);
            }
        }
        TemporaryThreadManager.get().start(new StartReceivingTask(this));
    }

    /**
     * Clears a previous cancel and then either starts sending at once or, when the data manager is
     * not ready yet, binds it, sets mWaitingForWifiToReceive and returns without calling
     * startTransfer.
     */
    public void prepareTransfer() {
        initDataManager();
        this.mCanceled = false;
        if (this.mDataTransferManager != null) {
            if (!this.mDataTransferManager.isReady()) {
                this.mWaitingForWifiToReceive = true;
                this.mDataTransferManager.bind(this.mDataTransferListener);
                return;
            }
            startTransfer();
        }
    }

    /**
     * Hands mItems to the data manager in a fixed order: reset, callback, the list of types, each
     * type's paths, then start on the engine with the switch directory. It does nothing without a
     * manager or with a null or empty mItems. Each call also clears mWaitingForSms.
     */
    final void startTransfer() {
        this.mWaitingForSms = false;
        if (this.mDataTransferManager != null && this.mItems != null && !this.mItems.isEmpty()) {
            // Resetting first drops any types and paths kept from an earlier run before the new
            // ones are set.
            this.mDataTransferManager.reset();
            this.mDataTransferManager.setTransferCallback(this.transferCallback);
            ArrayList<Integer> items = new ArrayList<>();
            Iterator<SwitchItem> it = this.mItems.iterator();
            while (it.hasNext()) {
                items.add(Integer.valueOf(it.next().type));
            }
            this.mDataTransferManager.setTypes(items);
            Iterator<SwitchItem> it2 = this.mItems.iterator();
            while (it2.hasNext()) {
                SwitchItem item = it2.next();
                this.mDataTransferManager.setPaths(item.type, item.paths);
            }
            this.mDataTransferManager.start(this.mWifiTransferEngine, null, FileUtils.getSwitchDir());
        }
    }

    /**
     * Builds the shared progress object. Done bytes are the sizes already recorded in
     * mSelectedItems plus extraSize for bytes in flight, against the declared sizes from mItems.
     * The same TransferProgress instance is returned each time and overwritten.
     */
    TransferProgress buildProgress(int type, boolean clearFlag, long extraSize, float speed) {
        if (this.mProgressInfo == null) {
            this.mProgressInfo = new TransferProgress();
        }
        if (this.mTypeSizes == null) {
            this.mTypeSizes = new HashMap<>();
        }
        // index 0 holds the total size of all items
        if (this.mTypeSizes.get(0) == null || clearFlag) {
            // Rebuilt when the total is missing or clearFlag is set, so a changed mItems needs a
            // call with clearFlag to show in the totals.
            this.mTypeSizes.clear();
            long totalFileSize = 0;
            if (this.mItems != null) {
                Iterator<SwitchItem> it = this.mItems.iterator();
                while (it.hasNext()) {
                    SwitchItem item = it.next();
                    totalFileSize += item.size;
                    this.mTypeSizes.put(Integer.valueOf(item.type), Long.valueOf(item.size));
                }
            }
            this.mTypeSizes.put(0, Long.valueOf(totalFileSize));
        }
        if (this.mSelectedItems == null) {
            this.mSelectedItems = new HashMap<>();
        }
        Set<Map.Entry<Integer, SwitchItem>> entrySet = this.mSelectedItems.entrySet();
        long selectTotalSize = 0;
        long curTypeSelectSize = 0;
        if (entrySet != null) {
            for (Map.Entry<Integer, SwitchItem> entry : entrySet) {
                SwitchItem item2 = entry.getValue();
                selectTotalSize += item2.size;
                if (item2.type == type) {
                    curTypeSelectSize = item2.size;
                }
            }
        }
        // Example: mItems declares type 16 at 1000 bytes and type 32 at 3000 (total 4000), and 500
        // bytes of type 16 have arrived. A call for type 16 with extraSize 0 gives typePercent 50
        // and percent 12, since 12.5 is truncated by the int cast.
        long curTotalCurSize = selectTotalSize + extraSize;
        long curTypeCurSize = curTypeSelectSize + extraSize;
        this.mProgressInfo.type = type;
        this.mProgressInfo.speed = speed;
        // typePercent is left at its previous value when the type has no declared size.
        if (this.mTypeSizes.get(type) != null) {
            this.mProgressInfo.typePercent = (int) (((double) curTypeCurSize) / this.mTypeSizes.get(type).longValue() * 100.0d);
        }
        this.mProgressInfo.doneSize = curTotalCurSize;
        this.mProgressInfo.totalSize = this.mTypeSizes.get(Integer.valueOf(0)) == null ? 0 : this.mTypeSizes.get(Integer.valueOf(0)).longValue();
        if (this.mTypeSizes.get(0) != null) {
            this.mProgressInfo.percent = (int) (((double) curTotalCurSize) / this.mTypeSizes.get(0).longValue() * 100.0d);
        }
        // Both percentages are capped at 100 because the sizes of received files can exceed what
        // the sender declared.
        if (this.mProgressInfo.typePercent > 100) {
            this.mProgressInfo.typePercent = 100;
        }
        if (this.mProgressInfo.percent > 100) {
            this.mProgressInfo.percent = 100;
        }
        return this.mProgressInfo;
    }

    /**
     * True when any item is one of the four types that needsSmsTransfer also routes through the
     * SmsSender; false for a null or empty list.
     */
    protected boolean hasSenderItem() {
        if (this.mItems != null) {
            Iterator<SwitchItem> it = this.mItems.iterator();
            while (it.hasNext()) {
                SwitchItem item = it.next();
                if (item != null && (item.type == 1 || item.type == 2 || item.type == 1024 || item.type == 4096)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Settles every item type at the end of a receive. Types not needing the SMS sender are set to
     * status 2 and reported finished. SMS types are skipped when their state is already 1, 2, 3 or
     * 7, or when there is no sender. Otherwise a type with no received paths is set to 3 and
     * reported finished, while one with paths is handed to the sender and set to 7.
     */
    final void dispatchReceivedItems() {
        if (this.mItems != null) {
            Iterator<SwitchItem> it = this.mItems.iterator();
            while (it.hasNext()) {
                SwitchItem item = it.next();
                if (!needsSmsTransfer(item.type)) {
                    SwitchItem selectedItem = null;
                    if (this.mSelectedItems != null) {
                        selectedItem = this.mSelectedItems.get(Integer.valueOf(item.type));
                    }
                    updateItemState(item.type, selectedItem != null ? selectedItem.count : 0, 2);
                    if (this.mStateListener != null) {
                        this.mStateListener.onItemFinished(item.type, true);
                    }
                } else {
                    ItemState state = getItemState(item.type);
                    if ((state == null || !(state.status == 2 || state.status == 3 || state.status == 1 || state.status == 7)) && this.mSmsSender != null) {
                        SwitchItem selectedItem2 = null;
                        if (this.mSelectedItems != null) {
                            selectedItem2 = this.mSelectedItems.get(Integer.valueOf(item.type));
                        }
                        if (selectedItem2 == null || selectedItem2.paths == null || selectedItem2.paths.size() == 0) {
                            updateItemState(item.type, 0, 3);
                            if (this.mStateListener != null) {
                                this.mStateListener.onItemFinished(item.type, true);
                            }
                        } else {
                            this.mSmsSender.setCallback(this.mSmsTransferCallback);
                            if (!this.mSmsSender.isStarted()) {
                                this.mSmsSender.start();
                            }
                            // mSendingSms is cleared before each send, so isSending reflects only
                            // what the sender's callback sets afterwards.
                            this.mSendingSms = false;
                            this.mSmsSender.send(item.type, selectedItem2.paths);
                            updateItemState(item.type, 0, 7);
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares the items the peer listed with what has arrived, using the rules in matchItems.
     */
    public boolean isAllItemsMatched() {
        return matchItems(this.mItems, this.mSelectedItems);
    }

    /**
     * Types 16, 128, 32, 2048 and 4096 count as media, so matchItems compares their path counts
     * rather than just their presence.
     */
    public static boolean isMediaType(int type) {
        return type == 16 || type == 128 || type == 32 || type == 2048 || type == 4096;
    }

    public ItemState getItemState(int itemType) {
        if (this.mItemStates != null) {
            return this.mItemStates.get(Integer.valueOf(itemType));
        }
        return null;
    }

    public void updateItemState(int itemType, int addFlag, int newState) {
        updateItemStateFlag(itemType, addFlag, newState, true);
    }

    /**
     * Creates the type's state on first use. While discardBacking is false, a state already at 2
     * keeps its value; updateItemState always passes true, so it overwrites any state.
     */
    public void updateItemStateFlag(int itemType, int addFlag, int newState, boolean discardBacking) {
        if (this.mItemStates == null) {
            this.mItemStates = new ConcurrentHashMap<>();
        }
        ItemState state = this.mItemStates.get(Integer.valueOf(itemType));
        if (state == null) {
            state = new ItemState();
            this.mItemStates.put(Integer.valueOf(itemType), state);
        }
        // a finished item only changes state when explicitly allowed
        if (state.status != 2 || discardBacking) {
            state.status = newState;
        }
    }

    /**
     * Records one arriving file, named by src, under the type parsed from nameType. It keeps paths
     * and sizes, counts the file against the count the peer sent, finishes the type when that
     * count is reached and then reports progress. normal marks a file that arrived intact.
     */
    public void addFile(String src, String dest, String nameType, boolean normal) {
        int type = ItemTypeParser.parseType(nameType);
        // Names that parse to -1 are ignored entirely: no listener call, no count and no progress.
        if (type != -1) {
            if (this.mStateListener != null) {
                this.mStateListener.onItemStarted(type);
            }
            if (this.mSelectedItems == null) {
                this.mSelectedItems = new HashMap<>();
            }
            SwitchItem item = this.mSelectedItems.get(Integer.valueOf(type));
            if (item == null) {
                item = new SwitchItem();
                item.type = type;
                this.mSelectedItems.put(Integer.valueOf(type), item);
            }
            if (item.paths == null) {
                item.paths = new ArrayList<>();
            }
            if (item.results == null) {
                item.results = new ArrayList<>();
            }
            // A src already recorded is not added again, yet count below still increments, so
            // repeated calls still move the type toward its expected count.
            if (!containsPath(item.paths, src)) {
                // A file that did not arrive normally adds a false entry to results but no path
                // and no size.
                if (normal) {
                    item.paths.add(src);
                    item.size += FileUtils.getFileSize(src);
                }
                item.results.add(Boolean.valueOf(normal));
                if (type == 32 || type == 128 || type == 2048) {
                    // The media scanner broadcast makes these received types show up in the system
                    // media store.
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    Uri data = Uri.fromFile(new File(src));
                    intent.setData(data);
                    AstApp.getAppContext().sendBroadcast(intent);
                }
                if (type == 16) {
                    // Both Global flags are set from whether dest ends in ".obj", ignoring case.
                    // The app grid then hears of the file through event 1222.
                    Global.isSecondPassReceive = Global.instantRestore = dest.toLowerCase().endsWith(".obj");
                    AstApp.getInstance().getEventDispatcher().sendEmptyMessage(1222);
                }
            }
            item.count++;
            SwitchItem disItem = findItem(this.mItems, type);
            // A type finishes when its count equals the peer's count for that type; for example,
            // the fifth of five announced files finishes it. Types 1024, 1 and 2 satisfy
            // isAutoType, so they take this branch on every file and resend their paths to the SMS
            // sender each time.
            if ((disItem != null && item.count == disItem.count) || isAutoType(type)) {
                item.finished = true;
                if (needsSmsTransfer(type)) {
                    if (this.mSmsSender != null) {
                        this.mSmsSender.setCallback(this.mSmsTransferCallback);
                        if (!this.mSmsSender.isStarted()) {
                            this.mSmsSender.start();
                        }
                        this.mSendingSms = false;
                        this.mSmsSender.send(type, item.paths);
                        updateItemStateFlag(type, 0, 7, true);
                    }
                } else {
                    updateItemState(type, 0, 2);
                    if (this.mStateListener != null) {
                        this.mStateListener.onItemFinished(type, normal);
                    }
                }
            }
            if (this.mStateListener != null) {
                // Progress is pushed after every file, with no bytes in flight and zero speed.
                this.mStateListener.onProgressChanged(buildProgress(type, false, 0, 0.0f));
            }
        }
    }

    public void cancelSender() {
        if (this.mSmsSender != null) {
            this.mSmsSender.cancel();
        }
    }

    final boolean isAutoType(int type) {
        return type == 1024 || type == 1 || type == 2;
    }

    private boolean needsSmsTransfer(int type) {
        return type == 1024 || type == 1 || type == 2 || type == 4096;
    }

    /**
     * False when either side is null or empty or the numbers of types differ. For each listed
     * item, a media type needs a received entry with the same number of paths, and any other type
     * only needs a received entry. Example: the peer lists 10 photos of a media type and 9
     * arrived, so the result is false.
     */
    private boolean matchItems(ArrayList<SwitchItem> receiveItems, HashMap<Integer, SwitchItem> selectedItems) {
        if (receiveItems == null || receiveItems.isEmpty() || selectedItems == null || selectedItems.isEmpty() || receiveItems.size() != selectedItems.size()) {
            return false;
        }
        Iterator<SwitchItem> it = receiveItems.iterator();
        while (true) {
            if (it.hasNext()) {
                SwitchItem item = it.next();
                SwitchItem selectedItem = null;
                if (item != null) {
                    selectedItem = selectedItems.get(Integer.valueOf(item.type));
                }
                if (item == null || !isMediaType(item.type)) {
                    if (selectedItem == null) {
                        return false;
                    }
                } else if (item == null || selectedItem == null || selectedItem.paths == null || selectedItem.paths.size() != item.paths.size()) {
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Recreates the engine if shutdown or destroy dropped it. prepare and setListener run on every
     * call, so callers can rely on a prepared engine with this manager's listener.
     */
    private void ensureEngine() {
        if (this.mWifiTransferEngine == null) {
            this.mWifiTransferEngine = new WifiTransferEngine(AstApp.getAppContext());
        }
        this.mWifiTransferEngine.prepare();
        this.mWifiTransferEngine.setListener(this.mWifiEventListener);
    }

    public boolean connect(String ssid, String extra) {
        ensureEngine();
        // The connect time is stamped just before the attempt; the result is the engine's.
        sEngineConnectTime = System.currentTimeMillis();
        return this.mWifiTransferEngine.connect(ssid, extra);
    }

    public boolean isEngineConnected() {
        ensureEngine();
        return this.mWifiTransferEngine.isConnected();
    }

    public void disconnect() {
        ensureEngine();
        if (this.mWifiTransferEngine != null) {
            this.mWifiTransferEngine.disconnect();
        }
    }

    public void startHotspot() {
        startHotspot(false);
    }

    /**
     * Runs only once until release clears mHotspotStarted. The process is unbound from any network
     * before the engine starts, and the hotspot is opened with a new random WPA2 key (from API 26
     * the system's key replaces it once the hotspot is up).
     */
    public void startHotspot(boolean useSpecial) {
        // The flag is set before the work, so a second call made while the first is still running
        // also returns at once.
        if (!this.mHotspotStarted) {
            this.mHotspotStarted = true;
            sHotPointOpenTime = System.currentTimeMillis();
            unbindNetwork();
            ensureEngine();
            this.mHotspotSsid = HotspotUtils.createSsid(useSpecial);
            // %016x prints the long as 16 lowercase hex digits, zero-padded and in two's
            // complement for negatives, so the key is always 16 characters long.
            this.mHotspotPassword = String.format("%016x", new SecureRandom().nextLong());
            this.mWifiTransferEngine.startHotspot(this.mHotspotSsid, this.mHotspotPassword);
        }
    }

    public String getHotspotSsid() {
        return this.mHotspotSsid;
    }

    public String getHotspotPassword() {
        return this.mHotspotPassword;
    }

    public void setHotspotSsid(String ssid) {
        this.mHotspotSsid = ssid;
    }

    public void setHotspotPassword(String password) {
        this.mHotspotPassword = password;
    }

    /**
     * Stops the engine, the AI timer and the data manager and forgets the peer and the scan
     * results, but keeps the engine and manager objects for reuse. Clearing mHotspotStarted lets
     * startHotspot run again.
     */
    public void release() {
        if (this.mWifiTransferEngine != null) {
            this.mWifiTransferEngine.release();
        }
        if (this.mAITimer != null) {
            this.mAITimer.cancel();
            this.mAITimer = null;
        }
        if (this.mAITimerTask != null) {
            this.mAITimerTask.cancel();
            this.mAITimerTask = null;
        }
        this.mHotspotStarted = false;
        this.mFinished = false;
        if (this.mDataTransferManager != null) {
            this.mDataTransferManager.release();
        }
        this.progressListener = null;
        this.mUserInfo = null;
        if (this.mScanResults != null) {
            this.mScanResults.clear();
            this.mScanResults = null;
        }
        unbindNetwork();
    }

    /**
     * Ends the transfer objects' life: the data manager is released and dropped, and the state
     * listener, scan results and file tasks are cleared. After a cancel the engine stays unless it
     * reports canRelease, and the peer's user info is kept as well.
     */
    public void destroy() {
        if (this.mDataTransferManager != null) {
            this.mDataTransferManager.release();
            this.mDataTransferManager = null;
        }
        this.mStateListener = null;
        if (this.mWifiTransferEngine != null && (!this.mCanceled || this.mWifiTransferEngine.canRelease())) {
            this.mWifiTransferEngine.release();
            this.mWifiTransferEngine = null;
        }
        if (!this.mCanceled) {
            this.mUserInfo = null;
        }
        if (this.mScanResults != null) {
            this.mScanResults.clear();
            this.mScanResults = null;
        }
        this.fileTasks.clear();
        this.mFinished = false;
        unbindNetwork();
    }

    /**
     * Drops the session's items, received records, states and size cache, plus both listeners. The
     * peer info and the mSendingSms flag are kept, and clearAll drops those too.
     */
    public void clearSession() {
        this.progressListener = null;
        this.mStateListener = null;
        if (this.mItems != null) {
            this.mItems.clear();
            this.mItems = null;
        }
        if (this.mSelectedItems != null) {
            this.mSelectedItems.clear();
        }
        if (this.mItemStates != null) {
            this.mItemStates.clear();
        }
        if (this.mTypeSizes != null) {
            this.mTypeSizes.clear();
            this.mTypeSizes = null;
        }
        this.mWaitingForSms = false;
        this.mProgressInfo = null;
        unbindNetwork();
    }

    /**
     * Like clearSession, but also forgets the peer and clears mSendingSms.
     */
    public void clearAll() {
        this.progressListener = null;
        this.mStateListener = null;
        this.mUserInfo = null;
        if (this.mItems != null) {
            this.mItems.clear();
            this.mItems = null;
        }
        if (this.mSelectedItems != null) {
            this.mSelectedItems.clear();
        }
        if (this.mItemStates != null) {
            this.mItemStates.clear();
        }
        if (this.mTypeSizes != null) {
            this.mTypeSizes.clear();
            this.mTypeSizes = null;
        }
        this.mWaitingForSms = false;
        this.mSendingSms = false;
        this.mProgressInfo = null;
        unbindNetwork();
    }

    public ArrayList<SwitchItem> getItems() {
        return this.mItems;
    }

    public void assignItems(ArrayList<SwitchItem> items) {
        // Stores the caller's list itself, so later changes to that list show here, unlike
        // setItems, which copies.
        this.mItems = items;
    }

    public void startSaving() {
        // The records are written on a worker thread through saveRecords.
        TemporaryThreadManager.get().start(new SaveRecordsTask(this));
    }

    /**
     * Replaces the switch table with one row per received type. Each row holds the count the
     * sender listed (or the received count when the type is not in mItems), the received count,
     * the total size and a result. Types 1, 1024 and 2 store their mItemStates status; the others
     * store 1 if isSuccess and 0 if not. The table is emptied and refilled only when at least one
     * row was built.
     */
    final void saveRecords() {
        HashMap<Integer, SwitchItem> selectedItems = this.mSelectedItems;
        if (selectedItems != null && selectedItems.size() > 0) {
            SwitchPhoneTable switchPhoneTable = new SwitchPhoneTable();
            Set<Map.Entry<Integer, SwitchItem>> entrySet = selectedItems.entrySet();
            ArrayList<Bundle> datas = new ArrayList<>();
            for (Map.Entry<Integer, SwitchItem> entry : entrySet) {
                int type = entry.getKey().intValue();
                SwitchItem sItem = entry.getValue();
                SwitchItem item = getItem(type);
                int plainCount = item != null ? item.getFileCount() : sItem.getFileCount();
                Bundle data = new Bundle();
                data.putInt("type", type);
                data.putInt("plainCount", plainCount);
                data.putInt("realCount", sItem.getFileCount());
                data.putLong("totalSize", sItem.size);
                int state;
                if (type != 1 && type != 1024 && type != 2) {
                    state = sItem.isSuccess() ? 1 : 0;
                } else if (this.mItemStates != null) {
                    ItemState itemState = this.mItemStates.get(Integer.valueOf(type));
                    if (itemState != null) {
                        state = itemState.status;
                    } else {
                        state = 0;
                    }
                } else {
                    state = 0;
                }
                data.putInt("result", state);
                if (type == 16) {
                    // picture paths are stored joined with ';'
                    String str = null;
                    ArrayList<String> paths = sItem.paths;
                    if (paths != null && paths.size() > 0) {
                        int i = 0;
                        // Example: paths a, b, c become "a;b;c" with no trailing separator; a
                        // single path is stored as it is.
                        while (i < paths.size()) {
                            String temp = paths.get(i);
                            if (i != 0) {
                                temp = str + temp;
                            }
                            if (i < paths.size() - 1) {
                                temp = temp + ";";
                            }
                            i++;
                            str = temp;
                        }
                    }
                    if (str != null) {
                        data.putString("extra_data", str);
                    }
                }
                datas.add(data);
            }
            if (datas != null && datas.size() > 0) {
                switchPhoneTable.deleteAll();
                switchPhoneTable.addBatch(datas);
            }
        }
    }

    /**
     * Releases the engine and drops it and the data manager (without releasing the manager), then
     * clears the singleton so the next getInstance starts fresh.
     */
    public void shutdown() {
        if (this.mWifiTransferEngine != null) {
            this.mWifiTransferEngine.release();
            this.mWifiTransferEngine = null;
        }
        if (this.mDataTransferManager != null) {
            this.mDataTransferManager = null;
        }
        clearInstance();
    }

    public void putScanPaths(int type, ArrayList<String> paths) {
        if (this.mScanPaths == null) {
            this.mScanPaths = new HashMap<>();
        }
        // A later put for the same type replaces the earlier list.
        this.mScanPaths.put(Integer.valueOf(type), paths);
    }

    public void putSelectedPaths(int type, ArrayList<String> paths) {
        if (this.mSelectedPaths == null) {
            this.mSelectedPaths = new HashMap<>();
        }
        this.mSelectedPaths.put(Integer.valueOf(type), paths);
    }

    public void addSimilarImages(ArrayList<AlbumImage> images) {
        if (this.mSimilarImages == null) {
            this.mSimilarImages = new ArrayList<>();
        }
        // Images are appended across calls until clearPaths drops the list.
        this.mSimilarImages.addAll(images);
    }

    public ArrayList<String> getScanPaths(int type) {
        if (this.mScanPaths != null) {
            return this.mScanPaths.get(Integer.valueOf(type));
        }
        return null;
    }

    public ArrayList<String> getSelectedPaths(int type) {
        if (this.mSelectedPaths != null) {
            return this.mSelectedPaths.get(Integer.valueOf(type));
        }
        return null;
    }

    public ArrayList<AlbumImage> getSimilarImages() {
        return this.mSimilarImages;
    }

    /**
     * Drops the scan and selection caches and the similar-image list; the getters then return
     * null.
     */
    public void clearPaths() {
        if (this.mSelectedPaths != null) {
            this.mSelectedPaths.clear();
            this.mSelectedPaths = null;
        }
        if (this.mScanPaths != null) {
            this.mScanPaths.clear();
            this.mScanPaths = null;
        }
        if (this.mSimilarImages != null) {
            this.mSimilarImages.clear();
            this.mSimilarImages = null;
        }
    }

    public void pause() {
        // The pause flag is set even when there is no engine to pause.
        this.mHotPointIsPaused = true;
        if (this.mWifiTransferEngine != null) {
            this.mWifiTransferEngine.pause();
        }
    }

    public boolean isTransferring() {
        // False without an engine or without a known peer, since the engine is asked about the
        // peer's id.
        if (this.mWifiTransferEngine == null || this.mUserInfo == null) {
            return false;
        }
        return this.mWifiTransferEngine.isTransferring(this.mUserInfo.id);
    }

    public boolean isReceiving() {
        return isTransferring();
    }

    /**
     * Cancels the session: the peer is told, sending and restoring stop.
     */
    public void abortTransfer() {
        // mCanceled is set first so destroy later keeps the engine and the peer info that the
        // cancel still needs.
        this.mCanceled = true;
        if (this.mWifiTransferEngine != null) {
            this.mWifiTransferEngine.cancel();
        }
        if (this.mDataTransferManager != null) {
            this.mDataTransferManager.release();
        }
        cancelSender();
    }

    public boolean isEngineOpen() {
        if (this.mWifiTransferEngine != null) {
            return this.mWifiTransferEngine.isOpen();
        }
        return false;
    }

    public boolean isEngineStarted() {
        if (this.mWifiTransferEngine != null) {
            return this.mWifiTransferEngine.isStarted();
        }
        return false;
    }

    public boolean isEngineConnecting() {
        if (this.mWifiTransferEngine != null) {
            return this.mWifiTransferEngine.isConnecting();
        }
        return false;
    }

    public boolean isEngineIdle() {
        if (this.mWifiTransferEngine != null) {
            return this.mWifiTransferEngine.isIdle();
        }
        // With no engine at all, the manager counts as idle.
        return true;
    }

    public boolean isAllDone() {
        // Both media and SMS parts must have completed.
        return this.mAllMediaFinish && this.mSmsReady;
    }

    public boolean isSending() {
        return this.mSendingSms;
    }

    /**
     * Parks the calling thread on mSmsWaitLock until notifySms, so it must not be called on the
     * main thread. When mSmsWaiting is already true it returns at once without waiting. An
     * interrupt ends the wait early and is only printed.
     */
    public void waitForSms() {
        if (!this.mSmsWaiting) {
            synchronized (this.mSmsWaitLock) {
                try {
                    this.mSmsWaiting = true;
                    this.mSmsWaitLock.wait();
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Wakes every parked waiter and clears the gate; it does nothing while mSmsWaiting is false.
     */
    public void notifySms() {
        if (this.mSmsWaiting) {
            synchronized (this.mSmsWaitLock) {
                if (Build.VERSION.SDK_INT >= 19) {
                }
                this.mSmsWaitLock.notifyAll();
                this.mSmsWaiting = false;
            }
        }
    }

    /**
     * Remembers the previous default SMS app for restoreDefaultSmsApp and marks the SMS step as
     * pending.
     */
    public void setDefaultSmsPackage(String pkg) {
        this.mDefaultSmsPackage = pkg;
        this.mSmsWaiting = true;
    }

    public String getDefaultSmsPackage() {
        return this.mDefaultSmsPackage;
    }

    public void checkDefaultSms() {
        // On API 19 and later: when no default SMS app is set, when this app is already the
        // default, or when no screen listens, waiters are woken at once. Otherwise the current
        // default is remembered and the listener is asked to request the switch. Below API 19
        // nothing happens.
        if (Build.VERSION.SDK_INT >= 19) {
            String smsDefault = Telephony.Sms.getDefaultSmsPackage(AstApp.getAppContext());
            if (smsDefault == null || smsDefault.equals(AstApp.getAppContext().getPackageName()) || this.mStateListener == null) {
                notifySms();
                return;
            }
            setDefaultSmsPackage(smsDefault);
            this.mStateListener.onRequestDefaultSms();
        }
    }

    public void restoreDefaultSmsApp(Activity activity) {
        // Only on API 19 and later, and only when a remembered package differs from the current
        // default, does it ask the system through the given activity to make that package the
        // default again.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        String oldSmsApp = getDefaultSmsPackage();
        LogUtil.log("BussinessEngine", "【尝试恢复默认短信APP】BussinessEngine.restoreDefaultSmsApp：" + oldSmsApp);
        String curSmsApp = Telephony.Sms.getDefaultSmsPackage(AstApp.getAppContext());
        if (oldSmsApp != null && !oldSmsApp.equals(curSmsApp)) {
            Intent intent = new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT");
            intent.putExtra("package", oldSmsApp);
            activity.startActivity(intent);
        }
    }

    /**
     * Finds the first Wi-Fi network that is available and connected and, from API 23, binds the
     * whole process to it through reflection so that sockets use that link. On API 21 and 22 it
     * returns without binding, and a failed reflective call is only printed.
     */
    public static void bindWifiNetwork() {
        if (Build.VERSION.SDK_INT >= 21) {
            ConnectivityManager cm = (ConnectivityManager) AstApp.getAppContext().getSystemService("connectivity");
            Network[] allNetworks = cm.getAllNetworks();
            if (allNetworks != null) {
                for (Network nw : allNetworks) {
                    NetworkInfo networkInfo = cm.getNetworkInfo(nw);
                    // type 1 is ConnectivityManager.TYPE_WIFI
                    if (networkInfo != null && networkInfo.getType() == 1 && networkInfo.isAvailable() && networkInfo.isConnected()) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            try {
                                ReflectionUtils.invokeMethod(cm, "bindProcessToNetwork", new Object[]{nw});
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Passing null to bindProcessToNetwork undoes any process binding so traffic follows the
     * default network again. It runs only from API 23, and errors are printed and ignored.
     */
    public static void unbindNetwork() {
        if (Build.VERSION.SDK_INT >= 23) {
            ConnectivityManager cm = (ConnectivityManager) AstApp.getAppContext().getSystemService("connectivity");
            try {
                cm.getClass().getDeclaredMethod("bindProcessToNetwork", Network.class).invoke(cm, new Object[]{null});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void sendPath(String path) {
        if (this.mWifiTransferEngine != null) {
            this.mWifiTransferEngine.sendPath(path);
        }
    }

    public boolean isWifiApActive() {
        // ensureEngine runs only when no engine exists, so an existing engine is not prepared
        // again here.
        if (this.mWifiTransferEngine == null) {
            ensureEngine();
        }
        return this.mWifiTransferEngine.isWifiApActive();
    }

    public void setWifiApOpen(boolean open) {
        if (this.mWifiTransferEngine == null) {
            ensureEngine();
        }
        this.mWifiTransferEngine.setWifiApOpen(open);
    }

    public ArrayList<SwitchItem> getReceivedItems() {
        // The received list is returned as stored, without a copy.
        return this.receivedItems;
    }
}
