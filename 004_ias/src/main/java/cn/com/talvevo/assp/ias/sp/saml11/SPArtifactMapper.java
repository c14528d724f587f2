package cn.com.talvevo.assp.ias.sp.saml11;

import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.binary.Hex;
import org.opensaml.SAMLException;
import org.opensaml.artifact.Artifact;
import org.opensaml.artifact.SAMLArtifactType0001;
import org.opensaml.artifact.SAMLArtifactType0002;
import org.opensaml.artifact.Util;

import cn.com.talvevo.assp.ias.saml.saml11.artifact.SAMLArtifactMapper;
import cn.com.talvevo.assp.ias.sp.saml11.config.XMLConfiguration;
import cn.com.talvevo.assp.ias.sp.saml11.config.bean.Gateway;

/**
 * Maps an artifact to the IdpUrl it is resolved at: a type 0x0001 artifact by its SourceID, the
 * SHA-1 of one of the configured IdpUrl strings; a type 0x0002 artifact by its source location;
 * any other type to the first IdpUrl of the gateway in use.
 */
public class SPArtifactMapper implements SAMLArtifactMapper {

	/** hex SourceID -&gt; IdpUrl */
	private final Map sourceUrls = new ConcurrentHashMap();

	public void putSourceUrl(String url) {
		try {
			sourceUrls.put(Hex.encodeHexString(Util.generateSourceId(url)), url);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	public String getSourceUrl(Artifact artifact) throws SAMLException {
		if (artifact instanceof SAMLArtifactType0001) {
			String url = (String) sourceUrls.get(Hex.encodeHexString(((SAMLArtifactType0001) artifact).getSourceId()));
			if (url == null) {
				throw new SAMLException(SAMLException.REQUESTER, "no IdpUrl for the artifact's source id");
			}
			return url;
		}
		if (artifact instanceof SAMLArtifactType0002) {
			return ((SAMLArtifactType0002) artifact).getSourceLocation().getURI();
		}
		Gateway g = XMLConfiguration.getInstance().getGatewayList().getUsedGateway();
		if (g == null || g.getIdpQuery().isEmpty()) {
			throw new SAMLException(SAMLException.RESPONDER, "no gateway in use");
		}
		return (String) g.getIdpQuery().get(0);
	}
}
