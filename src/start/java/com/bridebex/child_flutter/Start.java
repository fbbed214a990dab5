package com.bridebex.child_flutter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import app.core.WhitelistStore;

import com.bridebex.child_flutter.vpn.LocalVpnService;

import host.ShadowVpnBuilder;
import host.UpstreamDnsServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: plays the system's part. Starts LocalVpnService as Android would, with the mode and
 * packages of -Dmode and -Dpackages (apps that the device is taken to have installed) after saving
 * -Dpackages and -Ddomains as the whitelist, asks each domain through the tunnel, and prints what
 * the service set up. Run it with `mvn test -Dtest=Start -Dmode=... -Dpackages=a,b -Ddomains=x,y`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    String mode = System.getProperty("mode", "MONITOR");
    ArrayList<String> packages = split(System.getProperty("packages", ""));
    ArrayList<String> domains = split(System.getProperty("domains", ""));
    for (String name : packages) {
      PackageInfo info = new PackageInfo();
      info.packageName = name;
      shadowOf(app.getPackageManager()).installPackage(info);
    }
    WhitelistStore.saveWhitelist(app, packages, domains);
    UpstreamDnsServer.use(app);
    Intent intent = new Intent(app, LocalVpnService.class).putExtra("mode", mode).putStringArrayListExtra("packages", packages);
    Robolectric.buildService(LocalVpnService.class, intent).create().startCommand(0, 1);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    for (String domain : domains) {
      ShadowVpnBuilder tunnel = ShadowVpnBuilder.latest;
      String answer = tunnel == null ? "no tunnel" : ShadowVpnBuilder.describe(tunnel.ask(domain));
      System.out.println("DNS answer through the tunnel for " + domain + ": " + answer);
    }
    // Lets a rebuild that new whitelist addresses scheduled (after 800 ms) run.
    Thread.sleep(500);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    ShadowVpnBuilder tunnel = ShadowVpnBuilder.latest;
    System.out.println("tunnel up: " + LocalVpnService.Companion.getTunnelActive());
    if (tunnel != null) {
      System.out.println("addresses: " + tunnel.addresses);
      System.out.println("routes (" + tunnel.routes.size() + "): " + tunnel.routes);
      System.out.println("DNS servers: " + tunnel.dnsServers);
      System.out.println("allowed apps: " + tunnel.allowedApps);
      System.out.println("disallowed apps: " + tunnel.disallowedApps);
    }
  }

  private static ArrayList<String> split(String list) {
    return list.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(list.split(",")));
  }
}
