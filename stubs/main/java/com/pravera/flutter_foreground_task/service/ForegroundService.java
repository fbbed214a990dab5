// Stand-in for the flutter_foreground_task plugin / Flutter host (not served by a registry).
// TODO(issue 4): plainest compiling form
package com.pravera.flutter_foreground_task.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import K3.s;
import N2.f_2;

public class ForegroundService extends Service {
  public static final s V = new s();
  public static f_2 X;

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
