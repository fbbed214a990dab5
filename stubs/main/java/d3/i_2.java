// Stand-in for the flutter_foreground_task plugin / Flutter host (not served by a registry).
// TODO(issue 4): plainest compiling form
package d3;

public class i_2 {
  public void a(String method, Object arguments, o_2 result) {
  }
}
