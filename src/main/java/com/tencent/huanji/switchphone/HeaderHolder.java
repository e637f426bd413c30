/*
 * Holds the padding views of a similar-images group header.
 */
package com.tencent.huanji.switchphone;

import android.view.View;

class HeaderHolder {
    View topPadding;
    View midPadding;
    View lastPadding;
    View bottomPadding;

    HeaderHolder(SimilarImgAdapter adapter) {
    }
}
