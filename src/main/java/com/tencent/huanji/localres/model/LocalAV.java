/*
 * Plain data holder with public fields and no behaviour; every field stays null or zero until set.
 */
package com.tencent.huanji.localres.model;

/**
 * One audio or video file from the media store.
 */
public class LocalAV {
    public String path;
    public String name;
    /** the file name, extension included */
    public String description;
    public String artist;
    public long size;
}
