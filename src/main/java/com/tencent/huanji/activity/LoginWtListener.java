/*
 * Handles the password-ticket answer from the wlogin SDK: on success it keeps the signature info
 * in LoginActivity's static field, gives the st ticket to AccountManager2 and closes the login
 * screen; otherwise it logs the code and shows it.
 */
package com.tencent.huanji.activity;

import android.widget.Toast;

import com.tencent.huanji.account.AccountManager2;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.util;

/** The sign-in service's answer: a granted ticket signs the account in, anything else is shown. */
class LoginWtListener implements WtloginListener {
    final LoginActivity activity;

    LoginWtListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnGetStWithPasswd(String userAccount, long appId, int sigMap, long subAppId, String passwd, WUserSigInfo userSigInfo, int ret) {
        // Success needs all three: the success code, a non-null info and a non-null st; with any
        // other ret, for example an error code, that code appears in the toast's parentheses.
        if (ret != util.S_SUCCESS || userSigInfo == null || userSigInfo.st == null) {
            util.LOGI("GetStWithPasswd failed: " + ret);
            Toast.makeText(activity, "登录失败(" + ret + ")", Toast.LENGTH_LONG).show();
            return;
        }
        // Stored before finish, so LoginActivity.sigInfo still holds the info after the screen
        // closes.
        LoginActivity.sigInfo = userSigInfo;
        AccountManager2.getInstance().setTicket(userAccount, userSigInfo.st);
        Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
