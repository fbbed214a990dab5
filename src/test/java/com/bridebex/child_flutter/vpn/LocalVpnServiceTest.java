/*
 * Starts LocalVpnService under Robolectric in its MONITOR, BLOCK_APPS and WHITELIST modes and
 * reads the tunnel each one builds from ShadowVpnBuilder.latest, asking that tunnel DNS questions
 * through ask. Other tests cover the state kept in two SharedPreferences files, restarts after
 * STOP, a sticky restart, revoke, another VPN and repeated failures, and the helper rules for CIDR
 * ranges, the whitelist store and address collection. setUp clears the static tunnel flag and the
 * latest builder and installs one package. tearDown stops the live instance so that no tunnel
 * carries over into the next test.
 */
package com.bridebex.child_flutter.vpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import app.core.IpRangeUtils;
import app.core.WhitelistStore;
import app.dns.Cidr;
import app.dns.OtherVpnDetector;
import app.dns.ScreenshotFilterTask;

import com.bridebex.child_flutter.MainActivity;
import com.bridebex.child_flutter.admin.DeviceAdminReceiver;

import host.ShadowVpnBuilder;
import host.UpstreamDnsServer;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.time.Duration;
import java.util.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class LocalVpnServiceTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Implements(DevicePolicyManager.class)
  public static class AlwaysOnShadow extends ShadowDevicePolicyManager {
    /**
     * Static because the test cannot reach the shadow instance. It is cleared at 365 before the
     * service starts.
     */
    static String call;

    @Implementation
    protected boolean setAlwaysOnVpnPackage(ComponentName admin, String vpnPackage, boolean lockdown) {
      call = vpnPackage + " lockdown=" + lockdown;
      return true;
    }
  }

  @Before
  public void setUp() throws Exception {
    UpstreamDnsServer.use(app);
    // The flag lives on the companion and so outlives each service object; resetting it stops one
    // test's tunnel from showing in the next.
    LocalVpnService.Companion.setTunnelActive(false);
    // Null means no tunnel has been built yet, which the other-VPN test checks at 340.
    ShadowVpnBuilder.latest = null;
    PackageInfo info = new PackageInfo();
    // com.example.game is installed and com.example.missing never is, which lets the tests show
    // that missing apps are dropped.
    info.packageName = "com.example.game";
    shadowOf(app.getPackageManager()).installPackage(info);
  }

  @After
  public void tearDown() {
    LocalVpnService service = LocalVpnService.Companion.getInstance();
    if (service != null) service.stopTunnel();
  }

  private LocalVpnService start(String mode, String... packages) {
    // The service reads these "mode" and "packages" extras, and the same keys come back in the
    // restart intent at 356.
    Intent intent = new Intent(app, LocalVpnService.class).putExtra("mode", mode)
        .putStringArrayListExtra("packages", new ArrayList<>(Arrays.asList(packages)));
    return Robolectric.buildService(LocalVpnService.class, intent).create().startCommand(0, 1).get();
  }

  private static void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  private static String dns(String name) throws Exception {
    return ShadowVpnBuilder.describe(ShadowVpnBuilder.latest.ask(name));
  }

  @Test
  public void monitorRelaysQueriesToTheUpstream() throws Exception {
    start("MONITOR");
    // In MONITOR the tunnel's address is .2, and its only route and DNS server are .1/32, so only
    // traffic sent to the tunnel's DNS address enters it.
    assertEquals("[10.233.233.2/32] [10.233.233.1/32] [10.233.233.1]", ShadowVpnBuilder.latest.addresses + " "
        + ShadowVpnBuilder.latest.routes + " " + ShadowVpnBuilder.latest.dnsServers);
    assertEquals("NOERROR [/127.0.0.1]", dns("localhost"));
  }

  @Test
  public void blockAppsRoutesInstalledAppsAndStopsWithNoneOfThem() {
    start("BLOCK_APPS", "com.example.game", "com.example.missing");
    // The missing package is left out, and the installed one is routed for all of IPv4.
    assertEquals(Arrays.asList("com.example.game"), ShadowVpnBuilder.latest.allowedApps);
    assertEquals(Arrays.asList("0.0.0.0/0"), ShadowVpnBuilder.latest.routes);
    assertTrue(LocalVpnService.Companion.getTunnelActive());
    // With no packages, or at 288 with only missing ones, no tunnel stays up and the service stops
    // itself.
    LocalVpnService service = start("BLOCK_APPS");
    assertFalse(LocalVpnService.Companion.getTunnelActive());
    assertTrue(shadowOf(service).isStoppedBySelf());
    service = start("BLOCK_APPS", "com.example.missing");
    assertFalse(LocalVpnService.Companion.getTunnelActive());
    assertTrue(shadowOf(service).isStoppedBySelf());
  }

  @Test
  public void whitelistAnswersOnlyWhitelistedNamesAndRoutesAroundTheirAddresses() throws Exception {
    WhitelistStore.saveWhitelist(app, Arrays.asList("com.example.game", "com.example.missing"),
        Arrays.asList("localhost", "saved.invalid"));
    // Seeds an earlier result in the stored "domain|ip" form, so its address must be kept off the
    // routes from the very first build.
    prefs().edit().putStringSet("resolved_ips", Collections.singleton("saved.invalid|10.1.2.3")).commit();
    start("WHITELIST");
    // The service resolves the whitelist on a thread named WhitelistWarmUp; joining it (up to 5 s)
    // lets its results land before the asserts.
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread.getName().equals("WhitelistWarmUp")) thread.join(5000);
    }
    // The app's own package comes first, then the installed whitelisted app; the missing app is
    // dropped.
    assertEquals(Arrays.asList("com.bridebex.child_flutter", "com.example.game"), ShadowVpnBuilder.latest.disallowedApps);
    assertFalse(routed("10.1.2.3"));
    // A name that is not on the whitelist gets NXDOMAIN with no answers.
    assertEquals("NXDOMAIN []", dns("other.invalid"));
    assertEquals("NOERROR [/127.0.0.1]", dns("localhost"));
    assertTrue(prefs().getStringSet("resolved_ips", null).contains("localhost|127.0.0.1"));
    idle(800);
    assertFalse(routed("127.0.0.1"));
    assertFalse(routed("10.1.2.3"));
    assertTrue(routed("127.0.0.2"));
  }

  @Test
  public void stopResetsTheStateAndClosesTheTunnel() {
    LocalVpnService service = start("BLOCK_APPS", "com.example.game");
    // STOP returns 2 (START_NOT_STICKY). It also saves MONITOR with an empty package set, so a
    // later restart does not come back in BLOCK_APPS.
    assertEquals(2, service.onStartCommand(new Intent("com.bridebex.vpn.STOP"), 0, 2));
    assertEquals("MONITOR", state().getString("mode", null));
    assertTrue(state().getStringSet("packages", null).isEmpty());
    assertFalse(LocalVpnService.Companion.getTunnelActive());
    assertNull(service.getTunnelDescriptor());
    assertTrue(shadowOf(service).isStoppedBySelf());
  }

  @Test
  public void stickyRestartComesUpInThePersistedState() {
    LocalVpnService service = start("BLOCK_APPS", "com.example.game");
    ShadowVpnBuilder.latest = null;
    // A null intent, as on a sticky restart, returns 1 (START_STICKY) and rebuilds from the saved
    // state with the same allowed app.
    assertEquals(1, service.onStartCommand(null, 0, 2));
    assertEquals(Arrays.asList("com.example.game"), ShadowVpnBuilder.latest.allowedApps);
  }

  @Test
  public void anotherVpnDefersTheTunnelFifteenSeconds() {
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
    shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
    // The active network reporting the VPN transport is how another VPN appears to the service.
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    int before = OtherVpnDetector.INSTANCE.getHistory().size();
    start("MONITOR");
    assertNull(ShadowVpnBuilder.latest);
    // The history is capped at 50 entries: one start adds one entry unless 50 are already there.
    assertEquals(Math.min(before + 1, 50), OtherVpnDetector.INSTANCE.getHistory().size());
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
    // Once the other VPN is gone, nothing is built at 14,900 ms; the next 100 ms reaches 15,000 ms
    // and the tunnel comes up.
    idle(14_900);
    assertNull(ShadowVpnBuilder.latest);
    idle(100);
    assertNotNull(ShadowVpnBuilder.latest);
  }

  @Test
  public void revokeStartsTheServiceAgainASecondLater() {
    LocalVpnService service = start("BLOCK_APPS", "com.example.game");
    // Revoking clears the flag, and 1000 ms later the service starts itself again with the same
    // mode and packages.
    service.onRevoke();
    assertFalse(LocalVpnService.Companion.getTunnelActive());
    idle(1000);
    Intent restart = shadowOf(app).getNextStartedService();
    assertEquals("BLOCK_APPS", restart.getStringExtra("mode"));
    assertEquals(Arrays.asList("com.example.game"), restart.getStringArrayListExtra("packages"));
  }

  @Test
  @Config(shadows = AlwaysOnShadow.class)
  public void tenFailedCyclesLiftTheLockdownAndAlert() throws Exception {
    DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    // Makes the app device owner, which the always-on call at 378 depends on.
    shadowOf(dpm).setDeviceOwner(new ComponentName(app, DeviceAdminReceiver.class));
    AlwaysOnShadow.call = null;
    LocalVpnService service = start("MONITOR");
    // A tunnel error ends the cycle: a failure, and a new tunnel a second later.
    ShadowVpnBuilder first = ShadowVpnBuilder.latest;
    // Closing the tunnel's device fd makes the tunnel thread end with an error, and the join waits
    // up to 5 s for it.
    ShadowVpnBuilder.LibC.INSTANCE.close(first.deviceFd);
    service.getTunnelThread().join(5000);
    assertEquals(1, service.getConsecutiveFailures());
    idle(1000);
    assertNotSame(first, ShadowVpnBuilder.latest);
    // accept(false) counts a failed cycle. After the one from 371, eight more make 9 with no
    // change. The ninth makes 10, which turns always-on off with lockdown=false and posts
    // notification 9001 that opens MainActivity.
    ScreenshotFilterTask callback = new ScreenshotFilterTask(service, "MONITOR", new ArrayList<>(), 0);
    for (int i = 0; i < 8; i++) callback.accept(false);
    assertNull(AlwaysOnShadow.call);
    callback.accept(false);
    assertEquals("com.bridebex.child_flutter lockdown=false", AlwaysOnShadow.call);
    Notification alert = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9001);
    assertEquals("internet_lock_alerts", alert.getChannelId());
    assertEquals(MainActivity.class.getName(), shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());
  }

  @Test
  public void rules() throws Exception {
    // toCidrRanges: excluded addresses are in no range, and the ranges cover the rest.
    long covered = 0;
    for (Cidr cidr : IpRangeUtils.toCidrRanges(new HashSet<>(Arrays.asList(0x0A010203, 0x7F000001)))) {
      // A range with prefix p holds 2^(32-p) addresses; the total must be 2^32 - 2, all of IPv4
      // except the two excluded addresses.
      covered += 1L << (32 - cidr.prefix);
      for (int ip : new int[] {0x0A010203, 0x7F000001}) {
        // Java masks an int shift count to five bits, so >>> 32 would not shift at all; prefix 0
        // is left to the total at 394, where a /0 range alone would already add 2^32.
        assertFalse(cidr.prefix > 0 && (ip ^ cidr.base) >>> (32 - cidr.prefix) == 0);
      }
    }
    assertEquals((1L << 32) - 2, covered);
    // loadResolvedIps keeps IPv4 entries only; saveWhitelist lower-cases domains.
    prefs().edit().putStringSet("resolved_ips", new HashSet<>(Arrays.asList("a.com|10.0.0.1", "a.com|::1", "b.com|fe80::1"))).commit();
    // Created but not started, only to reach the helper methods and their domain map.
    LocalVpnService service = Robolectric.buildService(LocalVpnService.class).create().get();
    assertEquals("{a.com=[/10.0.0.1]}", WhitelistStore.loadResolvedIps(service).toString());
    WhitelistStore.saveWhitelist(app, new ArrayList<>(), Arrays.asList("Example.COM"));
    assertEquals(Collections.singleton("example.com"), prefs().getStringSet("domains", null));
    // collectResolvedAddresses takes addresses round-robin, 96 at the most.
    service.getDomainAddresses().put("a", new LinkedHashSet<>(Arrays.asList(ip(1), ip(2), ip(3))));
    service.getDomainAddresses().put("b", Collections.singleton(ip(9)));
    // One address from each domain in turn: a gives 1, b gives 9, then a's 2 and 3 once b has run
    // out.
    assertEquals(Arrays.asList(ip(1), ip(9), ip(2), ip(3)), new ArrayList<>(service.collectResolvedAddresses()));
    Set<Inet4Address> many = new LinkedHashSet<>();
    for (int i = 1; i <= 100; i++) many.add(ip(i));
    service.getDomainAddresses().put("c", many);
    // 3 + 1 + 100 = 104 candidates, cut to 96.
    assertEquals(96, service.collectResolvedAddresses().size());
  }

  private static Inet4Address ip(int last) throws Exception {
    return (Inet4Address) InetAddress.getByAddress(new byte[] {10, 0, 0, (byte) last});
  }

  private boolean routed(String address) throws Exception {
    // The address as a big-endian int, the same form as each route base below.
    int ip = java.nio.ByteBuffer.wrap(InetAddress.getByName(address).getAddress()).getInt();
    for (String route : ShadowVpnBuilder.latest.routes) {
      String[] parts = route.split("/");
      int base = java.nio.ByteBuffer.wrap(InetAddress.getByName(parts[0]).getAddress()).getInt();
      int prefix = Integer.parseInt(parts[1]);
      if (prefix == 0 || (ip ^ base) >>> (32 - prefix) == 0) return true;
    }
    return false;
  }

  private SharedPreferences prefs() {
    // Holds "domains" and "resolved_ips", the entries written by WhitelistStore and by the
    // service.
    return app.getSharedPreferences("il_whitelist", 0);
  }

  private SharedPreferences state() {
    // Holds the saved "mode" and "packages" that a restart comes back in.
    return app.getSharedPreferences("il_vpn_state", 0);
  }
}
