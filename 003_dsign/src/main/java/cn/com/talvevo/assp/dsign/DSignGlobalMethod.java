/*
 * Static helper routines for a signing service: certificate checks against trusted roots, validity
 * dates and CRL tables; lookups of certificates and PFX entries; PKCS#7 SignerInfo and DigestInfo
 * construction; and building Base64 XML payloads plus file and string utilities. Most methods read
 * shared state held in DSignConstant: root keys, CRL maps, certificate and PFX lists, and the
 * session_h and session_s crypto sessions. That state must be populated before the checks, lookups
 * or signing calls run. Signing flows go from a digest (generateDigestInfo) to a private-key
 * operation on session_h, and then into a SignerInfo. XML and org-data builders Base64-encode each
 * item and wrap it into 64-character lines with processBase64Code.
 */
package cn.com.talvevo.assp.dsign;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERInputStream;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DEROutputStream;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs12.Pfx;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.DigestInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.extension.KeyUsageExt;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

/**
 * @remark: 该对象将获取全局变量封装在一起<br>
 * 		包含将那些功能函数<br>
 *
 */
public class DSignGlobalMethod {

	public DSignGlobalMethod() {
		super();
	}

	/**
	 * @remark: 该方法实现字符集转换。
	 **/
	public static String charSetConvert(String strString) {
		// The printouts through the last "Tiger 4" line are diagnostic only; each strTemp is
		// overwritten and none of them affects the returned value.
		String strFileEncoding = DSignGlobalMethod.getSysFileEncoding();
		System.out.println("file.encoding = " + strFileEncoding);

		String strTemp = "";
		System.out.println("Test 0 -no change-->" + strString);
		try {

			strTemp = new String(strString.getBytes("UTF8"), "UTF8");
			System.out.println("Tiger 0-u8-u8-->" + strTemp);
			strTemp = new String(strString.getBytes("UTF8"), "ISO8859_1");
			System.out.println("Tiger 0-u8-iso885901-->" + strTemp);
			strTemp = new String(strString.getBytes("UTF8"), "GBK");
			System.out.println("Tiger 0--utf8-GBK->" + strTemp);
			strTemp = new String(strString.getBytes("UTF8"), "GB2312");
			System.out.println("Tiger 0-utf8-GB2312-->" + strTemp);

			strTemp = new String(strString.getBytes(), "UTF8");
			System.out.println("Tiger 1--->" + strTemp);
			strTemp = new String(strString.getBytes(), "ISO8859_1");
			System.out.println("Tiger 1--->" + strTemp);
			strTemp = new String(strString.getBytes(), "GBK");
			System.out.println("Tiger 1--->" + strTemp);
			strTemp = new String(strString.getBytes(), "GB2312");
			System.out.println("Tiger 1--->" + strTemp);

			strTemp = new String(strString.getBytes("GBK"), "UTF8");
			System.out.println("Tiger 2--->" + strTemp);
			strTemp = new String(strString.getBytes("GBK"), "ISO8859_1");
			System.out.println("Tiger 2--->" + strTemp);
			strTemp = new String(strString.getBytes("GBK"), "GBK");
			System.out.println("Tiger 2--->" + strTemp);
			strTemp = new String(strString.getBytes("GBK"), "GB2312");
			System.out.println("Tiger 2--->" + strTemp);

			strTemp = new String(strString.getBytes("ISO8859_1"), "UTF8");
			System.out.println("Tiger 3--->" + strTemp);
			strTemp = new String(strString.getBytes("ISO8859_1"), "ISO8859_1");
			System.out.println("Tiger 3--->" + strTemp);
			strTemp = new String(strString.getBytes("ISO8859_1"), "GBK");
			System.out.println("Tiger 3--->" + strTemp);
			strTemp = new String(strString.getBytes("ISO8859_1"), "GB2312");
			System.out.println("Tiger 3--->" + strTemp);

			strTemp = new String(strString.getBytes("GB2312"), "UTF8");
			System.out.println("Tiger 4--->" + strTemp);
			strTemp = new String(strString.getBytes("GB2312"), "ISO8859_1");
			System.out.println("Tiger 4--->" + strTemp);
			strTemp = new String(strString.getBytes("GB2312"), "GBK");
			System.out.println("Tiger 4--->" + strTemp);
			strTemp = new String(strString.getBytes("GB2312"), "GB2312");
			System.out.println("Tiger 4--->" + strTemp);

			// The result depends on file.encoding. With GBK, the string is round-tripped through
			// GBK bytes. With ISO8859_1 or ISO8859-1, its chars are taken as single bytes and
			// re-decoded as GBK. Any other encoding falls through and returns the input unchanged.
			if (strFileEncoding.equalsIgnoreCase("GBK")) {
				return new String(strString.getBytes("GBK"), "GBK");

			} else if (strFileEncoding.equalsIgnoreCase("ISO8859_1")
					|| strFileEncoding.equalsIgnoreCase("ISO8859-1")) {
				return new String(strString.getBytes("ISO8859_1"), "GBK");
			}
		} catch (Exception e) {
			// Any exception inside the try yields null, including a null input string or an unset
			// file.encoding.
			return null;
		}
		return strString;
	}

	/**
	 * Validates only that the bytes returned by Parser.convertBase64 have a length that is a
	 * multiple of 4. For example, 12 bytes pass and 13 bytes throw -10002041. The converted bytes,
	 * not the original ones, are returned.
	 */
	public static byte[] checkBase64(byte[] bData) throws DSignException {
		bData = Parser.convertBase64(bData);
		if (bData.length % 4 != 0) {
			throw new DSignException("-10002041", "Base64编码密文格式错误");
		} else
			return bData;

	}

