/*
 * Runnable that, when run, shows a one-button bottom dialog built from the stored dialog info over
 * the stored transfer activity. Both are fixed at construction.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.component.dialog.DialogUtils;

class DialogShowRunnable implements Runnable{
	
    final  AppConst.OneBtnDialogInfo dialogInfo;
    final  TransferActivity activity;

	 DialogShowRunnable(TransferActivity activity,AppConst.OneBtnDialogInfo dialogInfo){
    	this.activity = activity;
    	this.dialogInfo = dialogInfo;
    }

    @Override
	public void run(){
           DialogUtils.showOneBottomBtnDialog(activity,dialogInfo);       
	}
	
}
