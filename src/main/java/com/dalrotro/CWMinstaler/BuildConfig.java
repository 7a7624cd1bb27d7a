package com.dalrotro.CWMinstaler;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
