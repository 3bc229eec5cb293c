package com.telvavio.app;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
