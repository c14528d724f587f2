// Stand-in for cipher.Session of the maker's PKI toolkit (cn.com.talvevo.ida.util.pki), which cannot be had;
// does the work with the JDK's providers.
package cn.com.talvevo.ida.util.pki.cipher;

import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.PBEParam;

/**
 * A crypto session: digests, RSA (with a private key "encrypt" is the PKCS#1 type-1 signature operation), DES,
 * DESede and RC2 in ECB/CBC, password based ciphers, ECDSA signatures, random bytes and symmetric keys. ECIES is not
 * offered by any provider here and throws.
 */
public class Session {
	private static SecureRandom random = new SecureRandom();

	Session() {
	}

	public byte[] digest(Mechanism m, byte[] data) throws PKIException {
		MessageDigest md = messageDigest(m);
		return md.digest(data);
	}

	public byte[] digest(Mechanism m, InputStream is) throws PKIException {
		MessageDigest md = messageDigest(m);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) > 0;) {
				md.update(buf, 0, n);
			}
		} catch (IOException e) {
			throw new PKIException("8110", "读取摘要数据失败", e);
		}
		return md.digest();
	}

	public byte[] encrypt(Mechanism m, JKey key, byte[] data) throws PKIException {
		return crypt(Cipher.ENCRYPT_MODE, m, key, data);
	}

	public byte[] decrypt(Mechanism m, JKey key, byte[] data) throws PKIException {
		return crypt(Cipher.DECRYPT_MODE, m, key, data);
	}

	public byte[] sign(Mechanism m, JKey key, byte[] data) throws PKIException {
		Signature s = signature(m, key);
		try {
			s.update(data);
			return s.sign();
		} catch (Exception e) {
			throw new PKIException("8110", "签名失败", e);
		}
	}

	public byte[] sign(Mechanism m, JKey key, InputStream is) throws PKIException {
		Signature s = signature(m, key);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) > 0;) {
				s.update(buf, 0, n);
			}
			return s.sign();
		} catch (Exception e) {
			throw new PKIException("8110", "签名失败", e);
		}
	}

	public byte[] generateRandom(Mechanism m, int length) throws PKIException {
		byte[] b = new byte[length];
		random.nextBytes(b);
		return b;
	}

	/**
	 * @param bits key length in bits as callers count it (DES 64, DESede 128/192, RC2 128); 0 = the default
	 */
	public JKey generateKey(Mechanism m, int bits) throws PKIException {
		String alg = m.getMechanismType();
		try {
			KeyGenerator kg = KeyGenerator.getInstance(alg);
			if (bits > 0 && !alg.equals("DES")) {
				kg.init(alg.equals("DESede") ? bits * 7 / 8 : bits, random);
			}
			return new JKey(alg, kg.generateKey().getEncoded());
		} catch (Exception e) {
			throw new PKIException("8111", "不支持的密钥生成机制：" + alg, e);
		}
	}

	private static MessageDigest messageDigest(Mechanism m) throws PKIException {
		try {
			return MessageDigest.getInstance(m.getMechanismType());
		} catch (Exception e) {
			throw new PKIException("8111", "不支持的摘要算法：" + m.getMechanismType(), e);
		}
	}

	private static Signature signature(Mechanism m, JKey key) throws PKIException {
		String alg = m.getMechanismType();
		if (alg.indexOf("with") < 0) {
			alg = alg + (key.getKeyType().startsWith("ECIES") ? "withECDSA" : "withRSA");
		}
		try {
			Signature s = Signature.getInstance(alg);
			s.initSign((java.security.PrivateKey) key.toJavaKey(), random);
			return s;
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("8111", "不支持的签名机制：" + alg, e);
		}
	}

	private static byte[] crypt(int mode, Mechanism m, JKey key, byte[] data) throws PKIException {
		String alg = m.getMechanismType();
		if (alg.equals("ECIES")) {
			throw new PKIException("8111", "不支持的加密机制：ECIES", null);
		}
		try {
			Cipher c;
			if (alg.toUpperCase().startsWith("RSA")) {
				c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				c.init(mode, key.toJavaKey(), random);
			} else if (m.getParam() instanceof PBEParam) {
				PBEParam p = (PBEParam) m.getParam();
				Key k = SecretKeyFactory.getInstance(alg).generateSecret(
						new PBEKeySpec(new String(key.getKey(), "ISO-8859-1").toCharArray()));
				c = Cipher.getInstance(alg);
				c.init(mode, k, new PBEParameterSpec(p.getSalt(), p.getIterations()), random);
			} else {
				c = Cipher.getInstance(alg.replace("PKCS7Padding", "PKCS5Padding"));
				AlgorithmParameterSpec iv = m.getParam() instanceof CBCParam
						? new IvParameterSpec(((CBCParam) m.getParam()).getIv()) : null;
				if (iv == null) {
					c.init(mode, key.toJavaKey(), random);
				} else {
					c.init(mode, key.toJavaKey(), iv, random);
				}
			}
			return c.doFinal(data);
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("8110", "加解密运算失败：" + alg, e);
		}
	}
}
