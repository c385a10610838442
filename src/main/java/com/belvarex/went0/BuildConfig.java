package com.belvarex.went0;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
