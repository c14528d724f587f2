package cn.com.talvevo.assp.ias.sp.saml11.config.util;

import java.util.ArrayList;
import java.util.List;

import cn.com.talvevo.assp.ias.sp.saml11.config.bean.Gateway;

/**
 * The configured gateways, kept sorted by their order.
 */
public class GatewayList {

	private final List gateways = new ArrayList();

	/**
	 * Adds g after every gateway of a lower or equal order.
	 */
	public synchronized void add(Gateway g) {
		int i = gateways.size();
		while (i > 0 && ((Gateway) gateways.get(i - 1)).getOrder() > g.getOrder()) {
			i--;
		}
		gateways.add(i, g);
	}

	public synchronized Gateway get(int index) {
		return (Gateway) gateways.get(index);
	}

	public synchronized int size() {
		return gateways.size();
	}

	/**
	 * The gateway requests go to: the first alive one by order, null when none is alive.
	 */
	public synchronized Gateway getUsedGateway() {
		for (int i = 0; i < gateways.size(); i++) {
			if (get(i).isAlive()) {
				return get(i);
			}
		}
		return null;
	}
}
