/*
 * Each run probes all gateways again in list order and refreshes both flags, so a gateway that
 * recovers or fails changes which one is used from the next run on. The checker is made once per
 * task, with the configured test period.
 */
package cn.com.talvevo.assp.ias.sp.saml11.config.util;

import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import cn.com.talvevo.assp.ias.http.HttpServerStatusChecker;
import cn.com.talvevo.assp.ias.sp.saml11.SPConst;
import cn.com.talvevo.assp.ias.sp.saml11.config.XMLConfiguration;
import cn.com.talvevo.assp.ias.sp.saml11.config.bean.Gateway;

/**
 * Probes every configured gateway's AvailableTesting url and marks it alive or not; the first
 * alive gateway by order is the one in use.
 */
public class GatewayTimerTask extends TimerTask {

	private static final Log logger = LogFactory.getLog(GatewayTimerTask.class);

	private final HttpServerStatusChecker checker = new HttpServerStatusChecker(XMLConfiguration.getInstance()
			.getAgentSet().getOffLine().getTestPeriod());

	public void run() {
		GatewayList list = XMLConfiguration.getInstance().getGatewayList();
		boolean found = false;
		for (int i = 0; i < list.size(); i++) {
			Gateway g = list.get(i);
			// Example with gateways A dead, B alive and C alive: found turns true at B, so only B
			// is marked used, while B and C both stay alive.
			boolean alive = checker.isAlive(g.getAvailableTesting(), SPConst.KEY_SP_OFFLINE_CHECK_STR, g.getCorrectAck());
			g.setAlive(alive);
			g.setUsed(alive && !found);
			found |= alive;
			if (logger.isDebugEnabled()) {
				logger.debug("gateway " + g.getLoginURL() + (alive ? " alive" : " not alive"));
			}
		}
	}
}
