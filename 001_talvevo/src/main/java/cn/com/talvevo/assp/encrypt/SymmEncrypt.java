/*
 * Encrypts byte arrays or files through a remote symmetric encryption service, either with a key
 * number the service holds or with raw key bytes sent along with the request. Data below the
 * configured big-data limit goes Base64-encoded in an XML request through SymmEncryptClient, and
 * larger data is streamed with HTTP headers through HttpStreamClient. File input is first wrapped
 * in XML by DSignTools. When the configured package size is non-zero, the file is split into
 * blocks, and each block is encrypted on its own and written as a length-prefixed Base64 record
 * after a fixed header. Failures land in the errorCode and errorMessage fields, which callers read
 * after a null return.
 */
package cn.com.talvevo.assp.encrypt;

import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.client.Config;
import cn.com.talvevo.assp.css.client.Constants;
import cn.com.talvevo.assp.css.client.HttpRespResult;
import cn.com.talvevo.assp.css.client.HttpStreamClient;
import cn.com.talvevo.assp.css.client.SymmEncryptClient;
import cn.com.talvevo.assp.css.client.util.Base64;
import cn.com.talvevo.assp.css.client.util.CommUtil;
import cn.com.talvevo.assp.css.util.ResponseSet;
import cn.com.talvevo.assp.dsign.DSignTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wraps the symmetric encryption service calls. Failures are reported through errorCode and
 * errorMessage, not exceptions, and methods then return null. Each symmEncrypt call clears the
 * code left by an earlier call.
 */
public class SymmEncrypt {

	private static final Log log = LogFactory.getLog(SymmEncrypt.class);

	/**
	 * Static, so each constructor call replaces the configuration that every instance uses, and
	 * reloadSymmEncrypt clears it for all of them.
	 */
	private static Config config;

	/**
	 * Built once per instance from config in the constructor and used only for requests below the
	 * big-data limit.
	 */
	private SymmEncryptClient client = null;

	/**
	 * Null or blank means the last call succeeded; several methods test this field rather than
	 * return values to decide whether to continue.
	 */
	private String errorCode;
	private String errorMessage;
	
	/**
	 * 使用配置文件实例化.
	 * 
	 * @param configFile
	 *            配置文件路径
	 */
	public SymmEncrypt(String configFile) {
		try {
			// If loading throws, the error is only logged and the client is still built from the
			// current value of config, so a bad path shows up only on later calls.
			config = Config.getInstance(configFile);
			config.loadConfig(configFile, false);
		} catch (CSSException e) {
			log.error("Initinize Config occure error" + e.getMessage(), e);
		}
		client = new SymmEncryptClient(config);
	}

	/**
	 * Sets the shared config to null; the encryption paths read config, so a new instance must be
	 * constructed before the next call.
	 */
	public static void reloadSymmEncrypt(){
		config=null;
	}
	
	/**
	 * Encrypts a file with raw key bytes. The checks run in order and a later failing check
	 * overwrites an earlier one, so only the last failure is reported; for example, a bad
	 * algorithm together with an empty input name yields -10703214. A package size of zero sends
	 * the whole file as one request, otherwise it is split into blocks. Returns an empty string on
	 * success and null on failure.
	 */
	public String symmEncrypt(byte[] symmKeyNo, String strFileNameIn, String strFileNameOut){
		errorCode = null;
		errorMessage = null;
		if(!encAlg()){
			errorCode = "-10703217";
			errorMessage = "加密操作：密钥算法配置不正确";
		}
		// The null guard is needed because encAlgsizs reads the key length; a null key is reported
		// by the next check instead.
		if(symmKeyNo != null && !encAlgsizs(symmKeyNo)){
			errorCode = "-10703216";
			errorMessage = "加密操作：密钥长度与配置文件不同";
		}
		if(symmKeyNo==null || symmKeyNo.length==0)
		{
			errorCode = "-10703200";
			errorMessage = "加密操作：对称密钥号不能为空";
		}
		if(CommUtil.isNull(strFileNameIn)){
			errorCode = "-10703214";
			errorMessage = "加密操作：加密原文文件不能为空";
		}
		if(errorCode != null && errorCode.trim().length() > 0)
		{
			return null;
		}
		// Zero when no package size is configured, which selects the single-request path below.
		int sizePerBlock = getSizePerBlock();
		try {
			if (sizePerBlock == 0) {
				symmEncryptDelivery(symmKeyNo, strFileNameIn, strFileNameOut);
			}else {
				bigSymmEncrypt(symmKeyNo, strFileNameIn, strFileNameOut);
			}
			// The delivery and block paths report failure through errorCode rather than their
			// return values, so success is judged here by the field alone.
			if(errorCode == null){
				return "";
			}
			return null;
		} catch (CSSException e) {
			this.errorCode = e.getCode();
			this.errorMessage = e.getDescription();
			return null;
		}
	}
	
