/*
 * Creates one shared high-importance notification channel on first use and hands it out. Both
 * methods lock on the class, so concurrent first calls create it only once, and channel returns
 * null until ensure has run.
 */
package notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** The alert channel that LocalVpnService posts its safety-fallback notification on. */
public abstract class NotificationChannels {
  private static NotificationChannel alerts;

  public static synchronized void ensure() {
    if (alerts == null) {
      alerts = new NotificationChannel(
          "internet_lock_alerts", "Internet Lock alerts", NotificationManager.IMPORTANCE_HIGH);
    }
  }

  public static synchronized NotificationChannel channel() {
    return alerts;
  }
}
