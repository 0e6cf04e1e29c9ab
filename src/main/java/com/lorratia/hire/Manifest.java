/*
 * Exposes the app's custom message permission name as a string constant.
 */
package com.lorratia.hire;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.lorratia.hire.permission.JPUSH_MESSAGE";
  }
}
