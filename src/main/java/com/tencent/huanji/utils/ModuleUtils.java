/*
 * Maps the integer module codes 1, 2, 16, 32, 128, 512, 1024, 2048 and 4096 to display data: a
 * module name, an icon string resource id, and a selection summary whose wording depends on the
 * module. The same codes appear in all three switches, but not every switch covers every code.
 */
package com.tencent.huanji.utils;

import android.content.Context;

import com.jpg.banma.R;

public class ModuleUtils {

    /**
     * Returns null only for a null context; otherwise the type picks a name resource, e.g. 1024
     * selects calllog_module and 512 bookmark_module.
     */
    public static String getModuleName(Context context, int type){
        if(context == null)
            return null;

        int resId = 0;
        switch(type){
            case 1:
                resId = R.string.contact_module;
                break;
            case 2:
                resId = R.string.message_module;
                break;
            case 1024:
                resId = R.string.calllog_module;
                break;
            case 128:
                resId = R.string.music_module;
                break;
            case 2048:
                resId = R.string.video_module;
                break;
            case 16:
                resId = R.string.app_module;
                break;
            case 4096:
                resId = R.string.setting_module;
                break;
            case 32:
                resId = R.string.picture_module;
                break;
            case 512:
                resId = R.string.bookmark_module;
                break;

        }
        // Logs the chosen id together with the type, so an unmatched type shows up as resId = 0.
        DebugLog.log("DataTransfer/ModuleType", "getModuleStringFromType: resId = " + resId + " type = " + type);
        return context.getResources().getString(resId);
    }

    /**
     * Returns a string resource id rather than resolving it, and never reads context. No case
     * covers 512, so it returns 0, as does every unlisted code.
     */
    public static int getModuleIconRes(Context context, int type) {
        int iconId = 0;
        switch(type){
            case 1:
                iconId = R.string.icon_contact;
                break;
            case 2:
                iconId = R.string.icon_sms;
                break;
            case 1024:
                iconId = R.string.icon_call;
                break;
            case 128:
                iconId = R.string.icon_music;
                break;
            case 2048:
                iconId = R.string.icon_video;
                break;
            case 16:
                iconId = R.string.icon_app;
                break;
            case 32:
                iconId = R.string.icon_photo;
                break;
            case 4096:
                iconId = R.string.icon_setting;
                break;
        }
        return iconId;
    }

    /**
     * Each type picks a format and its arguments: contacts (1) use only selectCount, SMS (2) and
     * call log (1024) share one format, settings (4096) has its own with both counts, and music,
     * video, picture, bookmark and app (128, 2048, 32, 512, 16) share seletc_desc_app with both
     * counts.
     */
    public static String getSelectDescription(Context context, int moduleType, int selectCount, int totalCount){
        int descResId = 0;
        switch(moduleType){
            case 1:
                return context.getResources().getString(R.string.seletc_desc_contact, selectCount);
            case 2:
            case 1024:
                return context.getResources().getString(R.string.seletc_desc_calllog_sms, selectCount);
            case 128:
            case 2048:
            case 32:
            case 512:
                return context.getResources().getString(R.string.seletc_desc_app, selectCount, totalCount);
            case 4096:
                return context.getResources().getString(R.string.seletc_desc_settings, selectCount, totalCount);
            case 16:
                return context.getResources().getString(R.string.seletc_desc_app, selectCount, totalCount);
        }

        return context.getResources().getString(descResId, selectCount, totalCount);
    }

}
