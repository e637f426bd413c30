/*
 * Exposes the generated ListItemInfoView attribute array under this package.
 */
package com.tencent.huanji;

import com.jpg.banma.R;

/**
 * Attribute set read by component.ListItemInfoView (index 1 is its info type).
 */
public class ListItemStyleable {
    public static final int[] ListItemInfoView = R.styleable.ListItemInfoView;
}
