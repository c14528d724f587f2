/*
 * Security helpers for hashing and certificates: JCA MessageDigest digests of byte arrays or
 * streams, a check whether a hash algorithm must be computed remotely because no local provider
 * has it, a hex digest, and parsing of a Base64 X.509 certificate. Each method is static and
 * independent; isRemoteCall can be asked first to decide whether the local digest methods apply to
 * an algorithm name.
 */
package cn.com.talvevo.assp.css.client.util;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 *安全相关的工具类
 * 
 */
public class SecurityUtil {
	/**
	 * 日志对象
	 **/
	private static final Log LOGGER = LogFactory
			.getLog(SecurityUtil.class);

	/**
	 * 计算源数据杂凑值
	 * 
	 * @param _srcData
	 * @param _hashAlgId
	 * @return byte[]
	 * 
	 */
	public static byte[] doDigest(byte[] _srcData, String _hashAlgId)
			throws NoSuchAlgorithmException {
		// Null or empty data and a blank algorithm name give null instead of a digest; an unknown
		// name throws NoSuchAlgorithmException from getInstance.
		if (_srcData == null || _srcData.length == 0) {
			return null;
		}
		if (_hashAlgId == null || _hashAlgId.trim().length() == 0) {
			return null;
		}
		MessageDigest mdigest = MessageDigest.getInstance(_hashAlgId);
		return mdigest.digest(_srcData);
	}

	/**
	 * 计算源数据杂凑值
	 * 
	 * @param _srcData
	 * @param _hashAlgId
	 * @return byte[]
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 */
	public static byte[] doDigest(InputStream _srcData, String _hashAlgId)
			throws NoSuchAlgorithmException, IOException {
		// A blank algorithm returns before the stream is touched; past this check the finally
		// block closes the stream whatever happens, so the caller hands its ownership over.
		if (_hashAlgId == null || _hashAlgId.trim().length() == 0) {
			return null;
		}
		byte[] buffer = null;
		byte[] tmpbuffer = null;
		byte[] rtnbuffer = null;
		MessageDigest mdigest = null;
		int reallen = 0;
		int readedlen = 0;
		try {
			// A stream reporting zero or fewer available bytes is treated as empty and gives null.
			if (_srcData == null || _srcData.available() <= 0) {
				return null;
			}
			mdigest = MessageDigest.getInstance(_hashAlgId);
			buffer = new byte[1024];
			// Reads up to 1024 bytes at a time; a short read, for example 452 bytes at the end of
			// a 2500-byte stream, is copied into an exact-length array so only those bytes reach
			// the digest.
			while ((reallen = _srcData.read(buffer, readedlen, buffer.length)) != -1) {
				if (reallen < buffer.length) {
					if (tmpbuffer != null) {
						tmpbuffer = null;
					}
					tmpbuffer = new byte[reallen];
					System.arraycopy(buffer, 0, tmpbuffer, 0, reallen);
					mdigest.update(tmpbuffer);
				} else {
					mdigest.update(buffer);
				}

			}
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			if (_srcData != null) {
				try {
					_srcData.close();
				} catch (IOException ioe) {
				}
				_srcData = null;
			}
		}
		// digest() completes the hash over all chunks fed in; for SHA-1 the result is 20 bytes.
		rtnbuffer = mdigest.digest();
		if (tmpbuffer != null) {
			tmpbuffer = null;
		}
		if (buffer != null) {
			buffer = null;
		}
		return rtnbuffer;
	}

	/**
	 * 本机 JCA 没有的摘要算法（如 SM3，或未给出算法）由服务端计算
	 */
	public static boolean isRemoteCall(String _hashAlgId) {
		// A blank name counts as remote because no local provider can be chosen for it; otherwise
		// the answer depends only on whether getInstance finds a provider.
		if (_hashAlgId == null || _hashAlgId.trim().length() == 0) {
			return true;
		}
		try {
			MessageDigest.getInstance(_hashAlgId);
			return false;
		} catch (NoSuchAlgorithmException e) {
			return true;
		}
	}

	/**
	 * 本地摘要，返回小写十六进制串
	 */
	public static String doDigestToHex(byte[] _srcData, String _hashAlgId)
			throws NoSuchAlgorithmException {
		// Hashes the whole array in one call and passes the bytes to HelperUtil for hex
		// formatting; an unknown algorithm throws NoSuchAlgorithmException.
		return HelperUtil.bytesToHexString(MessageDigest.getInstance(_hashAlgId).digest(_srcData));
	}

	public static void main(String[] args) throws FileNotFoundException,
			IOException, NoSuchAlgorithmException {
		InputStream in = new FileInputStream("c:\\j2sdk-1_4_2_08-windows-i586-p.exe");
		// The timestamps printed before and after hashing give the elapsed milliseconds, and the
		// printed length is the digest size.
		System.out.println(System.currentTimeMillis());
		byte[] buffer = doDigest(in, "SHA-1");
		System.out.println(System.currentTimeMillis());
		System.out.println(buffer.length);
	}

	/**
	 * 根据BASE64编码的证书获取X509Certificate对象 X509Certificate
	 * 
	 * @param base64CertStr
	 *            BASE64编码的证书
	 * @return X509Certificate 获取的证书对象
	 */
	public static X509Certificate getX509Cert(String base64CertStr) {
		CertificateFactory certfactory = null;
		byte[] tbyte = null;
		InputStream in = null;

		if (base64CertStr == null || base64CertStr.length() == 0) {
			return null;
		}
		try {
			// The decoded bytes are read by the X.509 CertificateFactory as one certificate.
			tbyte = Base64.decode(base64CertStr.getBytes());
			in = new ByteArrayInputStream(tbyte);
			certfactory = CertificateFactory.getInstance("X.509");
			return (X509Certificate) certfactory.generateCertificate(in);
		} catch (CertificateException ex) {
			return null;
		} catch (Exception ex) {
			LOGGER.error(ex.getMessage(), ex);
		}
		return null;
	}
}
