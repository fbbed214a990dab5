// Stand-in for the flutter_foreground_task plugin's start arguments: the action the service was
// started with (host; no registry serves it).
package M2;

public final class a_2 {
  public final String a;

  public a_2(String a) {
    this.a = a;
  }
}
