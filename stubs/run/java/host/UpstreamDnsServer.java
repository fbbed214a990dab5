// Stand-in for an upstream DNS server (runs and tests only), on 127.0.0.2:53: answers A queries
// by resolving the name with the JVM's resolver (localhost and /etc/hosts names resolve), others
// get NXDOMAIN. use() points the active network's DNS setting at it.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;

import app.dns.DnsRelayThread;

import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;

public final class UpstreamDnsServer extends Thread {
  public static final String ADDRESS = "127.0.0.2";
  private static UpstreamDnsServer running;

  private final DatagramSocket socket;

  private UpstreamDnsServer(DatagramSocket socket) {
    super("UpstreamDnsServer");
    this.socket = socket;
    setDaemon(true);
  }

  public static synchronized void use(Context context) throws Exception {
    if (running == null) {
      try {
        running = new UpstreamDnsServer(new DatagramSocket(new InetSocketAddress(ADDRESS, 53)));
        running.start();
      } catch (BindException e) {
        // Already served by this JVM's other sandbox.
      }
    }
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    LinkProperties properties = new LinkProperties();
    properties.addDnsServer(InetAddress.getByName(ADDRESS));
    shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), properties);
  }

  @Override
  public void run() {
    byte[] buffer = new byte[512];
    while (true) {
      try {
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        socket.receive(packet);
        byte[] query = Arrays.copyOf(buffer, packet.getLength());
        int questionEnd = DnsRelayThread.skipName(query, 12) + 4;
        InetAddress[] found = new InetAddress[0];
        if (ByteBuffer.wrap(query).getShort(questionEnd - 4) == 1) {
          try {
            found = InetAddress.getAllByName(DnsRelayThread.readName(query, 12));
          } catch (Exception e) {
            // Unknown name: NXDOMAIN.
          }
        }
        ByteBuffer answer = ByteBuffer.allocate(questionEnd + found.length * 16).put(query, 0, questionEnd);
        int count = 0;
        for (InetAddress address : found) {
          if (!(address instanceof Inet4Address)) continue;
          // Every record carries a fixed TTL of 60 seconds rather than one taken from the name's
          // own data.
          answer.putShort((short) 0xC00C).putShort((short) 1).putShort((short) 1).putInt(60).putShort((short) 4)
              .put(address.getAddress());
          count++;
        }
        // Any query without an IPv4 answer gets NXDOMAIN here, including a non-A type or a name
        // with only IPv6 addresses; a real server answers NOERROR with no records for a name that
        // exists.
        answer.putShort(2, (short) (count > 0 ? 0x8180 : 0x8183)).putShort(6, (short) count).putInt(8, 0);
        socket.send(new DatagramPacket(answer.array(), answer.position(), packet.getSocketAddress()));
      } catch (Exception e) {
        return;
      }
    }
  }
}
