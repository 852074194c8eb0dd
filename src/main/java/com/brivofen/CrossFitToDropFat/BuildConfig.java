package com.brivofen.CrossFitToDropFat;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
