/*
 * Reacts to UI event 1038 by telling InstallTaskManager to stop its current task; every other
 * event is ignored.
 */
package com.tencent.huanji.utils.install;

import android.os.Message;

import com.tencent.huanji.event.listener.UIEventListener;

/**
 * Event 1038 (an activity of the app came back to the front): the user has left the system
 * installer or uninstaller, so the waiting worker goes on.
 */
class InstallEventListener implements UIEventListener {
	final InstallTaskManager manager;

	InstallEventListener(InstallTaskManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleUIEvent(Message msg) {
		if (msg.what == 1038) {
			manager.stopCurrentTask();
		}
	}
}
