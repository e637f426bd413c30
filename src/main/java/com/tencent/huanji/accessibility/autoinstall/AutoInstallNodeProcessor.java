/*
 * Turns installer windows into an InstallNodeState and acts on it. parseNodeState walks the window
 * tree depth-first and keeps the first enabled node whose trimmed text matches a confirm or done
 * label. processNodeState clicks that node and records what was clicked, and handleProgress,
 * called afterwards, reports that click to AutoInstallHelper once. DelayedCheckTask reads
 * clickCount to decide whether this build's installer counts as verified.
 */
package com.tencent.huanji.accessibility.autoinstall;

import android.os.SystemClock;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.tencent.huanji.accessibility.autoinstall.node.InstallNodeState;

/**
 * Reads the system package installer's window and clicks the button that moves the install on:
 * Install / Next / Continue on the confirm pages, Done on the last page (never Open or Cancel).
 */
public class AutoInstallNodeProcessor {
    private static final String[] CONFIRM_TEXTS = {"安装", "继续安装", "仍然安装", "下一步", "继续", "更新", "Install", "Install anyway", "Next", "Continue", "Update"};
    private static final String[] DONE_TEXTS = {"完成", "Done"};
    private static AutoInstallNodeProcessor instance;

    /** Clicks made so far in this process. */
    volatile int clickCount;
    private boolean clicked;
    /**
     * Page of the last click, kept until handleProgress reads it.
     */
    private int clickedPage;
    /**
     * Label and uptime of the last click, used by the one-second repeat guard in processNodeState.
     */
    private String lastClickText;
    private long lastClickTime;

    public static synchronized AutoInstallNodeProcessor getInstance() {
        if (instance == null) {
            instance = new AutoInstallNodeProcessor();
        }
        return instance;
    }

    /** Windows of other packages than an installer parse as PAGE_UNKNOWN with no button. */
    public InstallNodeState parseNodeState(AccessibilityNodeInfo root) {
        InstallNodeState state = new InstallNodeState();
        CharSequence packageName = root.getPackageName();
        // Matched on a substring of the package name, so any installer package whose name contains
        // "packageinstaller" counts.
        if (packageName != null && packageName.toString().contains("packageinstaller")) {
            findButton(root, state);
        }
        return state;
    }

    private void findButton(AccessibilityNodeInfo node, InstallNodeState state) {
        // Returns once a button is set, so the first match in depth-first order wins and later
        // ones are never examined.
        if (node == null || state.button != null) {
            return;
        }
        CharSequence text = node.getText();
        // A disabled or textless node is not chosen, and the search goes on into its children.
        if (text != null && node.isEnabled()) {
            String label = text.toString().trim();
            // Confirm labels are tried before done labels. The comparison ignores case but needs
            // the whole trimmed label, so " install " matches while "Install now" does not.
            int page = matches(CONFIRM_TEXTS, label) ? InstallNodeState.PAGE_CONFIRM
                    : matches(DONE_TEXTS, label) ? InstallNodeState.PAGE_DONE : InstallNodeState.PAGE_UNKNOWN;
            if (page != InstallNodeState.PAGE_UNKNOWN) {
                state.page = page;
                state.button = node;
                state.buttonText = label;
                return;
            }
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            // getChild can return null, which the check at the top absorbs.
            findButton(node.getChild(i), state);
        }
    }

    private static boolean matches(String[] texts, String label) {
        for (String text : texts) {
            if (text.equalsIgnoreCase(label)) {
                return true;
            }
        }
        return false;
    }

    /** Clicks the page's button (or its nearest clickable parent), once per page within a second. */
    public void processNodeState(InstallNodeState state) {
        // Cleared first, so a call with nothing to click leaves handleProgress nothing to report.
        clicked = false;
        if (state == null || state.button == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // The same label within 1000 ms of the last click is skipped: with clicks on "Next" at
        // 5000 and 5600, the second is dropped, but one at 6100 goes through. Uptime is used
        // because it does not jump when the wall clock changes.
        if (state.buttonText.equals(lastClickText) && now - lastClickTime < 1000) {
            return;
        }
        AccessibilityNodeInfo target = state.button;
        // Button text often sits in a non-clickable child, so the walk climbs to the first
        // clickable ancestor; if there is none, the text node itself gets the click.
        while (target != null && !target.isClickable()) {
            target = target.getParent();
        }
        (target != null ? target : state.button).performAction(AccessibilityNodeInfo.ACTION_CLICK);
        lastClickText = state.buttonText;
        lastClickTime = now;
        clickedPage = state.page;
        clicked = true;
        clickCount++;
    }

    /** After a click, counts it on the progress overlay; the Done click hides the overlay. */
    public void handleProgress(AccessibilityEvent event, AccessibilityNodeInfo root) {
        // Reset so that one click is reported once, even if several events follow it.
        if (clicked) {
            clicked = false;
            // true means the click was on a Done button.
            AutoInstallHelper.getInstance().showProgress(clickedPage == InstallNodeState.PAGE_DONE);
        }
    }
}
