// Stand-in for the flutter_foreground_task plugin / Flutter host (not served by a registry).
// TODO(issue 4): plainest compiling form
package U2;

public class c_2 {
  public void a() {
  }
}
