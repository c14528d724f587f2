package cn.com.talvevo.assp.ias.sp.saml11.config;

import org.opensaml.ReplayCache;
import cn.com.talvevo.assp.ias.sp.saml11.SPArtifactMapper;
import cn.com.talvevo.assp.ias.sp.saml11.config.bean.AgentSet;
import cn.com.talvevo.assp.ias.sp.saml11.config.bean.J2EEAgentSet;
import cn.com.talvevo.assp.ias.sp.saml11.config.bean.WorkFlowSet;
import cn.com.talvevo.assp.ias.sp.saml11.config.util.GatewayList;
import cn.com.talvevo.cinas.commons.session.SessionManager;

/**
 * Accessors of the agent configuration
 */
public interface Configuration {
    /**
     * to get artifact mapper object
     * @return artifact mapper
     */
    public SPArtifactMapper getArtifactMapper();
    
    /**
     * to get Agent configuration object
     * @return AgentSet
     */
    public AgentSet getAgentSet();
    
    /**
     * to get J2EEAgent configuration object
     * @return J2EEAgentSet
     */
    public J2EEAgentSet getJ2EEAgentSet();
    
    /**
     * To get Gateway list
     * @return Gateway list object
     */
    public GatewayList getGatewayList();
    
    /**
     * to get work flow set
     * @return workflowSet
     */
    public WorkFlowSet getWorkFlowSet();
    /**
     * if save user info in session scope
     * @return info scope
     */
    public boolean isUseSessionScope();
    
    /**
     * to get replay cache
     * @return cache
     */
    public ReplayCache getReplayCache();
    
    /**
     * to get session manager
     * @return manager
     */
    public SessionManager getSessionManager();
}
