/*
 * Header names and business-type values for the raw-stream HTTP requests built by
 * HttpStreamClient. Callers pass one of the BUSINESS_TYPE_* values as bizType. HttpStreamClient
 * writes BUSINESS_TYPE, MESSAGE_TYPE, TOTAL_LENGTH, CERT_ID, CERT_INFO and VERSION as request
 * headers, and reads ERROR_CODE and ERROR_MSG back from the reply.
 */
package cn.com.talvevo.assp.css.client;

/**
 * 大数据（原始流）方式的 HTTP 头名称和业务类型取值，见 HttpStreamClient。
 */
public class Constants {

	/** 业务类型头名称，DSign 构造时由 ProjectExte.updateBigDateType() 设定 */
	public static String BUSINESS_TYPE = "BusinessType";

	/**
	 * Values sent as the business-type header, and passed as bizType to the HttpStreamClient
	 * methods.
	 */
	public static final String BUSINESS_TYPE_SIGN_ATTACH = "signAttach";
	public static final String BUSINESS_TYPE_SIGN_DETACH = "signDetach";
	public static final String BUSINESS_TYPE_SIGN_P1 = "signP1";
	public static final String BUSINESS_TYPE_VERIFY_ATTACH = "verifyAttach";
	public static final String BUSINESS_TYPE_VERIFY_DETACH = "verifyDetach";
	public static final String BUSINESS_TYPE_VERIFY_P1 = "verifyP1";
	public static final String BUSINESS_TYPE_ENVELOP = "envelop";
	public static final String BUSINESS_TYPE_DECRYPT_ENVELOP = "decryptEnvelop";
	public static final String BUSINESS_TYPE_SYMM_ENCRYPT = "symmEncrypt";

	/**
	 * Header names. The server's replies are matched case-insensitively, because HttpStreamClient
	 * stores reply headers in a case-insensitive map.
	 */
	public static final String CERT_ID = "CertId";
	public static final String CERT_INFO = "CertInfo";
	public static final String CERT_MODE = "CertMode";
	public static final String CERT_MODE_ISSUERDNANDSN = "issuerDNAndSN";
	public static final String CONNECTION = "Connection";
	public static final String ENCRYPT_MODE = "EncryptMode";
	public static final String ERROR_CODE = "ErrorCode";
	public static final String ERROR_MSG = "ErrorMsg";
	public static final String EXPORT_SYMM_KEY = "ExportSymmKey";
	public static final String MESSAGE_TYPE = "MessageType";
	public static final String SYMM_ALG = "SymmAlg";
	public static final String SYMM_KEY_ID = "SymmKeyId";
	public static final String TOTAL_LENGTH = "TotalLength";
	public static final String VERSION = "Version";
}
