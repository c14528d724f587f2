package cn.com.talvevo.assp.ias.saml.saml11.artifact;

import org.opensaml.SAMLException;
import org.opensaml.artifact.Artifact;

/**
 * Finds the url of the identity provider that issued an artifact, where it is resolved.
 */
public interface SAMLArtifactMapper {

	String getSourceUrl(Artifact artifact) throws SAMLException;
}
