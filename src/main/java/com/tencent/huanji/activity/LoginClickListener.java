/*
 * Builds the QQ quick-login intent from LoginActivity's static helper, app id and login type, and
 * starts it for a result under the activity's requestCode.
 */
package com.tencent.huanji.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/** Starts QQ quick login in the QQ app; its answer comes back in onActivityResult. */
class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = LoginActivity.loginHelper.PrepareQloginIntent(LoginActivity.appId, LoginActivity.loginType, "1");
        // A null intent means no suitable QQ app: a long toast tells the user and nothing is
        // started.
        if (intent == null) {
            Toast.makeText(activity, "未安装支持快速登录的手机QQ", Toast.LENGTH_LONG).show();
            return;
        }
        activity.startActivityForResult(intent, activity.requestCode);
    }
}
