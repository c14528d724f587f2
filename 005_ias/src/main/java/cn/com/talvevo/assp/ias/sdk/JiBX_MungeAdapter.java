package cn.com.talvevo.assp.ias.sdk;

/**
 * Utility munger adapter class for tool use in munging Java bytecode to implement 
 * the interfaces required by the JiBX binding framework.
 */
public abstract class JiBX_MungeAdapter
{}
