/*
 * Decrypts data through a SymmDecryptClient and, for files, restores the original file from a
 * decrypted XML envelope. The byte method sends the key number and Base64 ciphertext and decodes
 * the Base64 plaintext from the reply. The file method reads a Base64 file, decrypts it through
 * the byte method, and parses the resulting UTF-8 XML into the fileName and filePlainData fields.
 * getFile then writes those fields under a chosen folder, so it must be called after a successful
 * file decrypt on the same instance. Errors go into errorCode and errorMessage, which each decrypt
 * call resets.
 */
package cn.com.talvevo.assp.encrypt;

import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.client.Config;
import cn.com.talvevo.assp.css.client.SymmDecryptClient;
import cn.com.talvevo.assp.css.client.util.Base64;
import cn.com.talvevo.assp.css.client.util.CommUtil;
import cn.com.talvevo.assp.css.client.util.UtilTool;
import cn.com.talvevo.assp.css.util.ResponseSet;
import cn.com.talvevo.assp.css.util.parser.ResponseParser;
import cn.com.talvevo.assp.css.util.parser.SimpleDOMParser;
import cn.com.talvevo.assp.css.util.parser.SimpleElement;
import cn.com.talvevo.assp.dsign.DSignTools;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 对称解密接口
 * 
 * 应用系统通过此接口实现对称解密
 */
public class SymmDecrypt {
    
	// 客户端调用配置实例
    private static Config config;
    
    // 客户端调用接口实例
    private SymmDecryptClient client;
    
    /**
     * Error code of the last decrypt call, or null after success.
     */
    private String errorCode;
    
    private String errorMessage;
    //xml解析后相关变量
    private String fileName="";
	/**
	 * Not reset by the decrypt calls, so after a failed call it still holds the previous file's
	 * content.
	 */
	private byte[] filePlainData =null;
	public static final String CLASS_NAME = ResponseParser.class.getName();
	
	
    /**
     * 构造方法
     * 
     * @param filePath 配置文件路径名
     * 
     */
    public SymmDecrypt (String filePath) {
        try {
            // Config is static and shared by all instances, so only the first instance's filePath
            // that loads is kept. Later paths are ignored until reloadSymmDecrypt clears it.
            if (config == null || !config.isLoad()) {
                config = Config.getInstance();
                config.loadConfig(filePath, false);
            }
        } catch (CSSException e) {
            // The load error is only printed, and the client is still built with whatever config
            // holds; the next constructor tries to load again.
            System.out.println("Initinize Config occure error" + e.getMessage());
        }
        
        client = new SymmDecryptClient(config);
    }
    
    /**
     * 重新加载配置文件
     */
    public static void reloadSymmDecrypt () {
        // Only later constructors load again; instances already built keep their client.
        config = null;
    }
    