	/**
	 * 单个文件大上的加密方式（此处只做保存，加密在symmEncryptFile中进行）
	 * @param symmKeyNo 文件对称密钥
	 * @param strFileNameIn 需要加密的文件名
	 * @param strFileNameOut 加密后的文件
	 * @return String 成功时为空字符串，失败时为null
	 */
	private String symmEncryptDelivery(byte[] symmKeyNo, String strFileNameIn, String strFileNameOut) {
		// Repeats the caller's checks in a different order, so here a key-length mismatch takes
		// precedence over the other codes. errorCode is not cleared first, so a code already set
		// also makes this method return null.
		if(!encAlg()){
			errorCode = "-10703217";
			errorMessage = "加密操作：密钥算法配置不正确";
		}
		if(symmKeyNo==null || symmKeyNo.length==0)
		{
			errorCode = "-10703200";
			errorMessage = "加密操作：对称密钥号不能为空";
		}
		if(CommUtil.isNull(strFileNameIn)){
			errorCode = "-10703214";
			errorMessage = "加密操作：加密原文文件不能为空";
		}
		if(!encAlgsizs(symmKeyNo)){
			errorCode = "-10703216";
			errorMessage = "加密操作：密钥长度与配置文件不同";
		}
		if(errorCode != null && errorCode.trim().length() > 0)
		{
			return null;
		}
		// The single input path is wrapped by generateSignDataXmlSB with the flag "F", and that
		// XML text, not the raw file, is what gets encrypted.
		ArrayList alData = new ArrayList();
		alData.add(strFileNameIn);
		byte[] symmEncryptResult = null;
		try {
			// 将文件封装为XML后进行对称加密
			symmEncryptResult = symmEncryptFile(symmKeyNo,
					DSignTools.generateSignDataXmlSB(alData, "F", config).toString().getBytes());
			
			// symmEncryptFile signals rejection only through errorCode, so the field is checked
			// before its result is used.
			if(errorCode == null || "".equals(errorCode)) {
				// With no output path the ciphertext is discarded and null is returned even though
				// encryption succeeded.
				if(null == strFileNameOut || 0 == strFileNameOut.length()){
					return null;
				}
				// The whole ciphertext is written as one Base64 text with no header, unlike the
				// bigSymmEncrypt output.
				DSignTools.writeByteToFile(strFileNameOut, Base64.encode(symmEncryptResult));
				
				return "";
			}else {
				return null;
			}
				
		}catch (CSSException e) {
			this.errorCode = e.getCode();
			this.errorMessage = e.getDescription();
			return null;
		}
		
	}
	
	
	/**
	 * 对称加密方法
	 * 
	 * @param symmKeyNo
	 *            密钥
	 * @param plainData
	 *            加密的信息
	 * @return byte[] 计算之后的密文
	 */
	public byte[] symmEncrypt(String symmKeyNo, byte[] plainData) {
		// Encrypts with a key number held by the service, so no algorithm or mode is sent, unlike
		// symmEncryptFile. Empty plain data reports -10703201 and overrides an empty key number.
		errorCode = null;
		errorMessage = null;
		if(symmKeyNo==null || symmKeyNo.trim().length() == 0)
		{
			errorCode = "-10703200";
			errorMessage = "加密操作：对称密钥号不能为空";
		}
		if(plainData==null || plainData.length <= 0 )
		{
			errorCode = "-10703201";
			errorMessage = "加密操作：加密原文数据不能为空";
		}
		if(errorCode != null && errorCode.trim().length() > 0)
		{
			return null;
		}

		// At or above the configured big-data limit the raw bytes are streamed unencoded, with the
		// length and key number as headers; with a limit of 1000, a 1000-byte input takes this
		// branch and a 999-byte one does not.
		if(plainData.length >= config.getBigdataLimit()){
			// This local client shadows the field, so the stream path never uses the
			// SymmEncryptClient.
			HttpStreamClient client = new HttpStreamClient();
			HttpRespResult result = null;
			Map<String, String> httpHeader = new HashMap<String, String>();
			httpHeader.put(Constants.CONNECTION, "Close");
			httpHeader.put(Constants.TOTAL_LENGTH, plainData.length+"");
			httpHeader.put(Constants.VERSION,"1.0");
			httpHeader.put(Constants.BUSINESS_TYPE, Constants.BUSINESS_TYPE_SYMM_ENCRYPT);
			httpHeader.put(Constants.MESSAGE_TYPE, "http");
			httpHeader.put(Constants.SYMM_KEY_ID,symmKeyNo);
			try {
				result = client.SymmEncryptByHttpRespResult(httpHeader, plainData);
				// The response body is returned as ciphertext directly, without the Base64
				// decoding done in the request branch below.
				return result.getRespBody();
			} catch (CSSException e) {
				this.errorCode = e.getCode();
				this.errorMessage = e.getDescription();
				return null;
			}
		}else{
			SymmEncryptRequestSet request = new SymmEncryptRequestSet();
			request.setSymmKeyNo(symmKeyNo);
			// The request branch carries the data Base64-encoded inside XML, and the reply's
			// encryptData is decoded back to bytes.
			request.setPlainData(Base64.encodeBytes(plainData));
			ResponseSet response = client.requestSymmEncrypt(request);
			if (response instanceof SymmEncryptResponseSet) {
				SymmEncryptResponseSet symmResponse = (SymmEncryptResponseSet) response;
				String encryptData = symmResponse.getEncryptData();
				// An empty or blank encryptData counts as failure, and the error fields are copied
				// from the reply.
				if (encryptData != null && encryptData.trim().length() > 0) {
					return Base64.decode(encryptData);
				} else {
					this.errorCode = symmResponse.getErrorCode();
					this.errorMessage = symmResponse.getErrorMessage();
				}
			} else {
				// Any other response type is treated as an error, and its generic code and
				// description are used.
				this.errorCode = response.getErrCode();
				this.errorMessage = response.getErrDesc();
			}
			return null;
		}
	}
	
