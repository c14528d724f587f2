package cn.com.talvevo.assp.ias.sp.saml11;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

import cn.com.talvevo.assp.ias.principal.UserPrincipal;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLAttributes;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLMessage;

/**
 * The sample web app by its shipped web.xml (the filter AccessController on /* with
 * SPConfig=/WEB-INF/spconfig.xml) in an embedded Jetty on 127.0.0.1:8081; in place of the JSPs a
 * page that prints the user (name, subject DN, mail; "anonymous", " offline") or the error code. A
 * browser without redirects, keeping cookies.
 */
class SampleApp {

	static final String SP = "http://127.0.0.1:8081/";

	static final String IDP = "http://127.0.0.1:8082/idp";

	static final String X509 = "http://www.talvevo.com.cn/cinas/ias/ns/saml/saml11/X.509";

	/** The shipped src/main/webapp/WEB-INF/spconfig.xml. */
	static String config() throws IOException {
		return new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/spconfig.xml")), "UTF-8");
	}

	/** Starts the app with spconfig as its WEB-INF/spconfig.xml. */
	static Server start(String spconfig) throws Exception {
		File root = Files.createTempDirectory(Paths.get("target"), "webapp").toFile();
		new File(root, "WEB-INF").mkdir();
		Files.write(new File(root, "WEB-INF/spconfig.xml").toPath(), spconfig.getBytes("UTF-8"));
		Server server = new Server(new InetSocketAddress("127.0.0.1", 8081));
		WebAppContext ctx = new WebAppContext(root.getPath(), "/");
		ctx.setDescriptor("src/main/webapp/WEB-INF/web.xml");
		ctx.setDefaultsDescriptor(null);
		ctx.addServlet(Page.class, "/");
		server.setHandler(ctx);
		server.start();
		return server;
	}

	public static class Page extends HttpServlet {
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			SAMLMessage error = (SAMLMessage) req.getAttribute("_saml_action_error");
			UserPrincipal user = error == null ? SPUtil.getUserPrincipal(req) : null;
			if (error != null) {
				resp.getWriter().print(error.getCode());
			} else if (user == null) {
				resp.getWriter().print("anonymous" + (SPUtil.isOffLine(req) ? " offline" : ""));
			} else {
				SAMLAttributes attrs = (SAMLAttributes) user.getAttribute("_saml_statement_attributes");
				resp.getWriter().print(user.getName() + " " + attrs.getAttributeValue("X509Certificate.SubjectDN", X509) + " "
						+ attrs.getAttributeValue("mail", "urn:mace:dir:attribute-def"));
			}
		}
	}

	/** A new browser: no cookies. */
	static void newBrowser() {
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
	}

	static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** {status, Location, body} */
	static String[] get(String url) throws IOException {
		return request(url, null);
	}

	/**
	 * Signs user in (password user-pw) at the IdP stand-in's login form for target; gives the URL
	 * the IdP sends the browser back to.
	 */
	static String signIn(String target, String user) throws IOException {
		return request(IDP + "/login", "TARGET=" + enc(target) + "&username=" + user + "&password=" + user + "-pw")[1];
	}

	private static String[] request(String url, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		if (form != null) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		int status = c.getResponseCode();
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int b; in != null && (b = in.read()) >= 0;) {
			body.write(b);
		}
		return new String[] { String.valueOf(status), c.getHeaderField("Location"), body.toString("UTF-8") };
	}
}
