/*
 * Which kind of address a request went to: domain, backup list, or IP list.
 */
package com.tencent.huanji.module.nac;

public enum NACEMode {
    NACMODE_DOMAIN, NACMODE_ADV, NACMODE_IPLIST
}
