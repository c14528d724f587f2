package cn.com.talvevo.assp.ias.sp.saml11;

import static cn.com.talvevo.assp.ias.sp.saml11.SampleApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jetty.server.Server;
import org.junit.Test;

import cn.com.talvevo.assp.ias.sp.saml11.config.XMLConfiguration;
import cn.com.talvevo.assp.ias.sp.saml11.config.bean.Gateway;
import cn.com.talvevo.stubs.idp.IdpServer;

/**
 * With OffLineStrategy enabled the gateways are probed every second; requests go to the
 * first alive gateway by order, and with none alive pass flagged offline (Permit) or are refused (Deny).
 */
public class GatewayFailOverTest {

	@Test
	public void failOverThenOffline() throws Exception {
		IdpServer idp = IdpServer.start(8082);
		String dead = "<Gateway order=\"1\"><AvailableTesting CorrectAck=\"alive\">http://127.0.0.1:8089/idp/alive</AvailableTesting>"
				+ "<LoginURL>http://127.0.0.1:8089/idp/login</LoginURL><IdpQuery/></Gateway></GatewayList>";
		Server sp = null;
		try {
			sp = SampleApp.start(config().replace("Enable=\"false\">", "Enable=\"true\">").replace(">Deny<", ">Permit<")
					.replace(">30<", ">1<").replace("<Gateway order=\"1\">", "<Gateway order=\"2\">").replace("</GatewayList>", dead));
			newBrowser();
			assertEquals(2, usedGateway(true).getOrder());
			assertEquals(IDP + "/login?TARGET=" + enc(SP + "page"), get(SP + "page")[1]);
			idp.stop();
			usedGateway(false);
			assertEquals("anonymous offline", get(SP + "page")[2]);
		} finally {
			if (sp != null) {
				sp.stop();
			}
			idp.stop();
		}
	}

	/** With no gateway alive and Deny, the error page; stopping the app ends the probe thread. */
	@Test
	public void offlineDeny() throws Exception {
		Set<Thread> before = timerThreads();
		Server sp = SampleApp.start(config().replace("Enable=\"false\">", "Enable=\"true\">").replace(">30<", ">1<"));
		try {
			newBrowser();
			usedGateway(false);
			assertEquals("MESSAGE_CODE_1300D0B4", get(SP + "page")[2]);
		} finally {
			sp.stop();
		}
		Set<Thread> left = timerThreads();
		for (int i = 0; i < 50 && !before.containsAll(left); i++) {
			Thread.sleep(100);
			left = timerThreads();
		}
		assertTrue(left.toString(), before.containsAll(left));
	}

	/** The live threads of java.util.Timer (named Timer-N). */
	private static Set<Thread> timerThreads() {
		Set<Thread> timers = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getName().startsWith("Timer-")) {
				timers.add(t);
			}
		}
		return timers;
	}

	/** Waits up to 5 s for a gateway in use (or for none). */
	private static Gateway usedGateway(boolean some) throws InterruptedException {
		Gateway g = XMLConfiguration.getInstance().getGatewayList().getUsedGateway();
		for (int i = 0; i < 50 && (g != null) != some; i++) {
			Thread.sleep(100);
			g = XMLConfiguration.getInstance().getGatewayList().getUsedGateway();
		}
		return g;
	}
}
