// Stand-in for the system's VpnService.protect (runs and tests only): on the JVM the real one
// cannot reach a DatagramSocket's descriptor; here there is no other route to protect from.
package host;

import android.net.VpnService;

import java.net.DatagramSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

@Implements(VpnService.class)
public class ShadowVpnService extends ShadowService {
  @Implementation
  protected boolean protect(DatagramSocket socket) {
    return true;
  }
}
