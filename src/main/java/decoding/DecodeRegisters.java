package decoding;

/** The values a WireFormatDecoder call decodes, beside the position it returns. */
public final class DecodeRegisters {
  public int intValue;
  public long longValue;
  public Object objectValue;
}
