package com.syveria.android.tv;

/** The build's constants, which an Android build generates: this build is a release build. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
