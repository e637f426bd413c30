/*
 * The callback a listener implements to receive messages for the ids it registered.
 */
package com.tencent.huanji.event.listener;

import android.os.Message;

public interface UIEventListener {
    void handleUIEvent(Message msg);
}
