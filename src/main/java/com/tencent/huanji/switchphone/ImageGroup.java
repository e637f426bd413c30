/*
 * Holds one similar-image group's size, zero until assigned.
 */
package com.tencent.huanji.switchphone;

/**
 * One group of similar images: its size.
 */
class ImageGroup {
    int count;

    ImageGroup(SimilarImgAdapter adapter, int index) {
    }
}
