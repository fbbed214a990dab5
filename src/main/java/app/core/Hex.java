/*
 * Turns a byte array into lower-case hex text, two digits per byte, high half first.
 */
package app.core;

public abstract class Hex {
  /** Lower-case hex text of the bytes. */
  public static String encode(byte[] bytes) {
    StringBuilder text = new StringBuilder(bytes.length * 2);
    for (byte value : bytes) {
      // Masking after the shift drops the sign bits, so the byte -85 gives "ab".
      text.append(Character.forDigit((value >> 4) & 0xF, 16)).append(Character.forDigit(value & 0xF, 16));
    }
    return text.toString();
  }
}
