/*
 * Hears a task start, then its end in success or an exception.
 */
package com.tencent.huanji.module.task;

public interface TaskListener {
    void onTaskStart(Task task);

    void onTaskError(Task task, Exception e);

    void onTaskSuccess(Task task);
}
