// Stand-in for cipher.JKey of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had.
package cn.com.talvevo.ida.util.pki.cipher;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.spec.SecretKeySpec;

import cn.com.talvevo.ida.util.pki.PKIException;

/**
 * A key: its type and encoding. Types: "RSA_Private", "RSA_Public", "ECIES_Private", "ECIES_Public" (PKCS#8 /
 * X.509 encodings), or the JCA name of a symmetric key ("DES", "DESede", "RC2") with the raw key bytes.
 */
public class JKey {
	private String keyType;
	private byte[] key;

	public JKey(String keyType, byte[] key) {
		this.keyType = keyType == null ? null : keyType.intern();
		this.key = key;
	}

	/**
	 * @return the key type, an interned String (callers compare it with ==)
	 */
	public String getKeyType() {
		return keyType;
	}

	public byte[] getKey() {
		return key;
	}

	/**
	 * The JCA key, for the other classes of this stand-in.
	 */
	public Key toJavaKey() throws PKIException {
		try {
			String alg = keyType.startsWith("RSA_") ? "RSA" : keyType.startsWith("ECIES_") ? "EC" : null;
			if (alg == null) {
				return new SecretKeySpec(key, keyType);
			}
			KeyFactory kf = KeyFactory.getInstance(alg);
			return keyType.endsWith("_Private") ? kf.generatePrivate(new PKCS8EncodedKeySpec(key))
					: kf.generatePublic(new X509EncodedKeySpec(key));
		} catch (Exception e) {
			throw new PKIException("8110", "密钥格式错误：" + keyType, e);
		}
	}

	/**
	 * The toolkit key of a JCA public or private key.
	 */
	public static JKey of(Key key) {
		String alg = key.getAlgorithm().equals("EC") ? "ECIES" : key.getAlgorithm();
		return new JKey(alg + (key instanceof java.security.PrivateKey ? "_Private" : "_Public"), key.getEncoded());
	}
}
