/*
 * Lets a tester pick the server environment from a spinner. onCreate shows the current environment
 * name and reads the stored environment index into selectedServerIndex and savedIndexF. The
 * spinner is filled with the first defaultHostIndex entries of envNames and starts on the stored
 * index, or on 0 when that is out of range. notifyServiceChanged posts event 1187 to the app's
 * event handler.
 */
package com.tencent.huanji.test;

import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.AppConfig;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.Global;
import com.tencent.huanji.activity.BaseActivity;

public class ServerAdressSettingActivity extends BaseActivity {
   public Spinner serverSpinner = null;
   public Spinner spinnerB = null;
   public Spinner spinnerC = null;
   public int selectedServerIndex = 0;
   public TextView serverNameText = null;
   public int savedIndexF = 0;
   public int savedIndexG = 0;
   public int savedIndexH = 0;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.server_adress_setting);
      this.serverNameText = (TextView)this.findViewById(R.id.server_name);
      this.serverNameText.setText("当前：" + Global.getEnvName());
      this.selectedServerIndex = AppConfig.getInstance().getEnvIndex();
      this.savedIndexF = AppConfig.getInstance().getEnvIndex();
      this.initServerSpinner();
   }

   public void initServerSpinner() {
      this.serverSpinner = (Spinner)this.findViewById(R.id.spinner1);
      ArrayAdapter<String> adapterServer = new ArrayAdapter(this, R.layout.server_adress_setting_item);
      // If defaultHostIndex is not below envNames.length, the spinner gets no adapter and no
      // listener at all; with 4 names and defaultHostIndex 3, only the first three are listed.
      if (Global.defaultHostIndex < Global.envNames.length) {
         for(int i = 0; i < Global.defaultHostIndex; ++i) {
            adapterServer.add(Global.envNames[i]);
         }

         this.serverSpinner.setAdapter(adapterServer);
         // The listener is set before setSelection, so the initial selection may also reach it.
         this.serverSpinner.setOnItemSelectedListener(new ServerItemSelectedListener(this));
         int index = 0;
         if (this.selectedServerIndex >= 0 && this.selectedServerIndex < adapterServer.getCount()) {
            index = this.selectedServerIndex;
         }

         this.serverSpinner.setSelection(index);
      }
   }

   public void notifyServiceChanged() {
      Message msg = AstApp.getInstance().getEventHandler().obtainMessage(1187);
      AstApp.getInstance().getEventHandler().sendMessage(msg);
   }
}
