package app.core;

public abstract class ParcelHelper {
  public static int initFlag;
}
