// Stand-in for the system's VpnService.protect(DatagramSocket) (runs and tests only): on the JVM
// the real one cannot reach the socket's descriptor; here there is no other route to protect from.
package host;

import android.net.VpnService;

import java.net.DatagramSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VpnService.class)
public class ShadowVpnService extends org.robolectric.shadows.ShadowVpnService {
  @Implementation
  protected boolean protect(DatagramSocket socket) {
    return true;
  }
}
