/*
 * States of a refresh, from idle RESET through pulling and refreshing to finished.
 */
package com.tencent.huanji.component.txscrollview;

public enum RefreshState {
    RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, REFRESH_LOAD_FINISH
}
