/*
 * Declares the app's custom permission name as a string constant for code.
 */
package com.velrovio.consumer;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.velrovio.consumer.permission.JPUSH_MESSAGE";
  }
}
