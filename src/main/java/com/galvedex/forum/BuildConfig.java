package com.galvedex.forum;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
