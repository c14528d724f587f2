/*
 * Encrypts data through a SymmEncryptClient configured from a file, with data carried as Base64
 * both ways. The byte method checks its inputs and sends the key number and Base64 plaintext. It
 * decodes the Base64 ciphertext from the reply, or copies the reply's error into errorCode and
 * errorMessage. The file method wraps the input path in XML built by DSignTools, encrypts that XML
 * through the byte method, and writes the Base64 ciphertext to the output file. Both methods reset
 * the error fields first, so callers read getErrorCode after a null result.
 */
package cn.com.talvevo.assp.encrypt;

import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.client.Config;
import cn.com.talvevo.assp.css.client.SymmEncryptClient;
import cn.com.talvevo.assp.css.client.util.Base64;
import cn.com.talvevo.assp.css.client.util.CommUtil;
import cn.com.talvevo.assp.css.util.ResponseSet;
import cn.com.talvevo.assp.dsign.DSignTools;

import java.util.ArrayList;

/**
 * 对称加密接口
 * 
 * 应用系统通过此接口实现对称加密
 */
public class SymmEncrypt {
    
	// 客户端调用配置实例
    private static Config config;
    
    // 客户端调用接口实例
    private SymmEncryptClient client;
    
    /**
     * Error code of the last call, or null after success; set by input checks, by the server
     * reply, or from a CSSException.
     */
    private String errorCode;
    
    private String errorMessage;
    
    /**
     * 构造方法
     * 
     * @param filePath 配置文件路径名
     * 
     */
    public SymmEncrypt (String filePath) {
        try {
            // This config is static and separate from SymmDecrypt's. Only the first instance's
            // filePath that loads is kept until reloadSymmEncrypt clears it; after a failed load the
            // next instance tries again.
            if (config == null || !config.isLoad()) {
                config = Config.getInstance();
                config.loadConfig(filePath, false);
            }
        } catch (CSSException e) {
            // The load error is only printed, and the client is still built with the config as it
            // stands.
            System.out.println("Initinize Config occure error" + e.getMessage());
        }
        
        client = new SymmEncryptClient(config);
    }
    
    /**
     * 重新加载配置文件
     */
    public static void reloadSymmEncrypt () {
        // Only later constructors load again; instances already built keep the client they made.
        config = null;
    }
    
    /**
     * 对称加密
     * 
     * @param symmKeyNo 对称密钥号
     * @param plainData 原文数据
     * 
     * @return 加密结果
     */
    public byte[] symmEncrypt (String symmKeyNo, byte[] plainData) {
        // Both checks run before returning, so when the key and the data are both empty the data
        // code -10703201 is the one kept.
        errorCode = null;
        errorMessage = null;
        
        if (symmKeyNo == null || symmKeyNo.trim().length() == 0) {
            errorCode = "-10703200";
            errorMessage = "\u52a0\u5bc6\u64cd\u4f5c\uff1a\u5bf9\u79f0\u5bc6\u94a5\u53f7\u4e0d\u80fd\u4e3a\u7a7a";
        }
        
        if (plainData == null || plainData.length <= 0) {
            errorCode = "-10703201";
            errorMessage = "\u52a0\u5bc6\u64cd\u4f5c\uff1a\u52a0\u5bc6\u539f\u6587\u6570\u636e\u4e0d\u80fd\u4e3a\u7a7a";
        }
        
        if (errorCode != null && errorCode.trim().length() > 0) {
            return null;
        }
        
        SymmEncryptRequestSet request = new SymmEncryptRequestSet();
        request.setSymmKeyNo(symmKeyNo);
        request.setPlainData(Base64.encodeBytes(plainData));
        
        ResponseSet response = client.requestSymmEncrypt(request);
        
        // Another ResponseSet type carries its error in getErrCode/getErrDesc rather than
        // getErrorCode/getErrorMessage.
        if (response instanceof SymmEncryptResponseSet) {
            SymmEncryptResponseSet symmResponse = (SymmEncryptResponseSet) response;
            
            String encryptData = symmResponse.getEncryptData();
            if (encryptData != null && encryptData.trim().length() > 0) {
                return Base64.decode(encryptData);
            }
            
            // A blank encryptData counts as failure, and the reply's error fields are copied even
            // if they are empty.
            errorCode = symmResponse.getErrorCode();
            errorMessage = symmResponse.getErrorMessage();
        } else {
            errorCode = response.getErrCode();
            errorMessage = response.getErrDesc();
        }
        
        return null;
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
        
        // Only the input path goes into the list; generateSignDataXmlSB with "F" builds the XML
        // whose bytes are encrypted.
        ArrayList alData = new ArrayList();
        alData.add(strFileNameIn);
        
        byte[] symmEncryptResult = null;
        
    	try 
    	{
			symmEncryptResult=symmEncrypt(symmKeyNo,DSignTools.generateSignDataXmlSB(alData,"F").toString().getBytes());
			// An empty errorCode here means the byte method succeeded.
			if(errorCode==null || "".equals(errorCode))
        	{
        		//如果结果文件完整路径为空，则返回null
        		if(null==strFileNameOut || 0==strFileNameOut.length())
        			return null;
        	
        		// The file holds Base64 text, which SymmDecrypt's file method decodes after
        		// reading it.
        		DSignTools.writeByteToFile(strFileNameOut,Base64.encode(symmEncryptResult));
        		//写入文件成功，返回空字符串
    			return "";
        	}
		} 
    	catch (CSSException e) 
    	{
    		// Covers failures while building the XML or writing the file; the exception's code and
    		// description replace the error fields.
    		errorCode=e.getCode();
            errorMessage = e.getDescription();			
		}
        	
        return null;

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
