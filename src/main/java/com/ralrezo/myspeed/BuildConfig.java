package com.ralrezo.myspeed;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
