package com.tencent.huanji.localres;

/**
 * Base class form of ApkCallback for listeners that extend a class.
 */
public abstract class BaseApkCallback implements ApkCallback {
}
