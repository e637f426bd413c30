/*
 * Holds one SPFinishClassifyCardTitleView for a list row; it has no logic.
 */
package com.tencent.huanji.adapter;

import com.tencent.huanji.component.SPFinishClassifyCardTitleView;

class ClassifyTitleHolder {
    SPFinishClassifyCardTitleView view;
}
