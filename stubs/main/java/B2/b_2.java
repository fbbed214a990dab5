// Stand-in for the flutter_foreground_task plugin's task listener (host; no registry serves it):
// it keeps what it was told.
package B2;

public class b_2 {
  public K2.b_2 starter;
  public int repeatEvents;

  public void h(K2.b_2 starter) {
    this.starter = starter;
  }

  public void f() {
    repeatEvents++;
  }
}
