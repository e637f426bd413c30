/*
 * Callback that HJBProgressbarView calls at most once per listener, after its stop delay.
 */
package com.tencent.huanji.accessibility.autoset;

/**
 * Told when a progress view has finished its closing animation.
 */
public interface FinishListener {
	void onFinish();
}
