/*
 * Turns every callback into one completion signal chosen by kind. With kind 0 the target must be a
 * Function0, which is run. With any other kind it must be a CountDownLatch, which is counted down.
 * c, a and b all do the same thing and ignore their arguments.
 */
package app.foreground;

import d3.o_2;

import java.util.concurrent.CountDownLatch;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ResultCallback implements o_2 {
	public final Object target;
	public final int kind;
	public ResultCallback(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void c(Object result) {
		switch (kind) {
		case 0:
			((Function0) target).invoke();
			break;
		default:
			((CountDownLatch) target).countDown();
			break;
		}
	}
	@Override
	public void a() {
		switch (kind) {
		case 0:
			((Function0) target).invoke();
			break;
		default:
			((CountDownLatch) target).countDown();
			break;
		}
	}
	@Override
	public void b(String errorCode, String errorMessage, Object errorDetails) {
		switch (kind) {
		case 0:
			// Only the kind 0 path checks errorCode: a null code throws before the function runs.
			Intrinsics.checkNotNullParameter(errorCode, "errorCode");
			((Function0) target).invoke();
			break;
		default:
			((CountDownLatch) target).countDown();
			break;
		}
	}
	
}
