/*
 * Holds an app link's configuration and turns it into UI choices: the button style and text for an
 * app state, whether the link can be opened, and the optional confirmation dialog. The DOWNLOAD
 * and UPDATE states use downloadStyle and label, while INSTALLED uses installedStyle and
 * installedLabel. openLink launches the url through a VIEW intent only when LinkDispatcher reports
 * that the intent can be handled.
 */
package com.tencent.huanji.download.applink;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.jpg.banma.R;
import com.tencent.huanji.AppConst;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.link.LinkDispatcher;

/**
 * applink信息类
 * 
 */
public class AppLinkInfo {

	public String label; // 下载/更新状态下的标签
	public String installedLabel; // 已安装状态下的标签
	public String url; // 跳转链接
	/**
	 * 去下载按钮的样式
	 * 1 表示使用普通样式
	 * 2 表示使用安装样式
	 * 其他值不设置样式
	 */
	public int downloadStyle; 
	public int installedStyle; // 已安装样式
	public boolean showDialog; // 是否弹出二次确认弹窗

	/**
	 * Returns a pair of drawable-selector and text-colour resource ids, or null when the chosen
	 * style is neither 1 nor 2; every state other than DOWNLOAD, UPDATE and INSTALLED uses style 0
	 * and so gets null.
	 */
	public Pair<Integer, Integer> getStateStyle(AppConst.AppState state) {
		int style = 0;
		if (state == AppConst.AppState.DOWNLOAD || state == AppConst.AppState.UPDATE) {
			style = this.downloadStyle;
		} 
		else if(state == AppConst.AppState.INSTALLED)
		{
			style = this.installedStyle;
		}
		
		Pair<Integer,Integer> output = null;
		if(style == 1)
		{
			output = Pair.create(R.drawable.state_bg_common_selector, R.color.state_normal);
		}
		else if(style == 2)
		{
			output = Pair.create(R.drawable.state_bg_install_selector, R.color.state_install);
		}
		return output;
				
	}

	public String getStateText(AppConst.AppState state) {
		String output = null;
		// For DOWNLOAD or UPDATE with an empty label, and for any other state without an installed
		// label, the result is null.
		if ((state == AppConst.AppState.DOWNLOAD || state == AppConst.AppState.UPDATE) && !TextUtils.isEmpty(label)) {
			output = label;
			// Truncation writes back to the label field, so "abcdef" becomes "abcd" both here and
			// for every later call.
			if(!TextUtils.isEmpty(label) && label.length() > 4)
			{
				label = label.substring(0,4);
				output = label;
			}
		} 
		else if(state == AppConst.AppState.INSTALLED)
		{
			if(!TextUtils.isEmpty(installedLabel))
			{
				output = installedLabel;
			}
		}
		return output;
	}
	
	/**
	 * @return 当前url是否能够处理
	 */
	public static boolean canOpenUrl(String url)
	{
		boolean output = false;
		if(!TextUtils.isEmpty(url))
		{
			// An empty or null url is reported as not openable without building an intent.
			Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(url));
			if(LinkDispatcher.canHandle(AstApp.self(), intent))
			{
				output = true;
			}
		}
		return output;
	}
	
	public boolean openLink()
	{
		if(!TextUtils.isEmpty(url) && AppLinkInfo.canOpenUrl(url))
		{
			Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(url));
			if(LinkDispatcher.canHandle(AstApp.self(), intent))
			{
				// The activity is started from the application object rather than from an
				// Activity, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AstApp.self().startActivity(intent);
				return true;
			}
		}
		
		return false;
	}
	
	
	public AppConst.TwoBtnDialogInfo createDialog(SimpleAppModel appModel, ApkDownloadInfo downloadInfo, AppLinkCallback onPositiveListener)
	{
		AppConst.TwoBtnDialogInfo output = null;
		
		// A null result means no confirmation dialog is configured for this link.
		if(!showDialog)
		{
			return output;
		}
		
		output = new AppLinkDialog(appModel, onPositiveListener, this.installedLabel);
		
		return output;
	}
}
