/*
 * Formats an auth failure's codes and prior state into one text line.
 */
package com.tencent.huanji.protocol.scu;

class AuthFailure {
    final String failInfo;

    AuthFailure(AppAuthState state, int errorCode, int subErrorCode) {
        this.failInfo = "errorCode=" + errorCode + ",subErrorCode=" + subErrorCode + ",previousState=" + state.state;
    }
}
