// Stand-in for the flutter_foreground_task plugin / Flutter host (not served by a registry).
// TODO(issue 4): plainest compiling form
package d3;

public interface o_2 {
  void c(Object result);

  void b(String errorCode, String errorMessage, Object errorDetails);

  void a();
}
