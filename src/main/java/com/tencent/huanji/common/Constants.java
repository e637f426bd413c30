/*
 * Shared keys for intent extras and link parameters, used when screens are opened from links.
 */
package com.tencent.huanji.common;

public class Constants {
    /**
     * Boolean extra set on screens opened through LinkDispatcher.
     */
    public static final String KEY_FROM_LINK = "from_link";
    /**
     * Link parameter (and extra) "1" marking a link started with LinkDispatcher.startWithFlag.
     */
    public static final String KEY_LINK_FLAG = "link_flag";
}
