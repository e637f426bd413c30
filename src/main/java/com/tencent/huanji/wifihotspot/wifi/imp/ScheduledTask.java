/*
 * Base for the polling waits in this package: a subclass supplies onTick and onTimeout. start
 * gives each instance its own daemon Timer, so cancel stops both the task and its thread.
 */
package com.tencent.huanji.wifihotspot.wifi.imp;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Calls onTick every interval on its own timer thread until onTick returns true, or calls
 * onTimeout once count ticks have passed. An instance runs once.
 */
public abstract class ScheduledTask extends TimerTask {
    private Timer timer;
    private int remaining;

    public void start(int count, int ms) {
        remaining = count;
        timer = new Timer(true);
        timer.schedule(this, ms, ms);
    }

    @Override
    public boolean cancel() {
        if (timer != null) {
            // Timer.cancel also ends the timer thread; called from run, it lets the current run
            // finish, so onTimeout after it still executes.
            timer.cancel();
        }
        return super.cancel();
    }

    @Override
    public void run() {
        // start(30, 1000) allows up to 30 ticks. A count of 0 or less still ticks once, since
        // remaining drops to zero or below on the first false tick.
        if (onTick()) {
            cancel();
        } else if (--remaining <= 0) {
            cancel();
            onTimeout();
        }
    }

    protected abstract boolean onTick();

    protected abstract void onTimeout();
}
