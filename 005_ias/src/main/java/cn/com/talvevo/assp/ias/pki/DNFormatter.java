/*
 * Renders distinguished names in a layout set by four static flags. The static initializer loads
 * the flags once, at class load, from a classpath properties resource; on any failure they all
 * become false. format parses the name with Bouncy Castle's X509Name and prints it in forward or
 * reversed order, with RFC 2253 or default attribute labels. formatDN then rewrites the spacing
 * around the commas between components. All calls share the flags, which nothing changes after
 * loading.
 */
package cn.com.talvevo.assp.ias.pki;

import org.bouncycastle.asn1.x509.X509Name;

import java.io.IOException;
import java.io.InputStream;
import java.security.Principal;
import java.util.Properties;

public class DNFormatter {
	private static final String PATH = "/cn/com/talvevo/assp/ias/pki/DNFormat.properties";

	private static boolean REVERSE;

	private static boolean RFC2253;

	private static boolean FRONT_SPACE;

	private static boolean BACK_SPACE;

	static {
		InputStream in = null;
		try {
			Properties prop = new Properties();
			in = DNFormatter.class.getResourceAsStream(PATH);
			prop.load(in);
			loadSettings(prop);
		} catch (Exception e) {
			e.printStackTrace();
			// A missing resource also lands here, because load is then given a null stream and
			// throws, so the flags still end up false.
			DEFAULT();
		} finally{
			if(in!=null){
				try{
					in.close();
				}
				catch (IOException e) {}
			}
		}
	}

	/**
	 * 默认为false
	 */
	private static void DEFAULT() {

		REVERSE = false;

		RFC2253 = false;

		FRONT_SPACE = false;

		BACK_SPACE = false;
	}

	/**
	 * 初始化 默认为false
	 * 
	 * @param prop
	 */
	private static void loadSettings(Properties prop) {

		// Boolean.valueOf is true only for "true" in any letter case; a missing key or any other
		// text, such as "yes", gives false.
		REVERSE = Boolean.valueOf(prop.getProperty("DN.Reverse", "false"))
				.booleanValue();

		RFC2253 = Boolean.valueOf(prop.getProperty("DN.RFC2253Symbols",
				"false")).booleanValue();

		FRONT_SPACE = Boolean.valueOf(prop.getProperty("DN.Space.Front",
				"false")).booleanValue();

		BACK_SPACE = Boolean.valueOf(prop.getProperty("DN.Space.Back", "false"))
				.booleanValue();
	}

	/**
	 * DN格式化
	 * 
	 * @param dn
	 * @return
	 */
	public static String format(String dn) {
		if (RFC2253) {
			// With REVERSE set, components print last-first, so "CN=a,O=b" comes out with O=b
			// before CN=a.
			return formatDN(new X509Name(dn).toString(REVERSE,
					X509Name.RFC2253Symbols));
		} else {
			return formatDN(new X509Name(dn).toString(REVERSE,
					X509Name.DefaultSymbols));
		}
	}

	/**
	 * DN格式化
	 * 
	 * @param p
	 * @return
	 */
	public static String format(Principal p) {
		return format(p.toString());
	}

	/**
	 * 格式化
	 * 
	 * @param str
	 * @return
	 */
	private static String formatDN(String str) {
		// Components are split at commas not escaped by a backslash, trimmed and rejoined. With
		// both space flags, "CN=a, O=b" becomes "CN=a , O=b".
		String[] st = str.split("(?<!\\\\),");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < st.length; i++) {
			if (FRONT_SPACE)
				sb.append(" ");
			sb.append(st[i].trim());
			if (i + 1 < st.length) {
				if (BACK_SPACE)
					sb.append(" ");
				sb.append(",");
			}
		}
		// The trim drops the space that FRONT_SPACE put before the first component.
		return sb.toString().trim();
	}

}
