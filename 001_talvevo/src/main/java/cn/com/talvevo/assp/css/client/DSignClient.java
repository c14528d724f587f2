/*
 * Builds requests for a remote signing service, sends them through RequestClient and turns the
 * replies into byte arrays, strings or ResultSet objects. It covers signing, signature
 * verification, digital envelopes, digests and random numbers. Signing, verification and
 * random-number calls go through requestSign, requestVerifySign or requestGenRandom, which pick
 * XML-string or object transport from config.getSendMsgFormat(). Envelope and digest calls go
 * through requestEnvelop, which always sends XML and returns the raw reply text. Instance state
 * set by setters (isP1, isXML, issuerAndSn, digestAlg, encryptAlg, config) shapes later requests,
 * so it must be set before the call it should affect. Several verify paths ask the server for the
 * signature's digest algorithm and digest value and compare them with a digest computed locally by
 * SecurityUtil.
 */
package cn.com.talvevo.assp.css.client;

import cn.com.talvevo.assp.css.client.communication.RequestClient;
import cn.com.talvevo.assp.css.client.log.ErrorProcess;
import cn.com.talvevo.assp.css.client.util.Base64;
import cn.com.talvevo.assp.css.client.util.CommUtil;
import cn.com.talvevo.assp.css.client.util.SecurityUtil;
import cn.com.talvevo.assp.css.client.util.UtilTool;
import cn.com.talvevo.assp.css.util.EnvelopRequestSet;
import cn.com.talvevo.assp.css.util.EnvelopResponseSet;
import cn.com.talvevo.assp.css.util.RequestSet;
import cn.com.talvevo.assp.css.util.ResponseSet;
import cn.com.talvevo.assp.css.util.parser.EnvelopSimpResponseParser;
import cn.com.talvevo.assp.css.util.parser.ResponseParser;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DSignClient {
	
	
	private static final Log   LOGGER = LogFactory.getLog(DSignClient.class);
	/**
	 * Joined with each method's METHOD_NAME to form the location string handed to CSSException.
	 */
	public static final  String CLASS_NAME     = DSignClient.class.getName();
	
	
	
	/**
	 * 配置对象：用于配置系统
	 */
	private Config config = null;
	/**
	 * 错误对象：用于处理错误信息
	 */
	private ErrorProcess errprocess = null;
	
	/**
	 * These three values are sent only by the six-argument byte-array verifySign, and only while
	 * isP1 is true; they are never checked for null or emptiness before being put on the request.
	 */
	private String issuerAndSn;
	private String digestAlg;
	private String encryptAlg;
	/**
	 * When true, doSign(byte[]...) uses plain data type 3 for a signature that has neither source
	 * nor certificate. The six-argument byte verifySign then switches to verify mode 3 and sends
	 * the P1 fields.
	 */
	private boolean isP1;
	
	/**
	 * Holds the reply of the most recent requestSign call and is replaced even when the server
	 * reports failure. Verify, envelope and random calls build their own ResultSet and leave this
	 * field untouched.
	 */
	private ResultSet rs = null;
	
	/**
	 * When true, it overrides the plain data type to 4 in doSign(byte[]...) and the verify mode to
	 * 4 in the six-argument byte verifySign. In both places it is applied after isP1, so it wins
	 * when both are set.
	 */
	private boolean isXML = false;
	
	/**
	 * DSignClient 总构造函数：实例化 config 和 errprocess
	 */
	public DSignClient()
	{
		// Both come from shared instances, so every client built this way starts with the same
		// configuration and error table until setConfig replaces config for this one object.
		config = cn.com.talvevo.assp.css.client.Config.getInstance();
		errprocess = ErrorProcess.getInstance();
	}
	
	
	/**
	 * 对传入的Byte数组进行签名
	 * @param _srcData 字节数据的原文
	 * @param _isContainSrc 输出的PKCS#7格式数据是否包括原文
	 * @param _isContainCert 输出的PKCS#7格式数据是否包括签名证书
	 * @return byte[] PKCS#7完成签名的格式数据
	 */
	public byte[] doSign(byte[] _srcData,boolean _isContainSrc,boolean _isContainCert,boolean isSubsequentVerify,String _hashAlg,String _applyID) throws CSSException
	{
		final String METHOD_NAME = "doSign(byte[] _srcData, boolean _isContainSrc,boolean _isContainCert, String _hashAlg, String _applyID)";
		//检查参数的合法性
		if(CommUtil.isNull(_srcData))
			throw new CSSException("-10701001", CLASS_NAME + "."+METHOD_NAME, "参数不合法，原文输入为空！");
		
		// The request carries the Base64 text of the source, never the raw bytes.
		String vStrSrcData = null;//将原文进行Base64编码后的字符串，用于向服务器发送请求
		RequestSet vReqset = null;
		int vContentTypeID = 0;
		byte[] vDsData = null;
		
		int plainDataType = 0;
		
		// The two flags map to a sign mode: source and certificate gives 3, source only gives 2,
		// certificate only gives 1, and neither gives 0. For example, _isContainSrc=false with
		// _isContainCert=true yields mode 1.
		if(_isContainSrc && _isContainCert)
			vContentTypeID = 3;
		else if(_isContainSrc && !_isContainCert)
			vContentTypeID = 2;
		else if(!_isContainSrc && _isContainCert)
			vContentTypeID = 1;
		else if(!_isContainSrc && !_isContainCert){
			vContentTypeID = 0;
			// Plain data type 3 is chosen only in the detached, certificate-free case with isP1
			// set; every other flag combination keeps type 0 at this point.
			if(isP1){
				plainDataType = 3;	
			}
			else{
				plainDataType = 0;
			}
		}
			
		
		// This runs after the table above, so a subsequent-verify request always goes out with
		// mode 4 whatever the two content flags were.
		if(isSubsequentVerify){
			vContentTypeID = 4;	
		}
		
		// Checked last, so an XML signature forces type 4 even when the P1 branch had just set 3.
		if(isXML){
			plainDataType = 4;	
		}
			
		try {
			// UTF-8 is a charset every Java platform must support, so this catch is not expected
			// to run; if it did, the plain data would be sent as null.
			vStrSrcData = new String(Base64.encode(_srcData),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		//设置原文
		vReqset = new RequestSet();
		// Each configured string is split on semicolons into a list of field names the reply
		// should carry. For example "a;b" becomes [a, b]; the same is done for certificate,
		// extension and timestamp-certificate fields.
		vReqset.setReqDSBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getBaseInfo(), ";")));
		vReqset.setReqCertBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getCertBaseInfo(), ";")));
		vReqset.setReqCertExtKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getCertExtendInfo(),";")));
		vReqset.setReqTsaCertBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(
				config.getTsaCertBaseInfo(), ";")));
		
		//1为对数据签名
		vReqset.setSid(1);
			
		vReqset.setPlainData(vStrSrcData);
		vReqset.setPlainDataType(plainDataType);
		vReqset.setDSignMode(vContentTypeID);//0不带证书 1带证书	

		// A null or blank algorithm is not set, so the request keeps whatever digest algorithm
		// RequestSet defaults to.
		if((_hashAlg != null) && (_hashAlg.trim().length()>0)){
			vReqset.setDigestAlg(_hashAlg);
		}

		vReqset.setApplyID(_applyID);
		// requestSign throws when the server fails with a known description. Otherwise it can
		// return null, so a null result here means a failure whose error code had no description.
		vDsData = requestSign(vReqset);
		vReqset = null;
		return vDsData;
	}
	
	/**
	 * 向服务器端发送签名请求，获取签名结果
	 * @param reqSet 包含客户端签名请求信息的对象
	 * @return byte[] 
	 * @throws CSSException
	 */
	private byte[] requestSign(RequestSet reqSet)
				throws CSSException
	{
		final String METHOD_NAME = "requestSign(RequestSet reqSet)"; 
		
		URL vUrl = null;
		
		ResponseParser vRespParser = null;
		ResponseSet vRespSet = null;
		byte[] vDsData = null;
		
		vUrl = config.getServerUrl();
		// Only formats 0 and 1 assign vRespSet, and the code after the switch reads it, so the
		// configuration is expected to hold one of these two values.
		switch (config.getSendMsgFormat()) {
			//报文体中包含格式规范的XML
			case 0:
			{
				// Format 0 sends the request as an XML string and parses the reply text with a
				// ResponseParser that is given the same config.
				String reqXmlStr = reqSet.toXMLString();
				String vResponseXml;
				try {
					RequestClient rc = new RequestClient();
					vResponseXml = rc.sendMessage(config, reqXmlStr, "");
				}catch ( CSSException e1) {
					throw e1;
				}
				
				vRespParser = new ResponseParser();
				vRespParser.setConfig(config);
				try {
					vRespSet = vRespParser.parserXML(vResponseXml);
				}catch ( CSSException e2)
				{
					throw e2;
				}
				vResponseXml = null;
			}
			break;
			//以请求对象方式发送
			case 1:
			{
				// Format 1 sends the request object itself and casts the reply to ResponseSet; the
				// XML is built here only for the optional console log.
				if(config.isPrintLog())
				{
					System.out.print("签名请求报文：");
					System.out.println(reqSet.toXMLString());
				}
				try {
					RequestClient rc = new RequestClient();
					vRespSet = (ResponseSet)rc.sendByObj(config, reqSet);
				}catch ( CSSException e1) {
					throw e1;
				}
				catch(Exception e)
				{
					// Any non-CSS failure from the object transport is logged and rethrown as
					// -10700000, so callers only ever handle CSSException from this path.
					LOGGER.error("error code:-10700000, message:" + e.getMessage(), e);
					throw new CSSException("-10700000",CLASS_NAME + "." + METHOD_NAME, e.getMessage());
				}
				if(config.isPrintLog())
				{
					System.out.print("签名应答报文：");
					System.out.println(vRespSet.toXMLString());
				}
			}
			break;
		}
		
		// rs is refreshed before the success check, so after a failed sign getRs still exposes the
		// server's error code and returned fields.
		rs = new ResultSet(vRespSet);
		rs.setConfig(config);
		String errcode = vRespSet.getErrCode();
		boolean result = vRespSet.isSucceed();
		//如果调用成功，则解析服务的返回值
		if(result)
			{
				String dsdata = vRespSet.getSignedData();
				try
					{
//						de64返回长度为0的数组
						if(dsdata == null)
							dsdata = "";
						// The signed data is turned back into UTF-8 bytes and normalised by
						// convertBase64 before decoding. Any decoding error is logged and rethrown
						// as -10701007 with the original exception text.
						vDsData=Base64.decode(UtilTool.convertBase64(dsdata.getBytes("UTF-8")));
						vRespSet = null;
					}catch(Exception ex)
					{
						LOGGER.error("errorCode: -10701007errorMessage: Base64解码时出现错误", ex);
						throw new CSSException("-10701007",CLASS_NAME + "." + METHOD_NAME, "Base64解码时出现错误", ex.toString());
					}
					
			}
		else
		{
			// A failure whose error code maps to an empty description throws nothing, and the
			// method then returns null in place of signature bytes.
			String errdic = errprocess.getErrDesc(errcode,ErrorProcess.vDefServerInfo);
			vRespSet = null;

				if( !errdic.equals( ""))
					throw new CSSException(errcode,CLASS_NAME + "." + METHOD_NAME, errdic);
		}
		return vDsData;
	}
	
	/**
	 * Sends a verification request over the configured transport and returns the parsed reply as
	 * is, without checking isSucceed, so each caller decides how a failed verification is
	 * reported. Unlike requestSign it does not update rs, and on the object transport it catches
	 * only CSSException.
	 */
	private ResponseSet requestVerifySign(RequestSet reqSet) throws CSSException
	{
		final String METHOD_NAME = "requestVerifySign(RequestSet reqSet)";
		
		URL vUrl = null;
		String reqXmlStr = null;
		String vResponseXml = null;
		ResponseParser vRespParser = null;
		ResponseSet vRespSet = null;
				
		vUrl = config.getServerUrl();
		switch (config.getSendMsgFormat()) {
			//报文体中包含格式规范的XML
			case 0:
			{
				reqXmlStr = reqSet.toXMLString();
				try {
					RequestClient rc = new RequestClient();
					vResponseXml = rc.sendMessage(config, reqXmlStr, "");
				}catch( CSSException e1) {
					throw e1;
				}
				
				vRespParser = new ResponseParser();
				vRespParser.setConfig(config);
				try {
					vRespSet = vRespParser.parserXML(vResponseXml);
				}catch( CSSException e2)
				{
					throw e2;
				}
			}
			break;
			//以请求对象方式发送
			case 1:
			{
				if(config.isPrintLog())
				{
					System.out.print("签名请求报文：");
					System.out.println(reqSet.toXMLString());
				}
				try {
					RequestClient rc = new RequestClient();
					vRespSet = (ResponseSet)rc.sendByObj(config, reqSet);
				}catch( CSSException e1) {
					throw e1;
				}
				if(config.isPrintLog())
				{
					System.out.print("签名应答报文：");
					System.out.println(vRespSet.toXMLString());
				}
			}
			break;
		}	
			reqXmlStr = null;
			vRespParser = null;
			vResponseXml = null;
			return vRespSet;
	}
	
	/**
	 * 对传入的流进行摘要后签名
	 * @param _in 需要用于进行Hash或签名的流数据
	 * @param _isContainCert 签名输出结果是否包括签名证书
	 * @return byte[] 符合PKCS#7格式的完成签名数据
	 * @throws CSSException
	 */
	public byte[] doSign(InputStream _in,boolean _isContainCert,boolean isSubsequentVerify,String _hashAlg,String _applyID) throws CSSException
	{
		final String METHOD_NAME = "doSign(InputStream _in, boolean _isContainCert,String _hashAlg,String _applyID)"; 
		if(_in == null)
			throw new CSSException("-10701001", CLASS_NAME + "."+METHOD_NAME, "参数不合法，原文输入为空！");
		
		byte[] vDigestData =null;//对原文进行摘要后的结果
		String vStrSrcData = null;//将摘要结果进行Base64编码后的字符串，用于向服务器发送请求
		RequestSet vReqset = null;
		int vContentTypeID = 0;
		byte[] vDsData = null;
		
		// The stream is handed to the local digest before the mode is worked out. Only the digest,
		// never the stream data, reaches the server.
		vDigestData = doLocalDigest(_in,_hashAlg);
		// Without source data only mode 1 (certificate) or 0 applies, and a subsequent-verify
		// request again overrides both with 4.
		if(_isContainCert){
			vContentTypeID = 1;
		}else{
			vContentTypeID = 0;
		}
		
		if(isSubsequentVerify){
			vContentTypeID = 4;	
		}
		
		// An empty or missing digest is refused with -10703004 before any request is built.
		if((vDigestData == null) || (vDigestData.length == 0))
			throw new CSSException("-10703004", CLASS_NAME + "."+METHOD_NAME,  "原文不合法，未获得摘要信息！");
		
		// Base64 output is plain ASCII, so turning it into a String with the platform charset
		// gives the same text UTF-8 would.
		vStrSrcData = new String(Base64.encode(vDigestData));
			
		
		//创建向服务器发送请求的请求对象RequestSet
		vReqset = new RequestSet();
		vReqset.setReqDSBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getBaseInfo(), ";")));
		vReqset.setReqCertBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getCertBaseInfo(), ";")));
		vReqset.setReqCertExtKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getCertExtendInfo(), ";")));
		vReqset.setReqTsaCertBaseKeys(UtilTool.convertStrArrayToList(
				UtilTool.splitStr(config.getTsaCertBaseInfo(), ";")));
		
		//1为对数据签名
		vReqset.setSid(1);		
		
		vReqset.setPlainData(vStrSrcData);
		vReqset.setPlainDataType(1);//0为原文，1为摘要
		vReqset.setDigestAlg(_hashAlg);
		vReqset.setDSignMode(vContentTypeID);//0不带证书 1带证书
		
		if((_hashAlg != null) && (_hashAlg.trim().length()>0)){
			vReqset.setDigestAlg(_hashAlg);
		}

		vReqset.setApplyID(_applyID);
		vDsData = requestSign(vReqset);
		
		return vDsData;
	}
	
	/**
	 * 对流数据进行本地摘要
	 * @param _in  数据流
	 * @param _hashAlgID  摘要算法
	 * @return 摘要数据
	 */
	public byte[] doLocalDigest(InputStream _in,String _hashAlgID) throws CSSException
	{
		final String METHOD_NAME = "doLocalDigest(InputStream _in, String _hashAlgID)";
		
//		参数检查
		if(_in == null)
			throw new CSSException("-10703001", CLASS_NAME + "."+METHOD_NAME,  "参数不合法，要做摘要的原文数据为空！");
		
		byte[] vDigestData = null;
		try
		{
		// Read errors map to -10703002 and an unknown algorithm name to -10703004, so callers see
		// both as CSSException with their own codes.
		vDigestData = SecurityUtil.doDigest(_in,_hashAlgID);
		}catch(IOException ex)
		{
			throw new CSSException("-10703002", CLASS_NAME + "."+METHOD_NAME, ex.getMessage());
		}
		catch(NoSuchAlgorithmException ex)
		{
			throw new CSSException("-10703004", CLASS_NAME + "."+METHOD_NAME, "参数不合法，不支持此种摘要算法");
		}
		return vDigestData;
	}
	
	/**
	 * 根据传入的字节数组进行本地摘要
	 * @param _srcData 原文数据
	 * @param _hashAlgID 摘要算法
	 * @return 摘要数据
	 */
	public byte[] doLocalDigest(byte[] _srcData,String _hashAlgID) throws CSSException
	{
		final String METHOD_NAME = "doLocalDigest(byte[] _srcData, String _hashAlgID)";
//		参数检查
		if(_srcData == null)
			throw new CSSException("-10703001", CLASS_NAME + "."+METHOD_NAME,  "参数不合法，要做摘要的原文数据为空！");
		
		byte[] vDigestData = null;
		try
		{
		// The byte-array digest has no read step, so only the unknown-algorithm case needs
		// translating, again as -10703004.
		vDigestData = SecurityUtil.doDigest(_srcData,_hashAlgID);
		}catch(NoSuchAlgorithmException ex)
		{
			throw new CSSException("-10703004", CLASS_NAME + "."+METHOD_NAME, "参数不合法，不支持此种摘要算法");
		}
		return vDigestData;
	}
	
	
	/**
	 * 对传入的Byte数组进行Hash后签名
	 * @param _srcData 字节数据的原文
	 * @param _isContainCert 输出的PKCS#7格式数据是否包括签名证书
	 * @return byte[] PKCS#7完成签名的格式数据
	 */
	public byte[] doQuickSign(byte[] _srcData,boolean _isContainCert,boolean isSubsequentVerify,String _hashAlg,String _applyID) throws CSSException
	{
		final String METHOD_NAME = "doQuickSign(byte[] _srcData, boolean _isContainCert,String _hashAlg, String _applyID)";
		//检查参数的合法性
		if(CommUtil.isNull(_srcData))
			throw new CSSException("-10701001", CLASS_NAME + "."+METHOD_NAME, "参数不合法，原文输入为空！");
		
		byte[] vDigestData =null;//对原文进行摘要后的结果
		String vStrSrcData = null;//将摘要结果进行Base64编码后的字符串，用于向服务器发送请求
		RequestSet vReqSet = null;
		int vContentTypeID = 0;
		byte[] vDsData = null;
		
		
		// The digest is computed first, so an unsupported _hashAlg fails here without contacting
		// the server.
		vDigestData = doLocalDigest(_srcData,_hashAlg);
			
		// The mode stays 0 unless a certificate is requested; there is no source-inclusion option
		// because only the digest is sent.
		if(_isContainCert)
			vContentTypeID = 1;
		
		if(isSubsequentVerify){
			vContentTypeID = 4;	
		}
			
		vStrSrcData = new String(Base64.encode(vDigestData));
		
		//		设置原文
		vReqSet = new RequestSet();
			
		//1为对数据签名
		vReqSet.setSid(1);		
			
		// Unlike the other doSign variants, this request gets no return-field lists from config,
		// so the reply carries only what the server returns by default.
		vReqSet.setPlainData(vStrSrcData);
		vReqSet.setPlainDataType(1);//0为原文，1为摘要
		vReqSet.setDSignMode(vContentTypeID);//0不带证书 1带证书
		
		
		if((_hashAlg != null) && (_hashAlg.trim().length()>0)){
			vReqSet.setDigestAlg(_hashAlg);
		}

		vReqSet.setApplyID(_applyID);
		
		vDsData = requestSign(vReqSet);

		
		return vDsData;
	}
	
	/**
	 * 验证签名，返回服务器的验证结果集
	 */
	public ResultSet verifySign(byte[] _srcData, byte[] _signedData,String _baseDsRtnKeyList,
			String _certBaseItemList,String _certExtItemList,String _tsaCertBaseItemList) throws CSSException
	{
		final String METHOD_NAME = "verifySign(byte[] _srcData, byte[] _signedData,String _baseDsRtnKeyList, String _certBaseItemList,String _certExtItemList)";
		
		RequestSet vReqSet = null;
		String vStrSrcData = null;
		String vStrSignedData = null;
		String vXmlStr = null;
		ResponseSet vRespSet = null;
		// Only the signature is mandatory; _srcData may be null, in which case the request carries
		// no plain data at all.
		if(_signedData == null)
			throw new CSSException("-10701102",CLASS_NAME + "."+METHOD_NAME, "参数不合法，验证签名时签名结果输入为空！");

			vReqSet = new RequestSet();
			
			if(_srcData != null)
			{
			vStrSrcData = new String(Base64.encode(_srcData));
			vReqSet.setPlainData(vStrSrcData);
			}
			
			// Caller-supplied lists take the place of the config lists used when signing; each is
			// split on semicolons exactly as in doSign.
			vReqSet.setReqDSBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(
					_baseDsRtnKeyList, ";")));
			vReqSet.setReqCertBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(
					_certBaseItemList, ";")));			
			vReqSet.setReqCertExtKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(
					_certExtItemList, ";")));
			vReqSet.setReqTsaCertBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(
					_tsaCertBaseItemList, ";")));
			
		    vStrSignedData = new String(Base64.encode(_signedData));
		    
		    
			vReqSet.setSid(2);
			
			// P1 verification sends the algorithms and issuer/serial stored on this object,
			// together with the configured certificate id, and selects verify mode 3.
			if(isP1){
				vReqSet.setDigestAlg(this.digestAlg);
				vReqSet.setEncryptAlg(this.encryptAlg);
				vReqSet.setIssuerAndSn(this.issuerAndSn);
				vReqSet.setP1VerifyCertId(config.getP1VerifyCertId());
				vReqSet.setVerifyMode(3);
				vReqSet.setP1VerifyCertId(config.getP1VerifyCertId());
			}
			
			// Applied after the P1 block, so when both flags are set the request goes out with
			// mode 4.
			if(isXML){
				vReqSet.setVerifyMode(4);
			}
			
			vReqSet.setSignedData(vStrSignedData);
			// The reply is wrapped without checking its success flag, so a failed verification
			// comes back as a ResultSet rather than an exception, and callers must inspect it.
			vRespSet = requestVerifySign(vReqSet);
			ResultSet rs = new ResultSet(vRespSet);
			rs.setConfig(config);
		
		return rs;
	}
	
	/**
	 * 验证签名（验证模式10），返回服务器的验证结果集
	 */
	public ResultSet verify4Subsequent(byte[] _srcData, byte[] _signedData,String _baseDsRtnKeyList,
			String _certBaseItemList,String _certExtItemList,String _tsaCertBaseItemList) throws CSSException
	{
		final String METHOD_NAME = "verifySign(byte[] _srcData, byte[] _signedData,String _baseDsRtnKeyList, String _certBaseItemList,String _certExtItemList)";
		
		RequestSet vReqSet = null;
		String vStrSrcData = null;
		String vStrSignedData = null;
		String vXmlStr = null;
		ResponseSet vRespSet = null;
		if(_signedData == null)
			throw new CSSException("-10701102",CLASS_NAME + "."+METHOD_NAME, "参数不合法，验证签名时签名结果输入为空！");

			vReqSet = new RequestSet();
			
			// Same request layout as the byte verifySign, except that isP1 and isXML are ignored
			// and the verify mode is fixed at 10 below.
			if(_srcData != null)
			{
			vStrSrcData = new String(Base64.encode(_srcData));
			vReqSet.setPlainData(vStrSrcData);
			}
			
			vReqSet.setReqDSBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(
					_baseDsRtnKeyList, ";")));
			vReqSet.setReqCertBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(
					_certBaseItemList, ";")));			
			vReqSet.setReqCertExtKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(
					_certExtItemList, ";")));
			vReqSet.setReqTsaCertBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(
					_tsaCertBaseItemList, ";")));
			
		    vStrSignedData = new String(Base64.encode(_signedData));
		    
		    
			vReqSet.setSid(2);
			
			vReqSet.setVerifyMode(10);
			
			
			vReqSet.setSignedData(vStrSignedData);
			vRespSet = requestVerifySign(vReqSet);
			ResultSet rs = new ResultSet(vRespSet);
			rs.setConfig(config);
		
		return rs;
	}
	
	
	/**
	 * 校验快速签名数据
	 */
	public ResultSet verifyQuickSign(byte[] _srcData, byte[] _signedData,String _baseDsRtnKeyList,String _certBaseItemList,String _certExtItemList) throws CSSException
	{
		final String METHOD_NAME = "verifySign(byte[] _srcData, byte[] _signedData,String _baseDsRtnKeyList, String _certBaseItemList,String _certExtItemList)";
		
		RequestSet vReqSet = null;
		String vStrSignedData = null;
		byte[] vLocalDigestData = null;
		byte[] vServerDigestData = null;
		String vXmlStr = null;
		boolean vCompHashResult = false;
		boolean vServerRtnResult = false;
		ResponseSet vRespSet = null;
		ResultSet vResultSet = null;
		String vHashAlg = null;
		
		// Both null and a zero-length signature are rejected here, unlike the six-argument
		// verifySign, which accepts an empty array.
		if((_signedData == null) || (_signedData.length == 0))
			throw new CSSException("-10701102",CLASS_NAME + "."+METHOD_NAME, "参数不合法，验证签名时签名结果输入为空！");

			vReqSet = new RequestSet();

			// The source must be non-null because it is digested locally for the comparison,
			// though an empty array is still accepted.
			if(_srcData == null)
				throw new CSSException("-10701101",CLASS_NAME + "."+METHOD_NAME, "参数不合法，验证签名时签名原文输入为空！");
			
			// A missing key list defaults to digestalg. After lowercasing, digestalg and
			// digestdata are appended when absent, so "Foo" becomes [foo, digestalg, digestdata]
			// and the reply always asks for both digest fields.
			if((_baseDsRtnKeyList == null) || (_baseDsRtnKeyList.length() == 0)){
				_baseDsRtnKeyList = "digestalg";
			}
			
			_baseDsRtnKeyList = _baseDsRtnKeyList.toLowerCase();
			
			ArrayList al = null;
			al = UtilTool.convertStrArrayToList(UtilTool.splitStr(
					_baseDsRtnKeyList, ";"));
			
			if(!al.contains("digestalg"))
			{
				al.add("digestalg");
			}
			
			if(!al.contains("digestdata"))
			{
				al.add("digestdata");
			}
			
			vReqSet.setReqDSBaseKeys(al);
			vReqSet.setReqCertBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(
					_certBaseItemList, ";")));			
			vReqSet.setReqCertExtKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(
					_certExtItemList, ";")));
			
		    vStrSignedData = new String(Base64.encode(_signedData));

			vReqSet.setSid(2);			
			vReqSet.setSignedData(vStrSignedData);
			// Mode 2 asks the server for the digest algorithm and digest value found in the
			// signature, so the decision on the source is made locally.
			vReqSet.setVerifyMode(2);
			vRespSet = requestVerifySign(vReqSet);
			
			vHashAlg = vRespSet.getDigestAlg();
			vResultSet = new ResultSet(vRespSet);
			vResultSet.setConfig(config);
			vServerRtnResult = vRespSet.isSucceed();
			
			// A server-side failure is returned unchanged, before any local hashing is done.
			if(!vServerRtnResult)
				return vResultSet;
			
			// If the reply lacks either digest field, the comparison flag stays false and the
			// result is marked as failed below.
			if((vHashAlg != null) && (vHashAlg.length()>0) && (vRespSet.getDigestData() != null) && (vRespSet.getDigestData().length() > 0))
			{
				vLocalDigestData = doLocalDigest(_srcData,vHashAlg);
				// Prints the local digest in Base64 to standard output after each successful
				// server reply, whether or not logging is switched on.
				System.out.println("localHash:"+new String(Base64.encode(vLocalDigestData)));
				try
				{
					// A decode failure is only logged. The server digest then stays null and
					// Arrays.equals returns false, so the check fails without an exception.
					vServerDigestData = Base64.decode(vRespSet.getDigestData());
				}catch(Exception ex)
				{
					LOGGER.error(ex.getMessage(), ex);
				}
				
				vCompHashResult = Arrays.equals(vLocalDigestData,vServerDigestData);
			}
			
			// This overrides the server's success with the local verify-failure code. For example,
			// a server digest that differs from the local one in a single byte ends up here.
			if(!vCompHashResult)
			{
				vResultSet.setSucceed(false);
				vResultSet.setErrcode(ErrorProcess.vVerifyFailErrNo);
			}

		return vResultSet;
	}
	
	
	/**
	 * 验证流数据的签名：由服务器返回摘要，与本地摘要比对
	 */
	public ResultSet verifySign(InputStream _in, byte[] _signedData,String _baseDsRtnKeyList,String _certBaseItemList,String _certExtItemList,String _tsaCertBaseItemList) throws CSSException
	{
		final String METHOD_NAME = "verifySign(InputStream _in, byte[] _signedData,String _baseDsRtnKeyList, String _certBaseItemList,String _certExtItemList)";
		
		RequestSet vReqSet = null;
		String vStrSignedData = null;
		byte[] vLocalDigestData = null;
		byte[] vServerDigestData = null;
		String vXmlStr = null;
		boolean vCompHashResult = false;
		ResponseSet vRespSet = null;
		ResultSet vResultSet = null;
		String vHashAlg = null;
		
		if((_signedData == null) || (_signedData.length == 0))
			throw new CSSException("-10701102",CLASS_NAME + "."+METHOD_NAME, "参数不合法，验证签名时签名结果输入为空！");

			vReqSet = new RequestSet();

			if(_in == null)
				throw new CSSException("-10701101",CLASS_NAME + "."+METHOD_NAME, "参数不合法，验证签名时签名原文输入为空！");
			
			if((_baseDsRtnKeyList == null) || (_baseDsRtnKeyList.length() == 0)){
				// The default already names both digest fields, and the checks below still append
				// them when a caller-supplied list omits one.
				_baseDsRtnKeyList = "digestalg;digestdata";
			}
			
			_baseDsRtnKeyList = _baseDsRtnKeyList.toLowerCase();
			
			ArrayList al = null;
			al = UtilTool.convertStrArrayToList(UtilTool.splitStr(
					_baseDsRtnKeyList, ";"));
			
			if(!al.contains("digestalg"))
			{
				al.add("digestalg");
			}
			
			if(!al.contains("digestdata"))
			{
				al.add("digestdata");
			}
			
			vReqSet.setReqDSBaseKeys(al);
			vReqSet.setReqCertBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(
					_certBaseItemList, ";")));			
			vReqSet.setReqCertExtKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(
					_certExtItemList, ";")));
			vReqSet.setReqTsaCertBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(
					_tsaCertBaseItemList, ";")));
	
		    vStrSignedData = new String(Base64.encode(_signedData));

