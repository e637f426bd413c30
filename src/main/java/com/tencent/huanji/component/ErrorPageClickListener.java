/*
 * Handles clicks on a NormalErrorRecommendPage by branching on the page's currentState. State 30
 * opens the system settings screen. States 50 and 70 report a click event and open
 * SwitchPhoneActivity. Any other state passes the click to the page's own listener, if one is set.
 */
package com.tencent.huanji.component;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jpg.banma.R;
import com.tencent.huanji.activity.BaseActivity;
import com.tencent.huanji.activity.SwitchPhoneActivity;
import com.tencent.huanji.link.LinkDispatcher;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;

import java.util.HashMap;

class ErrorPageClickListener
  implements View.OnClickListener
{
  ErrorPageClickListener(NormalErrorRecommendPage page)
  {
    this.page = page;
  }

  final NormalErrorRecommendPage page;
  public void onClick(View v)
  {
    if (30 == this.page.currentState) {
      Intent intent = new Intent("android.settings.SETTINGS");
      // The intent is started only when some activity can handle it; otherwise a short toast is
      // shown instead of launching.
      if (LinkDispatcher.canHandle(this.page.getContext(), intent))
        this.page.getContext().startActivity(intent);
      else
        Toast.makeText(this.page.getContext(), R.string.dialog_not_found_activity, Toast.LENGTH_SHORT).show();
    }
    else if ((50 == this.page.currentState) || (70 == this.page.currentState)) {
      new HashMap<>();

      int activityPageId = this.page.getActivityPageId();

      if ((this.page.context instanceof BaseActivity)) {
        BaseActivity baseActivity = (BaseActivity)this.page.context;

        // When the page reports 2000, the id is taken from the hosting BaseActivity instead; any
        // other value is reported unchanged.
        if (activityPageId == 2000) {
          activityPageId = baseActivity.getActivityPageId();
        }
        baseActivity.getActivityPrePageId();
      }
      StReporter.report(new STInfoV2(activityPageId, "03_001", activityPageId, "-1", 200));

      Intent chooseIntent = new Intent(this.page.context, SwitchPhoneActivity.class);
      this.page.context.startActivity(chooseIntent);
    } else if (this.page.listener != null) {
      this.page.listener.onClick(v);
    }
  }
}
