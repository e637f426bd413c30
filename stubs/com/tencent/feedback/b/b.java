// Stand-in for the Tencent crash SDK (com.tencent.feedback.b.b): receives the SDK's log lines.
package com.tencent.feedback.b;

public interface b {
    void a(String tag, String msg);
}
