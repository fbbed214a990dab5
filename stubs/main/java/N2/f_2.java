// Stand-in for the flutter_foreground_task plugin / Flutter host (not served by a registry).
// TODO(issue 4): plainest compiling form
package N2;

public class f_2 {
  public boolean K;
  public Object L;
  public Object O;
  public Object P;
  public Object Q;

  public void d() {
  }

  public void a(String data, String action) {
  }
}
