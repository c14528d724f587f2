package cn.com.talvevo.assp.dsign;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Starts the signing-service stand-in (stubs/dss-server, its own JVM) on 127.0.0.1:8000 and stops it.
 */
public class DssServerProcess {

	private static Process process;

	/** Base64 of a certificate of the stand-in CA that is on its revocation list (printed by the server at start) */
	public static String revokedCert;

	public static void start() throws Exception {
		File jar = new File(System.getProperty("dss.server.dir", "../stubs/dss-server/target"), "dss-server.jar");
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-jar", jar.getPath())
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
		String line;
		while ((line = out.readLine()) != null && !line.startsWith("dss-server listening")) {
			if (line.startsWith("revoked certificate: ")) {
				revokedCert = line.substring(21).trim();
			}
		}
		if (line == null) {
			throw new IllegalStateException("dss-server did not start: " + jar);
		}
		// keep reading so the server never blocks on a full pipe
		Thread drain = new Thread(() -> {
			try {
				while (out.readLine() != null) {
				}
			} catch (Exception e) {
			}
		});
		drain.setDaemon(true);
		drain.start();
	}

	public static void stop() throws Exception {
		if (process != null) {
			process.destroy();
			process.waitFor();
		}
	}

	/** Writes the sample config with keys changed (key, value, key, value, ...) to file f and returns its path. */
	public static String config(File f, String... keyValues) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream("cssconfig.properties")) {
			p.load(in);
		}
		for (int i = 0; i < keyValues.length; i += 2)
			p.setProperty(keyValues[i], keyValues[i + 1]);
		try (FileOutputStream out = new FileOutputStream(f)) {
			p.store(out, null);
		}
		return f.getPath();
	}
}
