/*
 * Stands in for the local signing module that DSign loads with State=local (not in this tree): the class named by
 * LocalInitClass. It loads the key material that LocalFilePath names and holds it for the sign and envelop classes.
 */
package cn.com.talvevo.assp.local;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

import cn.com.talvevo.assp.css.client.ResultSet;
import cn.com.talvevo.assp.css.util.ResponseSet;

/**
 * Loads, per alias, the private key and certificate of a PKCS#12 file: the properties file at LocalFilePath
 * holds <code>alias.pfx</code> (a path relative to that file) and <code>alias.password</code>. An alias is a
 * signer (ApplyID) and an envelope recipient (CertAlias).
 */
public class LocalInit {

	private static final Map<String, Key> KEYS = new LinkedHashMap<String, Key>();

	/** A private key with its certificate. */
	public static class Key {
		public final PrivateKey privateKey;
		public final X509Certificate cert;

		Key(PrivateKey privateKey, X509Certificate cert) {
			this.privateKey = privateKey;
			this.cert = cert;
		}
	}

	/**
	 * @param localFilePath the key material properties file
	 * @param localClassFilePath not used: this module lies on the class path
	 */
	public void init(String localFilePath, String localClassFilePath) throws Exception {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		File file = new File(localFilePath);
		Properties p = new Properties();
		InputStream in = new FileInputStream(file);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		synchronized (KEYS) {
			KEYS.clear();
			for (String name : p.stringPropertyNames()) {
				if (name.endsWith(".pfx")) {
					String alias = name.substring(0, name.length() - 4);
					char[] password = p.getProperty(alias + ".password", "").toCharArray();
					KeyStore ks = KeyStore.getInstance("PKCS12");
					InputStream pfx = new FileInputStream(new File(file.getParentFile(), p.getProperty(name)));
					try {
						ks.load(pfx, password);
					} finally {
						pfx.close();
					}
					for (Enumeration<String> e = ks.aliases(); e.hasMoreElements();) {
						String entry = e.nextElement();
						if (ks.isKeyEntry(entry)) {
							KEYS.put(alias, new Key((PrivateKey) ks.getKey(entry, password), (X509Certificate) ks.getCertificate(entry)));
							break;
						}
					}
				}
			}
		}
	}

	/** The key of alias; an exception when none is loaded. */
	public static Key key(String alias) {
		synchronized (KEYS) {
			Key k = KEYS.get(alias);
			if (k == null) {
				throw new IllegalArgumentException("no local key for alias " + alias);
			}
			return k;
		}
	}

	public static Collection<Key> keys() {
		synchronized (KEYS) {
			return new ArrayList<Key>(KEYS.values());
		}
	}

	/**
	 * A succeeded result: the items as the service returns them (Base64 signeddata, plaindata and dscert,
	 * digestalg, and the certificate items of cert when given).
	 */
	public static ResultSet result(byte[] signedData, byte[] plainData, String digestAlg, X509Certificate cert) throws Exception {
		ResponseSet r = new ResponseSet();
		r.setSucceed(true);
		Map items = r.getDsBaseInfoMap();
		if (signedData != null) {
			items.put("signeddata", new String(Base64.encode(signedData)));
		}
		if (plainData != null) {
			r.setPlainData(new String(Base64.encode(plainData)));
		}
		if (digestAlg != null) {
			items.put("digestalg", digestAlg);
		}
		if (cert != null) {
			items.put("dscert", new String(Base64.encode(cert.getEncoded())));
			SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Map info = r.getDsCertInfo();
			info.put("subjectdn", cert.getSubjectX500Principal().getName());
			info.put("issuerdn", cert.getIssuerX500Principal().getName());
			info.put("serialnumber", cert.getSerialNumber().toString(16).toUpperCase());
			info.put("version", String.valueOf(cert.getVersion()));
			info.put("notbefore", date.format(cert.getNotBefore()));
			info.put("notafter", date.format(cert.getNotAfter()));
		}
		return new ResultSet(r);
	}

	/** A failed result with the error code of the job and the cause's text. */
	public static ResultSet failure(String code, Exception cause) {
		ResponseSet r = new ResponseSet();
		r.setErrCode(code);
		r.setErrDesc(cause.getMessage() == null ? cause.toString() : cause.getMessage());
		return new ResultSet(r);
	}
}
