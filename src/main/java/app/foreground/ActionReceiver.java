/*
 * Receives broadcast intents for a foreground service and passes each action, with its
 * "intentData" string extra, to the handler held in ForegroundService.X. Null intents, intents
 * without an action and intents from another package are dropped, and any exception is logged
 * instead of thrown.
 */
package app.foreground;

import N2.f_2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pravera.flutter_foreground_task.service.ForegroundService;

import kotlin.jvm.internal.Intrinsics;

public final class ActionReceiver extends BroadcastReceiver {
	public final ForegroundService service;

	public ActionReceiver(ForegroundService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent == null) return;
		try {
			String intentPackage = intent.getPackage();
			String packageName = service.getPackageName();
			// An intent with no explicit package has a null package, which does not equal the
			// service's package name, so it is dropped here as well.
			if (!Intrinsics.areEqual(intentPackage, packageName)) {
				Log.d("ForegroundService", "This intent has not sent from the current package. (" + intentPackage + " != " + packageName + ")");
				return;
			}
			String action = intent.getAction();
			if (action == null) return;
			String data = intent.getStringExtra("intentData");

			// The handler is read from the static field on every broadcast; while it is null,
			// intents are dropped silently.
			f_2 handler = ForegroundService.X;
			if (handler != null) {
				handler.a(data, action);
			}
		} catch (Exception err) {
			Log.e("ForegroundService", err.getMessage(), err);
		}
	}
}
