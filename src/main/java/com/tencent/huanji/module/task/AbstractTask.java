/*
 * Base for tasks: run wraps the subclass's doWork with listener callbacks, calling start before
 * it, error if it throws, and success only if it returns true. A false return therefore sends
 * neither success nor error. Weight and priority default to 0.
 */
package com.tencent.huanji.module.task;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTask implements Task {
    public TaskListener listener;
    public boolean finished = false;
    public List<Task> subTasks = new ArrayList();

    @Override
    public void setListener(TaskListener taskListener) {
        this.listener = taskListener;
    }

    @Override
    public void run() {
        if (this.listener != null) {
            this.listener.onTaskStart(this);
        }
        boolean success = false;
        try {
            System.currentTimeMillis();
            success = doWork();
            System.currentTimeMillis();
            // Set whenever doWork returns, whether true or false, but not when it throws.
            this.finished = true;
        } catch (Exception e) {
            System.currentTimeMillis();
            if (this.listener != null) {
                this.listener.onTaskError(this, e);
            }
        }
        // success stays false after an exception, so error and success never both fire for one
        // run.
        if (success && this.listener != null) {
            this.listener.onTaskSuccess(this);
        }
    }

    @Override
    public int getWeight() {
        return 0;
    }

    public abstract boolean doWork() throws Exception;

    @Override
    public List<Task> getSubTasks() {
        return this.subTasks;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
