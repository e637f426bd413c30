/*
 * Subclass with no changes of its own; it behaves exactly as SelectAllViewClickListener.
 */
package com.tencent.huanji.activity;

/** The select-all action of the install screen. */
class SelectAllClickListener extends SelectAllViewClickListener {

    SelectAllClickListener(AppInstallActivity activity) {
        super(activity);
    }
}
