/*
 * Checks the client rules the DSign jobs depend on: which URLs are accepted, how often a failed
 * reply is resent, how Base64 line breaks are stripped, how empty arguments are refused, which
 * serialized replies are read, and how ResponseParser treats failed and bad answers. Two tests run
 * a JDK HttpServer on port 8003 that answers every request with a fixed body. Each stops it in
 * finally so that the next test can bind the port again.
 */
package cn.com.talvevo.assp.css.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import cn.com.talvevo.assp.css.client.communication.EnvelopRequestClient;
import cn.com.talvevo.assp.css.client.communication.RequestClient;
import cn.com.talvevo.assp.css.client.util.UtilTool;
import cn.com.talvevo.assp.css.util.RequestSet;
import cn.com.talvevo.assp.css.util.ResponseSet;
import cn.com.talvevo.assp.css.util.parser.ResponseParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The transport and parsing rules the DSign jobs rest on.
 */
public class ClientRulesTest {

	/**
	 * A failed answer: the result element has status false, and there is no ReturnContent.
	 */
	private static final String FAILED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DSignContext Version=\"1.0\"><Response svcid=\"doDSign\">"
			+ "<doDSignResult status=\"false\" errcode=\"10701001\" errdesc=\"unknown ApplyID\"/></Response></DSignContext>";

	/**
	 * A successful doSymEncrypt answer whose EncryptData item holds Base64 broken by CRLF.
	 */
	private static final String SUCCEEDED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DSignContext Version=\"1.0\"><Response svcid=\"doSymEncrypt\">"
			+ "<doSymEncryptResult status=\"true\"/><ReturnContent><DSInfo><Item name=\"EncryptData\">QUJD\r\nREVG</Item></DSInfo>"
			+ "</ReturnContent></Response></DSignContext>";

	/**
	 * Each config is loaded from an in-memory properties text holding only the URL and a 2000
	 * timeout.
	 */
	private static Config config(String url) throws CSSException {
		Config config = Config.getInstance(url);
		config.loadConfig(new ByteArrayInputStream(("ServerURL=" + url + "\ntimeout=2000\n").getBytes()), false);
		return config;
	}

	@Test
	public void portRule() throws Exception {
		try {
			// A plain URL on port 9000 is expected to fail with -10702013.
			new RequestClient().sendMessage(config("http://127.0.0.1:9000/csshandler"), "<x/>", "");
			fail();
		} catch (CSSException e) {
			assertEquals("-10702013", e.getCode());
		}
		try {
			// no port in an https URL: the https port, so the request is sent (nothing listens here)
			EnvelopRequestClient.secureSend(new URL("https://127.0.0.1/csshandler"), "<x/>", null);
			fail();
		} catch (CSSException e) {
			// The HTTPS send fails with -10702003 because nothing listens.
			assertEquals("-10702003", e.getCode());
		}
	}

