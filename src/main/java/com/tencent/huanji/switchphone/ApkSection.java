/*
 * One section of the app grid; itemCount is its list's size.
 */
package com.tencent.huanji.switchphone;

class ApkSection {
    int itemCount;
}