    /**
     * 对称加密
     * 
     * @param symmKeyNo 对称密钥号
     * @param strFileNameIn	对称加密的源文文件名（完整路径）
     * @param strFileNameOut	对称加密的结果文件名（完整路径）
     * 
     * @return 成功返回空字符串，失败返回null（错误码见getErrorCode）
     */
    public String symmEncrypt (String symmKeyNo, String strFileNameIn,
			String strFileNameOut) {
        // Encrypts a file with a service-held key. The file path is wrapped in XML and passed to
        // the byte-array symmEncrypt, which clears errorCode again and so reports only its own
        // outcome.
        errorCode = null;
        errorMessage = null;
        //如果对称密钥号为空，则提示错误
        //如果原文文件为空，则提示错误
        if (symmKeyNo == null || symmKeyNo.trim().length() == 0) {
            errorCode = "-10703200";
            errorMessage = "\u52a0\u5bc6\u64cd\u4f5c\uff1a\u5bf9\u79f0\u5bc6\u94a5\u53f7\u4e0d\u80fd\u4e3a\u7a7a";
        }
        //源文文件不能为空
        if(CommUtil.isNull(strFileNameIn))
        {
    		errorCode = "-10703214";
            errorMessage = "\u52a0\u5bc6\u64cd\u4f5c\uff1a\u52a0\u5bc6\u539f\u6587\u6587\u4ef6\u4e0d\u80fd\u4e3a\u7a7a";
        }
        
        if (errorCode != null && errorCode.trim().length() > 0) {
            return null;
        }
        
        ArrayList alData = new ArrayList();
        alData.add(strFileNameIn);
        
        byte[] symmEncryptResult = null;
        
    	try 
    	{
			// The nested call resets errorCode, so the check below reflects only that call.
			symmEncryptResult=symmEncrypt(symmKeyNo,DSignTools.generateSignDataXmlSB(alData,"F", config).toString().getBytes());
			if(errorCode==null || "".equals(errorCode))
        	{
        		//如果结果文件完整路径为空，则返回null
        		if(null==strFileNameOut || 0==strFileNameOut.length())
        			return null;
        	
        		DSignTools.writeByteToFile(strFileNameOut,Base64.encode(symmEncryptResult));
        		//写入文件成功，返回空字符串
    			return "";
        	}
		} 
    	catch (CSSException e) 
    	{
    		errorCode=e.getCode();
            errorMessage = e.getDescription();			
		}
        	
        // Reached on every failure, including a CSSException raised while building the XML.
        return null;

    }