	@Test
	public void failedReplyIsSentFourTimesThenReturned() throws Exception {
		final AtomicInteger hits = new AtomicInteger();
		// An array, so that the handler lambda sees changes made later by the test.
		final int[] failures = { 2 };
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8003), 0);
		server.createContext("/", exchange -> {
			// The first failures[0] requests get FAILED and the rest get SUCCEEDED.
			byte[] body = (hits.incrementAndGet() <= failures[0] ? FAILED : SUCCEEDED).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		});
		server.start();
		try {
			Config config = config("http://127.0.0.1:8003/csshandler");
			assertEquals(SUCCEEDED, new RequestClient().sendMessage(config, "<x/>", ""));
			// Two failed replies and then a success make three requests, and the success is
			// returned.
			assertEquals(3, hits.get());

			hits.set(0);
			failures[0] = Integer.MAX_VALUE;
			// With every reply failing, the client stops after four requests and returns the last
			// failed body, not an exception.
			assertEquals(FAILED, new RequestClient().sendMessage(config, "<x/>", ""));
			assertEquals(4, hits.get());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void lineBreaksLeaveBase64() {
		// Both CRLF and LF breaks are removed, whether they lead, sit inside or trail the text.
		assertEquals("QUJDREVG", UtilTool.convertBase64("\r\nQUJD\r\nREVG"));
		assertEquals("QUJDREVG", UtilTool.convertBase64("\nQUJD\nREVG\n"));
	}

	@Test
	public void emptyParametersRefusedWithInfoLoggingOff() throws Exception {
		Logger log = Logger.getLogger(RequestClient.class.getName());
		// WARNING turns off INFO for this logger. The refusals below must still happen with that
		// logging off.
		log.setLevel(Level.WARNING);
		try {
			Config config = config("http://127.0.0.1:8003/csshandler");
			try {
				// A blank message is refused with -10702001, and a null object with -10702005.
				new RequestClient().send(config, " ");
				fail();
			} catch (CSSException e) {
				assertEquals("-10702001", e.getCode());
			}
			try {
				new RequestClient().sendByObj(config, null);
				fail();
			} catch (CSSException e) {
				assertEquals("-10702005", e.getCode());
			}
		} finally {
			// A null level makes the logger inherit from its parent again, so other tests are
			// unaffected.
			log.setLevel(null);
		}
	}

	/** a class that no reply holds */
	static class Other implements Serializable {
		/**
		 * A class that no ResponseSet reply holds; putting it in the reply below makes that reply
		 * one the clients refuse to read.
		 */
		private static final long serialVersionUID = 1L;
	}

	@Test
	public void objectRepliesReadOnlyResponseSets() throws Exception {
		// This set is serialized as the body of every reply, so the change made to it below
		// affects later requests.
		final ResponseSet reply = new ResponseSet();
		reply.setSucceed(true);
		reply.setPlainData("QUJD");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8003), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(body);
			out.writeObject(reply);
			out.close();
			exchange.sendResponseHeaders(200, body.size());
			OutputStream os = exchange.getResponseBody();
			os.write(body.toByteArray());
			os.close();
		});
		server.start();
		try {
			Config config = config("http://127.0.0.1:8003/csshandler");
			assertEquals("QUJD", ((ResponseSet) new RequestClient().sendByObj(config, new RequestSet())).getPlainData());
			// Both clients read a plain ResponseSet reply and return plaindata QUJD.
			assertEquals("QUJD", ((ResponseSet) EnvelopRequestClient.sendByObj(config.getServerUrl(), new RequestSet())).getPlainData());

			// Once the reply holds an Other, RequestClient reports -10702025 and
			// EnvelopRequestClient reports -10702004.
			reply.getTsaInfoMap().put("other", new Other());
			try {
				new RequestClient().sendByObj(config, new RequestSet());
				fail();
			} catch (CSSException e) {
				assertEquals("-10702025", e.getCode());
			}
			try {
				EnvelopRequestClient.sendByObj(config.getServerUrl(), new RequestSet());
				fail();
			} catch (CSSException e) {
				assertEquals("-10702004", e.getCode());
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void responseParser() throws Exception {
		ResponseSet failed = new ResponseParser().parserXML(FAILED);
		assertFalse(failed.isSucceed());
		// A failed answer gives exactly ResponseSet, not a subclass.
		assertEquals(ResponseSet.class, failed.getClass());
		assertEquals("10701001", failed.getErrCode());
		assertEquals("unknown ApplyID", failed.getErrDesc());

		// An Exception element is taken as the result and has no status, so the set is marked
		// failed and its errcode is still read.
		ResponseSet exception = new ResponseParser().parserXML("<DSignContext><Response svcid=\"errBussiness\">"
				+ "<Exception errcode=\"10700001\" errdesc=\"bad request\"/></Response></DSignContext>");
		assertFalse(exception.isSucceed());
		assertEquals("10700001", exception.getErrCode());

		try {
			// Text that is not XML fails with -10702027.
			new ResponseParser().parserXML("not xml");
			fail();
		} catch (CSSException e) {
			assertEquals("-10702027", e.getCode());
		}
	}
}
