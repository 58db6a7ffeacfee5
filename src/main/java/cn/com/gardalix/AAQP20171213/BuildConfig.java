package cn.com.gardalix.AAQP20171213;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
