/*
 * Subclasses the wtlogin SDK helper without any changes, only passing the context through to its
 * constructor.
 */
package com.tencent.huanji.utils;

import android.content.Context;

import oicq.wlogin_sdk.request.WtloginHelper;

/** The app's QQ sign-in helper: the wtlogin SDK's helper. */
public class LoginHelper extends WtloginHelper {
    public LoginHelper(Context context) {
        super(context);
    }
}
