/*
 * Receives the Wi-Fi transfer engine's events and turns them into state on the shared
 * SwitchPhoneManager and into calls on its two listeners: progressListener for hotspot, pairing
 * and list results, mStateListener for per-item progress. onItemsReceived stores the list of items
 * to expect. onFileOffer decides per file whether to accept it. Progress events find a file
 * through fileTasks by record id, and onFileReceived tallies results per type until its count
 * matches. Drops are rechecked or retried in the background unless the manager is paused, errored,
 * cancelled or finished, or failCount has reached 3.
 */
package com.tencent.huanji.switchphone;

import android.text.TextUtils;

import com.tencent.huanji.Global;
import com.tencent.huanji.datatransfer.SmsSender;
import com.tencent.huanji.permission.PermissionRequest;
import com.tencent.huanji.utils.ActionStatUtils;
import com.tencent.huanji.utils.FileSizeFormatter;
import com.tencent.huanji.utils.FileUtils;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.TemporaryThreadManager;
import com.tencent.huanji.wifihotspot.WifiEventListener;
import com.tencent.huanji.wifihotspot.wifisocket.jce.SwitchItem;
import com.tencent.huanji.wifihotspot.wifisocket.jce.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class SwitchEngineListener implements WifiEventListener {
   final SwitchPhoneManager owner;
   /**
    * Built once and reused; it is scheduled each time an unexplained connection drop occurs.
    */
   private Runnable disconnectCheckTask;

   SwitchEngineListener(SwitchPhoneManager manager) {
      this.owner = manager;
      this.disconnectCheckTask = new DisconnectCheckTask(this);
   }

   @Override
   public void onWaitingChanged(boolean isWaiting) {
      // cleared first: a listener's retry on another thread must find the hotspot startable
      this.owner.mHotspotStarted = false;
      if (this.owner.progressListener != null && !isWaiting) {
         this.owner.progressListener.onCreateApResult(isWaiting);
      }
   }

   @Override
   public void onConnectionChanged(boolean isConnected) {
      // mFinished simply mirrors the connection flag here: true while connected, false after a
      // drop.
      this.owner.mFinished = isConnected;
      if (isConnected) {
         // Only a successful connection resets this static timestamp, so each reconnection
         // restarts the clock.
         SwitchPhoneManager.transferStartTime = System.currentTimeMillis();
      }
      if (this.owner.progressListener != null) {
         this.owner.progressListener.onConnectApResult(isConnected);
      }

      // A drop that none of paused, error, cancelled or all-media-finished explains is rechecked
      // by disconnectCheckTask after 2000 ms.
      if (!isConnected && !this.owner.mHotPointIsPaused && !this.owner.mHasError && !this.owner.mCanceled && !this.owner.mAllMediaFinish) {
         TemporaryThreadManager.get().startDelayed(this.disconnectCheckTask, 2000L);
      }

   }

   @Override
   public void onPermissionResult(PermissionRequest request) {
   }

   @Override
   public void onIdle() {
   }

   @Override
   public void onSwitchStateChanged(boolean isSuccess) {
      // Like onWaitingChanged it clears mHotspotStarted first, but it passes the result on whether
      // it succeeded or not.
      this.owner.mHotspotStarted = false;
      if (this.owner.progressListener != null) {
         this.owner.progressListener.onCreateApResult(isSuccess);
      }
   }

   @Override
   public void onTransferStarted(String recordId, String localPath, String savePath, String fileName) {
      // Resets the throttle counter that onFileSpeedUpdate uses, so each new file starts a fresh
      // count of five.
      this.owner.pendingCount = 0;
      int type = ItemTypeParser.parseType(savePath);
      if (this.owner.mStateListener != null) {
         this.owner.mStateListener.onItemStarted(type);
      }

      // Stored by record id because later progress, speed and cancel events carry only the id;
      // here the third value is null, unlike in onFileOffer.
      this.owner.fileTasks.put(recordId, new FileRecord(localPath, savePath, null));
      SwitchItem item = this.owner.findItem(this.owner.mItems, type);
      // For types 1024, 1 and 2, the expected item's size is taken from the local file, and a
      // progress update flagged true is sent at zero bytes.
      if (type == 1024 || type == 1 || type == 2) {
         if (item != null) {
            item.size = FileUtils.getFileSize(localPath);
         }

         if (this.owner.mStateListener != null) {
            this.owner.mStateListener.onProgressChanged(this.owner.buildProgress(type, true, 0L, 0.0F));
         }
      }

   }

   @Override
   public void onFileReceived(String recordId, String savePath, String filePath, String fileName, byte status) {
      if (this.owner.mDataTransferManager != null) {
         this.owner.mDataTransferManager.onFileReceived(recordId);
      }

      int type = ItemTypeParser.parseType(filePath);
      if (this.owner.mStateListener != null) {
         this.owner.mStateListener.onItemStarted(type);
      }

      // mSelectedItems is keyed by type and filled lazily; the first file of a type creates its
      // SwitchItem.
      if (this.owner.mSelectedItems == null) {
         this.owner.mSelectedItems = new HashMap();
      }

      SwitchItem item = (SwitchItem)this.owner.mSelectedItems.get(type);
      if (item == null) {
         item = new SwitchItem();
         item.type = type;
         this.owner.mSelectedItems.put(type, item);
      }

      // Only status 2 counts as a failure; any other byte is a success.
      boolean isSuccess = status != 2;
      if (item.paths == null) {
         item.paths = new ArrayList();
      }

      if (item.results == null) {
         item.results = new ArrayList();
      }

      // A save path already recorded is ignored, so a repeated receipt raises neither count nor
      // size. Failed files still raise count and add a false result, but only successful paths are
      // remembered for this check.
      if (!this.owner.containsPath(item.paths, savePath)) {
         if (isSuccess) {
            item.paths.add(savePath);
         }

         item.count++;
         item.results.add(Boolean.valueOf(isSuccess));
         item.size += FileUtils.getFileSize(savePath);
         SwitchItem sourceItem = this.owner.findItem(this.owner.mItems, type);
         // Since && binds tighter than ||, a type finishes either when its received count equals
         // the expected count from onItemsReceived, or at once when isAutoType is true. For
         // example, an expected count of 3 finishes on the third new path, and the success passed
         // on is that of this last file only.
         if (sourceItem != null && item.count == sourceItem.count || this.owner.isAutoType(type)) {
            item.finished = true;
            this.owner.updateItemState(type, 0, 2);
            if (this.owner.mStateListener != null) {
               this.owner.mStateListener.onItemFinished(type, isSuccess);
            }
         }
      }

      if (this.owner.mStateListener != null) {
         this.owner.mStateListener.onProgressChanged(this.owner.buildProgress(type, false, 0L, 0.0F));
      }

   }

   @Override
   public void onFileProgress(String recordId, long curSize, long totalSize, float speed) {
      // Without a stored record for the id, the type falls back to 0.
      FileRecord record = this.owner.fileTasks.get(recordId);
      int type;
      if (record != null) {
         type = ItemTypeParser.parseType(record.filePath);
         if (this.owner.mStateListener != null) {
            this.owner.mStateListener.onItemStarted(type);
         }
      } else {
         type = 0;
      }

      if (this.owner.mStateListener != null) {
         this.owner.mStateListener.onProgressChanged(this.owner.buildProgress(type, false, curSize, speed));
      }

   }

   @Override
   public void onFileSpeedUpdate(String recordId, long curSize, long totalSize, float speed) {
      FileRecord record = this.owner.fileTasks.get(recordId);
      int type = record != null ? ItemTypeParser.parseType(record.filePath) : 0;
      // Only every fifth speed update (5, 10, 15…) reaches the listener; onTransferStarted sets
      // the counter back to 0.
      ++this.owner.pendingCount;
      if (this.owner.pendingCount % 5 == 0 && this.owner.mStateListener != null) {
         this.owner.mStateListener.onProgressChanged(this.owner.buildProgress(type, false, curSize, speed));
      }

   }

   @Override
   public void onFileRequested(String recordId, String sourcePath, String targetPath, String filePath, String iconPath) {
      // A requested file is added with true; cancels and low-space refusals add their paths with
      // false.
      this.owner.addFile(sourcePath, targetPath, filePath, true);
   }

   @Override
   public void onFileCancelled(String recordId) {
      FileRecord record = this.owner.fileTasks.get(recordId);
      if (record != null) {
         this.owner.addFile(record.sourcePath, record.targetPath, record.filePath, false);
      }

   }

   @Override
   public byte onFileOffer(String recordId, String sourcePath, String targetPath, String filePath, String iconPath, long fileSize) {
      // Every branch below returns a code: 2 when space is short, 4 when a file of the same size
      // already exists, 5 when it exists with another size, and 1 otherwise; 0 is never returned.
      byte result = 0;
      int type = ItemTypeParser.parseType(filePath);
      // For types 1 and 2, the offered size becomes the expected item's size before any acceptance
      // check.
      if (type == 1 || type == 2) {
         SwitchItem item = this.owner.getItem(type);
         if (item != null) {
            item.size = fileSize;
         }

         if (this.owner.mStateListener != null) {
            this.owner.mStateListener.onProgressChanged(this.owner.buildProgress(type, true, 0L, 0.0F));
         }
      } else if (type == 16 && Global.secondPassEnabled) {
      }

      // Stored before the decision, so progress and cancel events find even a refused file.
      this.owner.fileTasks.put(recordId, new FileRecord(sourcePath, filePath, targetPath));
      long freeSize = 0L;

      // A failing query leaves freeSize at 0, which skips the space check and lets the offer go
      // on.
      try {
         freeSize = FileSizeFormatter.getAvailableSize();
      } catch (Throwable e) {
         e.printStackTrace();
      }

      // Refuse the file when less than 20 MB would remain free after receiving it
      if (freeSize > 0L && freeSize < 20971520L + fileSize) {
         // With 100 MB free, a 90 MB file is refused because 20 + 90 = 110 MB is more than is
         // free, while an 80 MB file passes.
         this.owner.addFile(sourcePath, targetPath, filePath, false);
         result = 2;
         return result;
      } else {
         String savePath = SavePathResolver.getSavePath(filePath, targetPath, fileSize);
         // Split APKs are all named base.apk, so use the parent folder name instead
         if ("base.apk".equals(targetPath) && !TextUtils.isEmpty(sourcePath)) {
            String[] parts = sourcePath.split("/");
            if (parts != null) {
               int index;
               // Walks back to the last "base.apk" segment, then steps one more to the folder
               // before it; for /data/app/com.example-1/base.apk the name becomes
               // com.example-1.apk.
               for (index = parts.length - 1; index >= 0 && !"base.apk".equals(parts[index]); --index) {
                  ;
               }

               --index;
               targetPath = parts[index] + ".apk";
               savePath = SavePathResolver.getSavePath(filePath, targetPath, fileSize);
            }
         }

         boolean canCreate = false;
         if (!TextUtils.isEmpty(savePath)) {
            canCreate = FileUtils.isFileExists(savePath);
         }

         if (canCreate) {
            // An existing file of exactly the offered size is registered as already present, with
            // true, before returning 4.
            if ((new File(savePath)).length() == fileSize) {
               this.owner.addFile(savePath, targetPath, filePath, true);
               result = 4;
               return result;
            } else {
               result = 5;
               return result;
            }
         } else {
            result = 1;
            return result;
         }
      }
   }

   @Override
   public void onUserListUpdated(ArrayList<UserInfo> userList) {
      if (this.owner.progressListener != null) {
         this.owner.progressListener.onUserListReceived(userList);
      }

      // Looks for the paired user (mUserInfo) by id; a null or empty list, or no paired user,
      // leaves isTarget false.
      boolean isTarget = false;
      UserInfo user;
      if (userList != null && userList.size() > 0 && this.owner.mUserInfo != null) {
         Iterator<UserInfo> it = userList.iterator();
         while (it.hasNext()) {
            user = it.next();
            if (user != null && user.id.equals(this.owner.mUserInfo.id)) {
               isTarget = true;
               break;
            }
         }
      }

      // Finding the paired user adds to failCount, which onPeerDisconnected compares with 3. It
      // also cancels and clears mAITimer and mAITimerTask, and tells the data transfer manager the
      // peer is back.
      if (isTarget) {
         ++this.owner.failCount;
         if (this.owner.mAITimer != null) {
            this.owner.mAITimer.cancel();
            this.owner.mAITimer = null;
         }

         if (this.owner.mAITimerTask != null) {
            this.owner.mAITimerTask.cancel();
            this.owner.mAITimerTask = null;
         }

         if (this.owner.mDataTransferManager != null) {
            this.owner.mDataTransferManager.onPeerReconnected();
         }
      }

   }

   @Override
   public void onUserJoined(boolean isNewPair, UserInfo userInfo) {
      SwitchPhoneManager.lastUpdateTime = System.currentTimeMillis();
      // A new pair only forwards the user info; otherwise the session is stopped, the listener is
      // told of another phone, and the session is restarted, in that order.
      if (isNewPair) {
         if (this.owner.progressListener != null) {
            this.owner.progressListener.onUserInfoReceived(userInfo);
         }
      } else {
         this.owner.mWifiTransferEngine.stopSession();
         if (this.owner.progressListener != null) {
            this.owner.progressListener.onOtherPhoneConnected();
         }
         this.owner.mWifiTransferEngine.restartSession();
      }

   }

   @Override
   public void onMessageReceived(String pairCode, String message) {
      // Without a progressListener, a message is passed to sendPath only once onItemsReceived has
      // set isDone; otherwise it is dropped.
      if (this.owner.progressListener != null) {
         this.owner.progressListener.onPathReceived(pairCode, message);
      } else if (this.owner.isDone) {
         this.owner.sendPath(message);
      }

   }

   @Override
   public void onClientJoined(UserInfo userInfo) {
      if (userInfo != null) {
         // After sending has begun, a client whose id differs from the paired user is rejected.
         // Before that, or for the same user, it is accepted, and the connection check is only
         // logged.
         if (this.owner.mHasCallStartSending && this.owner.mUserInfo != null && !this.owner.mUserInfo.id.equals(userInfo.id)) {
            this.owner.mWifiTransferEngine.rejectUser(userInfo);
         } else {
            LogUtil.info("BussinessEngine", "【同意客户端加入】checkConnectionIsOk:" + this.owner.mWifiTransferEngine.checkConnectionIsOk(userInfo.id));
            this.owner.mWifiTransferEngine.acceptUser(userInfo);
         }
      }

   }

   @Override
   public void onPeerDisconnected(String pairCode) {
      if (pairCode.equals(this.owner.getRemoteDeviceId()) && this.owner.mWifiTransferEngine != null && !this.owner.mWifiTransferEngine.isReleased()) {
         if (this.owner.progressListener != null) {
            this.owner.progressListener.onDisconnected(pairCode);
         }

         // A cancelled session shuts the engine down and drops both it and the user. An
         // unexplained drop retries on a background ReconnectTask until failCount reaches 3, then
         // reports the disconnect. A drop that is expected (paused, error or finished) is reported
         // at once.
         if (this.owner.mCanceled) {
            if (this.owner.mWifiTransferEngine != null) {
               this.owner.mWifiTransferEngine.shutdown();
            }

            this.owner.mUserInfo = null;
            this.owner.mWifiTransferEngine = null;
         } else if (!this.owner.mHotPointIsPaused && !this.owner.mHasError && !this.owner.mCanceled && !this.owner.mAllMediaFinish) {
            if (this.owner.failCount >= 3) {
               if (this.owner.mStateListener != null) {
                  this.owner.mStateListener.onDisconnected();
               }
            } else {
               TemporaryThreadManager.get().start(new ReconnectTask(this, pairCode));
            }
         } else if (this.owner.mStateListener != null) {
            this.owner.mStateListener.onDisconnected();
         }
      }

   }

   @Override
   public void onStatusChanged(String pairCode, boolean isConnected) {
      // With progressListener set, the result goes there as a space check whichever way it went.
      if (this.owner.progressListener != null) {
         this.owner.progressListener.onSpaceChecked(pairCode, isConnected);
      } else if (!isConnected && this.owner.mStateListener != null) {
         // the old phone is on its transfer screen: the new phone has no room for the list
         this.owner.mStateListener.onStatusMessage(pairCode);
      } else if (!isConnected) {
         // the transfer screen is still opening: it hears of the refusal when it listens
         this.owner.refusedBy = pairCode;
      }

   }

   @Override
   public void onSessionReady() {
      // Received items are dispatched before the final progress, which is forced to 100 percent
      // with done count equal to total.
      this.owner.dispatchReceivedItems();
      if (this.owner.mStateListener != null) {
         TransferProgress progress = this.owner.buildProgress(16, false, 0L, 0.0F);
         progress.doneCount = progress.totalCount;
         progress.percent = 100;
         this.owner.mStateListener.onProgressChanged(progress);
         this.owner.mStateListener.onTransferFinished();
      }

      // Once mAllMediaFinish is set, later drops skip both the recheck and the reconnect paths;
      // SessionFinishTask runs 2000 ms after release.
      this.owner.mAllMediaFinish = true;
      this.owner.release();
      TemporaryThreadManager.get().startDelayed(new SessionFinishTask(this), 2000L);
   }

   @Override
   public void onItemsReceived(ArrayList<SwitchItem> items) {
      ActionStatUtils.report("NewPhone_StartReceive", true);
      if (this.owner.mItems == null) {
         this.owner.mItems = new ArrayList();
      }

      // Both lists are cleared and refilled rather than appended to, so a resent list replaces the
      // old one.
      this.owner.mItems.clear();
      this.owner.mItems.addAll(items);
      if (this.owner.receivedItems == null) {
         this.owner.receivedItems = new ArrayList();
      }

      this.owner.receivedItems.clear();
      this.owner.receivedItems.addAll(items);
      if (this.owner.progressListener != null) {
         this.owner.progressListener.onSwitchListReceived();
      }

      this.owner.isDone = true;
      SwitchPhoneManager.pauseTime = System.currentTimeMillis();
      if (this.owner.hasSenderItem()) {
         this.owner.mSmsSender = new SmsSender();
      }

      ReceiveTracker.onReceiveStarted();
   }

   @Override
   public void onCancelled() {
      // An engine cancel is recorded as mHasError, which the disconnect handlers treat as an
      // expected end.
      this.owner.mHasError = true;
      if (this.owner.mStateListener != null) {
         this.owner.mStateListener.onCancelled();
      }

   }

   @Override
   public void onUserLeft(String pairCode) {
      // mWifiTransferEngine must be non-null here, since it is dereferenced without a check.
      UserInfo userInfo = this.owner.mWifiTransferEngine.findUser(pairCode);
      this.owner.setUserAndSend(userInfo);
   }
}
