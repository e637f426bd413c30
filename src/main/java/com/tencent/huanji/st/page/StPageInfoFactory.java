/*
 * Every build and create variant delegates to one of two create methods, which differ only in
 * their parameters, so behaviour changes belong there. The page-only create reads the context's
 * STPageInfo and copies its page ids, slot tag and status into a new STInfoV2. The app create
 * builds on that record, sets its slot, optionally overrides the status and fills the app fields
 * from the model.
 */
package com.tencent.huanji.st.page;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.huanji.activity.BaseActivity;
import com.tencent.huanji.download.model.SimpleAppModel;

/**
 * Builds report records from the page the context shows; a context that is not a BaseActivity
 * reports under the default page 2000.
 */
public class StPageInfoFactory {

    public static STInfoV2 create(Context context, int actionId) {
        // The page record is read in place; a non-BaseActivity context gets a fresh default record
        // with page 2000.
        STPageInfo page = context instanceof BaseActivity ? ((BaseActivity) context).getStPageInfo() : new STPageInfo();
        // The record's own slot starts as "-1", and an empty or null prePageSlotTag is normalised
        // to "-1" too, so the report never carries an empty tag.
        STInfoV2 info = new STInfoV2(page.pageId, "-1", page.prePageId,
                TextUtils.isEmpty(page.prePageSlotTag) ? "-1" : page.prePageSlotTag, actionId);
        // An empty page status leaves STInfoV2's own default status in place instead of
        // overwriting it with an empty string.
        if (!TextUtils.isEmpty(page.status)) {
            info.status = page.status;
        }
        return info;
    }

    /**
     * Record for an app shown in a slot of the page; a null status keeps the page's status.
     */
    public static STInfoV2 create(Context context, SimpleAppModel model, String slotId, int actionId, String status) {
        STInfoV2 info = create(context, actionId);
        info.slotId = slotId;
        // Only null keeps the page status; an empty string does replace it.
        if (status != null) {
            info.status = status;
        }
        // Runs after slot and status are set, so if fillFromAppModel writes either field, its
        // value wins.
        info.fillFromAppModel(model);
        return info;
    }

    public static STInfoV2 build(Context context, int actionId) {
        return create(context, actionId);
    }

    public static STInfoV2 buildStInfo(Context context, int actionId) {
        return create(context, actionId);
    }

    public static STInfoV2 buildSTInfo(Context context, int actionId) {
        return create(context, actionId);
    }

    public static STInfoV2 createSTInfo(Context context, int actionId) {
        return create(context, actionId);
    }

    public static STInfoV2 createStInfo(Context context, int actionId) {
        return create(context, actionId);
    }

    public static STInfoV2 createInfo(Context context, int actionId) {
        return create(context, actionId);
    }

    public static STInfoV2 createPageInfo(Context context, SimpleAppModel model, String slotId, int actionId, String status) {
        return create(context, model, slotId, actionId, status);
    }

    public static STInfoV2 buildAppStInfo(Context context, SimpleAppModel model, String slotId, int actionId, String status) {
        return create(context, model, slotId, actionId, status);
    }

    public static STInfoV2 createForApp(Context context, SimpleAppModel model, String slotId, int actionId, String status) {
        return create(context, model, slotId, actionId, status);
    }
}
