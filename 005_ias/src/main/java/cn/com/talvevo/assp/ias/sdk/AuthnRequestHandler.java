package cn.com.talvevo.assp.ias.sdk;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 这个类用于提供证书申请请求的解析服务.
 *
 */

public interface AuthnRequestHandler {
    /**
     * 从输入流中读取证书申请请求报文,解析出报文的内容,并填充到AuthnRequest类中. 如果解析报文的过程当中出现问题,则会抛出
     * InvalidityRequestException 异常.
     * @param pInputStream 报文内容
     * @return 证书申请的请求内容
     * @throws InvalidityRequestException 如果解析报文的过程当中出现问题,则会抛出
     *                                    InvalidityRequestException 异常
     */
    AuthnRequest parse(InputStream pInputStream) 
                      throws InvalidityRequestException;
    
    /**
     * 将证书申请封装成报文,写到指定的输出流中. 如果构建内容的过程当中出现问题,则会抛出 InvalidityRequestException 异常.
     * @param pRequest 要写出的请求内容
     * @param pOutputStream 存储请求内容的输出流
     * @throws InvalidityRequestException 如果构建内容的过程当中出现问题,则会抛出
     *                                    InvalidityRequestException 异常
     */
    void write(AuthnRequest pRequest, OutputStream pOutputStream)
            	throws InvalidityRequestException;
    
}