	public static int checkCert(X509Cert cert, String strCheckItem)
			throws DSignException {
		// Returns 0 for success and a negative code otherwise. For CERT_CHECK_ROOT, the
		// certificate passes as soon as any loaded root key in DSignConstant.alRootCert verifies
		// its signature through session_h.
		if (strCheckItem.equals("CERT_CHECK_ROOT")) {
			for (int j = 0; j < DSignConstant.alRootCert.size(); j++) {
				// Each root map stores its key under "TRUST_CERT_PKEY_" plus its own list index,
				// so entries must keep their position in alRootCert for the lookup to find the
				// key.
				HashMap hmTrustCert = (HashMap) DSignConstant.alRootCert.get(j);
				if (hmTrustCert.isEmpty()) {
					continue; // a trusted root that failed to load
				}
				try {
					if (cert.verify((JKey) hmTrustCert.get("TRUST_CERT_PKEY_"
							+ j), DSignConstant.session_h)) {
						return 0;
					}
				} catch (PKIException ex) {
					// A verification error against one root is printed and the loop moves on to
					// the next root instead of aborting the check.
					ex.printStackTrace();
				}

			}
			return -1;
		} else if (strCheckItem.equals("CERT_CHECK_DATE")) {
			// Returns 0 only when notBefore is strictly before now and notAfter strictly after it.
			// Returns -1 when notBefore is now or later (not yet valid), and -2 otherwise
			// (expired). For example, a certificate whose notAfter is one second ago gives -2.
			Date curDate = new Date();
			Date beforeDate = cert.getNotBefore();
			Date afterDate = cert.getNotAfter();
			if (beforeDate.before(curDate) && afterDate.after(curDate)) {
				return 0;
			} else if (!beforeDate.before(curDate)) {
				return -1;
			} else {
				return -2;
			}
		} else if (strCheckItem.equals("CERT_CHECK_CRL")) {
			// The issuer DN is formatted the same way (per DSignConstant.blnCertDesc) as the
			// ROOT_CERT_DN keys of the CRL maps. The certificate passes with 0 when checkCertCrl
			// does not find its serial, including when no CRL map exists for that issuer.
			String strInssuer = DSignGlobalMethod.getInssuer(cert,
					DSignConstant.blnCertDesc);
			if (!checkCertCrl(strInssuer, cert.getSerialNumber())) {
				return 0;
			}
		}
		// A revoked serial in the CRL branch, and any unrecognised check item, both end here with
		// -1.
		return -1;

	}

	public static boolean checkCertCrl(String strRootCertDN, BigInteger biSN) {
		// Returns true when the serial is listed as revoked. Only the first CRL map whose
		// ROOT_CERT_DN equals the issuer string is consulted; later maps with the same DN are
		// never read.
		for (int i = 0; i < DSignConstant.alRootCertCrl.size(); i++) {
			HashMap hmCrl = (HashMap) DSignConstant.alRootCertCrl.get(i);
			if (hmCrl.get("ROOT_CERT_DN").toString().equals(strRootCertDN)) {
				// Serials are keyed in lowercase hexadecimal without leading zeros, as
				// BigInteger.toString(16) produces. For example, serial 255 is looked up as "ff".
				if (hmCrl.get(biSN.toString(16)) != null) {
					return true;
				} else
					return false;
			} else
				continue;
		}
		return false;
	}

	public static boolean checkCertExtend(X509Cert cert, int intSignEnc)
			throws DSignException, PKIException {
		// When intSignEnc is 0, the digitalSignature bit is required; any other value requires
		// dataEncipherment. A certificate without a KeyUsage extension is accepted for both
		// purposes.
		KeyUsageExt keyUsageExt = cert.getKeyUsage();
		if (keyUsageExt != null) {
			if (intSignEnc == 0) {
				if (keyUsageExt
						.getKeyUsageByName("digitalSignature")) {
					return true;
				} else {
					return false;
				}
			} else {
				if (keyUsageExt
						.getKeyUsageByName("dataEncipherment")) {
					return true;
				} else {
					return false;
				}
			}
		} else
			return true;
	}

