/*
 * Two-button dialog behind the transfer screen's abort request. Left confirms the abort; right and
 * cancel only report that the user stayed. On confirm it aborts this side's transfer if data is
 * still moving, schedules a delayed runnable and reports the abort with its duration and reason.
 * It then reports the click and closes the activity.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.st.page.StPageInfoFactory;
import com.tencent.huanji.utils.ActionStatUtils;
import com.tencent.huanji.utils.TemporaryThreadManager;

/**
 * Abort-confirmation dialog for the transfer screen; every button click is reported with the
 * activity's stat prefix.
 */
class AbortConfirmDialogInfo extends AppConst.TwoBtnDialogInfo{

	final TransferActivity activity;

	AbortConfirmDialogInfo(TransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightBtnClick() {
        // Slot suffix "002" is shared by the right button and cancel, so both count as keeping the
        // transfer. "001" marks the confirmed abort.
        STInfoV2 stInfo = StPageInfoFactory.createSTInfo(activity, 200);
        stInfo.slotId = activity.statPrefix+ "002";
        StReporter.report(stInfo);
	}

	@Override
	public void onLeftBtnClick() {
		// phone type 2 is the old (sending) phone
		if (activity.phoneType == 2) {
		    // Aborts only while this side is still sending, so a transfer that already ended is
		    // left alone.
		    if (activity.switchPhoneManager.isSending()) {
		    	activity.switchPhoneManager.abortTransfer();
		    }
		} else {
		    if (activity.switchPhoneManager.isReceiving()) {
		    	activity.switchPhoneManager.abortTransfer();
		    }
		    // The receiving side shows the finished state at once; the sending side gets no such
		    // update here.
		    activity.showTransferFinishedState();
		}
		// Starts the transfer task after 500 ms from a worker thread, while finish() below runs at
		// once.
		TemporaryThreadManager.get().startDelayed(new DelayedCloseRunnable(this), 500);
		// The stat key names which phone aborted: old for phone type 2, new for any other value.
		String key = null;
		if (activity.phoneType == 2) {
		    key = "OldPhone_CurrentPhoneAbort";
		} else {
		    key = "NewPhone_CurrentPhoneAbort";
		}

		String reason = null;
		// Prefix "01_" marks an abort from the footer button; any other prefix is counted as the
		// back button.
		if ("01_".equals(activity.statPrefix)) {
		    reason = "user_abort_by_footbtn";
		} else {
		    reason = "user_abort_by_backbtn";
		}
		// For example, with startTime 10 s before this click the reported duration is 10000 ms.
		long currentTimeMillis = System.currentTimeMillis();
		// Duration is measured from activity.startTime, so that field must be set before this
		// dialog can appear.
		ActionStatUtils.report(key, true, currentTimeMillis - activity.startTime,
			new String[]{reason});
		 // For example, prefix "01_" gives slot "01_001".
		 STInfoV2 stInfo = StPageInfoFactory.createSTInfo(activity, 200);
	        stInfo.slotId = activity.statPrefix+ "001";
	        StReporter.report(stInfo);
		// Closes the screen at once, whether or not abortTransfer was called.
		activity.finish();
	}

	@Override
	public void onCancell() {
        STInfoV2 stInfo = StPageInfoFactory.createSTInfo(activity, 200);
        stInfo.slotId = activity.statPrefix+ "002";
        StReporter.report(stInfo);
	}

}
