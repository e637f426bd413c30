/*
 * Hands the bound TransferService to its DataTransferManager and fires the manager's pending
 * callback once, because whichever of connect or disconnect comes first clears it.
 */
package com.tencent.huanji.datatransfer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/*
 * 服务端连接
 */
class TransferServiceConnection implements ServiceConnection {

    final DataTransferManager owner;    

    TransferServiceConnection( final DataTransferManager transfer ) {
        owner = transfer;
    }

    @Override
    public void onServiceConnected( ComponentName className, IBinder binder ) {
        // The cast only works when the binder object is itself a TransferService, as with a
        // service bound in the same process; any other binder throws ClassCastException.
        owner.service = (TransferService)binder;
        if ( owner.callback != null ) {
            owner.callback.onConnected();  // 连接成功回调
            owner.callback = null;
        }
    }

    @Override
    public void onServiceDisconnected( ComponentName arg0 ) {
        owner.service = null;
        if ( owner.callback != null ) {
            owner.callback.onDisconnected();  // 连接断开回调
            owner.callback = null;
        }
    }
}