	/**
	 * 对称加密方法
	 * 
	 * @param symmKeyNo
	 *            密钥
	 * @param plainData
	 *            加密的信息
	 * @return byte[] 计算之后的密文
	 */
	public byte[] symmEncryptFile(byte[] symmKeyNo, byte[] plainData) {
		// Unlike symmEncrypt, this method does not clear errorCode on entry, so a code left by an
		// earlier call makes it return null at once.
		if(symmKeyNo==null || symmKeyNo.length == 0)
		{
			errorCode = "-10703200";
			errorMessage = "加密操作：对称密钥号不能为空";
		}
		if(plainData==null || plainData.length <= 0 )
		{
			errorCode = "-10703201";
			errorMessage = "加密操作：加密原文数据不能为空";
		}
		if(errorCode != null && errorCode.trim().length() > 0)
		{
			return null;
		}
		// Unlike the key-number variant, the key itself travels Base64-encoded in a header, and
		// the configured algorithm and mode go with it.
		if(plainData.length >= config.getBigdataLimit()){
			HttpStreamClient client = new HttpStreamClient();
			HttpRespResult result = null;
			Map<String, String> httpHeader = new HashMap<String, String>();
			httpHeader.put(Constants.CONNECTION, "Close");
			httpHeader.put(Constants.TOTAL_LENGTH, plainData.length+"");
			httpHeader.put(Constants.VERSION,"1.0");
			httpHeader.put(Constants.BUSINESS_TYPE, Constants.BUSINESS_TYPE_SYMM_ENCRYPT);
			httpHeader.put(Constants.MESSAGE_TYPE, "http");
			httpHeader.put(Constants.EXPORT_SYMM_KEY,new String(Base64.encode(symmKeyNo)));
			httpHeader.put(Constants.SYMM_ALG,config.getEncAlg());
			httpHeader.put(Constants.ENCRYPT_MODE, config.getEncryptMode());
			try{
				result = client.SymmEncryptByHttpRespResult(httpHeader, plainData);
				return result.getRespBody();
			} catch (CSSException e) {
				this.errorCode = e.getCode();
				this.errorMessage = e.getDescription();
				return null;
			}
		}else{
			SymmEncryptRequestSet request = new SymmEncryptRequestSet();
			// The Base64 key fills the symmKeyNo slot; setting encAlg makes toXMLString add
			// algorithm and mode attributes to KeyID.
			request.setSymmKeyNo(new String(Base64.encode(symmKeyNo)));
			request.setPlainData(Base64.encodeBytes(plainData));
			request.setEncAlg(config.getEncAlg());
			request.setEncryptMode(config.getEncryptMode());
			ResponseSet response = client.requestSymmEncrypt(request);
			if (response instanceof SymmEncryptResponseSet) {
				SymmEncryptResponseSet symmResponse = (SymmEncryptResponseSet) response;
				String encryptData = symmResponse.getEncryptData();
				if (encryptData != null && encryptData.trim().length() > 0) {
					return Base64.decode(encryptData);
				} else {
					this.errorCode = symmResponse.getErrorCode();
					this.errorMessage = symmResponse.getErrorMessage();
				}
			} else {
				this.errorCode = response.getErrCode();
				this.errorMessage = response.getErrDesc();
			}
			return null;
		}
		
	}
	
