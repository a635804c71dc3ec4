package com.galvedex.forum.util;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
