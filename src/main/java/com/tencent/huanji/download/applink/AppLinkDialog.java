/*
 * Builds the confirmation dialog shown before following an app link. The constructor fills in the
 * title, the body, the right-button text and a checkbox view from string resources. The text
 * depends on the app's state and on the caller's installed label. A right-button click hands
 * control to the AppLinkCallback, while the left button and cancel do nothing.
 */
package com.tencent.huanji.download.applink;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.CheckBox;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.download.model.SimpleAppModel;

public class AppLinkDialog extends AppConst.TwoBtnDialogInfo {
	
	public CheckBox checkBox;
	public AppLinkCallback linkInfo;
	
	/**
	 * The open wording defaults to a resource string and is replaced by installedLabel when that
	 * is non-empty; it is used in the title and in the last placeholder of the body.
	 */
	public AppLinkDialog(SimpleAppModel appModel, AppLinkCallback onPositiveListener, String installedLabel) {
		
		this.linkInfo = onPositiveListener;
		
		String enterText = AstApp.self().getResources().getString(R.string.applink_dialog_open); 
		if(!TextUtils.isEmpty(installedLabel))
		{
			enterText = installedLabel;
		}
		// 下载文案，在AppState为“更新”时调整
		String downloadText = AstApp.self().getResources().getString(R.string.applink_dialog_download);
		if(appModel != null && (appModel.getAppState() == AppConst.AppState.UPDATE))
		{
			downloadText = AstApp.self().getResources().getString(R.string.applink_dialog_update);
		}

		// 标题
		this.titleRes = String.format(AstApp.self().getResources().getString(R.string.applink_dialog_title) , enterText);
		
		// 内容
		this.contentRes = String.format(AstApp.self().getResources().getString(R.string.applink_dialog_content) , downloadText  ,downloadText,enterText);
		
		// 按钮
		this.rBtnTxtRes = downloadText;
		if(appModel != null)
		{
			// Appended after the right button's text, so a size text S gives " (S)"; a null model
			// leaves the tail unset.
			this.rBtnTailTxtRes = " ("+appModel.getSizeText()+")";//下载尾部文本
		}
		
		// 附加的勾选框
		this.extraMsgView = LayoutInflater.from(AstApp.self()).inflate(
				R.layout.applink_dialog_checkbox, null);
		checkBox = (CheckBox) extraMsgView.findViewById(R.id.select_check);
	}
	
	@Override
	public void onLeftBtnClick() {
		
	}

	@Override
	public void onRightBtnClick() {
		
		if(linkInfo != null)
		{
			linkInfo.proceed();
		}

		if (checkBox.isChecked()) {// 勾选状态目前不做处理
			
		}
	}

	@Override
	public void onCancell() {

	}

}
