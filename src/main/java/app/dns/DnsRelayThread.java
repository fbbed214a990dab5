package app.dns;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.foreground.ServiceJob;

import com.bridebex.child_flutter.vpn.LocalVpnService;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Relays the DNS queries that reach the tunnel's DNS address (10.233.233.1:53) to an upstream
 * server, for one cycle: the cycle ends when the upstream does not answer in time or an I/O error
 * occurs, and a thread that is still running then reports whether it relayed any answer.
 */
public final class DnsRelayThread extends Thread {
  /** Upstream servers tried after the system's own DNS servers. */
  public static final List<String> FALLBACK_SERVERS = Arrays.asList("1.1.1.1", "8.8.8.8");

  // 10.233.233.1, the tunnel's DNS address, packed.
  private static final int TUNNEL_DNS = 0x0AE9E901;

  public final LocalVpnService context;
  public final ParcelFileDescriptor descriptor;
  public final Consumer<Boolean> cycleCallback;
  public final Set<String> whitelistDomains;
  public final BiConsumer<String, Set<Inet4Address>> domainIpHandler;
  public final Set<Inet4Address> routedAddresses;
  public volatile boolean running = true;
  public volatile DatagramSocket upstream;
  public volatile FileInputStream tunnelInput;

  public DnsRelayThread(LocalVpnService service, ParcelFileDescriptor descriptor, Consumer<Boolean> cycleCallback,
      Set<String> whitelistDomains, BiConsumer<String, Set<Inet4Address>> domainIpHandler, Set<Inet4Address> routedAddresses) {
    super("DnsRelayThread");
    this.context = service;
    this.descriptor = descriptor;
    this.cycleCallback = cycleCallback;
    this.whitelistDomains = whitelistDomains;
    this.domainIpHandler = domainIpHandler;
    this.routedAddresses = routedAddresses;
  }

  @Override
  public void run() {
    boolean relayed = false;
    try {
      InetAddress server = (InetAddress) new ServiceJob(3, this).invoke();
      if (server == null) {
        Log.w("DnsMonitorRelay", "no usable upstream DNS server");
      } else {
        DatagramSocket socket = new DatagramSocket();
        upstream = socket;
        context.protect(socket);
        socket.setSoTimeout(5000);
        FileInputStream input = new FileInputStream(descriptor.getFileDescriptor());
        tunnelInput = input;
        FileOutputStream output = new FileOutputStream(descriptor.getFileDescriptor());
        byte[] packet = new byte[32767];
        byte[] answer = new byte[4096];
        while (running) {
          // The channel read is woken when the service interrupts this thread or closes the input.
          int length = input.getChannel().read(ByteBuffer.wrap(packet));
          if (length < 0) break;
          int headerLength = (packet[0] & 0x0F) * 4;
          // Only IPv4 UDP to 10.233.233.1 port 53 is a DNS query; anything else is dropped.
          if (length < headerLength + 8 + 12 || (packet[0] >> 4) != 4 || packet[9] != 17
              || ByteBuffer.wrap(packet).getInt(16) != TUNNEL_DNS
              || ByteBuffer.wrap(packet).getShort(headerLength + 2) != 53) {
            continue;
          }
          byte[] query = Arrays.copyOfRange(packet, headerLength + 8, length);
          int questionEnd = skipName(query, 12) + 4;
          String name = readName(query, 12);
          byte[] reply;
          if (whitelistDomains != null && !isWhitelisted(name)) {
            // A name off the whitelist gets NXDOMAIN without asking the upstream.
            reply = Arrays.copyOf(query, questionEnd);
            reply[2] = (byte) (reply[2] | 0x80);
            reply[3] = (byte) 0x83;
            Arrays.fill(reply, 6, 12, (byte) 0);
          } else {
            socket.send(new DatagramPacket(query, query.length, server, 53));
            DatagramPacket received = new DatagramPacket(answer, answer.length);
            socket.receive(received);
            reply = Arrays.copyOf(answer, received.getLength());
            relayed = true;
            if (domainIpHandler != null) {
              Set<Inet4Address> addresses = readAddresses(reply);
              if (!routedAddresses.containsAll(addresses)) domainIpHandler.accept(name, addresses);
            }
          }
          output.write(wrapReply(packet, headerLength, reply));
        }
      }
    } catch (Exception e) {
      Log.w("DnsMonitorRelay", "relay cycle ended", e);
    }
    // A thread that the service stopped reports nothing.
    if (running) cycleCallback.accept(relayed);
  }

  // Same rule as the service's cache: the domain itself or a name ending in "." + the domain.
  private boolean isWhitelisted(String name) {
    for (String domain : whitelistDomains) {
      if (name.equals(domain) || name.endsWith("." + domain)) return true;
    }
    return false;
  }

  public static int skipName(byte[] message, int position) {
    while (true) {
      int length = message[position] & 0xFF;
      if (length == 0) return position + 1;
      // A compression pointer takes two bytes and ends the name.
      if ((length & 0xC0) == 0xC0) return position + 2;
      position += length + 1;
    }
  }

  public static String readName(byte[] message, int position) {
    StringBuilder name = new StringBuilder();
    for (int length; (length = message[position] & 0xFF) != 0; position += length + 1) {
      if (name.length() > 0) name.append('.');
      name.append(new String(message, position + 1, length, StandardCharsets.US_ASCII));
    }
    return name.toString().toLowerCase(Locale.ROOT);
  }

  /** The IPv4 (A) addresses among an answer's records. */
  public static Set<Inet4Address> readAddresses(byte[] message) throws Exception {
    Set<Inet4Address> addresses = new LinkedHashSet<>();
    ByteBuffer buffer = ByteBuffer.wrap(message);
    int position = 12;
    for (int i = buffer.getShort(4); i > 0; i--) position = skipName(message, position) + 4;
    for (int i = buffer.getShort(6); i > 0; i--) {
      position = skipName(message, position);
      int type = buffer.getShort(position);
      int dataLength = buffer.getShort(position + 8) & 0xFFFF;
      position += 10;
      if (type == 1 && dataLength == 4) {
        addresses.add((Inet4Address) InetAddress.getByAddress(Arrays.copyOfRange(message, position, position + 4)));
      }
      position += dataLength;
    }
    return addresses;
  }

  /** An IPv4/UDP packet from 10.233.233.1:53 back to the query's sender. */
  private static byte[] wrapReply(byte[] query, int headerLength, byte[] payload) {
    ByteBuffer packet = ByteBuffer.allocate(28 + payload.length);
    packet.put((byte) 0x45).put((byte) 0).putShort((short) (28 + payload.length)).putInt(0)
        .put((byte) 64).put((byte) 17).putShort((short) 0)
        .putInt(TUNNEL_DNS).put(query, 12, 4)
        .putShort((short) 53).put(query, headerLength, 2)
        .putShort((short) (8 + payload.length)).putShort((short) 0).put(payload);
    int sum = 0;
    for (int i = 0; i < 20; i += 2) sum += packet.getShort(i) & 0xFFFF;
    sum = (sum & 0xFFFF) + (sum >> 16);
    sum += sum >> 16;
    packet.putShort(10, (short) ~sum);
    return packet.array();
  }
}
