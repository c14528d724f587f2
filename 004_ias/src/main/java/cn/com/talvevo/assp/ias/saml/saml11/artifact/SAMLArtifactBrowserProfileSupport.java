package cn.com.talvevo.assp.ias.saml.saml11.artifact;

import java.util.Date;
import java.util.Iterator;

import org.opensaml.ReplayCache;
import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLAuthenticationStatement;
import org.opensaml.SAMLException;
import org.opensaml.artifact.Artifact;
import org.opensaml.artifact.SAMLArtifact;

import cn.com.talvevo.assp.ias.saml.saml11.SAMLValidityChecker;

/**
 * Checks shared by artifact profile implementations: the request, the artifact's form and each
 * received assertion (valid, in its time window, not seen before).
 */
public abstract class SAMLArtifactBrowserProfileSupport implements SAMLArtifactBrowserProfile {

	protected SAMLArtifactMapper mapper;

	protected ReplayCache replayCache;

	protected SAMLArtifactBrowserProfileSupport(SAMLArtifactMapper mapper, ReplayCache replayCache) {
		this.mapper = mapper;
		this.replayCache = replayCache;
	}

	/**
	 * The artifact and the target must both be given.
	 */
	protected void checkSAMLArtifactBrowserRequest(SAMLArtifactBrowserRequest request) throws SAMLException {
		if (request.getArtifact() == null || request.getArtifact().length() == 0) {
			throw new SAMLException(SAMLException.REQUESTER, "no SAMLArt in the request");
		}
		if (request.getTarget() == null || request.getTarget().length() == 0) {
			throw new SAMLException(SAMLException.REQUESTER, "no TARGET in the request");
		}
	}

	/**
	 * Decodes a Base64 artifact with the parser of its type code.
	 */
	protected Artifact parseArtifact(String artifact) throws SAMLException {
		try {
			return SAMLArtifact.getTypeCode(artifact).getParser().parse(artifact);
		} catch (Exception e) {
			throw new SAMLException("invalid artifact", e);
		}
	}

	/**
	 * As checkSAMLAssertion, and the assertion must hold an authentication statement.
	 */
	protected void checkSAMLAssertionWithAuthn(SAMLAssertion assertion) throws SAMLException {
		checkSAMLAssertion(assertion);
		for (Iterator it = assertion.getStatements(); it.hasNext();) {
			if (it.next() instanceof SAMLAuthenticationStatement) {
				return;
			}
		}
		throw new SAMLException(SAMLException.RESPONDER, "assertion " + assertion.getId() + " holds no authentication statement");
	}

	/**
	 * The assertion must be well formed, valid now and not replayed.
	 */
	protected void checkSAMLAssertion(SAMLAssertion assertion) throws SAMLException {
		assertion.checkValidity();
		if (!SAMLValidityChecker.checkValidity(assertion)) {
			throw new SAMLException(SAMLException.RESPONDER, "assertion " + assertion.getId() + " is not valid now");
		}
		Date expires = assertion.getNotOnOrAfter() == null ? new Date() : assertion.getNotOnOrAfter();
		if (!replayCache.check(assertion.getId(), expires)) {
			throw new SAMLException(SAMLException.RESPONDER, "assertion " + assertion.getId() + " was received before");
		}
	}
}
