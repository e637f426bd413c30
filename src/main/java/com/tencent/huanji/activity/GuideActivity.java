/*
 * Shows a guide screen with one button and records a guide marker in AppConfig when created.
 * goToSwitchPhone opens SwitchPhoneActivity and finishes this screen; the back key also leads
 * there instead of leaving the app.
 */
package com.tencent.huanji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.jpg.banma.R;
import com.tencent.huanji.AppConfig;

public class GuideActivity extends BaseActivity {

    /**
     * 引导按钮
     */
    private Button guideButton;

    private View.OnClickListener guideClickListener = new GuideClickListener(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.guide_activity_layout);
        // The value is written on every creation, not just the first one.
        AppConfig.getInstance().set("key_guide_show_app_version", "show_guide_version_100");
        initGuideButton();
    }

    private void initGuideButton() {
        guideButton = (Button) findViewById(R.id.guide_btn);
        guideButton.setOnClickListener(guideClickListener);
    }

    @Override
    public int getActivityPageId() {
        return 2025;
    }

    final void goToSwitchPhone() {
        Intent intent = new Intent(this, SwitchPhoneActivity.class);
        startActivity(intent);
        // Finishing removes the guide from the back stack.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        // Key code 4 is KEYCODE_BACK; it is consumed and moves forward to SwitchPhoneActivity, and
        // other keys get the default handling.
        if (4 == keyCode) {
            isHandled = true;
            goToSwitchPhone();
        }

        if (!isHandled) {
            return super.onKeyDown(keyCode, event);
        } else {
            return isHandled;
        }
    }
}
