package app.tasks;

import com.bridebex.child_flutter.vpn.LocalVpnService;

import java.util.List;

public final class DispatchTask implements Runnable {
  public final LocalVpnService service;
  public final String mode;
  public final List<String> packages;
  public final int kind;

  public DispatchTask(LocalVpnService service, String mode, List<String> packages, int kind) {
    this.service = service;
    this.mode = mode;
    this.packages = packages;
    this.kind = kind;
  }

  @Override
  public void run() {
    // Kind 0 is the batched rebuild after new whitelist addresses; kinds 1 and 2 are retries.
    if (kind == 0) service.setRebuildScheduled(false);
    service.startTunnel(mode, packages);
  }
}
