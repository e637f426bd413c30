/*
 * Serializable record that SplashManager writes and reads as a whole. The fixed serialVersionUID
 * lets a saved file stay readable after the class is rebuilt with compatible fields.
 */
package com.tencent.huanji.model;

import java.io.Serializable;

/**
 * A cached splash: type 0 is a plain image (tap opens jumpUrl), type 1 a promotion with a join
 * button placed from the button fields; showCount > 0 limits how many more times it is shown.
 */
public class SplashInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public byte[] recommendId;
    public byte[] adId;
    public int duration;
    public int showCount;
    public String jumpUrl;
    public int buttonWidth;
    public int buttonHeight;
    public int buttonLeft;
    public int buttonBottom;
}
