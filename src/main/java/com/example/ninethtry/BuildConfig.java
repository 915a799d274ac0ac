package com.example.ninethtry;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
