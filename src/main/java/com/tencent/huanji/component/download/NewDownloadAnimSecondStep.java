/*
 * Reuses the first step's pulse unchanged, as a separate class for the second pulse.
 */
package com.tencent.huanji.component.download;

/** New-download animation, step at 2 s: the task count pulses again. */
class NewDownloadAnimSecondStep extends NewDownloadAnimFirstStep {

    NewDownloadAnimSecondStep(DownloadCenterButton button) {
        super(button);
    }
}
