/*
 * Plain holder of an account's name and type, with no behavior.
 */
package com.tencent.huanji.datatransfer.modules;

class AccountInfo {
    String accountName;
    String accountType;
}
