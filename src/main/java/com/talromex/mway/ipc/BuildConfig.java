package com.talromex.mway.ipc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