//		  验证模式2：服务器返回签名中的摘要算法和摘要结果，由本地比对
			vReqSet.setSid(2);			
			vReqSet.setSignedData(vStrSignedData);
			vReqSet.setVerifyMode(2);
			vRespSet = requestVerifySign(vReqSet);
			
			vResultSet = new ResultSet(vRespSet);
			vResultSet.setConfig(config);
			if(!vRespSet.isSucceed())
				return vResultSet;
			
			vHashAlg = vRespSet.getDigestAlg();
			
			if((vHashAlg != null) && (vHashAlg.length()>0) && (vRespSet.getDigestData() != null) && (vRespSet.getDigestData().length() > 0))
			{
				// The stream is digested with the algorithm the server reported for the signature,
				// so the caller does not choose it.
				vLocalDigestData = doLocalDigest(_in,vHashAlg);
				try
				{
					vServerDigestData = Base64.decode(vRespSet.getDigestData());
				}catch(Exception ex)
				{
					LOGGER.error(ex.getMessage(), ex);
				}
				
				vCompHashResult = Arrays.equals(vLocalDigestData,vServerDigestData);
			}
			if(vCompHashResult)
			return vResultSet;
			
			if(!vCompHashResult)
			{
				vResultSet.setSucceed(false);
				vResultSet.setErrcode(ErrorProcess.vVerifyFailErrNo);
			}
		return vResultSet;
	}
	/**
	 * 验证签名结果。
	 */
	public boolean verifySign(byte[] _srcData, byte[] _signedData) throws CSSException
	{
		final String METHOD_NAME = "verifySign(byte[] _srcData, byte[] _signedData)";
		
		RequestSet vReqSet = null;
		String vStrSrcData = null;
		String vStrSignedData = null;
		String vXmlStr = null;
		ResponseSet vRespSet = null;
		
		if((_signedData == null) || (_signedData.length == 0))
			throw new CSSException("-10701102",CLASS_NAME + "."+METHOD_NAME, "参数不合法，验证签名时签名结果输入为空！");

			vReqSet = new RequestSet();
			
			// An empty source, like null, is left out of the request.
			if(_srcData != null && _srcData.length > 0){
				vStrSrcData = new String(Base64.encode(_srcData));
				vReqSet.setPlainData(vStrSrcData);
			}
	
		    vStrSignedData = new String(Base64.encode(_signedData));

			// No verify mode is set, so the request uses RequestSet's default mode.
			vReqSet.setSid(2);			
			vReqSet.setSignedData(vStrSignedData);
			vRespSet = requestVerifySign(vReqSet);	
			
			// Returns true on success. Any failure becomes a CSSException carrying the server code
			// and its description, so false is never returned.
			if(vRespSet.isSucceed()){
				return true;
			}else{
				throw new CSSException(vRespSet.getErrCode(),CLASS_NAME + "."+METHOD_NAME,errprocess.getErrDesc(vRespSet.getErrCode(),ErrorProcess.vDefServerInfo));
			}
			
	}
	
	/**
	 * 验证签名结果。
	 */
	private boolean verifySign(InputStream _in, byte[] _signedData,String _hashAlg) throws CSSException
	{
		final String METHOD_NAME = "(InputStream _in, byte[] _signedData,String _hashAlg)";
		
		RequestSet vReqSet = null;
		String vStrSrcData = null;
		String vStrSignedData = null;
		byte[] vDigestData = null;
		String vXmlStr = null;
		ResponseSet vRespSet = null;
		
		if((_signedData == null) || (_signedData.length == 0))
			throw new CSSException("-10701102",CLASS_NAME + "."+METHOD_NAME, "参数不合法，验证签名时签名结果输入为空！");

			vReqSet = new RequestSet();
			
			if(_in == null)
				throw new CSSException("-10701101",CLASS_NAME + "."+METHOD_NAME, "参数不合法，验证签名时签名原文输入为空！");
			
			// Without an algorithm, the server's digest is compared locally through the
			// two-argument stream form. With one, the local digest is sent as plain data under
			// mode 1 and the server gives the verdict.
			if((_hashAlg == null) || (_hashAlg.trim().length() == 0))
				return verifySign(_in,_signedData);
			else
			{
				vDigestData = doLocalDigest(_in,_hashAlg);
				vStrSrcData = new String(Base64.encode(vDigestData));
				vReqSet.setPlainData(vStrSrcData);
				vStrSignedData = new String(Base64.encode(_signedData));
				vReqSet.setSid(2);
				vReqSet.setVerifyMode(1);
				vReqSet.setSignedData(vStrSignedData);
				vRespSet = requestVerifySign(vReqSet);
				
				if(vRespSet.isSucceed()){
					return true;
				}else{
					throw new CSSException(vRespSet.getErrCode(),CLASS_NAME + "."+METHOD_NAME,errprocess.getErrDesc(vRespSet.getErrCode(),ErrorProcess.vDefServerInfo));
				}
			}
	}
	
	/**
	 * 将文件名和文件内容组织成XML原文后验证签名
	 */
	public boolean verifySign(byte[] filecontent,String filename,byte[] signedData) throws CSSException
	{
		// Null or empty content is refused with -10700001.
		if((filecontent != null) && (filecontent.length != 0))
		{
			// This XML text, including its CRLF line breaks and tabs, is exactly what gets
			// digested, so any change in layout or encoding changes the local digest and therefore
			// the comparison result.
			StringBuffer srcbuffer = new StringBuffer();
			srcbuffer.append("<?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"no\"?>\r\n");
			srcbuffer.append("<DSign>"); 
			
			srcbuffer.append("\r\n").append("\t").append("<File>"); 
			srcbuffer.append("\r\n").append("\t\t").append("<name>");
			// The file name is Base64-encoded from its platform-charset bytes, and the content
			// passes through processBase64Code before insertion.
			srcbuffer.append(new String(Base64.encode(filename.getBytes())));
			srcbuffer.append("</name>"); 
			
			srcbuffer.append("\r\n").append("\t\t").append("<content>"); 
			srcbuffer.append(UtilTool.processBase64Code(new String(Base64.encode(filecontent))));
			srcbuffer.append("</content>"); 
			
			srcbuffer.append("\r\n").append("\t").append("</File>");
			
			srcbuffer.append("\r\n").append("</DSign>");
			if(config.isPrintLog())
			{
				System.out.print("多文件签名原文组织格式:");
				System.out.println(srcbuffer.toString());
			}
			byte[] srcbyte = srcbuffer.toString().getBytes();
			// Goes to the private verifyQuickSign, which throws on a mismatch rather than
			// returning false.
			return  verifyQuickSign(srcbyte, signedData);
		}
		else{
			throw new CSSException("-10700001", "cn.com.talvevo.assp.css.client.DSignClient.doFileSign", "参数不合法！");
		}
	}
	
	/**
	 * 验证签名结果：由服务器返回摘要，与本地摘要比对。
	 */
	private boolean verifySign(InputStream _in, byte[] _signedData) throws CSSException
	{
		final String METHOD_NAME = "verifySign(InputStream _in, byte[] _signedData)";
		
		RequestSet vReqSet = null;
		String vStrSignedData = null;
		byte[] vLocalDigestData = null;
		byte[] vServerDigestData = null;
		String vXmlStr = null;
		boolean vCompHashResult = false;
		boolean vServerRtnResult = false;
		ResponseSet vRespSet = null;

		String vHashAlg = null;
		
		if((_signedData == null) || (_signedData.length == 0))
			throw new CSSException("-10701102",CLASS_NAME + "."+METHOD_NAME, "参数不合法，验证签名时签名结果输入为空！");

			vReqSet = new RequestSet();

			if(_in == null)
				throw new CSSException("-10701101",CLASS_NAME + "."+METHOD_NAME, "参数不合法，验证签名时签名原文输入为空！");
			
			// Asks only for the two digest fields the local comparison needs.
			vReqSet.setReqDSBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(
					"digestalg;digestdata", ";")));
			
		    vStrSignedData = new String(Base64.encode(_signedData));

			vReqSet.setSid(2);			
			vReqSet.setSignedData(vStrSignedData);
			vReqSet.setVerifyMode(2);
			vRespSet = requestVerifySign(vReqSet);
			
			// Unlike the public stream verifySign, a server failure is thrown here instead of
			// being returned in a ResultSet.
			if(!vRespSet.isSucceed())
				throw new CSSException(vRespSet.getErrCode(),"cn.com.talvevo.assp.client.DSignClient.verifySign()",errprocess.getErrDesc(vRespSet.getErrCode(), ErrorProcess.vDefServerInfo));	
			
			vHashAlg = vRespSet.getDigestAlg();
			
			if((vHashAlg != null) && (vHashAlg.length()>0) && (vRespSet.getDigestData() != null) && (vRespSet.getDigestData().length() > 0))
			{
				vLocalDigestData = doLocalDigest(_in,vHashAlg);
				try
				{
//					BASE64解码所需要的输入数组不接受padding=中间带有回车的情况，所以作以下处理	
					vServerDigestData = Base64.decode(UtilTool.convertBase64(vRespSet.getDigestData().getBytes()));
				}catch(Exception ex)
				{
					LOGGER.error(ex.getMessage(), ex);
				}
				
				vCompHashResult = Arrays.equals(vLocalDigestData,vServerDigestData);
			}
			
			// Returns true only when both digests match byte for byte; a missing field or a decode
			// error leads to the verify-failure exception.
			if(vCompHashResult)
			return true;
			else 
				throw new CSSException(ErrorProcess.vVerifyFailErrNo,CLASS_NAME + "."+METHOD_NAME,errprocess.getErrDesc(ErrorProcess.vVerifyFailErrNo, ErrorProcess.vDefServerInfo));
	}
	
	/**
	 * Byte-array counterpart of the private stream verifySign: it takes a mode 2 reply, digests
	 * _srcData locally and throws on any failure. Unlike the public verifyQuickSign, it rejects an
	 * empty source and decodes the server digest without convertBase64.
	 */
	private boolean verifyQuickSign(byte[] _srcData, byte[] _signedData) throws CSSException
	{
		final String METHOD_NAME = "verifySign(InputStream _in, byte[] _signedData)";
		
		RequestSet vReqSet = null;
		String vStrSignedData = null;
		byte[] vLocalDigestData = null;
		byte[] vServerDigestData = null;
		String vXmlStr = null;
		boolean vCompHashResult = false;
		boolean vServerRtnResult = false;
		ResponseSet vRespSet = null;

		String vHashAlg = null;
		
		if((_signedData == null) || (_signedData.length == 0))
			throw new CSSException("-10701102",CLASS_NAME + "."+METHOD_NAME, "参数不合法，验证签名时签名结果输入为空！");

			vReqSet = new RequestSet();

			if(_srcData == null || _srcData.length == 0)
				throw new CSSException("-10701101",CLASS_NAME + "."+METHOD_NAME, "参数不合法，验证签名时签名原文输入为空！");
			
			vReqSet.setReqDSBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(
					"digestalg;digestdata", ";")));
			
		    vStrSignedData = new String(Base64.encode(_signedData));

			vReqSet.setSid(2);			
			vReqSet.setSignedData(vStrSignedData);
			vReqSet.setVerifyMode(2);
			vRespSet = requestVerifySign(vReqSet);
			
			if(!vRespSet.isSucceed())
				throw new CSSException(vRespSet.getErrCode(),CLASS_NAME + "."+METHOD_NAME,errprocess.getErrDesc(vRespSet.getErrCode(),ErrorProcess.vDefServerInfo));
			
			vHashAlg = vRespSet.getDigestAlg();
			
			if((vHashAlg != null) && (vHashAlg.length()>0) && (vRespSet.getDigestData() != null) && (vRespSet.getDigestData().length() > 0))
			{
				vLocalDigestData = doLocalDigest(_srcData,vHashAlg);
				try
				{
					vServerDigestData = Base64.decode(vRespSet.getDigestData());
				}catch(Exception ex)
				{
					LOGGER.error(ex.getMessage(), ex);
				}
				
				vCompHashResult = Arrays.equals(vLocalDigestData,vServerDigestData);
			}
			
			if(vCompHashResult)
			return true;
			else 
				throw new CSSException(ErrorProcess.vVerifyFailErrNo,CLASS_NAME + "."+METHOD_NAME,errprocess.getErrDesc(ErrorProcess.vVerifyFailErrNo, ErrorProcess.vDefServerInfo));
	}
	
	/**
	 * 签名并加密
	 * @param certAlias           加密证书别名
	 * @param plainData            需要加密的原文
	 * @return signedEnvelopData   签名加密的结果
	 * @throws CSSException
	 */
	public String  makeSignedEnvelop(String applyID, String[] certAlias,byte[] plainData,String encAlg,String digestALG) throws CSSException
	{
		final String METHOD_NAME = "verifySign(InputStream _in, byte[] _signedData)";
		String[] t_certAlias = certAlias;
		//检查参数的合法性
		if(CommUtil.isNull(plainData))
			throw new CSSException("-10703101", CLASS_NAME + "."+METHOD_NAME, "参数不合法，原文输入为空！");
		
		// With no aliases given, the configured alias string is split on semicolons, so "a;b"
		// gives [a, b]. If that string is empty too, the call fails with -10703102.
		if ((t_certAlias == null) || (t_certAlias.length <=0))
		{
			String cas = config.getCertAlias();
			if(cas == null || cas.length() <= 0)
				throw new CSSException("-10703102", CLASS_NAME + "."+METHOD_NAME, "参数不合法，证书别名输入为空！");
			else {
				t_certAlias = cas.split(";");
			}
		}
		
			
		String vplainData = null;//需要处理的原文
		EnvelopRequestSet vReqset = null;
		String vDsData = null;
		vplainData = new String(Base64.encode(plainData));
		
		vReqset = new EnvelopRequestSet();
			
		// Envelope service id 1 is used for the signed envelope, and the reply text is returned to
		// the caller without parsing.
		vReqset.setSid(1);
		vReqset.setPlainData(vplainData);
		
		vReqset.setCertAlias(t_certAlias);	
		vReqset.setEncAlg(encAlg);
		vReqset.setApplyID(applyID);
		vDsData = requestEnvelop(vReqset);
		
		vReqset = null;
		return vDsData;
	}
	
	/**
	 * 解开签名信封
	 * @param signedEnvelopData   签名加密的结果
	 * @return 包含原文、原文名和证书信息的结果集，出错时为null
	 * @throws CSSException
	 */
	public ResultSet  unSignedEnvelop(byte[] signedEnvelopData) throws CSSException
	{
		final String METHOD_NAME = "verifySign(InputStream _in, byte[] _signedData)";
		
		if((signedEnvelopData == null) || (signedEnvelopData.length == 0))
			throw new CSSException("-10704201",CLASS_NAME + "."+METHOD_NAME, "参数不合法，签名结果的Base64编码为空！");
		
		EnvelopRequestSet envelopRequestSet = null;
		envelopRequestSet = new EnvelopRequestSet();
		envelopRequestSet.setSid(2);
		// The input bytes are turned into text with the platform charset, so they are expected to
		// hold the encoded envelope text rather than raw binary.
		envelopRequestSet.setSignedEnvelopData(new String(signedEnvelopData));
		EnvelopResponseSet envelopResponseSet = null;
		ResultSet rs = null;
		ResponseSet responseSet = null;
		String serverResposeXml = null;
		
		// Any CSSException from sending or parsing is dropped, so the method returns null both on
		// errors and on an empty reply.
		try{
			serverResposeXml = requestEnvelop(envelopRequestSet);
			if(serverResposeXml != null && serverResposeXml.length() > 0){
				if(config.isPrintLog())
				{
					System.out.println("********************************************************");
					System.out.println(serverResposeXml);
				}
				EnvelopSimpResponseParser esrp = new EnvelopSimpResponseParser();
				envelopResponseSet = esrp.parserXML(serverResposeXml);
				// Envelope reply fields are copied into a ResponseSet so the result can be read
				// through the same ResultSet API as signing results.
				responseSet = new ResponseSet();
				responseSet.setSucceed(envelopResponseSet.isSucceed());
				responseSet.setErrCode(envelopResponseSet.getErrCode());
				responseSet.setDsCertInfo(envelopResponseSet.getCertInfo());
				responseSet.setPlainData(envelopResponseSet.getPlainData());
				responseSet.setFileName(envelopResponseSet.getFileName());
				rs = new ResultSet(responseSet);
				rs.setConfig(config);
			}
		}catch(CSSException e){
			//do nothing.
		}
		return rs;
	}
	
	/**
	 * 加密
	 * @param certAlias           加密证书别名
	 * @param plainData            需要加密的原文
	 * @return 数字信封
	 * @throws CSSException
	 */
	public String  makeEnvelop(String[] certAlias,byte[] plainData,String encAlg) throws CSSException
	{
		final String METHOD_NAME = "verifySign(InputStream _in, byte[] _signedData)";
		String[] t_certAlias = certAlias;
		//检查参数的合法性
		if(CommUtil.isNull(plainData))
			throw new CSSException("-10703101", CLASS_NAME + "."+METHOD_NAME, "参数不合法，原文输入为空！");
		
		// Same alias fallback as makeSignedEnvelop, except that emptiness of the configured string
		// is judged by CommUtil.isNull.
		if ((t_certAlias == null) || (t_certAlias.length <=0))
		{
			String cas = config.getCertAlias();
			if(CommUtil.isNull(cas))	
				throw new CSSException("-10703102", CLASS_NAME + "."+METHOD_NAME, "参数不合法，证书别名输入为空！");
			else t_certAlias = cas.split(";");
			}
		
		String vplainData = null;//需要处理的原文
		EnvelopRequestSet vReqset = null;
		String vDsData = null;
		vplainData = new String(Base64.encode(plainData));
		
		vReqset = new EnvelopRequestSet();
			
		// Service id 4 is sent with the configured envelope type and encryption certificate id;
		// unlike makeSignedEnvelop, no apply id is attached.
		vReqset.setSid(4);
		vReqset.setPlainData(vplainData);
		vReqset.setCertAlias(t_certAlias);	
		vReqset.setEncAlg(encAlg);
		vReqset.setPlainDataType(config.getEnvelopType());
		vReqset.setEncryptEnvelopCertId(config.getEncryptEnvelopCertId());
		vDsData = requestEnvelop(vReqset);
		
		vReqset = null;
		return vDsData;
	}
	
	
	/**
	 * 解密
	 * @param envelopData   数字信封
	 * @return 包含解密结果和原文名的结果集
	 * @throws CSSException
	 */
	public ResultSet  unEnvelop(byte[] envelopData) throws CSSException
	{
		final String METHOD_NAME = "unEnvelop(byte[] envelopData)";
		
		if((envelopData == null) || (envelopData.length == 0))
			throw new CSSException("-10704202",CLASS_NAME + "."+METHOD_NAME, "参数不合法，信封结果的Base64编码为空！");
		
		EnvelopRequestSet envelopRequestSet = null;
		envelopRequestSet = new EnvelopRequestSet();
		// Service id 5. Unlike unSignedEnvelop, errors from sending or parsing propagate to the
		// caller.
		envelopRequestSet.setSid(5);

		envelopRequestSet.setEnvelopData(new String(envelopData));
		EnvelopResponseSet envelopResponseSet = null;
		ResultSet rs = null;
		ResponseSet responseSet = null;
		String serverResposeXml = null;
		
		serverResposeXml = requestEnvelop(envelopRequestSet);
		// An empty reply gives null rather than an exception.
		if(serverResposeXml != null && serverResposeXml.length() > 0)
		{
				EnvelopSimpResponseParser esrp = new EnvelopSimpResponseParser();
				envelopResponseSet = esrp.parserXML(serverResposeXml);
				responseSet = new ResponseSet();
				
				responseSet.setSucceed(envelopResponseSet.isSucceed());
				
				responseSet.setErrCode(envelopResponseSet.getErrCode());
				responseSet.setDsCertInfo(envelopResponseSet.getCertInfo());
		
				
				responseSet.setPlainData(envelopResponseSet.getPlainData());
				responseSet.setFileName(envelopResponseSet.getFileName());
				rs = new ResultSet(responseSet);
				rs.setConfig(config);
		}
		return rs;
	}
	
	/**
	 * 带算法的Hash
	 * @param plainText 原文
	 * @param digestALG 摘要算法，为空时使用配置中的算法
	 * @return 服务器返回的摘要报文
	 * @throws CSSException
	 */
	public String digest(String plainText,String digestALG) throws CSSException{
		 final String METHOD_NAME = "digest(String plainText, String digestALG)";
		String vResponseData = "";
		
		// validate returns true for a missing value, so this throws when plainText is null or
		// empty.
		if (validate(plainText)) {
			throw new CSSException("-10706102",CLASS_NAME + "."+METHOD_NAME,
					"摘要原文为空" );
		}
		
		// A missing algorithm falls back to the one in the configuration.
		if (validate(digestALG)) {
			digestALG = config.getDigestAlg();
			if (validate(digestALG)) {
			}
		}
		// The text is encoded with the platform charset before Base64, so the digest depends on
		// the default charset; the overload with charSet removes that dependence.
		plainText = new String(Base64.encode(plainText.getBytes()));
		EnvelopRequestSet vReqset = null;
		vReqset = new EnvelopRequestSet();
		
		// Envelope service id 3 carries digest requests, and the raw reply text is returned
		// without parsing.
		vReqset.setSid(3);
		vReqset.setPlainData(plainText);
		vReqset.setDigestALG(digestALG);

		try {
			vResponseData = requestEnvelop(vReqset);
			vReqset = null;
		} catch(CSSException e){
			throw e;
		}
		return vResponseData;
	}
	/**
	 * 带算法的Hash
	 * @param plainText 原文
	 * @param digestALG 摘要算法，为空时使用配置中的算法
	 * @param charSet 原文的字符集
	 * @return 服务器返回的摘要报文
	 * @throws CSSException
	 */
	public String digest(String plainText,String digestALG,String charSet) throws CSSException{
		 final String METHOD_NAME = "digest(String plainText, String digestALG, String charSet)";
		String vResponseData = "";
		
		if (validate(plainText)) {
			throw new CSSException("-10706102",CLASS_NAME + "."+METHOD_NAME,
					"摘要原文为空");
		}
		
		if (validate(digestALG)) {
			digestALG = config.getDigestAlg();
			if (validate(digestALG)) {
			}
		}
		try {
			// An unknown charSet leaves plainText unencoded, so the server then receives the raw
			// text where Base64 is otherwise sent.
			plainText = new String(Base64.encode(plainText.getBytes(charSet)));
		} catch (UnsupportedEncodingException e1) {
			//忽略异常，原文保持不变
		}
		EnvelopRequestSet vReqset = null;
		vReqset = new EnvelopRequestSet();
		
		vReqset.setSid(3);
		vReqset.setPlainData(plainText);
		vReqset.setDigestALG(digestALG);

		try {
			vResponseData = requestEnvelop(vReqset);
			vReqset = null;
		} catch(CSSException e){
			throw e;
		}
		return vResponseData;
	}
	
	/**
	 * 向服务器发送信封类请求，返回应答报文
	 * @param reqSet
	 * @return 应答报文
	 * @throws CSSException
	 */
	private String requestEnvelop(EnvelopRequestSet reqSet) throws CSSException
	{
		URL vUrl = null;
		vUrl = config.getServerUrl();
		// Envelope and digest requests always go as XML strings whatever config.getSendMsgFormat()
		// says, and the reply is returned unparsed so each caller picks its own parser.
		String reqXmlStr = reqSet.toXMLString();
		
		try {
			RequestClient rc = new RequestClient();
			String vResponseXml = rc.sendMessage(config, reqXmlStr, "");
			return vResponseXml;
		}catch ( CSSException e1) {
			throw e1;
		}
		
	}
	/**
	 * Returns true when data is null or empty, meaning the value is absent; for example
	 * validate("") is true and validate("x") is false.
	 */
	private boolean validate(String data){
		if ((data == null) || (data.length() < 1) || data.equals("")) {
			return true;
		}
		return false;
	}
	// 创建（清空）c:\test.txt
	public static void printlog(){
		OutputStream os = null;
		PrintWriter pw = null;
		try {
			// Opening a FileOutputStream creates the file or truncates an existing one to zero
			// length. Nothing is written, and a path that cannot be opened is ignored without any
			// message.
			os = new FileOutputStream ("c:\\test.txt");
			pw = new PrintWriter(os);
			
			pw.flush();
		}catch (FileNotFoundException e) {
			
			
		}
		finally{
			if(pw != null)
			{
				pw.close();
			}
			if(os != null)
			{
				try {
					os.close();
				} catch (IOException e) {
				}
			}
			
		}
	}
	
	/**
	 * 获取文件文本内容
	 * @param filename
	 * @return 文件内容，文件不存在或读取失败时为null
	 */
	private static String getTextFileContext(String filename)
	{
		String message = "";
		
		// A blank name gives an empty string, while a missing or unreadable file gives null, so
		// callers must tell the two apart.
		if((filename == null) || filename.trim().length() == 0)
			return "";
		
		BufferedReader br = null;
		
		try {
			br = new BufferedReader(new FileReader(filename));
		} catch (FileNotFoundException ex) {
			System.out.println("未找到文件："+filename);
			return null;
		}
		
		StringBuffer sb = new StringBuffer();
		
		try {
			while(br.ready())
			{
				// readLine drops line terminators and nothing is added between lines, so a file
				// with lines a and b yields "ab".
				sb.append(br.readLine());
			}
		} catch (IOException ex) {
			System.out.println("读取文件"+filename+"异常");
			return null;
		}
		finally
		{
			if(br != null)
				try {
					br.close();
				} catch (IOException e) {
					// do nothing
				}
		}
		message = sb.toString();
		return message;
	}
	
	public String getIssuerAndSn() {
		return issuerAndSn;
	}
	public void setIssuerAndSn(String issuerAndSn) {
		this.issuerAndSn = issuerAndSn;
	}
	public String getDigestAlg() {
		return digestAlg;
	}
	public void setDigestAlg(String digestAlg) {
		this.digestAlg = digestAlg;
	}
	public String getEncryptAlg() {
		return encryptAlg;
	}
	public void setEncryptAlg(String encryptAlg) {
		this.encryptAlg = encryptAlg;
	}
	
	/**
	 * 是否P1签名
	 * @return
	 */
	public boolean isP1() {
		return isP1;
	}
	/**
	 * 设置是否P1签名
	 * @param isP1
	 */
	public void setP1(boolean isP1) {
		this.isP1 = isP1;
	}
	
	public void setXML(boolean isXML){
		this.isXML = isXML;
	}
	
	//随机数获取方法
	public String genRandom(int length) throws CSSException
	{
		RequestSet vReqset = null;
		String vDsData = null;

		vReqset = new RequestSet();
		
		
		//3为随机数生成
		vReqset.setSid(3);
		
		//随机数生成长度
		vReqset.setRandomLength(length);
		
		// Service id 3 on a RequestSet means random generation, unlike id 3 on an
		// EnvelopRequestSet, which carries digests. The result is the server's random data string,
		// or null after a failure with no description.
		vDsData = requestGenRandom(vReqset);
		vReqset = null;
		return vDsData;
	}
	
	
	/**
	 * Same transport choice and error handling as requestSign, but it returns getRandomData()
	 * unchanged and leaves rs alone.
	 */
	private String requestGenRandom(RequestSet reqSet)
	throws CSSException
	{
		final String METHOD_NAME = "requestGenRandom(RequestSet reqSet)"; 
		
		URL vUrl = null;
		
		ResponseParser vRespParser = null;
		ResponseSet vRespSet = null;
		String vDsData = null;
		
		vUrl = config.getServerUrl();
		switch (config.getSendMsgFormat()) {
			//报文体中包含格式规范的XML
			case 0:
			{
				String reqXmlStr = reqSet.toXMLString();
				String vResponseXml;
				try {
					RequestClient rc = new RequestClient();
					vResponseXml = rc.sendMessage(config, reqXmlStr, "");
				}catch ( CSSException e1) {
					throw e1;
				}
				
				vRespParser = new ResponseParser();
				vRespParser.setConfig(config);
				try {
					vRespSet = vRespParser.parserXML(vResponseXml);
				}catch ( CSSException e2)
				{
					throw e2;
				}
				vResponseXml = null;
			}
			break;
			//以请求对象方式发送
			case 1:
			{
				if(config.isPrintLog())
				{
					System.out.print("签名请求报文：");
					System.out.println(reqSet.toXMLString());
				}
				try {
					RequestClient rc = new RequestClient();
					vRespSet = (ResponseSet)rc.sendByObj(config, reqSet);
				}catch ( CSSException e1) {
					throw e1;
				}
				catch(Exception e)
				{
					throw new CSSException("-10700000",CLASS_NAME + "." + METHOD_NAME, e.getMessage());
				}
				if(config.isPrintLog())
				{
					System.out.print("签名应答报文：");
					System.out.println(vRespSet.toXMLString());
				}

			}
			break;
		}
		
		
		String errcode = vRespSet.getErrCode();
		boolean result = vRespSet.isSucceed();
		//如果调用成功，则解析服务的返回值
		if(result)
			{
				vDsData = vRespSet.getRandomData();		
			}
		else
		{
			String errdic = errprocess.getErrDesc(errcode,ErrorProcess.vDefServerInfo);
			vRespSet = null;

			// As in requestSign, an error code without a description passes silently and the
			// method returns null.
			if( !errdic.equals( ""))
				throw new CSSException(errcode,CLASS_NAME + "." + METHOD_NAME, errdic);
			
		}
		return vDsData;
	}
	
	/**
	 * Returns the last signing reply, or whatever setRs stored; verification methods return their
	 * own ResultSet instead of updating this one.
	 */
	public ResultSet getRs() {
		return rs;
	}

	public void setRs(ResultSet rs) {
		this.rs = rs;
	}
	
	/**
	 * Replaces only this client's config; requests, parsers and ResultSet objects created
	 * afterwards use the new one.
	 */
	public void setConfig(Config config) {
		this.config = config;
	}
	
	public Config getConfig() {
		return config;
	}
	
}
