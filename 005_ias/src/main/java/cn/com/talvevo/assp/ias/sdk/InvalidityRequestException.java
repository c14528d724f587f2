package cn.com.talvevo.assp.ias.sdk;

/**
 * 异常: 解析证书申请或证书申请回复的时候,所传入的证书申请或证书申请回复的内容格式非法.
 * 
 */
public class InvalidityRequestException extends SDKException {
    private static final long serialVersionUID = -4006558979825255556L;

    /**
     * Kept here rather than passed to the superclass; read it with getErrorMessage.
     */
    private String message;
    
    /**
     * 设置错误信息
     * @param pErrorMessage 错误信息
     * @return 当前异常对象
     */
    public InvalidityRequestException setErrorMessage(String pErrorMessage) {
        // Returns this so the message can be set inside a throw expression, as checkValidity does.
        message = pErrorMessage;
        return this;
    }

    /**
     * 获取错误信息
     * @return 错误信息
     */
    public String getErrorMessage() {
        return message;
    }
}
