package cn.com.talvevo.angel.exception;

/**
 * Thrown by WSSign when a certificate is refused or a PKCS#7 cannot be read.
 */
public class SOR_CertificateException extends SOR_Exception {

	private static final long serialVersionUID = 1L;

	public SOR_CertificateException(String msg) {
		super(msg);
	}
}
