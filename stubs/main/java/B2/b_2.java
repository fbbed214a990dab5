// Stand-in for the flutter_foreground_task plugin / Flutter host (not served by a registry).
// TODO(issue 4): plainest compiling form
package B2;

public class b_2 {
  public void h(K2.b_2 starter) {
  }

  public void f() {
  }
}