	/**
	 * Accepts ecb or cbc only with des, des3, aes, sm1, sm4 or rc4, and accepts gcm with any
	 * algorithm; every other mode fails. All comparisons ignore case.
	 */
	private boolean encAlg(){
		if ("ecb".equalsIgnoreCase(config.getEncryptMode()) || "cbc".equalsIgnoreCase(config.getEncryptMode())) {
			if("des".equalsIgnoreCase(config.getEncAlg()) 
					|| "des3".equalsIgnoreCase(config.getEncAlg())
					|| "aes".equalsIgnoreCase(config.getEncAlg()) 
					|| "sm1".equalsIgnoreCase(config.getEncAlg()) 
					|| "sm4".equalsIgnoreCase(config.getEncAlg()) 
					|| "rc4".equalsIgnoreCase(config.getEncAlg())) {}
			else{
				return false;
			}
		} else if ("gcm".equalsIgnoreCase(config.getEncryptMode())) {
			
		} else 
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Checks the key length in bytes against the configuration, and symmKeyNo must not be null. In
	 * gcm mode any algorithm needs 32 bytes. Otherwise des needs 8, des3 needs 24, and aes, sm1
	 * and sm4 need 16. Any other algorithm, such as rc4, needs a multiple of 8, so 12 bytes fail
	 * and 16 pass.
	 */
	private boolean encAlgsizs(byte[] symmKeyNo){
		if("gcm".equalsIgnoreCase(config.getEncryptMode())){
			if( 32 != symmKeyNo.length ){
				return false;
			}
		}else if("des".equalsIgnoreCase(config.getEncAlg())){
			if( 8 != symmKeyNo.length ){
				return false;
			}
		}else if("des3".equalsIgnoreCase(config.getEncAlg())){
			if( 24 != symmKeyNo.length ){
				return false;
			}
		}else if("aes".equalsIgnoreCase(config.getEncAlg())){
			if( 16 != symmKeyNo.length ){
				return false;
			}
		}else if("sm1".equalsIgnoreCase(config.getEncAlg())){
			if( 16 != symmKeyNo.length ){
				return false;
			}
		}else if("sm4".equalsIgnoreCase(config.getEncAlg())){
			if( 16 != symmKeyNo.length ){
				return false;
			}
		}else {
			if( symmKeyNo.length%8 != 0 ){
				return false;
			}
		}

		return true;
	}

	/**
	 * 对文件进行对称加密
	 * @param symmKeyNo 对称密钥
	 * @param oriFilePath 源文件路径
	 * @param encryptFilePath 加密后文件路径
	 * @return 返回错误代码
	 * @throws CSSException 
	 */
	public String bigSymmEncrypt(byte[] symmKeyNo,String oriFilePath,String encryptFilePath) throws CSSException {
		// Requires a non-zero configured package size, because getBlockNumber divides by it.
		// Writes a header and then one record per block. Returns errorCode, which is null when
		// every step succeeded. Only a failed header write returns early; block errors are left in
		// errorCode.
		long beginTime = System.currentTimeMillis();
		File oriFile = new File(oriFilePath);
		
		int sizePerBlock = getSizePerBlock();
		
		long blockNumber = getBlockNumber(oriFile, sizePerBlock);

		try {
			//先清空文件，加上头文件
			// 写入头文件
			saveResToFile(encryptFilePath, getHeadContent(sizePerBlock,blockNumber), true);
		} catch (IOException e) {
			errorCode = "-10700001";
			errorMessage = "没有找到相应的文件";
			return errorCode;
		}
		//写入密文
		readAndWriteByBlock(symmKeyNo, oriFile, encryptFilePath, sizePerBlock,
				blockNumber);	
		long endTime = System.currentTimeMillis();
		System.out.println("对称加密业务，耗时："+(endTime-beginTime)+" ms");
		return errorCode;
	}

	/**
	 * 读取原文内容，加密，写入文件
	 * @param symmKeyNo 对称密钥
	 * @param oriFile 源文件
	 * @param encryptFilePath 加密后密文保存路径
	 * @param sizePerBlock 一个Block中的文件大小
	 * @param blockNumber 分块个数
	 */
	private void readAndWriteByBlock(byte[] symmKeyNo, File oriFile,String encryptFilePath, 
					int sizePerBlock,long blockNumber) {
		RandomAccessFile reader = null;
		try {
			reader = new RandomAccessFile(oriFile.getPath(), "r");
		} catch (FileNotFoundException e) {
			errorCode = "-10700001";
			errorMessage = "没有找到相应的文件";
			return;
		}
		
		//最后一块Block的大小
		long lastBlockSize = oriFile.length()%sizePerBlock;
		byte[] bytes = null;
		
		for (int j = 0; j < blockNumber; j++) {
			//最后一块Block
			if(j == blockNumber - 1 && lastBlockSize != 0){
				bytes = new byte[(int) lastBlockSize];
			}else{
				//其他的Block都是等于sizePerBlock
				bytes = new byte[sizePerBlock];
			}
			try {
				// Blocks are read one after another from a single reader, so each read continues
				// where the previous one ended.
				int len = reader.read(bytes);
				bytes = write2Bytes(bytes, len);
				// 将本块内容封装为XML后进行对称加密
				byte[] encryptedBlock = symmEncryptFile(symmKeyNo, DSignTools.generatesymmDataXmlSB(bytes,  oriFile.getName(), config).toString()
						.getBytes());
				// null: the service refused the block, errorCode holds why
				if (encryptedBlock == null) {
					// Records already written stay in the output file.
					break;
				}
				//base64编码，并且计算编码后内容长度
				String base64Result = new String(Base64.encode(encryptedBlock));
				int length = base64Result.length();
				// Each record is an 8-digit zero-padded decimal length followed by the Base64
				// text; for example, 24 characters of Base64 are written as 00000024 and then the
				// text.
				byte[] lv = genLvByte(length, base64Result);
				// 写入密文
				saveResToFile(encryptFilePath, lv, false);				
			} catch (IOException e) {
				// The error is recorded and the loop goes on to the next block.
				errorCode = "-10700002";
				errorMessage = "IO流错误";
			} catch (CSSException e) {
				errorCode = "-10700002";
				errorMessage = "IO流错误";
			}		
		}
		try {
			reader.close();
		} catch (IOException e) {
			errorCode = "-10700002";
			errorMessage = "IO流错误";
		}
	}
	
	private byte[] write2Bytes(byte[] bytes, int len) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(bytes, 0, len);
		baos.flush();
		baos.close();
		return bytes;
	}

