/*
 * Provides signing, verification, encryption, certificate, trust-list and timestamp operations
 * through two back ends. A static DSign held in ds does P1, P7 and XML signing, verification and
 * random numbers. A per-instance WSClinet sends request sets to a web service and returns
 * ResponseSet objects; getting the expected subclass means success, and any other type carries an
 * error code and description that become a SOR_* exception or a CSSException. SOF_GetInstance or
 * SOF_GetInstance_bak must run before any ds-based method, because ds stays null until then. Some
 * methods throw on failure, while others only record the failure in longErrCode and strErrMsg and
 * return null or nothing.
 */
package cn.com.talvevo.angel;

import cn.com.talvevo.angel.client.WSClinet;
import cn.com.talvevo.angel.client.WSConfig;
import cn.com.talvevo.angel.exception.SOR_AppNotfoundException;
import cn.com.talvevo.angel.exception.SOR_Base64Exception;
import cn.com.talvevo.angel.exception.SOR_CRLException;
import cn.com.talvevo.angel.exception.SOR_CertEncodeException;
import cn.com.talvevo.angel.exception.SOR_CertificateException;
import cn.com.talvevo.angel.exception.SOR_DecryptDataException;
import cn.com.talvevo.angel.exception.SOR_EncryptDataException;
import cn.com.talvevo.angel.exception.SOR_GetCertInfoException;
import cn.com.talvevo.angel.exception.SOR_GetXMLSignInfoException;
import cn.com.talvevo.angel.exception.SOR_HashException;
import cn.com.talvevo.angel.exception.SOR_IOException;
import cn.com.talvevo.angel.exception.SOR_InitException;
import cn.com.talvevo.angel.exception.SOR_JDOMException;
import cn.com.talvevo.angel.exception.SOR_KeyStoreException;
import cn.com.talvevo.angel.exception.SOR_NoCTLsException;
import cn.com.talvevo.angel.exception.SOR_NoSuchAlgorithmException;
import cn.com.talvevo.angel.exception.SOR_NullPointerException;
import cn.com.talvevo.angel.exception.SOR_ParameterException;
import cn.com.talvevo.angel.exception.SOR_ParameterNotSupportException;
import cn.com.talvevo.angel.exception.SOR_ParseException;
import cn.com.talvevo.angel.exception.SOR_Pkcs7EncodeException;
import cn.com.talvevo.angel.exception.SOR_Pkcs7SignException;
import cn.com.talvevo.angel.exception.SOR_Pkcs7VerifySignException;
import cn.com.talvevo.angel.exception.SOR_RandomNumberException;
import cn.com.talvevo.angel.exception.SOR_ReadFileException;
import cn.com.talvevo.angel.exception.SOR_SignDataException;
import cn.com.talvevo.angel.exception.SOR_SignatureException;
import cn.com.talvevo.angel.exception.SOR_TsException;
import cn.com.talvevo.angel.exception.SOR_VerifySignDataException;
import cn.com.talvevo.angel.exception.SOR_WriteFileException;
import cn.com.talvevo.angel.exception.SOR_XmlEncodeException;
import cn.com.talvevo.angel.exception.SOR_XmlSignException;
import cn.com.talvevo.angel.exception.SOR_XmlVerifySignException;
import cn.com.talvevo.angel.request.CreateTimeStampRequestRequestSet;
import cn.com.talvevo.angel.request.CreateTimeStampResponseRequestSet;
import cn.com.talvevo.angel.request.GetCertInfoByOidRequestSet;
import cn.com.talvevo.angel.request.GetCertInfoRequestSet;
import cn.com.talvevo.angel.request.GetEncryptMethodRequestSet;
import cn.com.talvevo.angel.request.GetP7SignDataInfoRequestSet;
import cn.com.talvevo.angel.request.GetServerCertificateRequestSet;
import cn.com.talvevo.angel.request.GetSignMethodRequestSet;
import cn.com.talvevo.angel.request.GetTimeStampInfoRequestSet;
import cn.com.talvevo.angel.request.SetEncryptMethodRequestSet;
import cn.com.talvevo.angel.request.SetSignMethodRequestSet;
import cn.com.talvevo.angel.request.WSDelCertTrustListRequest;
import cn.com.talvevo.angel.request.WSParseXMLSignedDataRequestSet;
import cn.com.talvevo.angel.request.WSPriKeyDecryptRequestSet;
import cn.com.talvevo.angel.request.WSPubKeyEncryptRequestSet;
import cn.com.talvevo.angel.request.WSQueryCertTrustListAltNamesRequest;
import cn.com.talvevo.angel.request.WSQueryCertTrustListRequest;
import cn.com.talvevo.angel.request.WSSetCertTrustListRequestSet;
import cn.com.talvevo.angel.request.WSSymmDecryptRequestSet;
import cn.com.talvevo.angel.request.WSSymmEncryptRequestSet;
import cn.com.talvevo.angel.request.WSValidateCertRequestSet;
import cn.com.talvevo.angel.response.WSDelCertTrustListResponseSet;
import cn.com.talvevo.angel.response.WSParseXMLSignedDataResponseSet;
import cn.com.talvevo.angel.response.WSPriKeyDecryptResponseSet;
import cn.com.talvevo.angel.response.WSPubKeyEncryptResponseSet;
import cn.com.talvevo.angel.response.WSQueryCertTrustListAltNamesResponseSet;
import cn.com.talvevo.angel.response.WSQueryCertTrustListResponseSet;
import cn.com.talvevo.angel.response.WSResponseSet;
import cn.com.talvevo.angel.response.WSSetCertTrustListResponseSet;
import cn.com.talvevo.angel.response.WSValidateCertResponseSet;
import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.client.Config;
import cn.com.talvevo.assp.css.client.DSignClient;
import cn.com.talvevo.assp.css.client.ResultSet;
import cn.com.talvevo.assp.css.client.log.ErrorProcess;
import cn.com.talvevo.assp.css.client.util.Base64;
import cn.com.talvevo.assp.css.client.util.CommUtil;
import cn.com.talvevo.assp.css.client.util.HelperUtil;
import cn.com.talvevo.assp.css.client.util.SecurityUtil;
import cn.com.talvevo.assp.css.client.util.UtilTool;
import cn.com.talvevo.assp.css.util.ResponseSet;
import cn.com.talvevo.assp.css.util.parser.SimpleDOMParser;
import cn.com.talvevo.assp.css.util.parser.SimpleElement;
import cn.com.talvevo.assp.dsign.DSign;
import cn.com.talvevo.assp.encrypt.SymmDecryptResponseSet;
import cn.com.talvevo.assp.encrypt.SymmEncryptResponseSet;
import cn.com.talvevo.tsa.client.TSAClient;
import cn.com.talvevo.tsa.client.TSAClientFactory;
import cn.com.talvevo.tsa.client.TSAException;
import cn.com.talvevo.tsa.client.TSAVerifyResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WSSign {
	
	/**
	 * One logger shared by all instances; failures are logged here before most SOR_* exceptions
	 * are thrown.
	 */
	private static final Log LOGGER = LogFactory.getLog(WSSign.class);

	/**
	 * Static, so every instance and the static init path share one WSConfig; the constructor and
	 * SOF_GetInstance_bak both write to it.
	 */
	private static WSConfig config = null;

	/**
	 * Class-wide flag meaning the shared config has been loaded. It is set only after loadConfig
	 * succeeds, and it is read and written under the WSSign.class lock in SOF_GetInstance_bak.
	 */
	private static boolean IS_INITED = false;

	/**
	 * Numeric code of the last recorded failure, kept per instance; it starts at 0 and is not
	 * reset when a later call succeeds, so a stale value can remain.
	 */
	private long longErrCode = 0;

	/**
	 * Description that goes with longErrCode; only some failure paths set it, so it can lag behind
	 * the code.
	 */
	private String strErrMsg = null;

	private ResultSet rs = null;

	private DSignClient dsclient = null;

	/**
	 * Main web-service client, built from the shared config in the constructor and used by most
	 * request-based methods.
	 */
	private WSClinet client = null;

	private String digestAlgID = null;

	private String plainData = "";

	private byte[] plainByteData = null;

	private String rndigestAlgID = "";

	/**
	 * Holds the decrypted file bytes between the request and the write step in SOF_DecryptFile,
	 * and the content decoded by parserSymmDecryptRespMsg; getFile writes it out.
	 */
	private byte[] filePlainData = null;

	/**
	 * Set from the Base64 "name" element in parserSymmDecryptRespMsg.
	 */
	private String fileName = "";

	/**
	 * Maps error-code strings to descriptive messages for almost every exception this class
	 * throws.
	 */
	private static ErrorProcess errprocess = ErrorProcess.getInstance();

	/**
	 * Static signing engine shared by all instances; each SOF_GetInstance_bak call replaces it
	 * with a new DSign initialised for that app name, so all instances then use the latest one.
	 */
	private static DSign ds = null;

	/**
	 * Last app name given to SOF_GetInstance_bak; getTSAClient later opens it as a properties-file
	 * path for timestamp verification.
	 */
	private static String cssconfigUrl = null;

	private String outFileName = "";

	/**
	 * Second client used only by SOF_EncryptFile and SOF_DecryptFile through getResponseSet;
	 * setWSclinet swaps the transport for those two methods.
	 */
	private WSClinetInterface WSclinet = null;

	public WSClinetInterface getWSclinet() {
		return WSclinet;
	}

	public void setWSclinet(WSClinetInterface wSclinet) {
		WSclinet = wSclinet;
	}

	public WSClinet getClient() {
		return client;
	}

	public void setClient(WSClinet client) {
		this.client = client;
	}

	/**
	 * Builds the per-instance collaborators but does not initialise ds, so SOF_GetInstance must
	 * still be called before signing methods.
	 */
	public WSSign() {

		this.dsclient = new DSignClient();
		// Assigns the static config through this, which resets the shared config to
		// WSConfig.getInstance() each time an instance is created.
		this.config = WSConfig.getInstance();
		
		client = new WSClinet(config);

		this.rs = new ResultSet();

		errprocess = ErrorProcess.getInstance();

		// The default file-encryption transport; replace it with setWSclinet before calling
		// SOF_EncryptFile or SOF_DecryptFile if another is needed.
		WSclinet = new cn.com.talvevo.angel.WSClinetImpl();

	}

	/**
	 * 
	 * 初始化WSSign运行环境
	 * 
	 */
	public static SOF_SecurityEngineDeal SOF_GetInstance(String appName) {

		// Returns a new SOF_SecurityEngineDeal whatever happens, because each init exception is
		// only logged; a caller cannot detect failed init from the return value and learns of it
		// only when ds is used.
		SOF_SecurityEngineDeal sed = new SOF_SecurityEngineDeal();
		try {
			SOF_GetInstance_bak(appName);
		} catch (SOR_AppNotfoundException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (SOR_InitException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (SOR_JDOMException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (SOR_IOException e) {
			LOGGER.error(e.getMessage(), e);
		}

		return sed;
	}

	public static boolean SOF_GetInstance_bak(String appName)
			throws SOR_AppNotfoundException, SOR_InitException,
			SOR_JDOMException, SOR_IOException {
		// The class lock keeps two threads from loading the config or replacing the shared ds at
		// the same time.
		synchronized (WSSign.class) {
			// An empty app name is rejected before any shared state changes.
			if (appName == null || "".equals(appName)) {
				throw new SOR_AppNotfoundException(errprocess.getErrDesc(
						"-90900003", ErrorProcess.vDefServerInfo));
			}
			// The config is loaded only once per class; later calls with a different app name skip
			// loadConfig but still update cssconfigUrl and ds below.
			if (!IS_INITED) {

				try {
					if (config == null) {
						config = WSConfig.getInstance();						
					}
					config.loadConfig(appName, false);
				} catch (CSSException e) {					
					// A load failure leaves IS_INITED false, so the next call tries loadConfig
					// again.
					throw new SOR_InitException(errprocess.getErrDesc(
							"-90900003", ErrorProcess.vDefServerInfo));
				}
				IS_INITED = true;
			}

			// These steps run on every call, even when the config was loaded earlier.
			cssconfigUrl = appName;

			ds = new DSign();
			ds.init(appName);
		}
		// Returns true whenever the method completes normally, since IS_INITED is either already
		// true or was set true above, and load failures leave by exception.
		return IS_INITED;
	}

	/**
	 * 生成/未含原文P1 Pkcs1签名结果串
	 * 
	 * @param inData
	 * @return 返回对输入数据的P1签名
	 * @throws CSSException
	 *             签名失败时抛出
	 */
	public String SOF_SignData(String inData) throws CSSException {
		// Input that CommUtil.isNull rejects raises an unchecked NullPointerException carrying a
		// described message, not the declared CSSException.
		if (CommUtil.isNull(inData)) {
			throw new NullPointerException(errprocess.getErrDesc("90900072",
					ErrorProcess.vDefServerInfo));
		}
		// Signs the default-charset bytes of inData. A null or empty return from ds means
		// failure, and the code and message are read from ds.
		String strRtnValue = ds.p1Sign("", "", inData.getBytes());
		if (strRtnValue == null || "".equals(strRtnValue)) {
			throw new CSSException(String.valueOf(ds.getErrorCode()), ds
					.getErrorMessage());
		}
		return strRtnValue;
	}

	/**
	 * 验证P1类型签名数据信息
	 * 
	 * @param base64EncodeCert
	 * @param inData
	 * @param signValue
	 * @return
	 * @throws CSSException
	 */
	public boolean SOF_VerifySignedData(String base64EncodeCert, String inData,
			String signValue) throws CSSException {
		if (CommUtil.isNull(base64EncodeCert) || CommUtil.isNull(inData)
				|| CommUtil.isNull(signValue)) {
			throw new NullPointerException(errprocess.getErrDesc("90900073",
					ErrorProcess.vDefServerInfo));
		}
		// p1Verify gets the certificate, an empty second argument, the signature bytes and then
		// the data bytes; a return of 0 means valid. Any other value throws, so this method never
		// returns false.
		long longReturn = ds.p1Verify(base64EncodeCert, "", signValue
				.getBytes(), inData.getBytes());
		if (longReturn == 0) {
			return true;
		} else {
			throw new CSSException(String.valueOf(ds.getErrorCode()), ds
					.getErrorMessage());
		}
	}

	/**
	 * 对文件进行P1 Pkcs1签名.签名结果存在返回串中
	 * 
	 * @param inFile
	 * @return
	 * @throws CSSException
	 */
	public String SOF_SignFile(String inFile) throws CSSException {
		if (CommUtil.isNull(inFile)) {
			throw new NullPointerException(errprocess.getErrDesc("90900072",
					ErrorProcess.vDefServerInfo));
		}
		// The String overload of p1Sign receives the file path itself; failure is detected with
		// the same null-or-empty test as SOF_SignData.
		String str = ds.p1Sign("", "", inFile);
		if (str == null || "".equals(str)) {
			throw new CSSException(String.valueOf(ds.getErrorCode()), ds
					.getErrorMessage());
		}
		return str;

	}

	/**
	 * 验证P1 Pkcs1签名数据信息
	 * 
	 * @param base64EncodeCert
	 * @param inFile
	 * @param signValue
	 * @return
	 * @throws CSSException
	 */
	public boolean SOF_VerifySignedFile(String base64EncodeCert, String inFile,
			String signValue) throws CSSException {
		if (CommUtil.isNull(base64EncodeCert) || CommUtil.isNull(inFile)
				|| CommUtil.isNull(signValue)) {
			throw new NullPointerException(errprocess.getErrDesc("90900073",
					ErrorProcess.vDefServerInfo));
		}
		// Unlike SOF_VerifySignedData, the data argument (the path) comes before the signature
		// bytes here, so the argument order differs between the two p1Verify overloads.
		long longReturn = ds.p1Verify(base64EncodeCert, "", inFile, signValue
				.getBytes());
		if (longReturn == 0) {
			return true;
		} else {

			throw new CSSException(String.valueOf(ds.getErrorCode()), ds
					.getErrorMessage());
		}
	}

	/**
	 * 
	 * 使用对称密钥加密输入字节数组
	 * 
	 */
	public String SOF_EncryptData(String key, String inData)
			throws CSSException, SOR_AppNotfoundException,
			SOR_EncryptDataException {
		if (CommUtil.isNull(key) || CommUtil.isNull(inData)) {
			throw new NullPointerException(errprocess.getErrDesc("90900073",
					ErrorProcess.vDefServerInfo));
		}
		// Key and data are each Base64-encoded from their default-charset bytes before sending;
		// for example key "abc" goes out as "YWJj".
		WSSymmEncryptRequestSet request = new WSSymmEncryptRequestSet();
		request.setSymmKey(Base64.encodeBytes(key.getBytes()));
		request.setPlainData(Base64.encodeBytes(inData.getBytes()));
		ResponseSet response = client.requestWS(request);
		// Only a SymmEncryptResponseSet counts as success; any other response carries the server's
		// error code into SOR_EncryptDataException.
		if (response instanceof SymmEncryptResponseSet) {
			SymmEncryptResponseSet symmResponse = (SymmEncryptResponseSet) response;
			String encryptData = symmResponse.getEncryptData();
			// Blank ciphertext from the service gives null rather than an exception.
			if ((encryptData == null) || (encryptData.trim().length() <= 0)) {
				return null;
			}
			return encryptData;
		} else {
			throw new SOR_EncryptDataException(response.getErrCode(), errprocess
					.getErrDesc(response.getErrCode(), response.getErrDesc()));
		}
	}

	/**
	 * 
	 * 使用对称密钥解密输入字节数组
	 * 
	 */
	public String SOF_DecryptData(String key, String inData)
			throws CSSException, SOR_DecryptDataException,
			SOR_Base64Exception {
		if (CommUtil.isNull(key) || CommUtil.isNull(inData)) {
			throw new NullPointerException(errprocess.getErrDesc("90900073",
					ErrorProcess.vDefServerInfo));
		}
		WSSymmDecryptRequestSet request = new WSSymmDecryptRequestSet();
		request.setSymmKey(Base64.encodeBytes(key.getBytes()));
		// Unlike the key, the ciphertext is sent unchanged, so it must already be Base64 text such
		// as SOF_EncryptData returns.
		request.setEncryptData(inData);

		ResponseSet response = client.requestWS(request);
		if (response instanceof SymmDecryptResponseSet) {
			SymmDecryptResponseSet symmResponse = (SymmDecryptResponseSet) response;

			String plainData = symmResponse.getPlainData();
			if ((plainData == null) || (plainData.length() <= 0)) {
				return null;
			}
			try {
				// The decoded bytes become a String in the default charset, so an encrypt/decrypt
				// round trip keeps the text only when both sides use the same default charset.
				return new String(Base64.decode(plainData));
			} catch (Exception e) {
				LOGGER.error(errprocess.getErrDesc("-90900004",ErrorProcess.vDefServerInfo),e);
				throw new SOR_Base64Exception(errprocess.getErrDesc(
						"-90900004", ErrorProcess.vDefServerInfo));
			}
		} else {
			throw new SOR_DecryptDataException(response.getErrCode(), errprocess
					.getErrDesc(response.getErrCode(), response.getErrDesc()));
		}
	}

	/**
	 * 
	 * 使用对称密钥加密输入文件,并将加密后的数据存到输出文件中
	 * 
	 */
	public boolean SOF_EncryptFile(String key, String inFile, String outFile)
			throws SOR_AppNotfoundException, SOR_EncryptDataException,
			SOR_ReadFileException, SOR_WriteFileException {
		if (CommUtil.isNull(key) || CommUtil.isNull(inFile)
				|| CommUtil.isNull(outFile)) {
			throw new NullPointerException(errprocess.getErrDesc("90900073",
					ErrorProcess.vDefServerInfo));
		}
		String symmEncryptResult = null;
		// Reading the file, encoding and the service call share one try, so any failure in them,
		// service failures included, is reported as SOR_ReadFileException with code 90900075.
		try {
			WSSymmEncryptRequestSet request = new WSSymmEncryptRequestSet();
			request.setSymmKey(Base64.encodeBytes(key.getBytes()));
			request
					.setPlainData(
							Base64.encodeBytes(WSSignTools.readFile(inFile)));
			// Goes through the WSclinet transport, not client.
			ResponseSet response = this.WSclinet.getResponseSet(request);
			// If the response is of another type, symmEncryptResult stays null, and the write step
			// below then fails and reports SOR_WriteFileException.
			if (response instanceof SymmEncryptResponseSet) {
				SymmEncryptResponseSet symmResponse = (SymmEncryptResponseSet) response;
				symmEncryptResult = symmResponse.getEncryptData();
			}
		} catch (Exception e1) {
			LOGGER.error(errprocess.getErrDesc("90900075",ErrorProcess.vDefServerInfo),e1);
			throw new SOR_ReadFileException(errprocess.getErrDesc("90900075",
					ErrorProcess.vDefServerInfo));
		}
		if (null == outFile || 0 == outFile.length()) {
			return false;

		}
		try {
			// The Base64 ciphertext is decoded before writing, so the output file holds raw
			// ciphertext bytes, which SOF_DecryptFile Base64-encodes again before sending.
			WSSignTools.writeByteToFile(outFile, Base64.decode(symmEncryptResult
					.getBytes()));
		} catch (Exception e1) {
			LOGGER.error(errprocess.getErrDesc("90900074",ErrorProcess.vDefServerInfo),e1);
			throw new SOR_WriteFileException(errprocess.getErrDesc("90900074",
					ErrorProcess.vDefServerInfo));

		}
		return true;
	}

	/**
	 * 
	 * 使用对称密钥解密输入文件,并将解密后的数据存到输出文件中
	 * 
	 */
	public boolean SOF_DecryptFile(String key, String inFile, String outFile)
			throws SOR_AppNotfoundException, SOR_DecryptDataException,
			SOR_Base64Exception, SOR_ReadFileException, SOR_WriteFileException,
			CSSException {
		if (CommUtil.isNull(key) || CommUtil.isNull(inFile)
				|| CommUtil.isNull(outFile)) {
			throw new NullPointerException(errprocess.getErrDesc("90900073",
					ErrorProcess.vDefServerInfo));
		}
		byte[] byteSignedFileInfoData = null;
		String byteSaveFileContent = null;
		String fileName = null;
		try {

			// The file is read in its own try so that read failures stay separate from decryption
			// failures.
			byteSignedFileInfoData = WSSignTools.readFile(inFile);
		} catch (Exception e1) {
			LOGGER.error(errprocess.getErrDesc("90900075",ErrorProcess.vDefServerInfo),e1);
			throw new SOR_ReadFileException(errprocess.getErrDesc("90900075",
					ErrorProcess.vDefServerInfo));
		}
		try {
			WSSymmDecryptRequestSet request = new WSSymmDecryptRequestSet();
			request.setSymmKey(Base64.encodeBytes(key.getBytes()));
			// The raw file bytes are Base64-encoded, matching the raw bytes SOF_EncryptFile
			// writes.
			request.setEncryptData(Base64.encodeBytes(byteSignedFileInfoData));

			ResponseSet response = this.WSclinet.getResponseSet(request);
			if (response instanceof SymmDecryptResponseSet) {
				SymmDecryptResponseSet symmResponse = (SymmDecryptResponseSet) response;
				byteSaveFileContent = symmResponse.getPlainData();
				// The plaintext passes through the filePlainData field and is read back below, so
				// it stays readable through getFilePlainData after the call.
				this.setFilePlainData(Base64.decode(byteSaveFileContent
						.getBytes()));
			} else {
				throw new SOR_DecryptDataException(response.getErrCode(), errprocess
						.getErrDesc(response.getErrCode(), response.getErrDesc()));
			}
		} catch (CSSException e) {
			throw e;
		}
		try {
			byte[] byteSaveFileContents = this.getFilePlainData();
			WSSignTools.writeByteToFile(outFile, byteSaveFileContents);
		} catch (Exception e) {
			LOGGER.error(errprocess.getErrDesc("90900074",
					ErrorProcess.vDefServerInfo),e);
			throw new SOR_WriteFileException(errprocess.getErrDesc("90900074",
					ErrorProcess.vDefServerInfo));

		}
		// This check runs after the output file has been written, so an empty plaintext string
		// from the service gives false only once the write step is done.
		if (byteSaveFileContent == null || "".equals(byteSaveFileContent)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the text between the FileName tags; 10 is the length of the opening tag. For
	 * "<FileName>a.txt</FileName>" the start is 0+10=10 and the end is 15, giving "a.txt"; if
	 * either tag is missing, indexOf gives -1 and substring throws
	 * StringIndexOutOfBoundsException.
	 */
	private String getFileName(String plainData) {
		int beginIndex = plainData.indexOf("<FileName>");
		int endIndex = plainData.indexOf("</FileName>");
		String fileName = plainData.substring(beginIndex + 10, endIndex);
		return fileName;
	}

	/**
	 * Same extraction as getFileName, for the OriginalData tags; 14 is the length of
	 * "<OriginalData>".
	 */
	private String getOriginal(String plainData) {
		int beginIndex = plainData.indexOf("<OriginalData>");
		int endIndex = plainData.indexOf("</OriginalData>");
		String original = plainData.substring(beginIndex + 14, endIndex);
		return original;
	}

	/**
	 * 
	 * 使用公钥加密输入字节数组
	 * 
	 */
	public String SOF_PubKeyEncrypt(String base64EncodeCert, String inData)
			throws CSSException {
		if (CommUtil.isNull(base64EncodeCert) || CommUtil.isNull(inData)) {
			throw new NullPointerException(errprocess.getErrDesc("90900073",
					ErrorProcess.vDefServerInfo));
		}
		WSPubKeyEncryptRequestSet request = new WSPubKeyEncryptRequestSet();
		// The certificate and data are sent as given, with no Base64 encoding on this side.
		request.setBase64EncodeCert(base64EncodeCert);

		request.setInData(inData);

		ResponseSet response = this.client.requestWS(request);
		// A response of any other type becomes a CSSException with the server's code and
		// description.
		if (response instanceof WSPubKeyEncryptResponseSet) {
			WSPubKeyEncryptResponseSet pubkeyResponse = (WSPubKeyEncryptResponseSet) response;
			String PubKeyEncrypt = pubkeyResponse.getPubKeyEncrypt();
			if (PubKeyEncrypt == null && "".equals(PubKeyEncrypt)) {
				return null;
			}
			return PubKeyEncrypt;
		} else {
			throw new CSSException(response.getErrCode(), response.getErrDesc());
		}
	}

	/**
	 * 
	 * 使用私钥解密输入字节数组
	 * 
	 */
	public String SOF_PriKeyDecrypt(String inData) throws CSSException {
		if (CommUtil.isNull(inData)) {
			throw new NullPointerException(errprocess.getErrDesc("90900073",
					ErrorProcess.vDefServerInfo));
		}
		WSPriKeyDecryptRequestSet request = new WSPriKeyDecryptRequestSet();
		request.setInData(inData);
		// The ciphertext is sent unchanged; the private key used is chosen by the service, as none
		// is passed here.
		ResponseSet response = this.client.requestWS(request);
		if (response instanceof WSPriKeyDecryptResponseSet) {
			WSPriKeyDecryptResponseSet prikeyResponse = (WSPriKeyDecryptResponseSet) response;
			String PriKeyDecrypt = new String(prikeyResponse.getPriKeyDecrypt());
			if (PriKeyDecrypt == null && "".equals(PriKeyDecrypt)) {
				return null;
			}
			return PriKeyDecrypt;
		} else {
			throw new CSSException(response.getErrCode(), response.getErrDesc());
		}
	}

	/**
	 * 
	 * 验证证书有效性
	 * 
	 */
	public int SOF_ValidateCert(String base64EncodeCert) throws CSSException {
		// The request object is built before the null check; the check still runs before anything
		// is sent.
		WSValidateCertRequestSet request = new WSValidateCertRequestSet();
		if (CommUtil.isNull(base64EncodeCert)) {
			throw new NullPointerException(errprocess.getErrDesc("90900071",
					ErrorProcess.vDefServerInfo));
		}
		request.setBase64EncodeCert(base64EncodeCert);
		ResponseSet response = client.requestWS(request);
		if (response instanceof WSValidateCertResponseSet) {
			WSValidateCertResponseSet validateResponse = (WSValidateCertResponseSet) response;
			// The service returns the result as a decimal string that is parsed into an int; a
			// non-numeric value throws NumberFormatException.
			return Integer.valueOf(validateResponse.getValidateCert());
		} else {
			// Three server codes are re-thrown as NullPointerException with a different code:
			// 90900068 becomes 90900010, while 90900070 and 90900069 swap with each other. Every
			// other code becomes a CSSException.
			String strErrorCode = response.getErrCode();
			if (strErrorCode.equalsIgnoreCase("90900068")) {
				throw new NullPointerException(errprocess.getErrDesc(
						"90900010", ErrorProcess.vDefServerInfo));
			} else if (strErrorCode.equalsIgnoreCase("90900070")) {
				throw new NullPointerException(errprocess.getErrDesc(
						"90900069", ErrorProcess.vDefServerInfo));
			} else if (strErrorCode.equalsIgnoreCase("90900069")) {
				throw new NullPointerException(errprocess.getErrDesc(
						"90900070", ErrorProcess.vDefServerInfo));
			} else {
				throw new CSSException(response.getErrCode(), response
						.getErrDesc());
			}
		}
	}

	/**
	 * 设置证书信任列表
	 * 
	 * @param ctlAltName
	 * @param ctlContent
	 * @return 操作结果
	 * @throws SOR_ParameterException
	 */
	public boolean SOF_SetCertTrustList(String ctlAltName, String ctlContent)
			throws SOR_ParameterException {
		// These two checks use fixed codes and messages rather than errprocess lookups.
		if (CommUtil.isNull(ctlAltName)) {
			throw new SOR_ParameterException("9090004D",
					"输入标识为空,请重新输入");
		}
		if (CommUtil.isNull(ctlContent)) {
			throw new SOR_ParameterException("90900047", "信任列表文件为空");
		}
		WSSetCertTrustListRequestSet request = new WSSetCertTrustListRequestSet();
		request.setCtlAltName(ctlAltName);
		request.setCtlContent(ctlContent);
		ResponseSet response = null;
		try {
			// Transport failures are re-thrown as SOR_ParameterException, keeping the original
			// code and description.
			response = client.requestWS(request);
		} catch (CSSException e) {
			throw new SOR_ParameterException(e.getCode(), e.getDescription());
		}
		if (response instanceof WSSetCertTrustListResponseSet) {
			WSSetCertTrustListResponseSet setCertResponse = (WSSetCertTrustListResponseSet) response;
			String setCertTrustFlag = setCertResponse.getCtlResult();
			// Only the exact string "true" counts as success; any other value, including "TRUE",
			// returns false.
			if (setCertTrustFlag.equals("true")) {
				return true;
			} else {
				return false;
			}
		} else {
			throw new SOR_ParameterException(response.getErrCode(), response
					.getErrDesc());
		}
	}

	/**
	 * 查询证书信任列表别名
	 * 
	 * @return 操作结果
	 * @throws SOR_NoCTLsException
	 */
	public String SOF_QueryCertTrustListAltNames() throws SOR_NoCTLsException {
		WSQueryCertTrustListAltNamesRequest request = new WSQueryCertTrustListAltNamesRequest();
		ResponseSet response = null;
		try {
			// Here transport failures become SOR_NoCTLsException rather than
			// SOR_ParameterException.
			response = client.requestWS(request);
		} catch (CSSException e) {
			throw new SOR_NoCTLsException(e.getCode(), e.getDescription());
		}

		if (response instanceof WSQueryCertTrustListAltNamesResponseSet) {
			WSQueryCertTrustListAltNamesResponseSet queryResponse = (WSQueryCertTrustListAltNamesResponseSet) response;
			String queryCertTrustListAltNames = new String(queryResponse
					.getQueryCertTrustListAltNames());
			// An empty alias list is returned as null.
			if (queryCertTrustListAltNames == null
					|| "".equals(queryCertTrustListAltNames)) {

				return null;
			}
			return queryCertTrustListAltNames;
		} else {
			throw new SOR_NoCTLsException(response.getErrCode(), response
					.getErrDesc());
		}

	}

	/**
	 * 获取证书信任列表
	 * 
	 * @param ctlAltName
	 * @return 操作结果
	 * @throws SOR_ParameterException
	 * @throws SOR_NoCTLsException
	 */
	public String SOF_QueryCertTrustList(String ctlAltName)
			throws SOR_ParameterException, SOR_NoCTLsException {
		
		if (CommUtil.isNull(ctlAltName)) {
			throw new SOR_ParameterException("9090002A",
					"输入证书别名为空,请重新输入");
		}
		WSQueryCertTrustListRequest request = new WSQueryCertTrustListRequest();
		request.setCtlAltName(ctlAltName);
		ResponseSet response = null;
		try {
			// Transport failures become SOR_ParameterException, while a response of the wrong type
			// becomes SOR_NoCTLsException.
			response = client.requestWS(request);
		} catch (CSSException e) {
			throw new SOR_ParameterException(e.getCode(), e.getDescription());
		}

		if (response instanceof WSQueryCertTrustListResponseSet) {
			WSQueryCertTrustListResponseSet queryResponse = (WSQueryCertTrustListResponseSet) response;
			String queryCertTrustList = queryResponse.getQueryCertTrustList();
			if (queryCertTrustList == null && "".equals(queryCertTrustList)) {

				return null;
			}
			return queryCertTrustList;
		} else {
			throw new SOR_NoCTLsException(response.getErrCode(), response
					.getErrDesc());
		}
	}

	/**
	 * 删除证书信任列表
	 * 
	 * @param ctlAltName
	 * @return 操作结果
	 * @throws SOR_ParameterException
	 * @throws SOR_NoCTLsException
	 */
	public boolean SOF_DelCertTrustList(String ctlAltName)
			throws SOR_ParameterException, SOR_NoCTLsException {
		if (CommUtil.isNull(ctlAltName)) {
			throw new SOR_ParameterException("9090002A",
					"输入证书别名为空,请重新输入");
		}
		WSDelCertTrustListRequest request = new WSDelCertTrustListRequest();
		request.setCtlAltName(ctlAltName);
		ResponseSet response = null;
		try {
			response = client.requestWS(request);
		} catch (CSSException e) {
			throw new SOR_ParameterException(e.getCode(), e.getDescription());
		}

		if (response instanceof WSDelCertTrustListResponseSet) {
			WSDelCertTrustListResponseSet delResponse = (WSDelCertTrustListResponseSet) response;
			String delCertTrustList = delResponse.getDelCertTrustList();
			// As in SOF_SetCertTrustList, only the exact string "true" counts as a successful
			// delete.
			if (delCertTrustList.equals("true")) {
				return true;
			} else {
				return false;
			}

		} else {
			throw new SOR_NoCTLsException(response.getErrCode(), response
					.getErrDesc());
		}
	}

	/**
	 * Reads the stream as UTF-8 and hands each child of the root element to
	 * parserSymmDecryptRespMsg, which stores the results on fields. The returned ResponseSet is
	 * the newly constructed one, with nothing from the parse in it.
	 */
	private ResponseSet parserXML(InputStream _in) throws CSSException {
		BufferedReader vBufferedReader = null;
		InputStreamReader vInStreamReader = null;
		ResponseSet vRespSet = new ResponseSet();
		SimpleDOMParser vDOMParser = null;
		try {
			vInStreamReader = new InputStreamReader(_in, "UTF-8");
			vBufferedReader = new BufferedReader(vInStreamReader);

			vDOMParser = new SimpleDOMParser();
			SimpleElement tRootse = vDOMParser.parse(vBufferedReader);
			SimpleElement tSe = null;
			Object tObjse[] = tRootse.getChildElements();
			for (int i = 0; i < tObjse.length; i++) {
				tSe = (SimpleElement) tObjse[i];

				parserSymmDecryptRespMsg(tSe);

			}

			tSe = null;
			tObjse = null;
			tRootse = null;
			vDOMParser.destroy();
			vDOMParser = null;
		} catch (IOException ex1) {
			// An IOException while reading becomes a CSSException with an empty code.
			throw new CSSException("");
		} finally {
			// The finally block closes the readers and also the caller's stream; close errors are
			// ignored, so the caller must not use _in afterwards.
			if (vBufferedReader != null) {
				try {
					vBufferedReader.close();
					vBufferedReader = null;
				} catch (IOException e) {

				}
			}
			if (vInStreamReader != null) {
				try {
					vInStreamReader.close();
					vInStreamReader = null;
				} catch (IOException e) {

				}
			}
			if (_in != null) {
				try {
					_in.close();
					_in = null;
				} catch (IOException e) {
					;
				}
			}
		}

		return vRespSet;
	}

	/**
	 * Scans the children of one element. A "name" tag sets fileName from Base64 text and a
	 * "content" tag sets filePlainData to the decoded bytes; other tags are ignored, and a later
	 * tag of the same name overwrites an earlier one.
	 */
	private void parserSymmDecryptRespMsg(SimpleElement se) {
		Object vObjse[] = se.getChildElements();
		SimpleElement vSimElement = null;
		for (int j = 0; j < vObjse.length; j++) {
			vSimElement = (SimpleElement) vObjse[j];
			if (vSimElement != null) {
				if (vSimElement.getTagName().equals("name")) {
					// 获取字符集
					String fileSystemChartSet = Config.getInstance()
							.getFileSystemCharSet();

					// A missing or "default" file-system charset falls back to the configured
					// system charset.
					if (null == fileSystemChartSet
							|| "default".equals(fileSystemChartSet)) {
						fileSystemChartSet = Config.getInstance()
								.getSystemCharSet();
					}

					try {

						this.setFileName(new String(Base64.decode(vSimElement
								.getText()), fileSystemChartSet));
					} catch (UnsupportedEncodingException e) {
						LOGGER.error(e.getMessage(), e);
					}catch (RuntimeException e) {
						LOGGER.error(e.getMessage(), e);
					}

				} else if (vSimElement.getTagName().equals("content")) {
					this.setFilePlainData(Base64.decode(vSimElement.getText()));
				}
			}
		}
		vSimElement = null;
		vObjse = null;
	}

	/**
	 * Writes filePlainData to the given path.
	 */
	private String getFile(String strSaveFilePath) {
		String strSaveFileName = null;
		byte[] byteSaveFileContent = null;
		String strSaveFileTotalPath = null;
		// Returns null for a path rejected by isNull and "" for a blank path after trimming; a
		// write failure also gives null.
		if (CommUtil.isNull(strSaveFilePath)) {
			return null;
		}
		byteSaveFileContent = this.getFilePlainData();

		if (null == strSaveFilePath || 0 == strSaveFilePath.trim().length()) {
			return "";
		} else {
			strSaveFileTotalPath = (strSaveFilePath.substring(strSaveFilePath
					.length() - 1).equals(File.separator)) ? strSaveFilePath
					+ strSaveFileName : strSaveFilePath;
			try {
				WSSignTools.writeByteToFile(strSaveFileTotalPath,
						byteSaveFileContent);
			} catch (CSSException e) {
				return null;
			}
			return strSaveFileName;
		}

	}

	/**
	 * 设置签名算法
	 * 
	 */
	public void SOF_SetSignMethod(int signMethod)
			throws SOR_NullPointerException, SOR_ParameterNotSupportException {
		// 0 is rejected; any other int is sent as its decimal string, for example 1002 as "1002".
		if (signMethod == 0) {
			throw new SOR_NullPointerException(errprocess.getErrDesc(
					"-90900001", ErrorProcess.vDefServerInfo));
		}
		try {

			SetSignMethodRequestSet req = new SetSignMethodRequestSet();
			req.setSignMethod(String.valueOf(signMethod));
			ResponseSet response = this.client.requestWS(req);
			// Failure does not throw: a response of the wrong type only sets longErrCode, using
			// -10700000 as the fallback argument, and leaves strErrMsg untouched. Callers must
			// check getLongErrCode.
			if (!(response instanceof WSResponseSet)) {
				this.longErrCode = UtilTool.convertStr2Long(response
						.getErrCode(), -10700000);
			}
		} catch (CSSException e) {
			this.longErrCode = UtilTool
					.convertStr2Long(e.getCode(), -10700000);
			this.strErrMsg = e.getDescription();
		}
	}

	/**
	 * 设置签名算法
	 * 
	 */
	public void SOF_SetSignMethod(String signMethod)
			throws SOR_NullPointerException, SOR_ParameterNotSupportException {
		// Comparing the literal first means a null signMethod reaches the null test without
		// throwing.
		if ("".equals(signMethod) || signMethod == null) {
			throw new SOR_NullPointerException(errprocess.getErrDesc(
					"-90900001", ErrorProcess.vDefServerInfo));
		}

		try {

			SetSignMethodRequestSet req = new SetSignMethodRequestSet();
			req.setSignMethod(String.valueOf(signMethod));
			ResponseSet response = this.client.requestWS(req);
			if (!(response instanceof WSResponseSet)) {
				this.longErrCode = UtilTool.convertStr2Long(response
						.getErrCode(), -10700000);
			}
		} catch (CSSException e) {
			this.longErrCode = UtilTool
					.convertStr2Long(e.getCode(), -10700000);
			this.strErrMsg = e.getDescription();
		}
	}

	/**
	 * 获取当前签名算法
	 * 
	 */
	public String SOF_GetSignMethod() {
		try {
			GetSignMethodRequestSet req = new GetSignMethodRequestSet();
			ResponseSet response = this.client.requestWS(req);
			// The returned code is translated through SOF_GetEncryptValues, so for example "1002"
			// gives "SHA1RSA"; an unknown code gives null, as does any failure.
			if (response instanceof WSResponseSet) {
				return SOF_GetEncryptValues(((WSResponseSet) response)
						.getSignMethodData());
			}

			this.longErrCode = UtilTool.convertStr2Long(response.getErrCode(),
					-10700000);
		} catch (CSSException e) {
			this.longErrCode = UtilTool
					.convertStr2Long(e.getCode(), -10700000);
			this.strErrMsg = e.getDescription();
		}
		return null;
	}

	/**
	 * 设置加密算法
	 * 
	 */
	public void SOF_SetEncryptMethod(int encryptMethod)
			throws SOR_ParameterNotSupportException, SOR_NullPointerException {
		// Same rules as SOF_SetSignMethod(int): 0 is rejected, and a failure only updates the
		// error fields.
		if (encryptMethod == 0) {
			throw new SOR_NullPointerException(errprocess.getErrDesc(
					"-90900001", ErrorProcess.vDefServerInfo));
		}
		try {
			SetEncryptMethodRequestSet req = new SetEncryptMethodRequestSet();
			req.setEncryptMethod(String.valueOf(encryptMethod));
			ResponseSet response = this.client.requestWS(req);

			if (!(response instanceof WSResponseSet)) {
				this.longErrCode = UtilTool.convertStr2Long(response
						.getErrCode(), -10700000);
			}

		} catch (CSSException e) {
			this.longErrCode = UtilTool
					.convertStr2Long(e.getCode(), -10700000);
			this.strErrMsg = e.getDescription();
		}
	}

	/**
	 * 获取当前加密算法
	 * 
	 */
	public String SOF_GetEncryptMethod() {
		try {

			GetEncryptMethodRequestSet req = new GetEncryptMethodRequestSet();
			ResponseSet response = this.client.requestWS(req);

			// For example a returned "102" gives "SCB2_CBC"; failures are recorded in longErrCode
			// and give null.
			if (response instanceof WSResponseSet) {
				return SOF_GetEncryptValues(((WSResponseSet) response)
						.getEncryptMethodData());
			}

			this.longErrCode = UtilTool.convertStr2Long(response.getErrCode(),
					-10700000);

		} catch (CSSException e) {
			this.longErrCode = UtilTool
					.convertStr2Long(e.getCode(), -10700000);
			this.strErrMsg = e.getDescription();
		}
		return null;
	}

	/**
	 * 
	 * 获取服务端证书
	 * 
	 */
	public String SOF_GetServerCertificate(int certUsage)
			throws SOR_ParameterNotSupportException {
		// Only usage values 1 and 2 are accepted; anything else throws before a request is sent.
		if (certUsage != 1 && certUsage != 2) {
			throw new SOR_ParameterNotSupportException(errprocess.getErrDesc(
					"-90900007", ErrorProcess.vDefServerInfo));
		}
		try {
			GetServerCertificateRequestSet req = new GetServerCertificateRequestSet();
			req.setCertUsage(String.valueOf(certUsage));
			ResponseSet response = this.client.requestWS(req);
			if (response instanceof WSResponseSet) {
				return ((WSResponseSet) response).getServerCertificateData();
			}
			// Unlike the sign and encrypt method getters, this path also fills strErrMsg from
			// errprocess before returning null.
			this.longErrCode = UtilTool.convertStr2Long(response.getErrCode(),
					-10700000);
			this.strErrMsg = errprocess.getErrDesc(response.getErrCode(),
					ErrorProcess.vDefServerInfo);

		} catch (CSSException e) {
			this.longErrCode = UtilTool
					.convertStr2Long(e.getCode(), -10700000);
			this.strErrMsg = e.getDescription();
		}
		return null;
	}

	/**
	 * 产生指定长度随机数
	 * 
	 */
	public String SOF_GenRandom(int len) throws SOR_RandomNumberException,
			SOR_Base64Exception, SOR_ParameterNotSupportException {
		if (len < 1) {
			throw new SOR_ParameterNotSupportException(errprocess.getErrDesc(
					"-90900007", ErrorProcess.vDefServerInfo));
		}
		// Needs ds set up by SOF_GetInstance; a null result from the engine is reported as
		// SOR_RandomNumberException.
		byte[] data = ds.generateRandom(len);
		if (data == null) {
			throw new SOR_RandomNumberException(errprocess.getErrDesc(
					"-90900008", ErrorProcess.vDefServerInfo));
		}
		String base64Data = null;
		try {
			// For len 16 the 16 bytes form 6 groups of up to 3 bytes and encode to 24 Base64
			// characters.
			base64Data = Base64.encodeBytes(data);
		} catch (Exception e) {
			LOGGER.error(errprocess.getErrDesc("-90900004",
					ErrorProcess.vDefServerInfo),e);
			throw new SOR_Base64Exception(errprocess.getErrDesc("-90900004",
					ErrorProcess.vDefServerInfo));
		}
		return base64Data;
	}

	/***************************************************************************
	 * 获取证书信息
	 * 
	 * @throws SOR_GetCertInfoException
	 * @throws SOR_CertEncodeException
	 * @throws SOR_ParameterNotSupportException
	 * @throws SOR_NullPointerException
	 */
	public String SOF_GetCertInfo(String base64EncodeCert, int type)
			throws SOR_NullPointerException, SOR_ParameterNotSupportException,
			SOR_CertEncodeException, SOR_GetCertInfoException {
		if (base64EncodeCert == null || base64EncodeCert.equals("")) {
			throw new SOR_NullPointerException(errprocess.getErrDesc(
					"-90900001", ErrorProcess.vDefServerInfo));
		}
		// verifyType accepts only 1 to 40.
		if (!verifyType(type)) {
			throw new SOR_ParameterNotSupportException(errprocess.getErrDesc(
					"-90900007", ErrorProcess.vDefServerInfo));
		}
		try {
			GetCertInfoRequestSet req = new GetCertInfoRequestSet();
			req.setBase64EncodeCert(base64EncodeCert);
			req.setType(String.valueOf(type));
			ResponseSet response = this.client.requestWS(req);
			if (!(response instanceof WSResponseSet)) {
				this.longErrCode = UtilTool.convertStr2Long(response
						.getErrCode(), -10700000);
				// The parsed server code is compared with the positive value 90900004; that code
				// gives SOR_CertEncodeException and every other failure gives
				// SOR_GetCertInfoException.
				if (this.longErrCode==90900004) {
					throw new SOR_CertEncodeException(errprocess.getErrDesc(
							response.getErrCode(),
							ErrorProcess.vDefServerInfo));
				}
				throw new SOR_GetCertInfoException(errprocess.getErrDesc(
						response.getErrCode(), ErrorProcess.vDefServerInfo));
			}

			String base64CertInfo = ((WSResponseSet) response).getCertInfo();

			// 获取字符集
			String fileSystemChartSet = Config.getInstance()
					.getFileSystemCharSet();

			// A missing or "default" file-system charset falls back to the system charset when
			// decoding the returned text.
			if (null == fileSystemChartSet
					|| "default".equals(fileSystemChartSet)) {
				fileSystemChartSet = Config.getInstance().getSystemCharSet();
			}
			try {
				return new String(Base64.decode(base64CertInfo),
						fileSystemChartSet);
			} catch (UnsupportedEncodingException e) {
				return new String(Base64.decode(base64CertInfo));
			}catch (RuntimeException e) {
				return new String(Base64.decode(base64CertInfo));
			}
			

		} catch (CSSException e) {
			// Transport failures keep the original code and description in the error fields but
			// are thrown with fixed code 90900009.
			this.longErrCode = UtilTool
					.convertStr2Long(e.getCode(), -10700000);
			this.strErrMsg = e.getDescription();
			throw new SOR_GetCertInfoException(errprocess.getErrDesc(
					"90900009", ErrorProcess.vDefServerInfo));
		}
	}

	/***************************************************************************
	 * 根据扩展项OID获取扩展项信息
	 * 
	 * @throws SOR_GetCertInfoException
	 * @throws SOR_CertEncodeException
	 * @throws SOR_NullPointerException
	 */
	public String SOF_GetCertInfoByOid(String base64EncodeCert, String oid)
			throws SOR_NullPointerException, SOR_CertEncodeException,
			SOR_GetCertInfoException {
		if (base64EncodeCert == null || base64EncodeCert.equals("")
				|| oid == null || oid.equals("")) {
			throw new SOR_NullPointerException(errprocess.getErrDesc(
					"-90900001", ErrorProcess.vDefServerInfo));
		}
		try {

			GetCertInfoByOidRequestSet req = new GetCertInfoByOidRequestSet();
			req.setBase64EncodeCert(base64EncodeCert);
			req.setOid(oid);
			ResponseSet response = this.client.requestWS(req);
			// Same error mapping and charset handling as SOF_GetCertInfo, for an extension chosen
			// by OID.
			if (!(response instanceof WSResponseSet)) {
				this.longErrCode = UtilTool.convertStr2Long(response
						.getErrCode(), -10700000);
				if (this.longErrCode==90900004) {
					throw new SOR_CertEncodeException(errprocess.getErrDesc(
							response.getErrCode(),
							ErrorProcess.vDefServerInfo));
				}
				throw new SOR_GetCertInfoException(errprocess.getErrDesc(
						response.getErrCode(), ErrorProcess.vDefServerInfo));
			}
			// 获取扩展项信息
			String base64CertInfo = ((WSResponseSet) response)
					.getCertInfoByOid();

			// 获取字符集
			String fileSystemChartSet = Config.getInstance()
					.getFileSystemCharSet();

			if (null == fileSystemChartSet
					|| "default".equals(fileSystemChartSet)) {
				fileSystemChartSet = Config.getInstance().getSystemCharSet();
			}

			try {

				return new String(Base64.decode(base64CertInfo),
						fileSystemChartSet);
			} catch (UnsupportedEncodingException e) {
				return new String(Base64.decode(base64CertInfo));
			}catch (RuntimeException e) {
				return new String(Base64.decode(base64CertInfo));
			}
		} catch (CSSException e) {
			this.longErrCode = UtilTool
					.convertStr2Long(e.getCode(), -10700000);
			this.strErrMsg = e.getDescription();
			throw new SOR_GetCertInfoException(errprocess.getErrDesc(
					"90900009", ErrorProcess.vDefServerInfo));
		}
	}

	/***************************************************************************
	 * P7签名
	 * 
	 * @throws SOR_CertificateException
	 * @throws SOR_Pkcs7EncodeException
	 * @throws SOR_Pkcs7SignException
	 * @throws SOR_SignatureException
	 * @throws SOR_NoSuchAlgorithmException
	 * @throws SOR_KeyStoreException
	 * 
	 */
	public String SOF_SignDataByP7(String inData)
			throws SOR_NullPointerException, SOR_SignDataException,
			SOR_Pkcs7SignException, SOR_Pkcs7EncodeException,
			SOR_CertificateException, SOR_KeyStoreException,
			SOR_NoSuchAlgorithmException, SOR_SignatureException {
		if (inData == null || inData.equals("")) {
			throw new SOR_NullPointerException(errprocess.getErrDesc(
					"-90900001", ErrorProcess.vDefServerInfo));
		}

		// Makes an attached signature over the default-charset bytes; any non-null result, even an
		// empty one, counts as success.
		String signed = ds.attachSign("", inData.getBytes());
		if (signed != null) {
			return signed;
		}

		// The engine's failure code is stored in longErrCode and mapped to an exception: 10440005,
		// 10480009, 10480004 and 10701002 get their own types, and every other code, 10701003
		// included, gives SOR_Pkcs7SignException with code 90900020.
		this.longErrCode = ds.getErrorCode();
		if (this.longErrCode == 10701003) {
			throw new SOR_Pkcs7SignException(errprocess.getErrDesc("90900020",
					ErrorProcess.vDefServerInfo));
		}

		if (this.longErrCode == 10440005) {
			throw new SOR_Pkcs7EncodeException(errprocess.getErrDesc(String
					.valueOf(this.longErrCode), ErrorProcess.vDefServerInfo));
		} else if (this.longErrCode == 10480009) {
			throw new SOR_CertificateException(errprocess.getErrDesc(String
					.valueOf(this.longErrCode), ErrorProcess.vDefServerInfo));
		} else if (this.longErrCode == 10480004) {
			throw new SOR_KeyStoreException(errprocess.getErrDesc(String
					.valueOf(this.longErrCode), ErrorProcess.vDefServerInfo));
		} else if (this.longErrCode == 10701002) {
			throw new SOR_NoSuchAlgorithmException(errprocess.getErrDesc(String
					.valueOf(this.longErrCode), ErrorProcess.vDefServerInfo));
		}

		throw new SOR_Pkcs7SignException(errprocess.getErrDesc("90900020",
				ErrorProcess.vDefServerInfo));
	}

	/***************************************************************************
	 * P7签名验证
	 * 
	 * @throws SOR_NoSuchAlgorithmException
	 * @throws SOR_CRLException
	 * @throws SOR_Pkcs7VerifySignException
	 * @throws SOR_Pkcs7EncodeException
	 * @throws SOR_VerifySignDataException
	 * @throws SOR_CertificateException
	 * 
	 */
	public boolean SOF_VerifySignedDataByP7(String pkcs7SignData)
			throws SOR_NullPointerException, SOR_VerifySignDataException,
			SOR_Pkcs7EncodeException, SOR_Pkcs7VerifySignException,
			SOR_CRLException, SOR_NoSuchAlgorithmException,
			SOR_CertificateException {
		if (pkcs7SignData == null || pkcs7SignData.equals("")) {
			throw new SOR_NullPointerException(errprocess.getErrDesc(
					"-90900001", ErrorProcess.vDefServerInfo));
		}

		// The bytes of the signature string are passed as they are, with no Base64 decoding here;
		// 0 means valid, so the method never returns false.
		if (0 == ds.verifyAttachedSign(pkcs7SignData.getBytes())) {
			return true;
		}
		// Mapping: 10702027, 10440005, 10706280, 10701002 and 10480009 each get their own
		// exception type; any other code gives SOR_VerifySignDataException with 90900015.
		this.longErrCode = ds.getErrorCode();

		if (this.longErrCode == 10702027) {
			throw new SOR_Pkcs7VerifySignException(errprocess.getErrDesc(String
					.valueOf(this.longErrCode), ErrorProcess.vDefServerInfo));
		}

		if (this.longErrCode == 10440005) {
			throw new SOR_Pkcs7EncodeException(errprocess.getErrDesc(String
					.valueOf(this.longErrCode), ErrorProcess.vDefServerInfo));
		} else if (this.longErrCode == 10706280) {
			throw new SOR_CRLException(errprocess.getErrDesc(String
					.valueOf(this.longErrCode), ErrorProcess.vDefServerInfo));
		} else if (this.longErrCode == 10701002) {
			throw new SOR_NoSuchAlgorithmException(errprocess.getErrDesc(String
					.valueOf(this.longErrCode), ErrorProcess.vDefServerInfo));
		} else if (this.longErrCode == 10480009) {
			throw new SOR_CertificateException(errprocess.getErrDesc(String
					.valueOf(this.longErrCode), ErrorProcess.vDefServerInfo));
		}

		throw new SOR_VerifySignDataException(errprocess.getErrDesc("90900015",
				ErrorProcess.vDefServerInfo));
	}

	/**
	 * 验证时间戳
	 * 
	 * @return
	 * @throws SOR_VerifySignDataException
	 * @throws SOR_InitException
	 * @throws SOR_TsException
	 * 
	 */
	public boolean SOF_VerifyTimeStamp(String content, String tsResponseData)
			throws SOR_NullPointerException, SOR_VerifySignDataException,
			SOR_InitException, SOR_TsException {
		if (content == null || content.equals("") || tsResponseData == null
				|| tsResponseData.equals("")) {
			throw new SOR_NullPointerException(errprocess.getErrDesc(
					"-90900001", ErrorProcess.vDefServerInfo));
		}

		try {
			// Builds a TSA client from the properties file at cssconfigUrl, so the app name given
			// to SOF_GetInstance_bak must also be a readable path; an IOException here becomes
			// SOR_InitException.
			TSAClient client = this.getTSAClient(cssconfigUrl);
			// All whitespace is removed before decoding, so Base64 split over several lines is
			// accepted.
			TSAVerifyResult tsaResult = client.verifyTimeStamp(Base64
					.decode(tsResponseData.trim().replaceAll("\\s*", "")));
			// Both sides are compared as hex strings made by the same helper; a 20-byte SHA-1
			// digest gives 40 characters, and any difference returns false rather than throwing.
			String contentDigest = HelperUtil.bytesToHexString(SecurityUtil
					.doDigest(content.getBytes(), "SHA1"));
			String contentSign = HelperUtil.bytesToHexString(tsaResult
					.getData());
			contentDigest = contentDigest != null ? contentDigest : "";
			if (!contentDigest.equals(contentSign)) {

				return false;
			}
			return true;
		} catch (IOException e) {
			throw new SOR_InitException(errprocess.getErrDesc("-90900002",
					ErrorProcess.vDefServerInfo));
		} catch (TSAException e) {
			// Only the verify-failure code from the TSA client becomes
			// SOR_VerifySignDataException; other TSA errors and a missing SHA1 algorithm become
			// SOR_TsException with 90900027.
			if (e.getCode().equals(ErrorProcess.vVerifyFailErrNo)) {
				throw new SOR_VerifySignDataException(errprocess.getErrDesc(
						"90900026", ErrorProcess.vDefServerInfo));
			}
			throw new SOR_TsException(errprocess.getErrDesc("90900027",
					ErrorProcess.vDefServerInfo));
		} catch (NoSuchAlgorithmException e) {
			throw new SOR_TsException(errprocess.getErrDesc("90900027",
					ErrorProcess.vDefServerInfo));
		}
	}

	/***************************************************************************
	 * 获取P7信息
	 * 
	 * @param type
	 *            信息类型,取值为1、2、3
	 * @throws SOR_CertificateException
	 * @throws SOR_Pkcs7EncodeException
	 * @throws SOR_ParameterNotSupportException
	 * @throws SOR_NullPointerException
	 * 
	 */
	public String SOF_GetP7SignDataInfo(String pkcs7SignData, int type)
			throws SOR_NullPointerException, SOR_ParameterNotSupportException,
			SOR_Pkcs7EncodeException, SOR_CertificateException {
		if (null == pkcs7SignData || pkcs7SignData.length() == 0) {
			throw new SOR_NullPointerException(errprocess.getErrDesc(
					"-90900001", ErrorProcess.vDefServerInfo));
		}
		// Only types 1, 2 and 3 are accepted, checked before any request is sent.
		if (type != 1
				&& type != 2
				&& type != 3) {
			throw new SOR_ParameterNotSupportException(errprocess.getErrDesc(
					"-90900007", ErrorProcess.vDefServerInfo));
		}
		try {

			GetP7SignDataInfoRequestSet req = new GetP7SignDataInfoRequestSet();
			req.setPkcs7SignData(pkcs7SignData);
			req.setType(String.valueOf(type));
			ResponseSet response = this.client.requestWS(req);
			if (!(response instanceof WSResponseSet)) {
				this.longErrCode = UtilTool.convertStr2Long(response
						.getErrCode(), -10700000);
				// Server code 10440006 gives SOR_Pkcs7EncodeException; every other server code
				// gives SOR_CertificateException.
				if (this.longErrCode == 10440006) {
					throw new SOR_Pkcs7EncodeException(errprocess.getErrDesc(
							String.valueOf(this.longErrCode),
							ErrorProcess.vDefServerInfo));
				}

				throw new SOR_CertificateException(errprocess.getErrDesc(String
						.valueOf(this.longErrCode), ErrorProcess.vDefServerInfo));
			}

			String rnMessage = ((WSResponseSet) response).getResultData();
			// 类型1的结果为Base64编码,需解码后返回
			if (1 != type) {
				return rnMessage;
			} else {
				// The decoded bytes are read with the default charset.
				return new String(Base64.decode(rnMessage));
			}
		} catch (CSSException e) {
			// Transport failures are thrown as SOR_CertificateException with fixed code 90900010,
			// the original being kept in the error fields.
			this.longErrCode = UtilTool
					.convertStr2Long(e.getCode(), -10700000);
			this.strErrMsg = e.getDescription();
			throw new SOR_CertificateException(errprocess.getErrDesc("90900010",
					ErrorProcess.vDefServerInfo));
		}
	}

	/**
	 * 生成时间戳请求信息,摘要算法为SHA1
	 * 
	 * @return
	 * @throws SOR_HashException
	 * @throws SOR_Base64Exception
	 * @throws SOR_TsException
	 * 
	 */
	public String SOF_CreateTimeStampRequest(String inData)
			throws SOR_NullPointerException, SOR_HashException,
			SOR_Base64Exception, SOR_TsException {
		if (null == inData || inData.length() == 0) {
			throw new SOR_NullPointerException(errprocess.getErrDesc(
					"-90900001", ErrorProcess.vDefServerInfo));
		}
		try {

			CreateTimeStampRequestRequestSet req = new CreateTimeStampRequestRequestSet();

			// A SHA-1 digest is always 20 bytes, so base64DigestData is 28 characters: 20 bytes take
			// 7 groups of 3 (the last one padded), and each group gives 4 characters.
			byte[] digestData = SecurityUtil.doDigest(inData.getBytes(), "SHA1");
			String base64DigestData = Base64.encodeBytes(digestData);
			// Only the digest of inData is sent to the service, never the data itself.
			if (base64DigestData == null || base64DigestData.length() == 0) {
				throw new SOR_Base64Exception(errprocess.getErrDesc(
						"-90900004", ErrorProcess.vDefServerInfo));
			}
			req.setPlainData(base64DigestData);

			// When a second server URL is configured, timestamp requests go to timeStampWS;
			// otherwise they use the main requestWS endpoint. The two later timestamp methods
			// route the same way.
			URL serverURL2 = config.getServerURL2();
			ResponseSet response = null;
			if (serverURL2 != null) {
				response = this.client.timeStampWS(req);
			} else {
				response = this.client.requestWS(req);
			}
			if (!(response instanceof WSResponseSet)) {
				this.longErrCode = UtilTool.convertStr2Long(response
						.getErrCode(), -10700000);
				throw new SOR_TsException(errprocess.getErrDesc(String
						.valueOf(this.longErrCode), ErrorProcess.vDefServerInfo));
			}

			return ((WSResponseSet) response).getTimeStampRequest();

		} catch (CSSException e) {
			this.longErrCode = UtilTool
					.convertStr2Long(e.getCode(), -10700000);
			this.strErrMsg = e.getDescription();
			throw new SOR_TsException(errprocess.getErrDesc("90900027",
					ErrorProcess.vDefServerInfo));
		} catch (NoSuchAlgorithmException e) {
			throw new SOR_HashException(errprocess.getErrDesc("-90900009",
					ErrorProcess.vDefServerInfo));
		}
	}

	/**
	 * 生成时间戳响应信息
	 * 
	 * @return
	 * @throws SOR_SignDataException
	 * @throws SOR_TsException
	 */
	public String SOF_CreateTimeStampResponse(String inData)
			throws SOR_NullPointerException, SOR_SignDataException,
			SOR_TsException {
		if (null == inData || inData.length() == 0) {
			throw new SOR_NullPointerException(errprocess.getErrDesc(
					"-90900001", ErrorProcess.vDefServerInfo));
		}
		try {

			CreateTimeStampResponseRequestSet req = new CreateTimeStampResponseRequestSet();

			// The request text is forwarded as given, with no decoding or checking here.
			req.setTimeStampRequest(inData);

			URL serverURL2 = config.getServerURL2();
			ResponseSet response = null;
			if (serverURL2 != null) {
				response = this.client.timeStampWS(req);
			} else {
				response = this.client.requestWS(req);
			}
			if (!(response instanceof WSResponseSet)) {
				this.longErrCode = UtilTool.convertStr2Long(response
						.getErrCode(), -10700000);
				// Server code 90900013 gives SOR_SignDataException; every other server code gives
				// SOR_TsException.
				if (this.longErrCode == 90900013) {
					throw new SOR_SignDataException(errprocess.getErrDesc(
							String.valueOf(this.longErrCode), ErrorProcess.vDefServerInfo));

				}
				throw new SOR_TsException(errprocess.getErrDesc(String
						.valueOf(this.longErrCode), ErrorProcess.vDefServerInfo));
			}
			return ((WSResponseSet) response).getTimeStampResponse();
		} catch (CSSException e) {
			this.longErrCode = UtilTool
					.convertStr2Long(e.getCode(), -10700000);
			this.strErrMsg = e.getDescription();
			throw new SOR_TsException(errprocess.getErrDesc("90900027",
					ErrorProcess.vDefServerInfo));
		}
	}

	/***************************************************************************
	 * 获取时间戳信息
	 * 
	 * @param type
	 *            获取的信息标识,取值为1、2、3
	 * @throws SOR_ParameterNotSupportException
	 * @throws SOR_Base64Exception
	 * @throws SOR_ParseException
	 * @throws SOR_TsException
	 * 
	 */
	public String SOF_GetTimeStampInfo(String tsResponseData, int type)
			throws SOR_NullPointerException, SOR_ParameterNotSupportException,
			SOR_Base64Exception, SOR_ParseException, SOR_TsException {
		if (null == tsResponseData || tsResponseData.length() == 0) {
			throw new SOR_NullPointerException(errprocess.getErrDesc(
					"-90900001", ErrorProcess.vDefServerInfo));
		}

		if (type != 1
				&& type != 2
				&& type != 3) {
			throw new SOR_ParameterNotSupportException(errprocess.getErrDesc(
					"-90900007", ErrorProcess.vDefServerInfo));
		}

		try {
			GetTimeStampInfoRequestSet req = new GetTimeStampInfoRequestSet();
			// Whitespace is stripped, then the data is decoded and encoded again to a single line
			// before sending: "QU\nJD" becomes "QUJD", decodes to the bytes of "ABC", and goes out
			// as "QUJD".
			byte[] tsaData = Base64.decode(tsResponseData.trim().replaceAll(
					"\\s*", ""));
			// A null decode result is reported as SOR_Base64Exception before any request is sent.
			if (tsaData == null) {
				throw new SOR_Base64Exception(errprocess.getErrDesc(
						"-90900004", ErrorProcess.vDefServerInfo));
			}

			req.setTimeStampResult(Base64.encodeBytes(tsaData));
			req.setType(String.valueOf(type));

			URL serverURL2 = config.getServerURL2();
			ResponseSet response = null;
			if (serverURL2 != null) {
				response = this.client.timeStampWS(req);
			} else {
				response = this.client.requestWS(req);
			}
			if (!(response instanceof WSResponseSet)) {
				this.longErrCode = UtilTool.convertStr2Long(response
						.getErrCode(), -10700000);

				// Server code 90900028 gives SOR_ParseException; every other server code gives
				// SOR_TsException.
				if (this.longErrCode == 90900028) {
					throw new SOR_ParseException(errprocess.getErrDesc(
							String.valueOf(this.longErrCode),
							ErrorProcess.vDefServerInfo));
				}

				throw new SOR_TsException(errprocess.getErrDesc(String
						.valueOf(this.longErrCode), ErrorProcess.vDefServerInfo));
			}

			String rnMessage = ((WSResponseSet) response).getResultData();
			// 类型1的结果为Base64编码,需解码后返回
			if (type != 1) {
				return rnMessage;
			} else {
				return new String(Base64.decode(rnMessage));
			}
		} catch (CSSException e) {

			this.longErrCode = UtilTool
					.convertStr2Long(e.getCode(), -10700000);
			this.strErrMsg = e.getDescription();
			throw new SOR_TsException(errprocess.getErrDesc("90900027",
					ErrorProcess.vDefServerInfo));
		}
	}

	/**
	 * 
	 * 创建时间戳客户端
	 * 
	 */
	@SuppressWarnings("unused")
	private TSAClient getTSAClient(String path) throws IOException {

		// Loads java.util.Properties from the file at path and hands them to TSAClientFactory,
		// which builds the client.
		InputStream is = null;

			is = new FileInputStream(path);
		
		Properties configFileProp = new Properties();
		configFileProp.load(is);

		TSAClientFactory factory = TSAClientFactory.newInstance(configFileProp);
		TSAClient client = factory.getTSAClient();
		return client;

	}

	/***************************************************************************
	 * XML签名
	 * 
	 * @throws SOR_SignDataException
	 * @throws SOR_XmlSignException
	 * @throws SOR_XmlEncodeException
	 * @throws SOR_NullPointerException
	 */
	public String SOF_SignDataXML(String inData) throws SOR_NullPointerException,
			SOR_XmlEncodeException, SOR_SignDataException, SOR_XmlSignException {

		if (inData == null || inData.length() < 1) {

			throw new SOR_NullPointerException(errprocess.getErrDesc(
					"-90900001", ErrorProcess.vDefServerInfo));
		}
		String retData = "";
		try {
			// UTF-8 is a charset every JVM must support, so the catch is not reached in practice;
			// retData would then stay "" and fall through to the error mapping.
			retData = ds.attachXMLSign("", inData.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Only a non-empty result counts as success, unlike SOF_SignDataByP7, which accepts any
		// non-null one.
		if (retData != null && retData.length() > 0) {

			return retData;
		}

		// Codes 90900030 and 90900031 give SOR_XmlEncodeException, 90900045 gives
		// SOR_SignDataException, and 90900044 and every other code give SOR_XmlSignException, each
		// carrying the code string.
		long errorCode = ds.getErrorCode();
		String strErrorCode = String.valueOf(errorCode);
		if (strErrorCode.equalsIgnoreCase("90900030")
				|| strErrorCode.equalsIgnoreCase("90900031")) {
			throw new SOR_XmlEncodeException(strErrorCode,
					errprocess.getErrDesc(strErrorCode,
							ErrorProcess.vDefServerInfo));

		} else if (strErrorCode.equalsIgnoreCase("90900045")) {
			throw new SOR_SignDataException(strErrorCode,
					errprocess.getErrDesc(String.valueOf(errorCode),
							ErrorProcess.vDefServerInfo));
		} else if (strErrorCode.equalsIgnoreCase("90900044")) {
			throw new SOR_XmlSignException(strErrorCode, errprocess.getErrDesc(
					String.valueOf(errorCode), ErrorProcess.vDefServerInfo));
		}
		throw new SOR_XmlSignException(strErrorCode, errprocess.getErrDesc(
				strErrorCode, ErrorProcess.vDefServerInfo));

	}

	/**
	 * 验证签名数据信息
	 * 
	 * @throws SOR_VerifySignDataException
	 * @throws SOR_XmlVerifySignException
	 * @throws SOR_XmlEncodeException
	 * @throws SOR_NullPointerException
	 */
	public boolean SOF_VerifySignedDataXML(String inData) throws SOR_NullPointerException,
			SOR_XmlEncodeException, SOR_XmlVerifySignException,
			SOR_VerifySignDataException {
		if (inData == null || inData.length() < 1) {
			throw new SOR_NullPointerException(errprocess.getErrDesc(
					"-90900001", "原文不能为空"));
		}
		long verifyResult = 0;
		try {
			// The XML is passed as UTF-8 bytes; a result of 0 from the engine means the signature
			// is valid.
			verifyResult = ds.verifyAttachedXMLSign(inData.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (verifyResult == 0) {
			return true;
		}
		long errorCode = ds.getErrorCode();
		String strErrorCode = String.valueOf(errorCode);
		if (strErrorCode == null && "".equals(strErrorCode)) {

			return false;
		}
		// Only engine code 10700000 gives false; every other failure throws SOR_XmlEncodeException
		// with the engine's own message.
		if (strErrorCode.equalsIgnoreCase("10700000")) {

			return false;
		} else {
			throw new SOR_XmlEncodeException(strErrorCode, ds.getErrorMessage());
		}
	}

	public String SOF_GetXMLSignatureInfo(String XMLSignedData, short type)
			throws SOR_NullPointerException, SOR_ParameterNotSupportException,
			SOR_XmlEncodeException, SOR_JDOMException,
			SOR_GetXMLSignInfoException {
		try {
			if (XMLSignedData == null || XMLSignedData.length() < 1) {
				throw new SOR_NullPointerException("-90900001", "原文不能为空");
			}
			// Only types 1 to 6 are accepted.
			if (type < 1 || type > 6) {
				throw new SOR_ParameterNotSupportException("-90900007",
						"不支持的参数");
			}

			WSParseXMLSignedDataRequestSet request = new WSParseXMLSignedDataRequestSet();
			try {
				// The XML is sent as Base64 of its UTF-8 bytes.
				request.setBase64XMLSignedData(Base64.encodeBytes(XMLSignedData
						.getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			request.setType(type);

			ResponseSet response = this.client.requestWS(request);
			// Success is judged by isSucceed rather than the instanceof checks used elsewhere; on
			// success the response is cast to WSParseXMLSignedDataResponseSet.
			if (!response.isSucceed()) {
				String strErrorCode = response.getErrCode();
				if (null == strErrorCode && "".equals(strErrorCode)) {
					return XMLSignedData;
				} else {
					throw new SOR_GetXMLSignInfoException(strErrorCode,
							response.getErrDesc());
				}
			} else {
				String parsedInfo = ((WSParseXMLSignedDataResponseSet) response)
						.getParsedInfo();
				return parsedInfo;
			}
		} catch (CSSException e) {
			throw new SOR_GetXMLSignInfoException(e.getCode(), e
					.getDescription());
		}

	}

	/**
	 * 根据算法值判断具体算法名称
	 * 
	 * @param encrypt
	 * @return
	 */
	public String SOF_GetEncryptValues(String encrypt) {
		// Maps an algorithm code string to a name, for example "303" to "DESede_ECB"; unknown
		// codes give null, and a null argument throws NullPointerException. SOF_GetSignMethod also
		// uses this table, which is why it contains "1002".
		if (encrypt.equals("101"))
			return "SCB2_ECB";

		else if (encrypt.equals("101"))
			return "SCB2_ECB";
		else if (encrypt.equals("102"))
			return "SCB2_CBC";
		else if (encrypt.equals("201"))
			return "SF33_ECB";
		else if (encrypt.equals("202"))
			return "SF33_CBC";
		else if (encrypt.equals("301"))
			return "DES_ECB";
		else if (encrypt.equals("302"))
			return "AES_ECB";
		else if (encrypt.equals("303"))
			return "DESede_ECB";
		else if (encrypt.equals("401"))
			return "DES_CBC";
		else if (encrypt.equals("402"))
			return "AES_CBC";
		else if (encrypt.equals("403"))
			return "DESede_CBC";
		else if (encrypt.equals("1002"))
			return "SHA1RSA";
		else
			return null;
	}

	/**
	 * 根据算法值判断算法
	 * 
	 * @param sign
	 * @return
	 */
	public String SOF_GetSignTypeValues(int sign) {
		// Only 1002 is known here and gives "SHA1RSA"; every other value gives null.
		switch (sign) {
		case 1002:
			return "SHA1RSA";
		default:
			return null;
		}

	}

	/**
	 * 返回类参数
	 * 
	 */
	public static boolean isIS_INITED() {
		return IS_INITED;
	}

	public static void setIS_INITED(boolean iSINITED) {
		// Setting false makes the next SOF_GetInstance_bak call load the config again.
		IS_INITED = iSINITED;
	}

	/**
	 * Holds the last recorded failure code; it is not cleared by later successful calls.
	 */
	public long getLongErrCode() {
		return longErrCode;
	}

	public void setLongErrCode(long longErrCode) {
		this.longErrCode = longErrCode;
	}

	public String getStrErrMsg() {
		return strErrMsg;
	}

	public void setStrErrMsg(String strErrMsg) {
		this.strErrMsg = strErrMsg;
	}

	public ResultSet getRs() {
		return rs;
	}

	public void setRs(ResultSet rs) {
		this.rs = rs;
	}

	public DSignClient getDsclient() {
		return dsclient;
	}

	public void setDsclient(DSignClient dsclient) {
		this.dsclient = dsclient;
	}

	public String getDigestAlgID() {
		return digestAlgID;
	}

	public void setDigestAlgID(String digestAlgID) {
		this.digestAlgID = digestAlgID;
	}

	public String getPlainData() {
		return plainData;
	}

	public void setPlainData(String plainData) {
		this.plainData = plainData;
	}

	public byte[] getPlainByteData() {
		return plainByteData;
	}

	public void setPlainByteData(byte[] plainByteData) {
		this.plainByteData = plainByteData;
	}

	public String getRndigestAlgID() {
		return rndigestAlgID;
	}

	public void setRndigestAlgID(String rndigestAlgID) {
		this.rndigestAlgID = rndigestAlgID;
	}

	public byte[] getFilePlainData() {
		return filePlainData;
	}

	public void setFilePlainData(byte[] filePlainData) {
		this.filePlainData = filePlainData;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getOutFileName() {
		return outFileName;
	}

	public void setOutFileName(String outFileName) {
		this.outFileName = outFileName;
	}

	/**
	 * Builds the strings "1" to "40" on each call and checks membership, so a type is accepted
	 * only when 1 <= type <= 40; for example 0 and 41 are rejected.
	 */
	private boolean verifyType(int type) {
		List list = new ArrayList();
		for (int i = 1; i < 41; i++) {
			list.add(String.valueOf(i));
		}
		return list.contains(String.valueOf(type));
	}

	public static WSConfig getConfig() {
		return config;
	}

	/**
	 * Replaces the static config for all instances; creating a new WSSign afterwards resets it to
	 * WSConfig.getInstance().
	 */
	public static void setConfig(WSConfig config) {
		WSSign.config = config;
	}

}