    /**
     * 对称解密
     * 
     * @param symmKeyNo 对称密钥号
     * @param encryptData 密文数据
     * 
     * @return 解密后的明文数据，失败返回null
     */
    public byte[] symmDecrypt (String symmKeyNo, byte[] encryptData) {
        // When the key and the data are both empty, the data code -10703203 is the one kept
        // because it is set last.
        errorCode = null;
        errorMessage = null;
        if (symmKeyNo == null || symmKeyNo.trim().length() == 0) {
            errorCode = "-10703202";
            errorMessage = "\u89e3\u5bc6\u64cd\u4f5c\uff1a\u5bf9\u79f0\u5bc6\u94a5\u53f7\u4e0d\u80fd\u4e3a\u7a7a";
        }
        
        if (encryptData == null || encryptData.length <= 0) {
            errorCode = "-10703203";
            errorMessage = "\u89e3\u5bc6\u64cd\u4f5c\uff1a\u52a0\u5bc6\u6570\u636e\u4e0d\u80fd\u4e3a\u7a7a";
        }
        
        if (errorCode != null && errorCode.trim().length() > 0) {
            return null;
        }
        
        SymmDecryptRequestSet request = new SymmDecryptRequestSet();
        request.setSymmKeyNo(symmKeyNo);
        request.setEncryptData(Base64.encodeBytes(encryptData));
        
        ResponseSet response = client.requestSymmDecrypt(request);
        
        if (response instanceof SymmDecryptResponseSet) {
            SymmDecryptResponseSet symmResponse = (SymmDecryptResponseSet) response;
            String plainData = symmResponse.getPlainData();
            // Unlike SymmEncrypt, a whitespace-only reply still counts as data and is decoded.
            if (plainData != null && plainData.length() > 0) {
                return Base64.decode(plainData);
            }
            
            errorCode = symmResponse.getErrorCode();
            errorMessage = symmResponse.getErrorMessage();
        } else {
            errorCode = response.getErrCode();
            errorMessage = response.getErrDesc();
        }
        
        return null;
    }
    
    
	/**
	 * 解析XML文件/块，文件名和内容保存到成员变量
	 *
	 * @param _in
	 *            XML文件/块输入流，解析结束后关闭
	 * @return 空的响应集
	 */
	public ResponseSet parserXML(InputStream _in) throws CSSException
	{
		// Returns a new, empty ResponseSet; the results live only in the fileName and
		// filePlainData fields.
		BufferedReader vBufferedReader=null;
		InputStreamReader vInStreamReader=null;
        ResponseSet vRespSet=new ResponseSet();
		
	    SimpleDOMParser vDOMParser = null; // 用来创建该模型
		try
		{
			vInStreamReader=new InputStreamReader(_in,"UTF-8");	
			vBufferedReader=new BufferedReader(vInStreamReader);
	       	vDOMParser = new SimpleDOMParser();
	       	SimpleElement tRootse= vDOMParser.parse(vBufferedReader);
	       	SimpleElement tSe = null;
	       	// Each child of the root is handled as a file element, so with several children the
	       	// last name and content seen win.
	       	Object[] tObjse = tRootse.getChildElements();
            for(int i=0;i<tObjse.length;i++)
            {
                tSe = (SimpleElement)tObjse[i];
                parserSymmDecryptRespMsg(tSe);
            }
            tSe = null;
            tObjse = null;
            tRootse = null;
            vDOMParser.destroy();
            vDOMParser = null;
	           
		}
		catch(IOException e)
		{
			// Any IOException becomes a CSSException with an empty message.
			throw new CSSException("");
		}
	       
	    /*  finally里把所有的流都关闭 */
	    finally
	    {
	    	// The buffered reader, the inner reader and the stream are closed in turn, and each
	    	// close error is ignored so the rest still close.
	    	if(vBufferedReader!=null)
	    	{
	    		try 
	    		{
	    			vBufferedReader.close();
	    			vBufferedReader=null;
	    		}
	    		catch(IOException ex){}
	    	}
	    	if(vInStreamReader!=null)
	    	{
	    		try 
	    		{
	    			vInStreamReader.close();
	    			vInStreamReader=null;
	    		}
	    		catch(IOException ex){}
	    	}
	    	if(_in!=null)
	    	{
	    		try 
	    		{
	    			_in.close();
	    			_in=null;
	    		}
	    		catch(IOException ex){}
	    	}
	    }
		return  vRespSet;
	}
	   
    /**
     * 解析解密后XML中的文件名和文件内容
     * @param se 文件元素
     */
    private void parserSymmDecryptRespMsg(SimpleElement se)
    {
    	// Tags other than name and content are ignored, and a missing tag leaves the field's
    	// earlier value in place.
    	Object[] vObjse = se.getChildElements();
    	SimpleElement vSimElement=null;
        for(int j=0;j<vObjse.length;j++)
        {
            vSimElement = (SimpleElement)vObjse[j];
            if(vSimElement!=null )
            {
            	if(vSimElement.getTagName().equals("name"))	  //$NON-NLS-1$
            		setFileName(new String(Base64.decode(vSimElement.getText())));
                else if(vSimElement.getTagName().equals("content"))  //$NON-NLS-1$
                	setFilePlainData(Base64.decode(vSimElement.getText()));
            }
        }
        vSimElement = null;
        vObjse = null;
    }
    
	/**
	 * 保存原文文件
	 *
	 * @param strSaveFilePath
	 *            原文文件保存路径 格式：d:\\my记录
	 * @return 原文文件名
	 */
	public String getFile(String strSaveFilePath)
	{
	    	//保存文件名称
	    	String strSaveFileName=null;
	        //保存原文文件内容
	        byte[] byteSaveFileContent=null;
	        //保存原文文件的完整路径
	        String strSaveFileTotalPath=null;

	        // Results: null for an empty folder, a path outside the folder or a failed write; an
	        // empty string when no name was parsed; otherwise the name written.
	        if(CommUtil.isNull(strSaveFilePath))
	            return null;
	        strSaveFileName=getFileName();
	        byteSaveFileContent=getFilePlainData();
	        if(null==strSaveFileName || 0==strSaveFileName.trim().length())
	            return "";

	        //生成完整文件路径
	        if(strSaveFilePath.substring(strSaveFilePath.length()-1).equals(File.separator))
	        	strSaveFileTotalPath=strSaveFilePath+strSaveFileName;
	        else
	        	strSaveFileTotalPath=strSaveFilePath+File.separator+strSaveFileName;

	        // The name comes from the decrypted XML; "../x" gives "/data/out/../x", which resolves
	        // to "/data/x", so the write is refused.
	        if(!isInsideFolder(strSaveFilePath, strSaveFileTotalPath))
	            return null;

	        try
	        {
	                DSignTools.writeByteToFile(strSaveFileTotalPath,
	                                        byteSaveFileContent);
	        }
	        catch(CSSException e)
	        {
	                // A failed write returns null instead of the name.
	                strSaveFileName=null;
	        }
	    return strSaveFileName;
	}

