/*
 * Coroutine body that calls Q.a with "onRepeatEvent" and two nulls on the captured f_2 object,
 * then calls O.f() on it. invoke makes a fresh instance through create for the given completion
 * and runs it at once with Unit. create carries over only the captured object and ignores the
 * scope value.
 */
package app.foreground;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import N2.f_2;

import android.util.Log;

public final class RepeatEventContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
	public final f_2 service;

	public RepeatEventContinuation(f_2 service, Continuation completion) {
		super(2, completion);
		this.service = service;
	}

	@Override
	public final Object invoke(Object object, Object object2) {
		return ((RepeatEventContinuation) create((CoroutineScope) object, (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
		return new RepeatEventContinuation(service, completion);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		// A failed incoming result is rethrown here, before either call is made.
		ResultKt.throwOnFailure(result);
		try {
			service.Q.a("onRepeatEvent", null, null);
			service.O.f();
			return Unit.INSTANCE;
		} catch (Exception e) {
			// An exception from either call is logged, and the int returned by Log.e becomes the
			// result instead of Unit.
			return Log.e("f", "repeatTask", e);
		}
	}
}
