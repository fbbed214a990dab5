package app.dns;

import com.bridebex.child_flutter.vpn.LocalVpnService;

import java.util.List;
import java.util.function.Consumer;

/** The relay-cycle callback: whether the cycle relayed an answer goes to the service. */
public final class ScreenshotFilterTask implements Consumer<Boolean> {
  public final LocalVpnService service;
  public final String mode;
  public final List<String> packages;
  public final int kind;

  public ScreenshotFilterTask(LocalVpnService service, String mode, List<String> packages, int kind) {
    this.service = service;
    this.mode = mode;
    this.packages = packages;
    this.kind = kind;
  }

  @Override
  public void accept(Boolean result) {
    // Kind 0 (MONITOR) and kind 1 (whitelist) report the same way.
    service.onRelayCycleResult(mode, packages, result);
  }
}