	// 判断完整路径是否位于保存目录之内
	private static boolean isInsideFolder(String strFolder, String strPath)
	{
		try
		{
			// Canonical paths resolve "." and ".." segments before the prefix test.
			String strBase = new File(strFolder).getCanonicalPath();
			String strTarget = new File(strPath).getCanonicalPath();
			// The trailing separator stops "/data/outx/f" from matching the folder "/data/out".
			if(!strBase.endsWith(File.separator))
				strBase = strBase + File.separator;
			return strTarget.startsWith(strBase);
		}
		catch(IOException e)
		{
			// A path that cannot be resolved is treated as outside the folder.
			return false;
		}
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

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public byte[] getFilePlainData() {
		return filePlainData;
	}

	public void setFilePlainData(byte[] filePlainData) {
		this.filePlainData = filePlainData;
	}

	/**
     * 对称解密
     * 
     * @param symmKeyNo 对称密钥号
     * @param strFileNameIn 加密保存的XML文件完整路径
     * 
     * @return 结果码
     * <br/>   >= 0，操作成功，
     * <br/>   < 0，操作失败（即为错误码）
     */
    public long symmDecrypt (String symmKeyNo,String strFileNameIn) {
		// Stays 0 on success; any failure returns errorCode as a long, with -10700000 passed to
		// convertStr2Long as the fallback.
		long lRtnValue = 0;
		errorCode = null;
		errorMessage = null;
		if (symmKeyNo == null || symmKeyNo.trim().length() == 0) {
            errorCode = "-10703202";
            errorMessage = "\u89e3\u5bc6\u64cd\u4f5c\uff1a\u5bf9\u79f0\u5bc6\u94a5\u53f7\u4e0d\u80fd\u4e3a\u7a7a";
        }
		
		//对称加密结果文件不能为空
		if(CommUtil.isNull(strFileNameIn))
		{
			errorCode = "-10703215";
            errorMessage = "\u89e3\u5bc6\u64cd\u4f5c\uff1a\u52a0\u5bc6\u7ed3\u679c\u6587\u4ef6\u4e0d\u80fd\u4e3a\u7a7a";
		}
		

        if (errorCode != null && errorCode.trim().length() > 0) {
        	// For example, "-10703215" becomes -10703215.
        	lRtnValue=UtilTool.convertStr2Long(errorCode, -10700000L);
            return lRtnValue;
        }
		
		//存放读入的IN文件内容
        byte[] byteSignedFileInfoData = null;
        //保存解密后得到的XML内容
        byte[] byteSaveFileContent = null;

		// The byte method signals failure through a null result and errorCode, so both are
		// checked before its result is parsed.
		try
		{
			//从IN文件读取对称加密后的文件内容
			byteSignedFileInfoData=DSignTools.readFile(strFileNameIn);
			//使用对称密钥号和对称加密后的文件内容调用对称解密接口，得到解密后的XML内容
			byteSaveFileContent = symmDecrypt(symmKeyNo,Base64.decode(byteSignedFileInfoData));
			//判断解密是否成功
			if(byteSaveFileContent!=null && (errorCode==null|| "".equals(errorCode)))	//返回对称密钥解密错误码为空             //$NON-NLS-1$
			{
				ByteArrayInputStream vByteArrayInputStream=null;
				//使用内存缓冲进行解密结果的内容解析
				vByteArrayInputStream=new ByteArrayInputStream(byteSaveFileContent);
				//解析解密后的XML内容，保存文件名和内容到成员变量
				parserXML(vByteArrayInputStream);	
			}
			else
				lRtnValue=UtilTool.convertStr2Long(errorCode, -10700000L);
		} 
		catch (CSSException e) 
		{
			// The exception's own code is not copied, so the return value comes from errorCode as
			// it stands when the exception is caught.
			lRtnValue=UtilTool.convertStr2Long(errorCode, -10700000L);			
		}
		
		// On 0 the parsed name and content are ready for getFile.
		return lRtnValue;
    }
    
}
