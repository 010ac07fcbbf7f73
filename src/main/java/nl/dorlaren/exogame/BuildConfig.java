package nl.dorlaren.exogame;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
