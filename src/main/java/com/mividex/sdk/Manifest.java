/*
 * Holds the name string of the package's custom JPUSH_MESSAGE permission.
 */
package com.mividex.sdk;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.mividex.sdk.permission.JPUSH_MESSAGE";
  }
}
