package cn.com.talvevo.assp.ias.sp.saml11;

import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.binary.Hex;
import org.opensaml.SAMLException;
import org.opensaml.artifact.Artifact;
import org.opensaml.artifact.SAMLArtifactType0001;
import org.opensaml.artifact.Util;

import cn.com.talvevo.assp.ias.saml.saml11.artifact.SAMLArtifactMapper;

/**
 * Maps an artifact to the IdpUrl it is resolved at: a type 0x0001 artifact by its SourceID, the
 * SHA-1 of one of the configured IdpUrl strings. Any other artifact is refused.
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
		String url = artifact instanceof SAMLArtifactType0001
				? (String) sourceUrls.get(Hex.encodeHexString(((SAMLArtifactType0001) artifact).getSourceId())) : null;
		if (url == null) {
			throw new SAMLException(SAMLException.REQUESTER, "no IdpUrl for the artifact's source id");
		}
		return url;
	}
}
