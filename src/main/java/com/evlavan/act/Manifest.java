/*
 * Holds the permission name constant required by the push service.
 */
package com.evlavan.act;

public final class Manifest {
  public static final class permission {
    public static final String GetuiService="getui.permission.GetuiService";
  }
}
