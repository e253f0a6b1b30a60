package cn.ixleRia.NjutcmMobileLibrary;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
