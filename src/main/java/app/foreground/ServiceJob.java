/*
 * Function0 whose work depends on kind, with the payload cast to match. Kinds 0 to 2 act on an f_2
 * and return Unit. Kind 1 sends "onStart" over Q with a ResultCallback that later runs a kind 2
 * job on the same object. Any other kind treats the payload as a DnsRelayThread and returns the
 * first resolvable upstream DNS address, or null.
 */
package app.foreground;

import app.dns.DnsRelayThread;

import N2.f_2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.util.Log;

import d3.i_2;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class ServiceJob implements Function0 {
	public final int kind;
	public final Object payload;

	public ServiceJob(int kind, Object payload) {
		this.kind = kind;
		this.payload = payload;
	}

	@Override
	public final Object invoke() {
		switch (kind) {
		case 0:
			f_2 self = (f_2) payload;
			self.P.a();
			break;
		case 1:
			self = (f_2) payload;
			String action = self.L.a;
			K2.b_2 caller;
			// The three api_start, api_update and api_restart actions mark the caller as
			// DEVELOPER; every other action counts as SYSTEM.
			switch (action) {
				case "com.pravera.flutter_foreground_task.action.api_start":
				case "com.pravera.flutter_foreground_task.action.api_update":
				case "com.pravera.flutter_foreground_task.action.api_restart":
					caller = K2.b_2.DEVELOPER;
					break;
				default:
					caller = K2.b_2.SYSTEM;
					break;
			}
			i_2 channel = self.Q;
			// Whichever ResultCallback method the channel invokes runs kind 2 on the same object;
			// h(caller) is called right after a is issued, not inside that callback.
			channel.a("onStart", caller.ordinal(), new ResultCallback(0, new ServiceJob(2, self)));
			self.O.h(caller);
			break;
		case 2:
			self = (f_2) payload;
			if (!self.K) {
				self.d();
			}
			break;
		default:
			DnsRelayThread relay = (DnsRelayThread) payload;
			// ── 读取宿主系统网络栈配置的 DNS 上游 ─────────────────────────
			Object system = CollectionsKt.emptyList();
			InetAddress upstream = null;
			try {
				Object systemService = relay.context.getSystemService(Context.CONNECTIVITY_SERVICE);
				ConnectivityManager cm = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
				Network active = cm != null ? cm.getActiveNetwork() : null;
				if (cm != null) {
					// A null active network is still passed on here; if no link properties come
					// back, the system list stays empty.
					LinkProperties properties = cm.getLinkProperties(active);
					if (properties != null) {
						List<InetAddress> dnsServers = properties.getDnsServers();
						if (dnsServers != null) {
							ArrayList<String> found = new ArrayList<>();
							for (InetAddress address : dnsServers) {
								String hostAddress = address.getHostAddress();
								if (hostAddress != null) {
									found.add(hostAddress);
								}
							}
							system = found;
						}
					}
				}
			} catch (Exception e) {
				Log.w("DnsMonitorRelay", "could not read system DNS servers", e);
			}
			// System servers come before the fallback list, so a fallback is tried only after
			// every system entry has been filtered out or failed to resolve.
			List merged = CollectionsKt.plus((Collection) system, (Iterable) DnsRelayThread.FALLBACK_SERVERS);
			ArrayList<Object> usable = new ArrayList<>();
			int size = merged.size();
			int index = 0;
			while (index < size) {
				Object entry = merged.get(index);
				index++;
				String host = (String) entry;
				// Blank entries and the two listed addresses are never chosen as upstream.
				if (!StringsKt.isBlank(host) && !host.equals("10.233.233.1") && !host.equals("127.0.0.1")) {
					usable.add(entry);
				}
			}
			// LinkedHashSet removes repeats but keeps first-seen order: system [A, B] with
			// fallbacks [B, C] gives the candidates A, B, C.
			for (String candidate : (List<String>) CollectionsKt.toList((Iterable) new LinkedHashSet<>(usable))) {
				try {
					// The first name that resolves ends the loop, and a failure logs and moves on.
					// If nothing resolves, or no candidates remain, null is returned.
					upstream = InetAddress.getByName(candidate);
				} catch (Exception e) {
					Log.w("DnsMonitorRelay", "upstream DNS candidate unusable: " + candidate, e);
					continue;
				}
				break;
			}
			return upstream;
		}
		return Unit.INSTANCE;
	}
}
