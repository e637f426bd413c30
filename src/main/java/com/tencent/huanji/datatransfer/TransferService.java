/*
 * Exists so that a bound service keeps running for the length of a transfer, and onBind hands back
 * the service object itself as its binder. The binder carries no calls: transact always returns
 * false and queryLocalInterface returns null, so only an in-process caller holding this same
 * object can use it. Death links and dumps do nothing, and pingBinder and isBinderAlive always
 * report true.
 */
package com.tencent.huanji.datatransfer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.os.ShellCallback;

import java.io.FileDescriptor;

/**
 * Bound by DataTransferManager for the length of a transfer, so the app keeps a service while it
 * sends. Bound in-process only: the service is its own binder (TransferServiceConnection casts it).
 */
public class TransferService extends Service implements IBinder {
    @Override
    public IBinder onBind(Intent intent) {
        return this;
    }

    @Override
    public String getInterfaceDescriptor() {
        return TransferService.class.getName();
    }

    @Override
    public boolean pingBinder() {
        return true;
    }

    @Override
    public boolean isBinderAlive() {
        return true;
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public void dump(FileDescriptor fd, String[] args) {
    }

    @Override
    public void dumpAsync(FileDescriptor fd, String[] args) {
    }

    public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
                             ShellCallback shellCallback, ResultReceiver resultReceiver) {
    }

    /**
     * No transaction code is handled, and false tells the caller the code was not recognised.
     */
    @Override
    public boolean transact(int code, Parcel data, Parcel reply, int flags) {
        return false;
    }

    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) {
    }

    @Override
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        return true;
    }
}
