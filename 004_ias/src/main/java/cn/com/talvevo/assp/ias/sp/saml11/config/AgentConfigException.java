package cn.com.talvevo.assp.ias.sp.saml11.config;

/**
 * Exception of agent configuration
 */
public class AgentConfigException extends Exception {

	private static final long serialVersionUID = -6062064380805914040L;

    /**
     * It defaults to "" so the no-argument constructor never leaves the code null.
     */
    private String errorCode = "";
    
    /**
     * instantiate
     */
    public AgentConfigException() {
    }
    
    /**
     * instantiate
     * @param errorCode error code
     * @param message message
     */
    public AgentConfigException(String errorCode,String message) {
    	super(message);
        this.errorCode = errorCode;
    }
    
    /**
     * instantiate
     * @param errorCode error code
     */
    public AgentConfigException(String errorCode) {
        // The message stays null here, because only the two-argument constructor sets one.
        this.errorCode = errorCode;
    }
}
