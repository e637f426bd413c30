/*
 * Shows a dp and px conversion test layout and sends clicks on both the px2dp and dp2px views to
 * one shared Dp2PixClickListener, which receives the clicked view.
 */
package com.tencent.huanji.test;

import android.os.Bundle;
import android.view.View;

import com.jpg.banma.R;
import com.tencent.huanji.activity.BaseActivity;

public class Dp2Pix extends BaseActivity {
   View.OnClickListener clickListener = new Dp2PixClickListener(this);

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.test_dp2pix);
      this.findViewById(R.id.px2dp).setOnClickListener(this.clickListener);
      this.findViewById(R.id.dp2px).setOnClickListener(this.clickListener);
   }
}