	public static boolean checkCrlFile(String strCrlFile, X509Cert certCA)
			throws PKIException, DSignException {
		// Parses the CRL from the file, closing the stream before verification, and reports
		// whether its signature verifies with the CA certificate's public key through session_h. A
		// missing file becomes DSignException -10001013.
		JKey pubKey = certCA.getPublicKey();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(strCrlFile);
		} catch (FileNotFoundException fnfe) {
			throw new DSignException("-10001013", "未发现指定的CRL文件："
					+ strCrlFile, fnfe);
		}
		X509CRL x509Crl = new X509CRL(fis);
		try {
			fis.close();
		} catch (IOException ioe) {
		}
		// Only the CRL signature is checked here; revocation lookups are done separately by
		// checkCertCrl against the preloaded maps.
		return x509Crl.verify(pubKey, DSignConstant.session_h);
	}
	
	/**
	 * 方法输入： aStrMessage -- 日志；exception -- 异常
	 * 方法输出： 返回拼装内容　
	 **/
	public static String constructLogMsg(String aStrMessage,
			Exception exception) {

		try {
			// With a null exception the message is returned as is. Otherwise the full stack trace,
			// captured through a PrintStream over a byte buffer, is appended after " \n Exception
			// --> ".
			StringBuffer msg = new StringBuffer();
			if (exception == null) {
				msg.append(aStrMessage);
			} else {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				exception.printStackTrace(new PrintStream(baos));
				String stack = baos.toString();
				msg.append(aStrMessage).append(" \n Exception --> ").append(
						stack);
				baos.close();
				baos = null;
			}
			return  msg.toString();
		}
		catch (Exception e) {
			// If building the text fails, a fallback line with the current date and the failure
			// message is returned instead of throwing.
			return new String(new Date() + "ERROR constructLogMsg - "
					+ e.getMessage());
		}
	}

	public static byte[] convertBase64ToByte(byte[] data) {
		// Decodes only when Parser.isBase64Encode accepts the bytes; any other input is returned
		// unchanged, so callers may pass raw or Base64 data alike.
		boolean isB64 = Parser.isBase64Encode(data);
		if (isB64) {
			data = Parser.convertBase64(data);
			data = Base64.decode(data);
		}
		return data;
	}
	
	public static byte[] convertByteToBase64(byte[] data) {
		// Callers in this class pass the result to processBase64Code to split it into 64-character
		// lines before embedding it in XML.
		data = Base64.encode(data);
		return data;
	}
	
	/**
	 * @remark 将ECDSA签名值与sha1WithECEncryption算法标识一起编码为DER序列。
	 **/
	private static byte[] encodeECDSASignature(byte[] signedData) throws Exception {
		// The raw signature must begin with a DER SEQUENCE, or the cast fails. It is wrapped as
		// SEQUENCE { AlgorithmIdentifier(sha1WithECEncryption, no parameters), that sequence } and
		// re-encoded to DER bytes.
		ByteArrayInputStream bis = new ByteArrayInputStream(signedData);
		DERInputStream dis = new DERInputStream(bis);
		ASN1Sequence seq = (ASN1Sequence)dis.readObject();
		AlgorithmIdentifier algSign = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithECEncryption,null);
		DEREncodableVector tempv = new DEREncodableVector();
		tempv.add(algSign);
		tempv.add(seq);
		DERSequence seqv = new DERSequence(tempv);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DEROutputStream dos = new DEROutputStream(bos);
		dos.writeObject(seqv.getDERObject());
		return bos.toByteArray();
	}
	
	/**
	 * @remark 将摘要值与摘要算法标识一起编码为DER序列。
	 **/
	private static byte[] encodeRSASignature(DERObjectIdentifier mdId,byte[] digest) throws Exception {
		// Builds SEQUENCE { AlgorithmIdentifier(mdId, no parameters), OCTET STRING digest }, the
		// same layout as a DigestInfo, and returns its DER encoding.
		DEROctetString derOct = new DEROctetString(digest);
		AlgorithmIdentifier algSign = new AlgorithmIdentifier(mdId,null);
		DEREncodableVector tempv = new DEREncodableVector();
		tempv.add(algSign);
		tempv.add(derOct);
		DERSequence seqv = new DERSequence(tempv);
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DEROutputStream dos = new DEROutputStream(bos);
		dos.writeObject(seqv.getDERObject());
		return bos.toByteArray();
	}	
	
	public static DigestInfo generateDigestInfo(Mechanism digestM,
			InputStream is) throws DSignException, PKIException {
		// Maps the mechanism type MD2, MD5 or SHA1 to its PKCS OID; any other type throws
		// -10001018. The digest is computed by DSignConstant.session_s and paired with the OID.
		String mType = digestM.getMechanismType();
		AlgorithmIdentifier algId = null;
		if (mType == "MD2") {
			algId = new AlgorithmIdentifier(PKCSObjectIdentifiers.md2, null);
		} else if (mType == "MD5") {
			algId = new AlgorithmIdentifier(PKCSObjectIdentifiers.md5, null);
		} else if (mType == "SHA1") {
			algId = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1, null);
		} else {
			throw new DSignException("-10001018", "DSign V20文摘算法只支持MD5,MD2,MD5和SHA1"
					+ mType);
		}
		// The digest reads the stream, so a caller that needs the data again must supply a fresh
		// stream.
		byte[] hashcode = DSignConstant.session_s.digest(digestM, is);
		return new DigestInfo(algId, hashcode);
	}
	
	public static DigestInfo generateDigestInfo(Mechanism digestM,
			byte[] data) throws DSignException, PKIException {
		// Same mapping as the stream overload, but the digest is taken over an in-memory byte
		// array.
		String mType = digestM.getMechanismType();
		AlgorithmIdentifier algId = null;
		if (mType == "MD2") {
			algId = new AlgorithmIdentifier(PKCSObjectIdentifiers.md2, null);
		} else if (mType == "MD5") {
			algId = new AlgorithmIdentifier(PKCSObjectIdentifiers.md5, null);
		} else if (mType == "SHA1") {
			algId = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1, null);
		} else {
			throw new DSignException("-10001018", "DSign V20文摘算法只支持MD5,MD2,MD5和SHA1"
					+ mType);
		}

		byte[] hashcode = DSignConstant.session_s.digest(digestM, data);
		return new DigestInfo(algId, hashcode);
	}
	
	public static String generateOrgData(ArrayList alData, String strDataType)
			throws DSignException {
		// Builds the flat text that mirrors the XML payload without its declaration or opening
		// tags. For "D", each byte array becomes wrapped Base64 followed by "</Data>". A null list
		// returns null.
		if (strDataType.equals("D")) {
			if (alData == null) {
				return null;
			} else {
				StringBuffer bufSignData = new StringBuffer();
				for (int i = 0; i < alData.size(); i++) {
					// Every element must be a byte[]; the list is read in order, so the output
					// order follows the list order.
					byte[] data = (byte[]) alData.get(i);
					data = Base64.encode(data);
					String strData = new String(data);
					strData = processBase64Code(strData).toString();
					bufSignData.append(strData);
					bufSignData.append("</Data>");
				}
				return bufSignData.toString();

			}
		} else {
			// For any type other than "D", elements are file paths. Each contributes its Base64
			// file name then "</name>", and its Base64 content then "</content>". An empty list
			// throws -10002020.
			StringBuffer bufSignData = new StringBuffer();
			if (alData.size() > 0) {
				String strFilePathName = "";
				try {
					for (int i = 0; i < alData.size(); i++) {
						strFilePathName = (String) alData.get(i);
						File f = new File((String) alData.get(i));
						String strFileName = f.getName();
						// The file name is turned into bytes with the platform default charset
						// before Base64 encoding, so the same name can encode differently on hosts
						// with different defaults.
						strFileName = new String(convertByteToBase64(strFileName.getBytes()));
						strFileName = processBase64Code(strFileName).toString();
						bufSignData.append(strFileName);
						bufSignData.append("</name>");

						FileInputStream fin = new FileInputStream((String) alData.get(i));
						byte[] data = new byte[fin.available()];
						fin.read(data);
						fin.close();
						String strContent = new String(convertByteToBase64(data));
						strContent = processBase64Code(strContent).toString();
						bufSignData.append(strContent);
						bufSignData.append("</content>");
						data = null;
						strContent = null;
					}
					return bufSignData.toString();
				} catch (FileNotFoundException fnfe) {
					throw new DSignException("-10002021", "构建XML数据，未发现文件："
							+ strFilePathName, fnfe);
				} catch (IOException ioe) {
					throw new DSignException("-10002022", "构建XML数据，读取文件IO错误"
							+ strFilePathName, ioe);
				}
			} else {
				throw new DSignException("-10002020", "构建XML数据，未输入原始数据");
			}
		}
	}
	
	public static String generateSignDataXml(ArrayList alData, String strDataType)
			throws DSignException {
		// Produces a GB2312-declared XML document with root <DSign>, and one <Data> element per
		// byte array in "D" mode. Lines end in CRLF with tab indentation, and a null list returns
		// null.
		if (strDataType.equals("D")) {
			if (alData == null) {
				return null;
			} else {
				StringBuffer bufSignData = new StringBuffer();
				bufSignData
						.append("<?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"no\"?>\r\n");
				// The tab after the opening <DSign> indents only the first <Data>; later <Data>
				// elements start right after the previous element's CRLF.
				bufSignData.append("<DSign>").append("\r\n").append("\t");
				for (int i = 0; i < alData.size(); i++) {
					byte[] data = (byte[]) alData.get(i);
					data = Base64.encode(data);
					bufSignData.append("<Data>");
					String strData = new String(data);
					bufSignData.append(DSignGlobalMethod.processBase64Code(
							strData).toString());
					bufSignData.append("</Data>").append("\r\n");

				}
				bufSignData.append("</DSign>");
				return bufSignData.toString();
			}
		} else {
			StringBuffer bufSignData = new StringBuffer();
			if (alData.size() > 0) {
				bufSignData
						.append("<?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"no\"?>\r\n");
				bufSignData.append("<DSign>");
				String strFilePathName = "";
				try {
					for (int i = 0; i < alData.size(); i++) {
						// In file mode, each path yields <File><name>Base64
						// name</name><content>Base64 content</content></File>. A missing file
						// gives -10002021 and a read error gives -10002022, each naming the path
						// that failed.
						bufSignData.append("\r\n").append("\t").append("<File>");
						strFilePathName = (String) alData.get(i);
						File f = new File((String) alData.get(i));
						String strFileName = f.getName();
						strFileName = new String(convertByteToBase64(strFileName.getBytes()));
						strFileName = processBase64Code(strFileName).toString();
						bufSignData.append("\r\n").append("\t\t").append("<name>");
						bufSignData.append(strFileName);
						bufSignData.append("</name>");

						FileInputStream fin = new FileInputStream((String) alData.get(i));
						byte[] data = new byte[fin.available()];
						fin.read(data);
						fin.close();
						byte[] b = convertByteToBase64(data);
						bufSignData.append("\r\n").append("\t\t").append("<content>");
						bufSignData.append(processBase64Code(new String(b)).toString());
						bufSignData.append("</content>");
						bufSignData.append("\r\n").append("\t").append("</File>");

					}
					bufSignData.append("\r\n").append("</DSign>");
					return bufSignData.toString();
				} catch (FileNotFoundException fnfe) {
					throw new DSignException("-10002021", "构建XML数据，未发现文件："
							+ strFilePathName, fnfe);
				} catch (IOException ioe) {
					throw new DSignException("-10002022", "构建XML数据，读取文件IO错误"
							+ strFilePathName, ioe);
				}
			} else {
				throw new DSignException("-10002020", "构建XML数据，未输入原始数据");
			}
		}
	}

	public static StringBuffer generateSignDataXmlSB(ArrayList alData,
			String strDataType) throws DSignException {
		// Builds the same document as generateSignDataXml but returns the StringBuffer so callers
		// can keep appending. In "D" mode, each <Data> is placed on its own CRLF-tab line and the
		// closing </DSign> sits on its own line.
		if (strDataType.equals("D")) {
			if (alData == null) {
				return null;
			} else {
				StringBuffer bufSignData = new StringBuffer();
				bufSignData
						.append("<?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"no\"?>\r\n");
				bufSignData.append("<DSign>");
				for (int i = 0; i < alData.size(); i++) {
					byte[] data = (byte[]) alData.get(i);
					data = Base64.encode(data);
					// Here the CRLF and tab come before every <Data>, unlike generateSignDataXml,
					// which places them after <DSign> once and after each </Data>.
					bufSignData.append("\r\n").append("\t").append("<Data>");
					String strData = new String(data);
					bufSignData.append(DSignGlobalMethod.processBase64Code(
							strData).toString());
					bufSignData.append("</Data>");
				}
				bufSignData.append("\r\n").append("</DSign>");
				return bufSignData;
			}
		}

		else {
			StringBuffer bufSignData = new StringBuffer();
			if (alData.size() > 0) {
				bufSignData
						.append("<?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"no\"?>\r\n");
				bufSignData.append("<DSign>");
				String strFilePathName = "";
				try {
					for (int i = 0; i < alData.size(); i++) {
						bufSignData.append("\r\n").append("\t").append("<File>");
						strFilePathName = (String) alData.get(i);
						File f = new File((String) alData.get(i));
						String strFileName = f.getName();
						strFileName = new String(convertByteToBase64(strFileName.getBytes()));
						strFileName = processBase64Code(strFileName).toString();
						bufSignData.append("\r\n").append("\t\t").append("<name>");
						bufSignData.append(strFileName);
						bufSignData.append("</name>");

						FileInputStream fin = new FileInputStream((String) alData.get(i));

						byte[] data = new byte[fin.available()];
						fin.read(data);
						fin.close();
						byte[] b = convertByteToBase64(data);
						bufSignData.append("\r\n").append("\t\t").append("<content>");

						bufSignData.append(processBase64Code(new String(b)).toString());
						bufSignData.append("</content>");
						bufSignData.append("\r\n").append("\t").append("</File>");
					}
					bufSignData.append("\r\n").append("</DSign>");
					return bufSignData;
				} catch (FileNotFoundException fnfe) {
					throw new DSignException("-10002021", "构建XML数据，未发现文件："
							+ strFilePathName, fnfe);
				} catch (IOException ioe) {
					throw new DSignException("-10002022", "构建XML数据，读取文件IO错误"
							+ strFilePathName, ioe);
				}
			} else {
				throw new DSignException("-10002020", "构建XML数据，未输入原始数据");
			}
		}
	}
	
	
	public static SignerInfo generateSignature(
			byte[] contentInfo,
			X509Cert sigCert,
			DERObjectIdentifier singnatureAlgOID,
			JKey jPriKey) throws Exception{
		// Signs contentInfo with jPriKey and returns a version-2 SignerInfo that carries the
		// issuer and serial of sigCert. It has no authenticated or unauthenticated attributes.
		Mechanism digestM = null;
		Mechanism cryptoM = null;
		AlgorithmIdentifier digestAlg = null;
		AlgorithmIdentifier digestEncryptionAlg = null;
		byte[] hashcode = null;
		byte[] signature = null;
		// The RSA branch accepts only md2-, md5- or sha1WithRSAEncryption and throws for other
		// OIDs. The data is digested into a DigestInfo, whose DER bytes are then processed with
		// the private key through session_h.encrypt under the "RSA" mechanism.
		if(jPriKey.getKeyType()=="RSA_Private"){//RSA
			cryptoM = new Mechanism("RSA");
			digestEncryptionAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption);
			if(singnatureAlgOID.equals(PKCSObjectIdentifiers.md2WithRSAEncryption)){
				digestM = new Mechanism("MD2");
				digestAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.md2);
			}else if(singnatureAlgOID.equals(PKCSObjectIdentifiers.md5WithRSAEncryption)){
				digestM = new Mechanism("MD5");
				digestAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.md5);
			}else if(singnatureAlgOID.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption)){
				digestM = new Mechanism("SHA1");
				digestAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1);
			}else{
				throw new Exception("SignedDataParser(generateSignerInfo): not support signature algorithm:"
						+singnatureAlgOID.getId()+" in RSA mod.");
			}
			//做摘要
			DigestInfo di = generateDigestInfo(digestM,contentInfo);
			hashcode = Parser.writeDERObj2Bytes(di.getDERObject());
			//做签名
			signature = DSignConstant.session_h.encrypt(cryptoM,jPriKey,hashcode);
		}else if(jPriKey.getKeyType()=="ECIES_Private"){//ECC
			// The ECC branch accepts only sha1WithECEncryption. session_h.sign works directly on
			// the content with a "SHA1" mechanism, so no separate DigestInfo is built here.
			cryptoM = new Mechanism("SHA1");
			digestEncryptionAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.ecEncryption);
			if(singnatureAlgOID.equals(PKCSObjectIdentifiers.sha1WithECEncryption)){
				digestM = new Mechanism("SHA1");
				digestAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1);
			}else{
				throw new Exception("SignedDataParser(generateSignerInfo): not support signature algorithm:"
						+singnatureAlgOID.getId()+" in ECC mod.");
			}
			//做签名
			signature = DSignConstant.session_h.sign(cryptoM,jPriKey,contentInfo);
			// The raw ECC signature must be a DER sequence; it is re-encoded with the
			// sha1WithECEncryption identifier before being stored as the signature octets.
			signature = encodeECDSASignature(signature);//将签名数值变为标准asn1格式
		}else{//Error
			throw new Exception("SignedDataParser(generateSignerInfo): the priKey type neither RSA nor ECC.");
		}
		//签发者和签名证书序列号
		DERInteger version = new DERInteger(2);
		IssuerAndSerialNumber signerIssuerAndSN = getIASN(sigCert);
		DEROctetString derO = new DEROctetString(signature);
		return new SignerInfo(version,signerIssuerAndSN,digestAlg,null,digestEncryptionAlg,derO,null);
	}
	
	public static SignerInfo generateSignerInfo(byte[] data,
			IssuerAndSerialNumber issuerAndSerialNumber, JKey jPriKey,
			DERObjectIdentifier algID) throws DSignException, PKIException {
		Mechanism digestM = null;
		Mechanism cryptoM = null;
		AlgorithmIdentifier digestAlg = null;
		AlgorithmIdentifier digestEncryptionAlg = null;
		byte[] bSignInfo = null;
		byte[] signature = null;
		// Signs in-memory data. For RSA keys, any algorithm OID other than md2- or
		// md5WithRSAEncryption falls back to SHA1 rather than failing. The DigestInfo DER is then
		// processed under "RSA/ECB/PKCS1PADDING".
		if (jPriKey.getKeyType().equals("RSA_Private")) {//RSA
			cryptoM = new Mechanism("RSA/ECB/PKCS1PADDING");
			digestEncryptionAlg = new AlgorithmIdentifier(
					PKCSObjectIdentifiers.rsaEncryption);
			if (algID.equals(PKCSObjectIdentifiers.md2WithRSAEncryption)) {
				digestM = new Mechanism("MD2");
				digestAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.md2);
			} else if (algID.equals(PKCSObjectIdentifiers.md5WithRSAEncryption)) {
				digestM = new Mechanism("MD5");
				digestAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.md5);
			} else{
				digestM = new Mechanism("SHA1");
				digestAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1);
			}
			//做摘要
			DigestInfo di = generateDigestInfo(digestM, data);
			bSignInfo = Parser.writeDERObj2Bytes(di.getDERObject());
			//做签名
			signature = DSignConstant.session_h.encrypt(cryptoM, jPriKey, bSignInfo);
		} else if (jPriKey.getKeyType() == "ECIES_Private") {//ECC
			cryptoM = new Mechanism("SHA1withECDSA");
			digestEncryptionAlg = new AlgorithmIdentifier(
					PKCSObjectIdentifiers.ecEncryption);
			digestM = new Mechanism("SHA1");
			digestAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1);
			// For ECC keys, algID is ignored: SHA1withECDSA signs the raw data, and the result is
			// stored as returned, without the re-encoding that generateSignature applies.
			signature = DSignConstant.session_h.sign(cryptoM, jPriKey, data);
		} else {
			throw new DSignException("-10001017", "DSign V20只支持RSA或ECC类型私钥");
		}

		DEROctetString derO = new DEROctetString(signature);
		// This builder and the stream overload set SignerInfo version 1, while generateSignature
		// uses version 2.
		DERInteger version = new DERInteger(1);
		return new SignerInfo(version, issuerAndSerialNumber, digestAlg, null,
				digestEncryptionAlg, derO, null);
	}
	
	public static SignerInfo generateSignerInfo(InputStream is,
			IssuerAndSerialNumber issuerAndSerialNumber, JKey jPriKey,
			DERObjectIdentifier algID) throws DSignException, PKIException {
		Mechanism digestM = null;
		Mechanism cryptoM = null;
		AlgorithmIdentifier digestAlg = null;
		AlgorithmIdentifier digestEncryptionAlg = null;
		byte[] bSignInfo = null;
		byte[] signature = null;
		// Same algorithm selection as the byte-array overload, but the data comes from a stream.
		// In the RSA branch the digest step reads the stream; in the ECC branch sign reads it, so
		// the stream cannot be reused afterwards.
		if (jPriKey.getKeyType().equals("RSA_Private")) {//RSA
			cryptoM = new Mechanism("RSA/ECB/PKCS1PADDING");
			digestEncryptionAlg = new AlgorithmIdentifier(
					PKCSObjectIdentifiers.rsaEncryption);
			if (algID.equals(PKCSObjectIdentifiers.md2WithRSAEncryption)) {
				digestM = new Mechanism("MD2");
				digestAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.md2);
			} else if (algID.equals(PKCSObjectIdentifiers.md5WithRSAEncryption)) {
				digestM = new Mechanism("MD5");
				digestAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.md5);
			} else {
				digestM = new Mechanism("SHA1");
				digestAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1);
			}
			DigestInfo di = generateDigestInfo(digestM, is);
			bSignInfo = Parser.writeDERObj2Bytes(di.getDERObject());
			signature = DSignConstant.session_h.encrypt(cryptoM, jPriKey, bSignInfo);
		}else if(jPriKey.getKeyType()=="ECIES_Private"){//ECC
			cryptoM = new Mechanism("SHA1withECDSA");
			digestEncryptionAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.ecEncryption);
			digestM = new Mechanism("SHA1");
			digestAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1);
			//做签名
			signature = DSignConstant.session_h.sign(cryptoM,jPriKey,is);
		}else{
			throw new DSignException("-10001017", "DSign V20只支持RSA或ECC类型私钥");
		}
		DEROctetString derO = new DEROctetString(signature);
		DERInteger version = new DERInteger(1);
		return new SignerInfo(version, issuerAndSerialNumber, digestAlg,
				null, digestEncryptionAlg, derO, null);
	}

	public static HashMap getCert(String strDN) throws DSignException,
			PKIException {
		// Returns the first map in DSignConstant.alCert whose CERT_DN matches case-insensitively;
		// with no match it throws -10001001.
		for (int i = 0; i < DSignConstant.alCert.size(); i++) {
			HashMap hmCert = (HashMap) DSignConstant.alCert.get(i);
			if (strDN.equalsIgnoreCase((String) hmCert.get("CERT_DN"))) {
				return hmCert;
			} else
				continue;
		}
		throw new DSignException("-10001001", "根据主题未获取相应证书，或密钥用法错误");
	}

	public static String getComputerDate(String strFormat) {
		// Formats the current time with the given SimpleDateFormat pattern in the default time
		// zone. For example, "yyyyMMdd" yields eight digits.
		String strDate = "";
		SimpleDateFormat date = new SimpleDateFormat(strFormat);
		Date curTime = new Date();
		strDate = date.format(curTime);

		return strDate;
	}
	
	public static ContentInfo getContentInfo() {
		// Creates a PKCS#7 data ContentInfo with no embedded content, as used for detached data.
		return new ContentInfo(PKCSObjectIdentifiers.data);
	}
	
	public static ContentInfo getContentInfo(boolean blnContentType,
			DEROctetString derOctetString) {
		ContentInfo contentInfo = null;
		// Only when blnContentType is true is the octet string embedded; otherwise it is ignored
		// and the result matches getContentInfo().
		if (blnContentType) {
			contentInfo = new ContentInfo(PKCSObjectIdentifiers.data,
					derOctetString);
		} else {
			contentInfo = new ContentInfo(PKCSObjectIdentifiers.data);
		}
		return contentInfo;
	}

	/**
	 * @remark 获取操作系统的路径分隔符
	 * 
	 **/
	public static String getFileSeparator() {
		// Reads the file.separator system property, such as "/" or "\"; the propertyNames() result
		// is discarded and has no effect on the value.
		Properties tProp = System.getProperties();  
		tProp.propertyNames();
		return tProp.get("file.separator").toString();
		
	}

	private static IssuerAndSerialNumber getIASN(X509Cert cert) throws Exception {
		try {
			// Rebuilds the issuer as an X509Name from its string form and pairs it with the
			// serial; any failure is printed and then rethrown to the caller.
			BigInteger sn = cert.getSerialNumber();
			String strCertName = cert.getIssuer();
			X509Name issuer = new X509Name(strCertName);
			IssuerAndSerialNumber issuerAndSN = new IssuerAndSerialNumber(
					issuer, sn);
			return issuerAndSN;
		} catch (Exception ex) {
			System.out.println(ex.toString());
			throw ex;
		}
	}

	/**
	 * @remark 提供ISO8859到GBK的转换功能
	 **/
	public static String getISO8859ToGBK(String strString) {
		if (strString == null) {
			return null;
		} else {
			try {

				// Each char is taken as one ISO-8859-1 byte, and the bytes are decoded as GBK. So
				// two Latin-1 chars holding the two bytes of a GBK double-byte code become one
				// char. A null input returns null.
				return new String(strString.getBytes("ISO8859_1"), "GBK");
			} catch (UnsupportedEncodingException uee) {
				uee.printStackTrace();
				return null;
			}
		}
	}
	
	public static String getInssuer(X509Cert _cert, boolean reverse) {
		// Renders the issuer DN in the order chosen by reverse, splits it on every comma, trims
		// each part, and rejoins the parts with ", ". This normalises spacing so the result
		// matches DN strings built the same way elsewhere.
		X509Name x509IssuerName = _cert.getCertStructure().getIssuer();
		String strIssuer = x509IssuerName.toString(reverse,
				X509Name.DefaultSymbols);
		ArrayList alDNs = DSignGlobalMethod.splitString(strIssuer, ",");
		strIssuer = "";
		for (int m = 0; m < alDNs.size(); m++) {
			strIssuer = strIssuer + alDNs.get(m).toString().trim() + ", ";
		}
		// Removing the final char drops the trailing comma left after trim. For example,
		// "CN=a,O=b" becomes "CN=a, O=b, " then "CN=a, O=b". An empty DN would make this substring
		// call throw.
		strIssuer = strIssuer.trim().substring(0,
				strIssuer.trim().length() - 1);
		return strIssuer;
	}
		
	public static String getMailFormDN(String strDN){
		// Returns the value of the first comma-separated field that contains both "E=" and "@", or
		// null when none does.
		ArrayList alFields = DSignGlobalMethod.splitString(strDN, ",");		
		for(int i=0;i<alFields.size();i++){
			if(alFields.get(i).toString().indexOf("E=")>=0){
				if(alFields.get(i).toString().indexOf("@")>=0){
					return alFields.get(i).toString().trim().substring(2,alFields.get(i).toString().trim().length());
				}else{
					continue;
				}
			}else continue;
		}
		return null;
	}

	public static HashMap getPfx(String strIssuer, String strSN)
			throws DSignException, PKIException {
		// Scans the DSignConstant.intPfxNum entries stored as "PFX_0", "PFX_1" and so on in hmPfx,
		// and keeps those whose CERT_SN and CERT_ISSURE both match exactly.
		ArrayList alReturn = new ArrayList();
		for (int i = 0; i < DSignConstant.intPfxNum; i++) {
			HashMap hmPfx = (HashMap) DSignConstant.hmPfx.get("PFX_" + i);
			String strCertIssuer = (String) hmPfx.get("CERT_ISSURE");
			String strCertSN = (String) hmPfx.get("CERT_SN");
			X509Cert cert = (X509Cert) hmPfx.get("CERT");
			String strPfxName = (String) hmPfx.get("PFX_NAME");
			String strPfxPwd = (String) hmPfx.get("PFX_PWD");
			if (strSN.equals(strCertSN) && strIssuer.equals(strCertIssuer)) {
				alReturn.add(hmPfx);
			}
		}
		// Exactly one match is required: none throws -10001001, and two or more throw -10001002 so
		// the caller never picks an arbitrary PFX.
		if (alReturn.size() < 1) {
			throw new DSignException("-10001001", "根据主题未获取相应证书，或密钥用法错误");
		} else if (alReturn.size() > 1)
			throw new DSignException("-10001002", "根据证书主题获取的证书不唯一");
		else
			return (HashMap) alReturn.get(0);
	}
	
	public static Pfx getPfx(InputStream ins) throws DSignException {
		Pfx pfx = null;
		try {
			// Reads a single ASN.1 object and converts it to a Pfx.
			ASN1InputStream ais = new ASN1InputStream(ins);
			pfx = Pfx.getInstance(ais.readObject());
			ais.close();
			// The caller's stream is closed here, so it cannot be reused; an IOException while
			// reading becomes -10001016.
			ins.close();
			return pfx;

		} catch (IOException ioe) {
			throw new DSignException("-10001016", "获取PFX证书错误", ioe);
		}
	}
	
	public static String getSubject(X509Cert _cert, boolean reverse) {
		// Same normalisation as getInssuer, applied to the subject DN, and with the same failure
		// on an empty name.
		X509Name x509SubjectName = _cert.getCertStructure().getSubject();
		String strDN = x509SubjectName.toString(reverse,
				X509Name.DefaultSymbols);
		ArrayList alDNs = DSignGlobalMethod.splitString(strDN, ",");
		strDN = "";
		for (int m = 0; m < alDNs.size(); m++) {
			strDN = strDN + alDNs.get(m).toString().trim() + ", ";
		}		
		strDN = strDN.trim().substring(0, strDN.trim().length() - 1);
		return strDN;
	}

	public static String getSysFileEncoding(){
		// Returns the file.encoding system property, or null when it is not set.
		Properties p = System.getProperties();
		p.propertyNames();
		return (String)p.get("file.encoding");
	}

	public static String getSysUserDir(){
		// The loop walks every property without using any value; the result is the user.dir
		// property, the process working directory.
		Properties p = System.getProperties();		
		Enumeration keys = p.propertyNames();
		while(keys.hasMoreElements()){
			String strKey = (String)keys.nextElement();
			String strValue = p.getProperty(strKey);
		}
		return (String)p.get("user.dir");
	}
	
	/**
	 * <p>测试方法</p>
	 **/
	public static void main(String args[]){
		// Prints the platform file separator as a manual check.
		HashMap hm = new HashMap();
		DSignGlobalMethod dSignGlobalMethod = new DSignGlobalMethod();
		String s = getFileSeparator();	
		
		
		System.out.println(s);
	}
	
	/**
	 * @remark 每64个字符插入一个换行符
	 **/
	public static StringBuffer processBase64Code(String strBase64Data) {
		// Cuts the text into 64-char lines separated by CRLF, with no trailing CRLF. For example,
		// 150 chars give lines of 64, 64 and 22; exactly 64 chars give one line; empty input gives
		// an empty buffer.
		StringBuffer sb = new StringBuffer();
		String strSub = "";
		while (strBase64Data.length() > 64) {
			strSub = strBase64Data.substring(0, 64);
			strBase64Data = strBase64Data.substring(64,
					strBase64Data.length());
			sb.append(strSub).append("\r\n");
		}
		if (strBase64Data.length() > 0) {
			sb.append(strBase64Data);
		}
		return sb;
	}
	
	public static StringBuffer processBase64CodeB(byte[] bBase64Data) {
		StringBuffer sb = new StringBuffer();
		// Wraps the bytes like processBase64Code, treating each byte as one char, so it only suits
		// ASCII Base64 bytes.
		int intNewByteLen = bBase64Data.length + ((bBase64Data.length) / 64);

		byte[] b = new byte[intNewByteLen];
		// A CRLF is inserted before every index that is a non-zero multiple of 64. For example,
		// 130 bytes give lines of 64, 64 and 2, and exactly 128 bytes give two lines with no
		// trailing CRLF.
		for (int i = 0; i < bBase64Data.length; i++) {
			if ((i == 0) || (!(i % 64 == 0)))
				sb.append((char) bBase64Data[i]);
			else
				sb.append("\r\n").append((char) bBase64Data[i]);
		}
		return sb;
	}
	
	public static byte[] readFile(String strFile) throws DSignException {
		byte[] bOrgData = null;
		try {
			// The buffer is sized from available() and filled by one read. A missing file maps to
			// -10001019 and any other IO error to -10001020.
			FileInputStream fin = new FileInputStream(strFile);
			bOrgData = new byte[fin.available()];
			fin.read(bOrgData);
			fin.close();
			return bOrgData;
		} catch (FileNotFoundException fnfe) {
			throw new DSignException("-10001019", "读文件错误，文件名不存在；文件名："
					+ strFile, fnfe);
		} catch (IOException ioe) {
			throw new DSignException("-10001020", "读文件错误，IO错误；文件名："
					+ strFile, ioe);
		}
	}
	
	/**
	 * @remark 将字符串按照特定的分割符切割成字符串数组
	 **/
	public static ArrayList splitString(String strPara, String strDel) {
		// Splits on every occurrence of the delimiter, skipping one char past each match, which
		// suits the single-char delimiters used here. For example, "a,,b," yields "a", "" and "b"
		// with no trailing empty field, and an empty input yields an empty list.
		ArrayList alFields = new ArrayList();
		StringBuffer sb = new StringBuffer();
		while (strPara.length() > 0) {
			int intSit = strPara.indexOf(strDel);
			if (intSit >= 0) {
				alFields.add(strPara.substring(0, intSit));
				strPara = strPara.substring(intSit + 1, strPara.length());
			} else {
				alFields.add(strPara);
				strPara = "";
			}
		}
		return alFields;
	}
	
	public static void writeByteToFile(String strFileName, byte[] bData)
			throws DSignException {
		try {

			// Missing parent directories are created first; a mkdirs failure is only printed, and
			// the following open then reports the problem as -10001014.
			String strParent = new File(strFileName).getParent();
			if (strParent != null) {
				File file = new File(strParent);
				if (!file.exists()) {
					if (!file.mkdirs()) {
						System.out.println("Create folder Failed !");
					}
				}
			}
			// append is false, so an existing file is overwritten rather than extended.
			FileOutputStream fos = new FileOutputStream(strFileName, false);
			fos.write(bData);
			fos.close();
		} catch (FileNotFoundException fnfe) {
			throw new DSignException("-10001014", "写文件错误，文件名不存在："
					+ strFileName, fnfe);
		} catch (IOException ioe) {
			throw new DSignException("-10001015", "写文件错误，IO错误：" + strFileName,
					ioe);
		}
	}
	
	public static void writeStringToFile(String strFileName, String strLine)
			throws DSignException {
		try {
			// Creates parent directories the same way as writeByteToFile, then writes the string
			// plus a line separator using the platform default charset.
			String strParent = new File(strFileName).getParent();
			if (strParent != null) {
				File file = new File(strParent);
				if (!file.exists()) {
					if (!file.mkdirs()) {
						System.out.println("Create folder Failed !");
					}
				}
			}
			// PrintWriter keeps write errors in checkError instead of throwing, so only failures
			// while opening the file reach the catch blocks below.
			PrintWriter out = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(strFileName,
							false))));
			out.println(strLine);
			out.close();
		} catch (FileNotFoundException fnfe) {
			throw new DSignException("-10001014", "写文件错误，文件名不存在："
					+ strFileName, fnfe);
		} catch (IOException ioe) {
			throw new DSignException("-10001015", "写文件错误，IO错误：" + strFileName,
					ioe);
		}
	}
	
}
