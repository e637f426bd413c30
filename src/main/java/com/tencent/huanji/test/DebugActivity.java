/*
 * Builds a debug screen of test entry points. onCreate inflates the layout and fills btn_group
 * with one Button per entry through addButton. It then sets the FPS progress bar to 50 and hooks
 * the seek bar to ProgressSeekBarListener. addTestButtons must run after buttonGroup is found,
 * because addButton appends to it.
 */
package com.tencent.huanji.test;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.jpg.banma.R;
import com.tencent.huanji.activity.BaseActivity;
import com.tencent.huanji.component.FPSProgressBar;

public class DebugActivity extends BaseActivity {
   public ViewGroup buttonGroup;
   FPSProgressBar progressBar;
   private SeekBar seekBar;
   /**
    * Created with the instance, before onCreate, and attached once the seek bar has been found.
    */
   private SeekBar.OnSeekBarChangeListener seekListener = new ProgressSeekBarListener(this);

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.debug_layout);
      this.buttonGroup = (ViewGroup)this.findViewById(R.id.btn_group);
      this.addTestButtons();
      this.progressBar = (FPSProgressBar)this.findViewById(R.id.total_progress);
      this.progressBar.setMyProgress(50, 0L);
      this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
      this.seekBar.setOnSeekBarChangeListener(this.seekListener);
   }

   private void addTestButtons() {
      // Each listener holds this activity; the call order here is the order in which the buttons
      // are added to the group.
      this.addButton("登录", new LoginClickListener(this));
      this.addButton("下载测试", new DownloadTestClickListener(this));
      this.addButton("云备份测试", new CloudBackupTestClickListener(this));
      this.addButton("dp<->px", new Dp2PixEntryClickListener(this));
      this.addButton("首页测试", new HomeTestClickListener(this));
      this.addButton("选择资料页面", new SelectDataPageClickListener(this));
      this.addButton("传输页面", new TransferPageClickListener(this));
      this.addButton("进入换机完成页面", new SwitchCompletePageClickListener(this));
      this.addButton("应用安装页面", new AppInstallPageClickListener(this));
      this.addButton("应用安装页面2", new AppInstallPage2ClickListener(this));
      this.addButton("设置页面", new SettingsPageClickListener(this));
      this.addButton("关于页面", new AboutPageClickListener(this));
      this.addButton("相似图片管理", new SimilarPhotoClickListener(this));
      this.addButton("拉取回收宝信息", new RecycleInfoClickListener(this));
      this.addButton("单按钮对话框", new DefaultSmsAppClickListener(this));
      this.addButton("单按钮底部对话框", new DefaultSmsAppAltClickListener(this));
      this.addButton("删除所有短信", new DeleteAllSmsClickListener(this));
      this.addButton("读取所有联系人", new ReadContactsClickListener(this));
      this.addButton("删除所有联系人", new DeleteContactsClickListener(this));
      this.addButton("获取所有短信MD5", new SmsMd5ClickListener(this));
      this.addButton("服务器设置", new ServerSettingClickListener(this));
      this.addButton("下载管理", new DownloadManagerClickListener(this));
      this.addButton("换机完成动画", new SwitchCompleteAnimClickListener(this));
      this.addButton("拉取应用更新列表", new AppUpdateListClickListener(this));
      this.addButton("读取apk渠道ID", new ChannelIdClickListener(this));
   }

   /**
    * Appends a new Button in this activity's context to the end of buttonGroup, so it works only
    * after onCreate has set that field.
    */
   public void addButton(String btnText, View.OnClickListener listener) {
      Button btn = new Button(this);
      btn.setText(btnText);
      btn.setOnClickListener(listener);
      this.buttonGroup.addView(btn);
   }
}
