package com.mividex.sdk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
