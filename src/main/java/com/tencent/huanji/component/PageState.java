package com.tencent.huanji.component;

/** The state of a list page; DownloadInfoMultiAdapter keeps one. */
public class PageState {
}
