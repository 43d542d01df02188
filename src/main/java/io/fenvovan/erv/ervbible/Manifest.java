/*
 * Holds the package's custom C2D_MESSAGE permission name as a constant.
 */
package io.fenvovan.erv.ervbible;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "io.fenvovan.erv.ervbible.permission.C2D_MESSAGE";
  }
}
