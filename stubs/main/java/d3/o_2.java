// Stand-in for Flutter's method-channel result (host; no registry serves it): c success, b error,
// a not implemented.
package d3;

public interface o_2 {
  void c(Object result);

  void b(String errorCode, String errorMessage, Object errorDetails);

  void a();
}
