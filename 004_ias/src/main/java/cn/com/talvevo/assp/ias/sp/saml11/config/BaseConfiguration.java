package cn.com.talvevo.assp.ias.sp.saml11.config;

import org.opensaml.NoSuchProviderException;
import org.opensaml.ReplayCache;
import org.opensaml.ReplayCacheFactory;
import org.opensaml.provider.MemoryReplayCacheProvider;
import cn.com.talvevo.assp.ias.sp.saml11.SPArtifactMapper;
import cn.com.talvevo.assp.ias.sp.saml11.config.bean.AgentSet;
import cn.com.talvevo.assp.ias.sp.saml11.config.bean.J2EEAgentSet;
import cn.com.talvevo.assp.ias.sp.saml11.config.bean.WorkFlowSet;
import cn.com.talvevo.assp.ias.sp.saml11.config.util.GatewayList;
import cn.com.talvevo.cinas.commons.session.MemorySessionManager;
import cn.com.talvevo.cinas.commons.session.SessionManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base configuration holding the shared agent settings, the replay cache,
 * the artifact mapper and the session manager.
 *
 */
public abstract class BaseConfiguration implements Configuration {
	
    /**
     * Class logger
     */
    private static final Log logger = LogFactory.getLog(BaseConfiguration.class);
    
    /**
     * artifact mapper of SP part 
     */
    protected SPArtifactMapper artifactMapper = null;
    
    /**
     * replay cache
     */
    protected ReplayCache replayCache;
    
    /**
     * session manager ,put,modify,remove and other
     */
    protected SessionManager sessionManager = null;
    
    /**
     * agent config
     */
    protected AgentSet agentSet = null;
    
    /**
     * gateway list
     */
    protected GatewayList gatewayList = null;
    
    /**
     * j2ee agent config
     */
    protected J2EEAgentSet j2EEAgentSet = null;
    
    /**
     * work flow config
     */
    protected WorkFlowSet workFlowSet = null;
    
    /**
     *  user info scope,default value is request
     */
    protected boolean useSessionScope = false;
    
    /**
     * Construct default configuration
     */
    public BaseConfiguration() {
        artifactMapper = new SPArtifactMapper();
        try {
            // If the factory throws, the catch below still assigns a provider, so construction
            // never leaves replayCache unset.
            replayCache = ReplayCacheFactory.getInstance();
        } catch (NoSuchProviderException e) {
            logger.error("Build replay cache error , use default" , e);
            // This is the fallback provider. The lookup error is only logged and construction goes
            // on.
            replayCache = new MemoryReplayCacheProvider(null);
        }
        // The session manager is fixed with these constructor values. Neither this class nor the
        // XML parsing replaces it.
        sessionManager = new MemorySessionManager(-1, 30, 60);
    }

    /**
     * @see cn.com.talvevo.assp.ias.sp.saml11.config.Configuration#getArtifactMapper()
     */
    public SPArtifactMapper getArtifactMapper() {
        return artifactMapper;
    }
    
    /**
     * @see cn.com.talvevo.assp.ias.sp.saml11.config.Configuration#getReplayCache()
     */
    public final ReplayCache getReplayCache() {
        return replayCache;
    }
    
    /**
     * @see cn.com.talvevo.assp.ias.sp.saml11.config.Configuration#getSessionManager()
     */
    public final SessionManager getSessionManager() {
    	return sessionManager;
    }
    
    /**
     * @see cn.com.talvevo.assp.ias.sp.saml11.config.Configuration#isUseSessionScope()
     */
    public boolean isUseSessionScope() {
        // It stays false, meaning request scope, until a subclass has parsed the configuration.
        return useSessionScope;
    }
    
    /**
     * @see cn.com.talvevo.assp.ias.sp.saml11.config.Configuration#getAgentSet()
     */
    public AgentSet getAgentSet() {
    	// This and the other set getters return null until a subclass has parsed the
    	// configuration.
    	return agentSet;
    }

    /**
     * set gateway list
     * @param gatewayList gateway list
     */
    public void setGatewayList(GatewayList gatewayList) {
        this.gatewayList = gatewayList;
    }
    /**
     * @see cn.com.talvevo.assp.ias.sp.saml11.config.Configuration#getGatewayList()
     */
    public GatewayList getGatewayList() {
        return gatewayList;
    }
    
    /**
     * @see cn.com.talvevo.assp.ias.sp.saml11.config.Configuration#getJ2EEAgentSet()
     */
    public J2EEAgentSet getJ2EEAgentSet() {
    	return j2EEAgentSet;
    }
    
    /**
     * {@inheritDoc}
     */
    public WorkFlowSet getWorkFlowSet() {
    	return workFlowSet;
    }
}
