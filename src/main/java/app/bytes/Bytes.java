/*
 * Holds a copy of a byte array and gives it value behaviour: equality and hash come from the
 * contents, and the text form shows them as hex.
 */
package app.bytes;

import java.util.Arrays;

import app.core.Hex;

public final class Bytes {
	public final byte[] bytes;

	/**
	 * Copies only the first length bytes, so later writes to the source array do not show here; a
	 * negative length or one beyond the source throws.
	 */
	public Bytes(byte[] bytes, int length) {
		this.bytes = new byte[length];
		System.arraycopy(bytes, 0, this.bytes, 0, length);
	}

	public static Bytes wrap(byte[] bytes) {
		if (bytes == null) {
			throw new NullPointerException("data must be non-null");
		}
		return new Bytes(bytes, bytes.length);
	}

	@Override
	public final boolean equals(Object other) {
		return other instanceof Bytes && Arrays.equals(((Bytes) other).bytes, bytes);
	}

	@Override
	public final int hashCode() {
		return Arrays.hashCode(bytes);
	}

	@Override
	public final String toString() {
		return "Bytes(" + Hex.encode(bytes) + ")";
	}
}
