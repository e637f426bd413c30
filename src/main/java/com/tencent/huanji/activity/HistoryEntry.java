/*
 * Plain holder pairing an intent with its title; both fields start as null until set.
 */
package com.tencent.huanji.activity;

import android.content.Intent;

/** A page the browser showed before onNewIntent replaced it. */
class HistoryEntry {
    Intent intent;
    String title;
}
