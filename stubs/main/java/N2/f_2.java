// Stand-in for the flutter_foreground_task plugin's running task (host; no registry serves it):
// d() starts the repeat task, a(data, action) hands received data to the channel.
package N2;

import android.os.Handler;
import android.os.Looper;

import app.foreground.RepeatEventContinuation;

public class f_2 {
  public static final long INTERVAL_MS = 5000;

  public boolean K;
  public final M2.a_2 L;
  public final B2.b_2 O = new B2.b_2();
  public final U2.c_2 P = new U2.c_2();
  public final d3.i_2 Q = new d3.i_2();
  private final Handler handler = new Handler(Looper.getMainLooper());

  public f_2(M2.a_2 arguments) {
    this.L = arguments;
  }

  public void d() {
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        new RepeatEventContinuation(f_2.this, null).invoke(null, null);
        handler.postDelayed(this, INTERVAL_MS);
      }
    }, INTERVAL_MS);
  }

  public void a(String data, String action) {
    Q.a("onReceiveData", data, null);
  }
}
