/*
 * Holds the app's custom permission name, prefixed with its application id.
 */
package tv.sybedor.activtv;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "tv.sybedor.activtv.permission.C2D_MESSAGE";
  }
}
