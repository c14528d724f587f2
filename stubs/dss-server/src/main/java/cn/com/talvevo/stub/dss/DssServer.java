/*
 * Stands in for the DSS signing service (the server the client module 001_talvevo talks to): one HTTP endpoint on
 * 127.0.0.1 (port 8000 unless given) that takes the DSS/CSS request XML of any path, dispatches on svcid, and answers
 * with the header SS-Server-Version; a request with the BusinessType header is the raw big-data stream instead.
 * Start: java -jar dss-server.jar [port]
 */
package cn.com.talvevo.stub.dss;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class DssServer {

	static final String VERSION = "DSS-Stub 1.0";

	/** One service of the DSS protocol: request in, reply XML out. */
	interface Service {
		String handle(Msg m) throws Exception;
	}

	private final Map<String, Service> services = new HashMap<String, Service>();
	private final StreamService stream;

	private DssServer(Keys keys) {
		SignService signs = new SignService(keys);
		signs.register(services);
		EnvelopService envelops = new EnvelopService(keys, signs);
		envelops.register(services);
		SymmService symms = new SymmService(keys);
		symms.register(services);
		TsaService tsa = new TsaService(keys);
		tsa.register(services);
		new WsService(keys, tsa).register(services);
		stream = new StreamService(keys, signs, envelops, symms);
	}

	public static void main(String[] args) throws Exception {
		Security.addProvider(new BouncyCastleProvider());
		System.setProperty("com.sun.org.apache.xml.internal.security.ignoreLineBreaks", "true");
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
		Keys keys = new Keys(new String[] { "app1", "app2" }, new String[] { "enc1", "enc2" });
		DssServer dss = new DssServer(keys);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		http.createContext("/", dss::exchange);
		http.setExecutor(Executors.newFixedThreadPool(8));
		http.start();
		System.out.println("revoked certificate: " + Pki.b64(keys.revoked.cert));
		System.out.println("dss-server listening on 127.0.0.1:" + port);
		System.out.flush();
	}

	private void exchange(HttpExchange x) throws IOException {
		try {
			byte[] body = read(x.getRequestBody());
			x.getResponseHeaders().set("SS-Server-Version", VERSION);
			byte[] out;
			if (x.getRequestHeaders().getFirst("BusinessType") != null) {
				x.getResponseHeaders().set("Content-Type", "application/octet-stream");
				out = stream.answer(x.getRequestHeaders(), body, x.getResponseHeaders());
			} else {
				x.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
				out = answer(body).getBytes(StandardCharsets.UTF_8);
			}
			x.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			OutputStream os = x.getResponseBody();
			os.write(out);
			os.close();
		} finally {
			x.close();
		}
	}

	/** The reply XML of one request. */
	String answer(byte[] body) {
		String svcid = null;
		try {
			Msg m = Msg.parse(body);
			Service s = services.get(m.svcid);
			if (s == null)
				throw new DssException(DssException.BAD_REQUEST, "unknown svcid: " + m.svcid);
			svcid = m.svcid;
			return s.handle(m);
		} catch (DssException e) {
			log(svcid, e);
			return Msg.Reply.fail(svcid, e.code, e.getMessage());
		} catch (Exception e) {
			log(svcid, e);
			return Msg.Reply.fail(svcid, DssException.BAD_PARAM, String.valueOf(e));
		}
	}

	private static void log(String svcid, Exception e) {
		System.err.println("dss-server: " + svcid + ": " + e);
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return b.toByteArray();
	}
}
