/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.cyranix.game;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.cyranix.game.permission.C2D_MESSAGE";
  }
}
