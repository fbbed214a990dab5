// Stand-in for androidx.core's NotificationCompat (not served by the registries here): its
// Builder hands each call on to android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class NotificationCompat {
  public static final int PRIORITY_HIGH = 1;

  public static class Builder {
    private final Notification.Builder builder;

    public Builder(Context context, String channelId) {
      builder = Build.VERSION.SDK_INT >= 26
          ? new Notification.Builder(context, channelId)
          : new Notification.Builder(context);
    }

    public Builder setSmallIcon(int icon) {
      builder.setSmallIcon(icon);
      return this;
    }

    public Builder setContentTitle(CharSequence title) {
      builder.setContentTitle(title);
      return this;
    }

    public Builder setContentText(CharSequence text) {
      builder.setContentText(text);
      return this;
    }

    public Builder setPriority(int priority) {
      builder.setPriority(priority);
      return this;
    }

    public Builder setAutoCancel(boolean autoCancel) {
      builder.setAutoCancel(autoCancel);
      return this;
    }

    public Builder setContentIntent(PendingIntent intent) {
      builder.setContentIntent(intent);
      return this;
    }

    public Notification build() {
      return builder.build();
    }
  }
}
