package cn.com.talvevo.assp.ias.sdk;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 这个类用于提供证书申请返回消息的解析服务.
 */

public interface AuthnResponseHandler {
    /**
     * 从输入流中读取来自IAS的返回消息,解析出消息的内容,并填充到AuthnResponse类中. 如果解析报文的过程当中出现问题,则会抛出
     * InvalidityResponseException 异常.
     * @param pInputStream 报文内容
     * @return 证书申请的回复内容
     * @throws InvalidityResponseException 如果解析报文的过程当中出现问题,则会抛出
     *                                     InvalidityResponseException 异常
     */
    AuthnResponse parse(InputStream pInputStream) throws InvalidityResponseException;

    /**
     * 将证书申请回复封装成报文,写到指定的输出流中. 如果构建内容的过程当中出现问题,则会抛出 InvalidityResponseException 异常.
     * @param pResponse 要写出的回复内容
     * @param pOutputStream 存储回复内容的输出流
     * @throws InvalidityResponseException 如果构建内容的过程当中出现问题,则会抛出
     *                                        InvalidityResponseException 异常
     */
    void write(AuthnResponse pResponse, OutputStream pOutputStream) throws InvalidityResponseException;

}
