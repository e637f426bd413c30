/*
 * Holds the string names under which download intents carry their extras. Sender and receiver must
 * use identical values, so changing a value breaks any caller that already sends the old name. The
 * constants carry no parsing, types or defaults; each reader decides those.
 */
package com.tencent.huanji.params;

/**
 * Extra names of download intents: outside calls into the download screen, the caller's stat
 * info and the web view's back action.
 */
public class DownloadIntentKeys {
    /**
     * Keys that identify the app the intent concerns: package, IDs, version code and name.
     */
    public static final String KEY_PACKAGE_NAME = "packagename";
    public static final String KEY_APP_ID = "appid";
    public static final String KEY_APK_ID = "apkid";
    public static final String KEY_VERSION_CODE = "versioncode";
    public static final String KEY_APP_NAME = "appname";
    public static final String KEY_AT = "at";
    public static final String KEY_TYPE_FLAGS = "typeflags";
    public static final String KEY_FROM_EXTERNAL = "from_external";
    public static final String KEY_SOURCE_TAG = "source_tag";
    public static final String KEY_EXTRA_INFO = "extra_info";
    public static final String KEY_GROUP_INDEX = "group_index";
    public static final String KEY_JUMP_TO_GROUP = "jump_to_group";
    public static final String KEY_USER_SOURCE = "user_source";
    public static final String KEY_EXTRA_FLAG = "extra_flag";
    public static final String KEY_APK_COUNT = "apk_count";
    public static final String KEY_FROM_PUSH = "from_push";
    public static final String KEY_FROM_ACTION = "from_action";
    public static final String KEY_FROM_BACK_ACTION = "from_back_action";
    public static final String KEY_SCENE = "scene";
    public static final String KEY_SOURCE_SCENE = "source_scene";
    public static final String KEY_CALLER_VERSION_CODE = "caller_version_code";
    public static final String KEY_CALLER_VIA = "caller_via";
    public static final String KEY_TRACE_ID = "trace_id";
    public static final String KEY_URL = "url";
    public static final String KEY_CALL_FROM = "call_from";
    public static final String KEY_URL_TICKET = "url_ticket";
    /**
     * These keys drop the KEY_ prefix but work the same way; the value, such as "hostpname", is
     * the exact extra name and must not be respelled.
     */
    public static final String HOST_APP_ID = "hostappid";
    public static final String HOST_PACKAGE_NAME = "hostpname";
    public static final String HOST_VERSION_CODE = "hostversioncode";
    public static final String VIA = "via";
    public static final String TASK_ID = "taskid";
    public static final String UIN = "uin";
    public static final String UIN_TYPE = "uintype";
}
