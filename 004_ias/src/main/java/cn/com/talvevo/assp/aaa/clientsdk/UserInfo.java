package cn.com.talvevo.assp.aaa.clientsdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The user information of the 2.0.x agents: the sign-in result, the authentication id and the
 * certificate properties (cert, subjectdn, issuerdn, notafter, notbefore, serialnumber, sigalgname).
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String isValid;

	private String authId;

	private final Map certProperties = new HashMap();

	public String getIsValid() {
		return isValid;
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public Object getCertProperty(String key) {
		return certProperties.get(key);
	}

	public void setCertProperty(String key, Object value) {
		certProperties.put(key, value);
	}
}
