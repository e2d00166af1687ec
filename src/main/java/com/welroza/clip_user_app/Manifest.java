/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.welroza.clip_user_app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.welroza.clip_user_app.permission.C2D_MESSAGE";
  }
}
