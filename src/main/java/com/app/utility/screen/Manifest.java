/*
 * Holds a custom permission name as a compile-time string constant.
 */
package com.app.utility.screen;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.example.technologies.nightshift.permission.C2D_MESSAGE";
  }
}
