/*
 * A plain mutable holder: type is fixed at construction, and the counts, flag and path lists are
 * written directly by callers such as SelectAllTask.
 */
package com.tencent.huanji.switchphone;

import java.util.ArrayList;

/**
 * One category row of SelectAdapter: its type code, counts and paths (package names for apps).
 */
public class SelectItem {
    public final int type;
    public int totalCount;
    public int selectedCount;
    public boolean checked;
    public ArrayList<String> selectedPaths;
    public ArrayList<String> allPaths;

    public SelectItem(int type) {
        this.type = type;
    }
}
