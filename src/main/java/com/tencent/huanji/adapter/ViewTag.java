/*
 * Tag object that lets one row view carry either a group or a child holder.
 */
package com.tencent.huanji.adapter;

/** The tag of a group or child row view of the download list. */
class ViewTag {
    GroupHolder groupHolder;
    ChildHolder childHolder;
}
