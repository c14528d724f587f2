/*
 * Serializable pair of a namespace and a data string.
 */
package cn.com.talvevo.assp.ias.saml.api;

import java.io.Serializable;

/**
 * Action
 * 
 */
public interface Action extends Serializable {

	public String getNamespace() ;
	public String getData() ;
	
}
