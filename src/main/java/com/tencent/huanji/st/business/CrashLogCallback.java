/*
 * Forwards each tag and message it receives to LogUtil.info, unchanged.
 */
package com.tencent.huanji.st.business;

import com.tencent.huanji.utils.LogUtil;

/**
 * Receives the crash SDK's own log lines.
 */
final class CrashLogCallback implements com.tencent.feedback.b.b {

    @Override
    public void a(String tag, String msg) {
        LogUtil.info(tag, msg);
    }
}
