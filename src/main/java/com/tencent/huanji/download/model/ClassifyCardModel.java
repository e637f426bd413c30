/*
 * A plain mutable row record whose copy() gives a shallow clone.
 */
package com.tencent.huanji.download.model;

/**
 * A row of a recommended-apps card: the card's header, or one of its apps.
 */
public class ClassifyCardModel implements Cloneable {
    public boolean isHeader;
    public boolean hasDivider;
    public String title;
    public String description;
    public int groupIndex;
    public int index;
    public SimpleAppModel appModel;

    /**
     * Shallow, so the copy shares appModel with the original and a change to that app's fields
     * shows in both rows. The class implements Cloneable, so the AssertionError branch is not
     * reached.
     */
    public ClassifyCardModel copy() {
        try {
            return (ClassifyCardModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
