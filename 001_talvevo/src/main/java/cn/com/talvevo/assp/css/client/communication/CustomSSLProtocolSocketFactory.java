package cn.com.talvevo.assp.css.client.communication;

import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;

/**
 * https 发送用的套接字工厂：JSSE 缺省信任库（javax.net.ssl.trustStore）。
 */
public class CustomSSLProtocolSocketFactory extends SSLProtocolSocketFactory {
}
