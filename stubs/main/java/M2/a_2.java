// Stand-in for the flutter_foreground_task plugin / Flutter host (not served by a registry).
// TODO(issue 4): plainest compiling form
package M2;

public final class a_2 {
  public final String a;

  public a_2(String a) {
    this.a = a;
  }
}
