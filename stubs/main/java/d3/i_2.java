// Stand-in for Flutter's method channel (host; no registry serves it). No Flutter side is attached:
// it keeps each call and answers not-implemented, as a channel without a handler does.
package d3;

import java.util.ArrayList;
import java.util.List;

public class i_2 {
  public final List<Object[]> calls = new ArrayList<>();

  public void a(String method, Object arguments, o_2 result) {
    calls.add(new Object[] {method, arguments});
    if (result != null) {
      result.a();
    }
  }
}
