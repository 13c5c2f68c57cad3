package com.velrovio.consumer;

public final class BuildConfig {
  public static final boolean DEBUG = true;

}
