package app.dns;

/** An IPv4 range: a packed base address and a prefix length from 0 to 32. */
public final class Cidr {
  public final int base;
  public final int prefix;

  public Cidr(int base, int prefix) {
    this.base = base;
    this.prefix = prefix;
  }
}
