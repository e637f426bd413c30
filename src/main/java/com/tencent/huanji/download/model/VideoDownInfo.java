package com.tencent.huanji.download.model;

/**
 * A non-app download shown in the download list.
 */
public class VideoDownInfo {
}
