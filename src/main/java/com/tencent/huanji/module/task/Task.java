/*
 * Extends Runnable so any executor can run it; listener, weight, priority and sub tasks are left
 * to implementations.
 */
package com.tencent.huanji.module.task;

import java.util.List;

/**
 * A unit of background work with a listener, a weight, a priority and sub tasks.
 */
public interface Task extends Runnable {
    void setListener(TaskListener listener);

    int getWeight();

    List<Task> getSubTasks();

    int getPriority();
}
