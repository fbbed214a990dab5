/*
 * Runs the foreground-service path under Robolectric: starting the stub service builds a task,
 * registers an ActionReceiver for the start action and runs ServiceJob kind 1. The test then reads
 * what reached the task's channel (Q.calls) and its listener (O). Other ServiceJob kinds are
 * driven directly: kind 0 runs the task's P, and kind 3 asks a DnsRelayThread which upstream DNS
 * server to use. ResultCallback is checked to count its latch down on each of its three outcomes.
 */
package app.foreground;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.Looper;

import app.dns.DnsRelayThread;
import com.bridebex.child_flutter.vpn.LocalVpnService;
import com.pravera.flutter_foreground_task.service.ForegroundService;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import K2.b_2;
import N2.f_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForegroundTaskTest {
  /**
   * Starting with this action gives onStart=0 and a DEVELOPER starter. Any other action, such as
   * "restarted.by.system", gives onStart=1 and SYSTEM.
   */
  static final String START = "com.pravera.flutter_foreground_task.action.api_start";
  final Application app = RuntimeEnvironment.getApplication();

  /**
   * The service's onStartCommand stores the new task in the static X, so reading X right after
   * startCommand gives the task made by this start.
   */
  static f_2 start(String action) {
    Robolectric.buildService(ForegroundService.class, new Intent(action)).create().startCommand(0, 1);
    return ForegroundService.X;
  }

  static String methods(f_2 task) {
    StringBuilder out = new StringBuilder();
    // Each recorded call is {method, arguments}, rendered as "method=arguments", for example
    // "onStart=0 onRepeatEvent=null".
    for (Object[] call : task.Q.calls) out.append(call[0]).append('=').append(call[1]).append(' ');
    return out.toString().trim();
  }

  static void idle() {
    // The repeat runnable is first posted INTERVAL_MS (5000 ms) after start, so idling exactly
    // that long runs it once.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(f_2.INTERVAL_MS));
  }

  @Test
  public void receiverHandsOwnPackageIntentsWithActionToTask() {
    f_2 task = start("my.action");
    // The only receiver for "my.action" is the ActionReceiver that the service registered when it
    // was started with that action.
    ActionReceiver receiver = (ActionReceiver) shadowOf(app).getReceiversForIntent(new Intent("my.action")).get(0);
    // Drops the onStart call so that only data from the receiver is left to compare.
    task.Q.calls.clear();
    // Skipped because the package is another app's. The next intent is skipped because it has no
    // action, and only the third, "z", reaches onReceiveData.
    receiver.onReceive(app, new Intent("my.action").setPackage("other.app").putExtra("intentData", "x"));
    receiver.onReceive(app, new Intent().setPackage(app.getPackageName()).putExtra("intentData", "y"));
    receiver.onReceive(app, new Intent("my.action").setPackage(app.getPackageName()).putExtra("intentData", "z"));
    assertEquals("onReceiveData=z", methods(task));
  }

  @Test
  public void startTellsChannelAndListenerThenRepeats() {
    f_2 task = start(START);
    assertEquals("onStart=0", methods(task));
    assertEquals(b_2.DEVELOPER, task.O.starter);
    idle();
    assertEquals("onStart=0 onRepeatEvent=null", methods(task));
    assertEquals(1, task.O.repeatEvents);

    f_2 other = start("restarted.by.system");
    assertEquals("onStart=1", methods(other));
    assertEquals(b_2.SYSTEM, other.O.starter);

    // Built directly with K set before kind 1 runs: onStart is still sent, but one interval later
    // no repeat event has happened.
    f_2 stopped = new f_2(new M2.a_2(START));
    stopped.K = true;
    new ServiceJob(1, stopped).invoke();
    idle();
    assertEquals("onStart=0", methods(stopped));
    assertEquals(0, stopped.O.repeatEvents);
  }

  @Test
  public void kindZeroRunsP() {
    f_2 task = new f_2(new M2.a_2(START));
    new ServiceJob(0, task).invoke();
    assertEquals(1, task.P.runs);
  }

  @Test
  public void latchCountsDownOnEveryOutcome() {
    // One count for each of c, b and a, so the latch reaches zero only if the three outcomes
    // together count it down three times.
    CountDownLatch latch = new CountDownLatch(3);
    ResultCallback callback = new ResultCallback(1, latch);
    callback.c(null);
    callback.b("code", null, null);
    callback.a();
    assertEquals(0, latch.getCount());
  }

  @Test
  public void relayPicksSystemDnsBeforeFallbacksSkippingExcluded() throws Exception {
    LocalVpnService service = Robolectric.buildService(LocalVpnService.class).get();
    // Kind 3 wraps the relay thread, and invoke returns the upstream address it picks.
    ServiceJob job = new ServiceJob(3, new DnsRelayThread(service, null, null, null, null, Collections.emptySet()));
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    LinkProperties lp = new LinkProperties();
    lp.addDnsServer(InetAddress.getByName("10.233.233.1"));
    lp.addDnsServer(InetAddress.getByName("127.0.0.1"));
    // The relay reads the DNS servers of the active network.
    shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), lp);
    assertEquals(InetAddress.getByName("1.1.1.1"), job.invoke());
    lp.addDnsServer(InetAddress.getByName("127.0.0.2"));
    shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), lp);
    assertEquals(InetAddress.getByName("127.0.0.2"), job.invoke());
  }
}
