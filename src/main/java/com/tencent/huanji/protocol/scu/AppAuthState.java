/*
 * Tracks one authentication flow through four states, with fail and success timestamps, a failure
 * count and the last error codes. startAuth, onAuthSuccess and onAuthFailure store the codes first
 * and then go through setState, which switches state under lock. Listeners hear only about entry
 * into success or fail. Listeners are held as weak references tied to refQueue, and addListener
 * purges entries whose listeners were collected. The two "recent" checks compare the stored
 * timestamps with durations supplied by EnvironmentManager.
 */
package com.tencent.huanji.protocol.scu;

import com.tencent.huanji.protocol.environment.EnvironmentManager;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AppAuthState {
    public AppAuthState.AuthState state = AppAuthState.AuthState.STATE_NONE;
    public final Object lock = new Object();
    /**
     * Counts entries into the fail state since the last entry into success, which resets it to 0;
     * repeated fail calls while already failing do not add to it.
     */
    public int failCount = 0;
    /**
     * References whose listeners have been garbage collected are enqueued here and drained by
     * addListener.
     */
    public ReferenceQueue<AuthStateListener> refQueue = new ReferenceQueue();
    public ConcurrentLinkedQueue<WeakReference<AuthStateListener>> listeners = new ConcurrentLinkedQueue();
    /**
     * -1 means "never". With lastSuccessTime at -1, now minus -1 exceeds any realistic valid
     * duration, so isRecentlySucceeded is false.
     */
    public long lastSuccessTime = -1;
    public long lastFailTime = -1;
    public int subErrorCode = -9999;
    public int errorCode = -9999;

    /**
     * A null listener is ignored. Cleared references are removed first, then an identity check
     * against live listeners keeps the same object from being added twice.
     */
    public void addListener(AuthStateListener authStateListener) {
        if (authStateListener != null) {
            while (true) {
                WeakReference poll = (WeakReference) this.refQueue.poll();
                if (poll == null) {
                    break;
                }
                this.listeners.remove(poll);
            }
            for (WeakReference weakReference : this.listeners) {
                if (authStateListener == ((AuthStateListener) weakReference.get())) {
                    return;
                }
            }
            this.listeners.add(new WeakReference(authStateListener, this.refQueue));
        }
    }

    // State machine
    public void setState(AppAuthState.AuthState newState, AuthFailure authFailure) {
        // Transitions are serialized on lock, and listener callbacks run while that lock is held.
        synchronized (this.lock) {
            switch (newState) {
                case STATE_NONE:
                    setStateNone();
                    break;
                case STATE_AUTHING:
                    setStateAuthing();
                    break;
                case STATE_SUCCESS:
                    setStateSuccess();
                    break;
                case STATE_FAIL:
                    setStateFail(authFailure);
                    break;
                default:
                    break;
            }
        }
    }

    public void setStateNone() {
        // Setting the current state again changes nothing.
        if (this.state != AppAuthState.AuthState.STATE_NONE) {
            AppAuthState.AuthState origStatus = this.state;
            this.state = AppAuthState.AuthState.STATE_NONE;
        }
    }

    public void setStateAuthing() {
        if (this.state != AppAuthState.AuthState.STATE_AUTHING) {
            AppAuthState.AuthState origStatus = this.state;
            this.state = AppAuthState.AuthState.STATE_AUTHING;
        }
    }

    public void setStateSuccess() {
        if (this.state != AppAuthState.AuthState.STATE_SUCCESS) {
            AppAuthState.AuthState origStatus = this.state;
            this.state = AppAuthState.AuthState.STATE_SUCCESS;
            this.failCount = 0;
            notifyListenersSuccess();
        }
        // Updated on every success call, including repeats, so the valid window restarts although
        // listeners are not notified again.
        this.lastSuccessTime = System.currentTimeMillis();
    }

    public void setStateFail(AuthFailure authFailure) {
        // failCount rises and listeners hear of it only on entering the fail state. Repeated
        // failures only refresh lastFailTime, which is set first so listeners see this failure.
        this.lastFailTime = System.currentTimeMillis();
        if (this.state != AppAuthState.AuthState.STATE_FAIL) {
            AppAuthState.AuthState origStatus = this.state;
            this.state = AppAuthState.AuthState.STATE_FAIL;
            this.failCount++;
            notifyListenersFailure(this.failCount, authFailure);
        }
    }

    public boolean isAuthing() {
        return this.state == AppAuthState.AuthState.STATE_AUTHING;
    }

    public boolean isRecentlySucceeded() {
        // Checks only the timestamp, not the current state: with a 10-minute valid duration, a
        // success 3 minutes ago counts as recent even if a failure came later.
        return System.currentTimeMillis() - this.lastSuccessTime < EnvironmentManager.getInstance().getAuthValidDuration();
    }


    public boolean isFailedRecently() {
        // All three conditions must hold. When called during failure notification, the state is
        // already FAIL and lastFailTime is only moments old, so the result then depends on
        // errorCode being -8.
        return this.state == AppAuthState.AuthState.STATE_FAIL
                && System.currentTimeMillis() - this.lastFailTime < EnvironmentManager.getInstance().getAuthFailDuration()
                && this.errorCode == -8;
    }

    public void startAuth() {
        setState(AppAuthState.AuthState.STATE_AUTHING, null);
    }

    public void onAuthSuccess(int errorCode, int subErrorCode) {
        // Codes are stored before the transition so that anything reading them during notification
        // sees the new values.
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        setState(AppAuthState.AuthState.STATE_SUCCESS, null);
    }

    public void onAuthFailure(int errorCode, int subErrorCode) {
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        AuthFailure authFailure = new AuthFailure(this, errorCode, subErrorCode);
        setState(AppAuthState.AuthState.STATE_FAIL, authFailure);
    }

    public void notifyListenersSuccess() {
        for (WeakReference weakReference : this.listeners) {
            AuthStateListener authStateListener = (AuthStateListener) weakReference.get();
            if (authStateListener != null) {
                authStateListener.onAuthSuccess();
            }
        }
    }

    public void notifyListenersFailure(int i, AuthFailure authFailure) {
        for (WeakReference weakReference : this.listeners) {
            AuthStateListener authStateListener = (AuthStateListener) weakReference.get();
            // Without an AuthFailure no listener is called, although failCount has already been
            // incremented by the caller.
            if (authStateListener != null && authFailure!=null) {
                authStateListener.onAuthFail(i, isFailedRecently(),
                        authFailure.failInfo);
            }
        }
    }

    public enum AuthState {
        STATE_NONE, STATE_AUTHING, STATE_SUCCESS, STATE_FAIL
    }
}
