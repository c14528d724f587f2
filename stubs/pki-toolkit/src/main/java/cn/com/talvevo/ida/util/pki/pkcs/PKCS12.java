// Stand-in for pkcs.PKCS12 of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had;
// reads the PFX with the JDK's PKCS12 key store.
package cn.com.talvevo.ida.util.pki.pkcs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Object;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs12.Pfx;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

/**
 * A PKCS#12 file: load, decrypt with the password, then the first private key and its certificate.
 */
public class PKCS12 {
	private Pfx pfx;
	private byte[] encoded;
	private JKey privateKey;
	private X509Cert certificate;

	public void load(Pfx pfx) throws PKIException {
		this.pfx = pfx;
		this.encoded = Parser.writeDERObj2Bytes(pfx);
	}

	public void load(InputStream is) throws PKIException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) > 0;) {
				bos.write(buf, 0, n);
			}
			is.close();
			encoded = bos.toByteArray();
			pfx = Pfx.getInstance(ASN1Object.fromByteArray(encoded));
		} catch (Exception e) {
			throw new PKIException("8140", "PFX格式错误", e);
		}
	}

	/**
	 * Opens the PFX with its password (a wrong password throws).
	 */
	public void decrypt(char[] password) throws PKIException {
		if (encoded == null) {
			throw new PKIException("8140", "未装载PFX", null);
		}
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(new ByteArrayInputStream(encoded), password);
			for (Enumeration e = ks.aliases(); e.hasMoreElements();) {
				String alias = (String) e.nextElement();
				if (ks.isKeyEntry(alias)) {
					privateKey = JKey.of(ks.getKey(alias, password));
					Certificate c = ks.getCertificate(alias);
					certificate = new X509Cert(c.getEncoded());
					return;
				}
			}
		} catch (Exception e) {
			throw new PKIException("8140", "PFX解密失败，口令错误或格式错误", e);
		}
		throw new PKIException("8140", "PFX中没有私钥", null);
	}

	public JKey getPrivateKey() {
		return privateKey;
	}

	public X509Cert getCertificate() {
		return certificate;
	}

	public Pfx getPfx() {
		return pfx;
	}
}
