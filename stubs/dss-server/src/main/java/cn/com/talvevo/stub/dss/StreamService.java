/*
 * Stands in for the DSS signing service's big-data raw stream (dss-protocol.md §6): the body is the raw data, the
 * parameters are HTTP headers (BusinessType signAttach|signDetach|signP1|verifyAttach|verifyDetach|verifyP1|envelop|
 * decryptEnvelop|symmEncrypt, CertId, DigestAlg, SignData, CertInfo, SymmAlg, SymmKeyId, ExportSymmKey, EncryptMode);
 * the reply carries ErrorCode ("0" = OK) and ErrorMsg, DigestAlg and FileName (Base64) for verify and decrypt, and the
 * raw result as body.
 */
package cn.com.talvevo.stub.dss;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.Headers;

final class StreamService {

	private final Keys keys;
	private final SignService signs;
	private final EnvelopService envelops;
	private final SymmService symms;

	StreamService(Keys keys, SignService signs, EnvelopService envelops, SymmService symms) {
		this.keys = keys;
		this.signs = signs;
		this.envelops = envelops;
		this.symms = symms;
	}

	/** The reply body of one stream request; reply headers go into out. */
	byte[] answer(Headers in, byte[] body, Headers out) {
		try {
			byte[] r = handle(in, body, out);
			out.set("ErrorCode", "0");
			return r;
		} catch (DssException e) {
			return fail(out, e.code, e.getMessage());
		} catch (Exception e) {
			return fail(out, DssException.BAD_PARAM, String.valueOf(e));
		}
	}

	private static byte[] fail(Headers out, String code, String msg) {
		out.set("ErrorCode", code);
		out.set("ErrorMsg", msg.replaceAll("[^\\x20-\\x7e]", "?"));
		return new byte[0];
	}

	private byte[] handle(Headers in, byte[] body, Headers out) throws Exception {
		String type = String.valueOf(in.getFirst("BusinessType")), alg = Pki.digestName(in.getFirst("DigestAlg"), "SHA1");
		SignService.Verified v;
		switch (type) {
		case "signAttach":
		case "signDetach":
			return SignService.p7(keys.signer(in.getFirst("CertId")), alg, body, false, type.equals("signAttach"), true);
		case "signP1":
			return SignService.p1(keys.signer(in.getFirst("CertId")), alg, body);
		case "verifyAttach":
			v = signs.p7Verify(body.length > 0 && body[0] == 0x30 ? body : Msg.b64(new String(body, "US-ASCII")), null, null, false);
			break;
		case "verifyDetach":
			v = signs.p7Verify(Msg.b64(need(in, "SignData")), body, null, false);
			break;
		case "verifyP1":
			v = SignService.p1Verify(keys.find(need(in, "CertInfo")), alg, body, Msg.b64(need(in, "SignData")));
			break;
		case "envelop":
			List<X509Certificate> to = new ArrayList<X509Certificate>();
			for (String a : need(in, "CertId").split(","))
				to.add(keys.find(a));
			return EnvelopService.envelop(body, to, in.getFirst("SymmAlg"));
		case "decryptEnvelop":
			return plain(envelops.decrypt(body, new X509Certificate[1]), out);
		case "symmEncrypt":
			String id = in.getFirst("SymmKeyId");
			return SymmService.crypt(true, id != null ? symms.key(id, null, null) : symms.key(need(in, "ExportSymmKey"), in
					.getFirst("SymmAlg"), in.getFirst("EncryptMode")), body);
		default:
			throw new DssException(DssException.BAD_REQUEST, "unknown BusinessType: " + type);
		}
		keys.trusted(v.cert);
		out.set("DigestAlg", v.digestAlg);
		return plain(v.content, out);
	}

	/** The data, or for a DSign file XML its file content with the FileName header. */
	private static byte[] plain(byte[] data, Headers out) {
		String[] f = Pki.fileXml(data);
		if (f == null)
			return data;
		out.set("FileName", f[0]);
		return Msg.b64(f[1]);
	}

	private static String need(Headers in, String name) {
		String v = Msg.val(in.getFirst(name));
		if (v == null)
			throw new DssException(DssException.BAD_PARAM, name + " header is missing");
		return v;
	}
}
