// Stand-in for the flutter_foreground_task plugin's task part that ServiceJob kind 0 runs (host; no
// registry serves it): it counts its runs.
package U2;

public class c_2 {
  public int runs;

  public void a() {
    runs++;
  }
}
