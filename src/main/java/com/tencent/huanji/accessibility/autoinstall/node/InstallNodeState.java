/*
 * Plain result holder that AutoInstallNodeProcessor fills and then consumes.
 */
package com.tencent.huanji.accessibility.autoinstall.node;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * One parsed window of the system package installer: which page it shows and the button that moves
 * it on (Install / Next on the confirm page, Done on the last page).
 */
public class InstallNodeState {
    public static final int PAGE_UNKNOWN = 0;
    public static final int PAGE_CONFIRM = 1;
    public static final int PAGE_DONE = 2;

    /**
     * A new state stays at PAGE_UNKNOWN with a null button and text until a match sets all three
     * together.
     */
    public int page = PAGE_UNKNOWN;
    public AccessibilityNodeInfo button;
    public String buttonText;
}