	/**
	 * 计算分块个数
	 * @param oriFile 源文件
	 * @param sizePerBlock 每块的大小
	 * @return 分块个数
	 */
	private long getBlockNumber(File oriFile, int sizePerBlock) {
		//文件大小
		long fileLength = oriFile.length();
		// Rounds up: 8,193 bytes with 4,096-byte blocks gives 2 plus 1, so 3 blocks, and an empty
		// file gives 0.
		long blockNumber = fileLength/sizePerBlock;
		long tempNumber = fileLength%sizePerBlock ;
		if(tempNumber > 0){
			blockNumber+=1;
		}
		return blockNumber;
	}

	/**
	 * 获取分块文件中一块的大小
	 * @return int 一块的大小
	 */
	private int getSizePerBlock() {
		int tempBlockSize = config.getPackageSize();
		int sizePerBlock = 0;
		if(tempBlockSize!=0){
			// The configured value is multiplied by 1024, so 4 gives 4,096 bytes per block.
			sizePerBlock = tempBlockSize * 1024;
		}
		return sizePerBlock;
	}

	/**
	 * 拼接生成头
	 * 
	 * @param sizePerBlock
	 *            对齐文件每一片的最大字节数
	 * @param blockNumber
	 *            分块个数
	 * @return 头文件信息
	 */
	public byte[] getHeadContent(long sizePerBlock, long blockNumber) {
		// The header is "*" plus the block size left-padded with zeros to 7 digits, followed by
		// the block count padded to 8 digits; size 4096 with 3 blocks gives *0004096 then
		// 00000003. A size of 8 or more digits gets no star and no padding, and a count of 9 or
		// more digits is written as is. A negative count returns null.
		if (blockNumber < 0) {
			return null;
		}
		// 拼接头文件第一部分
		String head = "";
		String strSizePerBlock = String.valueOf(sizePerBlock);
		int sizePerBlockLength = strSizePerBlock.length();
		switch (sizePerBlockLength) {
		case 1:
			head = "*000000";
			break;
		case 2:
			head = "*00000";
			break;
		case 3:
			head = "*0000";
			break;
		case 4:
			head = "*000";
			break;
		case 5:
			head = "*00";
			break;
		case 6:
			head = "*0";
			break;
		case 7:
			head = "*";
			break;
		default:
			break;
		}
		head += strSizePerBlock;
		byte[] headByte = head.getBytes();

		// 拼接头文件第二部分
		String strBlockNumber = String.valueOf(blockNumber);
		int blockNumberLength = strBlockNumber.length();
		String addstr = "";
		switch (blockNumberLength) {
		case 1:
			addstr = "0000000";
			break;
		case 2:
			addstr = "000000";
			break;
		case 3:
			addstr = "00000";
			break;
		case 4:
			addstr = "0000";
			break;
		case 5:
			addstr = "000";
			break;
		case 6:
			addstr = "00";
			break;
		case 7:
			addstr = "0";
			break;
		default:
			break;
		}
		strBlockNumber = addstr + strBlockNumber;

		byte[] blockNumByte = new byte[8];
		blockNumByte = strBlockNumber.getBytes();

		// 拼接头文件第一部分和第二部分
		byte[] headAndbLockNumByte = ArrayUtils.addAll(headByte, blockNumByte);

		return headAndbLockNumByte;
	}

