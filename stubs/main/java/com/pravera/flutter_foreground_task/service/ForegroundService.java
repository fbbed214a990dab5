// Stand-in for the flutter_foreground_task plugin's foreground service (host; no registry serves
// it). It does the host's part only: on start it creates the task for the action it was started
// with, registers ActionReceiver for that action, and runs ServiceJob kind 1 for the task.
package com.pravera.flutter_foreground_task.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import N2.f_2;

import app.foreground.ActionReceiver;
import app.foreground.ServiceJob;

public class ForegroundService extends Service {
  public static f_2 X;

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    String action = intent.getAction();
    X = new f_2(new M2.a_2(action));
    registerReceiver(new ActionReceiver(this), new IntentFilter(action), RECEIVER_EXPORTED);
    new ServiceJob(1, X).invoke();
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
