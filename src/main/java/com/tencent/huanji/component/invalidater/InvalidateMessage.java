/*
 * A plain mutable holder. The callback decides what the what and obj values mean, and a null
 * callback makes the message a no-op.
 */
package com.tencent.huanji.component.invalidater;

/** A UI event (what, obj) queued on a CommonViewInvalidater until the view may be updated. */
public class InvalidateMessage {
    public int what;
    public Object obj;
    public InvalidaterCallback callback;

    public InvalidateMessage(int what, Object obj, InvalidaterCallback callback) {
        this.what = what;
        this.obj = obj;
        this.callback = callback;
    }
}