	/**
	 * 保存加密后的内容到文件
	 * @param strFileNameOut 保存加密后的内容的文件名
	 * @param value 需要保存的内容
	 */
	private void saveResToFile(String strFileNameOut, byte[] value,
			boolean clearExist) throws IOException {
		// A null path makes the write a no-op without any error.
		if (null == strFileNameOut)  {			
			return ;
		}
		if(clearExist){
			File existFile = new File(strFileNameOut);
			if(existFile.exists()){
				existFile.delete();
			}
		}
		RandomAccessFile raf = new RandomAccessFile(strFileNameOut, "rw");

		// Seeking to the end makes each call append, and together with the delete on clearExist
		// this builds the file header first.
		raf.seek(raf.length());
		raf.write(value);
		raf.close();
	}
	


	/**
	 * 在内容前拼接上长度信息
	 * @param length 内容长度
	 * @param content 内容
	 */
	public byte[] genLvByte(int length, String content) {
		// Returns null for null content or a negative length. The length is padded to 8 digits,
		// and a length of 8 or more digits is written unpadded. For Base64 text, the byte count
		// from getBytes equals the character count passed as length.
		if(null == content || length < 0){
			return null;
		}
		String len = String.valueOf(length);

		String addstr = "";
		switch (len.length()) {
		case 1:
			addstr = "0000000";
			break;
		case 2:
			addstr = "000000";
			break;
		case 3:
			addstr = "00000";
			break;
		case 4:
			addstr = "0000";
			break;
		case 5:
			addstr = "000";
			break;
		case 6:
			addstr = "00";
			break;
		case 7:
			addstr = "0";
			break;
		}

		len = addstr + len;

		byte[] lv = ArrayUtils.addAll(len.getBytes(), content.getBytes());

		return lv;
	}


	public String getErrorCode() {
		return errorCode;
	}


	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}


	public String getErrorMessage() {
		return errorMessage;
	}


	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
