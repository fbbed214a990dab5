/*
 * Null-safe equality: true for the same reference or when a.equals(b), and false when only b is
 * null.
 */
package app.core;

public abstract class ObjectUtils {
  public static boolean equal(Object a, Object b) {
    return a == b || (a != null && a.equals(b));
  }
}
