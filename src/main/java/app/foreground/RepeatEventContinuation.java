package app.foreground;

import H3.v_2;

import N2.f_2;

import android.util.Log;

import n3.i_2;

import app.core.L4;

import y3.p_2;

public final class RepeatEventContinuation extends r3.f_2 implements p_2 {
	public final f_2 service;

	public RepeatEventContinuation(f_2 service, p3.d_2 completion) {
		this.service = service;
		super(2, completion);
	}

	@Override
	public final Object g(Object object, Object object2) {
		return ((RepeatEventContinuation) i((v_2) object, (p3.d_2) object2)).k(i_2.a);
	}

	/**
	 * Each run gets a fresh instance bound to the same service.
	 */
	@Override
	public final p3.d_2 i(Object value, p3.d_2 completion) {
		return new RepeatEventContinuation(service, completion);
	}

	@Override
	public final Object k(Object result) {
		L4.b(result);
		try {
			f_2 s = service;
			((d3.i_2) s.Q).a("onRepeatEvent", null, null);
			((B2.b_2) s.O).f();
			return i_2.a;
		} catch (Exception e) {
			int logged = Log.e("f", "repeatTask", e);
			return new Integer(logged);
		}
	}
}
