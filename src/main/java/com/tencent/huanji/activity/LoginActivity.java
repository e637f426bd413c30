/*
 * Runs a quick login and, once its result returns, asks for a ticket with the signature it got
 * back. onCreate builds one LoginHelper tied to the application and to loginListener. The click
 * listener starts the flow, and onActivityResult hands the resolved signature back to that same
 * helper, which reports the outcome to loginListener. The helper and settings are static, so each
 * new instance replaces the helper of the previous one.
 */
package com.tencent.huanji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.utils.LoginHelper;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.util;

public class LoginActivity extends BaseActivity
{
  public static LoginHelper loginHelper;
  public final int requestCode;
  public static long appId;
  public static int sigMapKey;
  public static WUserSigInfo sigInfo;
  public static long loginType;
  public String uin;
  public Button loginButton;
  WtloginListener loginListener;
  private View.OnClickListener loginClickListener;

    public LoginActivity() {
        this.loginListener = new LoginWtListener(this);
        // Must match the case label in onActivityResult, or the returned result is never handled.
        this.requestCode = 256;
        this.loginClickListener = new LoginClickListener(this);
        this.uin = "";
    }
  
  static
  {
    appId = 1600000658L;
    sigInfo = null;
    sigMapKey = 4288;
    loginType = 1L;
    loginHelper = null;
  }
  
  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.quick_login_client);
    this.loginButton = ((Button)findViewById(R.id.login));
    this.loginButton.setOnClickListener(loginClickListener);
    loginHelper = new LoginHelper(AstApp.getInstance());
    loginHelper.SetListener(loginListener);
  }
  
  @Override
  protected void onActivityResult(int reqCode, int resultCode, Intent data)
  {
    switch (reqCode)
    {
    // A null intent or an unresolved signature ends without a ticket request; an exception is
    // printed and control then falls into the empty default.
    case 256: 
      try
      {
        if (data == null)
        {
          util.LOGI("换票失败");
          return;
        }
        WUserSigInfo userSigInfo = loginHelper.ResolveQloginIntent(data);
        if (userSigInfo == null)
        {
          Log.d("LoginActivity", "快速登录失败");
          return;
        }
        Log.d("LoginActivity", "快速登录从返回，已经获取A1");
        // The uin is kept on the instance so later code can read who signed in.
        this.uin = userSigInfo.uin;
        loginHelper.GetStWithPasswd(this.uin, appId, 1L, sigMapKey, "", userSigInfo);
        Log.d("LoginActivity", "quick login onActivityResult, ->sigInfo : " + this.uin + " " + userSigInfo
                .toString());
        return;
      }
      catch (Exception e)
      {
        util.printException(e);
      }
    default:
    }
  }
}
