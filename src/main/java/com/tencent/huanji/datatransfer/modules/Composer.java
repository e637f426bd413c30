/*
 * Base for the per-type backup and restore steps. A caller sets the paths or received data and a
 * listener, calls init(), then loops composeNext() until isAfterLast(), between notifyStart() and
 * notifyEnd(). composeNext() wraps the subclass's composeOneEntity(), counts successes in
 * composedCount and reports every step to the listener. notifyEnd() reports overall success as at
 * least one counted step.
 */
package com.tencent.huanji.datatransfer.modules;

import android.content.Context;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.datatransfer.TransferListener;
import com.tencent.huanji.utils.DebugLog;
import com.tencent.huanji.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据合成者
 */
public abstract class Composer{

    protected Context context;   
    protected String savePath;            //导出的数据保存的文件夹
    protected List<String> filePaths;     //选中的数据要们的路径，一般从手机中获取
    protected ArrayList<? extends JceStruct> restoreData;  //接收到的待恢复数据
    protected TransferListener listener;  //传输进度回调接口
    protected boolean cancelled = false;
    /**
     * Incremented by both notifyResult and composeNext, so reporting the same item through both
     * counts it twice.
     */
    private int composedCount = 0;
    protected Composer.BackupType backupType = Composer.BackupType.LAN;//迁移类型，默认为局域网
    
    public Composer( final Context context ) {
        this.context = context;
    }
    
    public Composer( final Context context , Composer.BackupType type) {
        this.context = context;
        backupType = type;
    }
    
    /**
     * 设置备份类型
     * @param type 备份类型
     */
    public void setBackupType(Composer.BackupType type) {
    	backupType = type;
    }
    
    public void setSavePath(String path) {
        this.savePath = path;
    }
    
    /**
     * 设置接口
     * @param reporter reporter回调通知接口
     */
    public void setListener(TransferListener reporter) {
        this.listener = reporter;
    }

    /**
     * 是否取消
     * @return 是否取消
     */
    synchronized public boolean isCancelled() {
        return cancelled;
    }
    
    /**
     * 获取已经备份结束的数据的条数
     * @return 备份结束的数据的条数
     */
    public int getComposedCount() {
        return composedCount;
    }

    /**
     * 要导出的数据文件的保存路径
     * @return 数据文件的保存路径
     */
    public String getSavePath() {
        // Default is null; only subclasses that own files override it.
        return null;
    }
    
    /**
     * notify结果
     * @param success 是否备份成功
     */
    public void notifyResult(boolean success) {
        if (success) {
            composedCount++;
        }
        if (listener != null) {
            listener.onComposed(this, success);
        }
    }

    
    public void notifyStart() {
        if (listener != null) {
            listener.onStart(this);
        }
    }
    
    public void notifyEnd() {
        if (listener != null) {
            // One success is enough: with getCount() of 10 and composedCount of 1, onEnd still
            // receives true.
            boolean result = composedCount > 0;
            listener.onEnd(this, result);
            DebugLog.log("DataTransfer/Composer", "onEnd: result is " + result);
            DebugLog.log("DataTransfer/Composer", "onEnd: getCount is " + getCount() + ", and composed count is " + composedCount);
        }
    }
    
    public void setFilePaths(List<String> paths) {
        this.filePaths = paths; 
    }
    
    public boolean composeNext() {
        boolean success = composeOneEntity();
        if (success) {
            composedCount++;
        }
        // The listener gets onComposed for failed steps too; only the counter depends on success.
        if (listener != null) {
            listener.onComposed(this, success);
        }
        return success;
    }
    public JceStruct getData() {
    	return null;
    }
    public ArrayList<File> getFiles() {
    	return null;
    }
    /**
     * 设置接收到的数据
     * @param data 接收到的数据
     */
    public void setRestoreData( ArrayList<? extends JceStruct> data ) {
        restoreData = data;
        // Passing null throws NullPointerException here, after restoreData has already been set to
        // null.
        LogUtil.log(getClass().getName(), "setRestoreData() ---> data: " + data.size());
    }

    
    public abstract int getDataType();
    
    //要导出数据的个数
    public abstract int getCount();
    
    //初始化
    public abstract boolean init();
    
    //是否到了结尾
    public abstract boolean isAfterLast();
    
    //处理一条数据
    protected abstract boolean composeOneEntity();

    public enum BackupType {
        /**
         * LAN is the only constant, so backupType is LAN unless null was passed in.
         */
        LAN
    }
}
