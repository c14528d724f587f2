/*
 * Reads the DER of a PKCS#7 ContentInfo. Enveloped data yields a P7Param that holds only the
 * content-encryption algorithm OID. Any other content type is parsed as SignedData and yields a
 * P7Param that holds only its certificates, in stored order.
 */
package cn.com.talvevo.assp.dsign;

import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.EnvelopedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedData;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;

import java.io.ByteArrayInputStream;

/**
 * PKCS#7 解析：签名数据包的证书（签名者在前），信封的对称加密算法（OID）。
 */
public class PkiToolUtils {

	/**
	 * @param der
	 *            PKCS#7 SignedData 或 EnvelopedData 的 DER 编码
	 */
	public static P7Param getP7Param(byte[] der) throws CSSException {
		ASN1InputStream ais = null;
		try {
			ais = new ASN1InputStream(new ByteArrayInputStream(der));
			// The first ASN.1 object must be a sequence. Anything else fails the cast, and the
			// catch below reports it.
			ContentInfo contentInfo = ContentInfo.getInstance((ASN1Sequence) ais.readObject());
			// Only envelopedData is tested for. Every other content type goes on to the SignedData
			// parse.
			if (PKCSObjectIdentifiers.envelopedData.equals(contentInfo.getContentType())) {
				EnvelopedData envelopedData = EnvelopedData.getInstance(contentInfo.getContent());
				String oid = envelopedData.getEncryptedContentInfo().getContentEncryptionAlgorithm().getObjectId().getId();
				return new P7Param(new Mechanism(oid), null);
			}
			ASN1Set certs = SignedData.getInstance(contentInfo.getContent()).getCertificates();
			// A SignedData without a certificates set gives an empty array, not null.
			X509Cert[] x509Certs = new X509Cert[certs == null ? 0 : certs.size()];
			for (int i = 0; i < x509Certs.length; i++) {
				x509Certs[i] = new X509Cert(X509CertificateStructure.getInstance(certs.getObjectAt(i)));
			}
			return new P7Param(null, x509Certs);
		} catch (Exception e) {
			throw new CSSException("-10709329", PkiToolUtils.class.getName() + ".getP7Param(byte[] der)", "解析PKCS#7数据错误", e.toString());
		} finally {
			// Errors from closing the stream are ignored so that they cannot replace the result or
			// the CSSException above.
			try {
				if (ais != null) {
					ais.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
