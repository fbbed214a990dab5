package text;

public abstract class Strings {
  /** The part after the first delimiter, or missing when there is none. */
  public static String substringAfter(String text, char delimiter, String missing) {
    int index = text.indexOf(delimiter);
    return index == -1 ? missing : text.substring(index + 1);
  }
}
