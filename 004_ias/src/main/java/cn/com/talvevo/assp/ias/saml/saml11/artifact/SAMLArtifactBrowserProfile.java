package cn.com.talvevo.assp.ias.saml.saml11.artifact;

import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLException;

import cn.com.talvevo.assp.ias.saml.saml11.SAMLMessage;

/**
 * The relying party of the SAML 1.1 browser/artifact profile: takes the artifact and target the
 * browser brought back and resolves them into an assertion.
 */
public interface SAMLArtifactBrowserProfile {

	SAMLArtifactBrowserResponse receive(SAMLArtifactBrowserRequest request) throws SAMLException;

	/**
	 * The SAMLArt and TARGET of the browser's request.
	 */
	public static class SAMLArtifactBrowserRequest {

		private final String artifact;

		private final String target;

		public SAMLArtifactBrowserRequest(String artifact, String target) {
			this.artifact = artifact;
			this.target = target;
		}

		public String getArtifact() {
			return artifact;
		}

		public String getTarget() {
			return target;
		}
	}

	/**
	 * Success with the resolved assertion, or failure with its message.
	 */
	public static class SAMLArtifactBrowserResponse {

		private boolean success;

		private SAMLMessage statusMessage;

		private SAMLAssertion assertion;

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public SAMLMessage getStatusMessage() {
			return statusMessage;
		}

		public void setStatusMessage(SAMLMessage statusMessage) {
			this.statusMessage = statusMessage;
		}

		public SAMLAssertion getAssertion() {
			return assertion;
		}

		public void setAssertion(SAMLAssertion assertion) {
			this.assertion = assertion;
		}
	}
}
