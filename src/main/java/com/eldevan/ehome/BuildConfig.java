package com.eldevan.ehome;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
