/*
 * The single channel from WifiTransferEngine to the screens, covering both phones and both ends of
 * a file. All calls about one file share its recordId: the offer, progress and speed reports, the
 * arrival or cancel on the receiver, and the answer on the sender. onFileOffer is the only call
 * that returns a value, the receiver's answer code; the others only report.
 */
package com.tencent.huanji.wifihotspot;

import com.tencent.huanji.permission.PermissionRequest;
import com.tencent.huanji.wifihotspot.wifisocket.jce.SwitchItem;
import com.tencent.huanji.wifihotspot.wifisocket.jce.UserInfo;

import java.util.ArrayList;

/**
 * Events of WifiTransferEngine, delivered on the main thread. Pair codes are UserInfo.id.
 */
public interface WifiEventListener {
    /** New phone: listening for the old phone (true) or unable to listen (false). */
    void onWaitingChanged(boolean waiting);

    /** The socket to the peer came up or could not be made / was lost. */
    void onConnectionChanged(boolean connected);

    void onPermissionResult(PermissionRequest request);

    /** Old phone: left the new phone's hotspot. */
    void onIdle();

    /** New phone: the hotspot is up (true) or failed (false). */
    void onSwitchStateChanged(boolean success);

    /** Sender: the file is being offered. */
    void onTransferStarted(String recordId, String localPath, String filePath, String fileName);

    /** Sender: the receiver's answer for the file; status 2 means it did not arrive. */
    void onFileReceived(String recordId, String savePath, String filePath, String fileName, byte status);

    /**
     * Progress is curSize out of totalSize, so 512 of 2048 is a quarter done.
     */
    void onFileProgress(String recordId, long curSize, long totalSize, float speed);

    /**
     * Takes the same four values as onFileProgress, in the same order.
     */
    void onFileSpeedUpdate(String recordId, long curSize, long totalSize, float speed);

    /** Receiver: the file arrived whole at sourcePath. */
    void onFileRequested(String recordId, String sourcePath, String targetPath, String filePath, String iconPath);

    /** Receiver: an accepted file was not sent after all. */
    void onFileCancelled(String recordId);

    /** Receiver: 1 accept, 2 refuse (no space), 4 the same file is there, 5 accept under a new name. */
    byte onFileOffer(String recordId, String sourcePath, String targetPath, String filePath, String iconPath, long fileSize);

    void onUserListUpdated(ArrayList<UserInfo> userList);

    /** Old phone: the new phone paired with it (true) or refused it (false). */
    void onUserJoined(boolean isNewPair, UserInfo userInfo);

    /** A path sent with sendPath. */
    void onMessageReceived(String pairCode, String message);

    /** New phone: a phone asks to pair; answer with acceptUser or rejectUser. */
    void onClientJoined(UserInfo userInfo);

    void onPeerDisconnected(String pairCode);

    /** Whether the new phone has room for the switch list. */
    void onStatusChanged(String pairCode, boolean isConnected);

    /** The session ended: every file was answered. */
    void onSessionReady();

    void onItemsReceived(ArrayList<SwitchItem> items);

    /** The peer cancelled the session. */
    void onCancelled();

    /** Old phone: the new phone lost the switch list (it restarted); send it again. */
    void onUserLeft(String pairCode);
}
