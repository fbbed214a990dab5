/*
 * A Runnable that asks the platform to start LocalVpnService with an intent that carries the
 * stored mode under "mode" and the packages under "packages".
 */
package app.dns;

import android.content.Context;
import android.content.Intent;

import com.bridebex.child_flutter.vpn.LocalVpnService;

import java.util.ArrayList;
import java.util.List;

public final class ServiceAction implements Runnable {
  public final Context context;
  public final String mode;
  public final List<String> packages;
  public final int kind;

  public ServiceAction(Context context, String mode, List<String> packages, int kind) {
    this.context = context;
    this.mode = mode;
    this.packages = packages;
    this.kind = kind;
  }

  /** Kind 4: starts LocalVpnService again with the given mode and packages. */
  @Override
  public void run() {
    // The packages are copied into an ArrayList because putStringArrayListExtra accepts only that
    // type.
    context.startService(new Intent(context, LocalVpnService.class)
        .putExtra("mode", mode)
        .putStringArrayListExtra("packages", new ArrayList<>(packages)));
  }
}
