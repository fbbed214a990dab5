package app.foreground;

import d3.o_2;

import java.util.concurrent.CountDownLatch;

import z3.g_2;

public final class ResultCallback implements o_2 {
	public final Object target;
	public final int kind;
	public ResultCallback(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	/**
	 * With kind 0, success, error and not-implemented all run the target, so the follow-up never
	 * depends on the outcome.
	 */
	@Override
	public void c(Object result) {
		switch (kind) {
		case 0:
			((y3.a_2) target).c();
			break;
		// Any other kind releases the waiting latch on every outcome, so the waiter is never left
		// blocked.
		default:
			((CountDownLatch) target).countDown();
			break;
		}
	}
	@Override
	public void a() {
		switch (kind) {
		case 0:
			((y3.a_2) target).c();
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
			g_2.e(errorCode, "errorCode");
			((y3.a_2) target).c();
			break;
		default:
			((CountDownLatch) target).countDown();
			break;
		}
	}
	
}
