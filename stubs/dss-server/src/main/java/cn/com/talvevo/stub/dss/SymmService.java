/*
 * Stands in for the DSS signing service's symmetric services: doSymEncrypt / doSymDecrypt with a key held by key
 * number or a key given in the request (KeyID encAlg="des|des3|aes|sm4|rc4" encryptMode="ecb|cbc|gcm"). For cbc and
 * gcm the IV / nonce is put before the cipher text; gcm is AES-GCM whatever the algorithm; sm1 cannot be had.
 */
package cn.com.talvevo.stub.dss;

import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;

final class SymmService {

	private final Keys keys;

	SymmService(Keys keys) {
		this.keys = keys;
	}

	void register(Map<String, DssServer.Service> m) {
		m.put("doSymEncrypt", x -> new Msg.Reply(x.svcid).ds("encryptdata", Msg.b64(crypt(true, key(x), x.bytes("PlainData"))))
				.toString());
		m.put("doSymDecrypt", x -> new Msg.Reply(x.svcid).ds("plaindata", Msg.b64(crypt(false, key(x), x.bytes("EncryptedData"))))
				.toString());
	}

	private Keys.Symm key(Msg m) {
		return key(m.need("KeyID"), m.attr("KeyID", "encAlg"), m.attr("KeyID", "encryptMode"));
	}

	/** The key of a key number, or (with an algorithm) the Base64 key itself. */
	Keys.Symm key(String id, String alg, String mode) {
		if (alg == null) {
			Keys.Symm k = keys.symm.get(id.trim());
			if (k == null)
				throw new DssException(DssException.BAD_KEY, "unknown symmetric key number: " + id);
			return k;
		}
		String a = alg.trim().toLowerCase(), md = mode == null ? "ecb" : mode.trim().toLowerCase();
		String jca = a.equals("des") ? "DES" : a.equals("des3") || a.equals("desede") || a.equals("3des") ? "DESede"
				: a.equals("aes") ? "AES" : a.equals("sm4") ? "SM4" : a.equals("rc4") ? "ARC4" : null;
		if (jca == null || !(md.equals("ecb") || md.equals("cbc") || md.equals("gcm")))
			throw new DssException(DssException.BAD_ALG, "unsupported symmetric algorithm: " + alg + "/" + mode);
		return new Keys.Symm(Msg.b64(id), md.equals("gcm") ? "AES" : jca, md);
	}

	/** Encrypts (IV/nonce first) or decrypts with the key's algorithm and mode, PKCS#5 padding. */
	static byte[] crypt(boolean enc, Keys.Symm k, byte[] data) {
		try {
			boolean stream = k.alg.equals("ARC4"), gcm = k.mode.equals("gcm"), cbc = !stream && !gcm && k.mode.equals("cbc");
			Cipher c = Cipher.getInstance(stream ? "ARC4" : k.alg + (gcm ? "/GCM/NoPadding" : cbc ? "/CBC/PKCS5Padding"
					: "/ECB/PKCS5Padding"), "BC");
			int ivLen = gcm ? 12 : cbc ? c.getBlockSize() : 0;
			byte[] iv = enc ? Keys.random(ivLen) : Arrays.copyOf(data, ivLen);
			if (!enc && data.length < ivLen)
				throw new DssException(DssException.BAD_PARAM, "cipher text too short");
			int mode = enc ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
			if (gcm)
				c.init(mode, k.key, new GCMParameterSpec(128, iv));
			else if (cbc)
				c.init(mode, k.key, new IvParameterSpec(iv));
			else
				c.init(mode, k.key);
			if (!enc)
				return c.doFinal(data, ivLen, data.length - ivLen);
			byte[] out = c.doFinal(data), r = Arrays.copyOf(iv, ivLen + out.length);
			System.arraycopy(out, 0, r, ivLen, out.length);
			return r;
		} catch (DssException e) {
			throw e;
		} catch (java.security.InvalidKeyException e) {
			throw new DssException(DssException.BAD_KEY, "bad key for " + k.alg + ": " + e.getMessage());
		} catch (Exception e) {
			throw new DssException(DssException.BAD_KEY, (enc ? "encryption" : "decryption") + " failed: " + e.getMessage());
		}
	}
}
