package com.tencent.huanji.accessibility;

/**
 * Base of the helpers that handle the accessibility events of one action.
 */
public abstract class BaseAccessibilityHelper {
}
