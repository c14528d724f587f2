package cn.com.talvevo.assp.ias.sp.saml11.config.bean;

import java.util.List;

/**
 * WorkFlowSettings: whether the authorization decision is asked for, which user attributes are
 * queried ("ALL", "PORTION" with the names of queryList, or "NONE") and which certificate
 * extensions are parsed.
 */
public class WorkFlowSet {

	private boolean checkAccessAuthority;

	private String query;

	private List queryList;

	private List selfExpOids;

	private boolean insuranceNumberParsing;

	private boolean icRegistrationNumberParsing;

	private boolean taxationNumberParsing;

	private boolean organizationCodeParsing;

	private boolean identifyCodeParsing;

	private boolean parseSelfCertExp;

	public boolean isCheckAccessAuthority() {
		return checkAccessAuthority;
	}

	public void setCheckAccessAuthority(boolean checkAccessAuthority) {
		this.checkAccessAuthority = checkAccessAuthority;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	/** SAMLAttributes.SAMLAttributeName of each attribute asked for. */
	public List getQueryList() {
		return queryList;
	}

	public void setQueryList(List queryList) {
		this.queryList = queryList;
	}

	public void setSelfExpOids(List selfExpOids) {
		this.selfExpOids = selfExpOids;
	}

	public void setInsuranceNumberParsing(boolean b) {
		insuranceNumberParsing = b;
	}

	public void setICRegistrationNumberParsing(boolean b) {
		icRegistrationNumberParsing = b;
	}

	public void setTaxationNumberParsing(boolean b) {
		taxationNumberParsing = b;
	}

	public void setOrganizationCodeParsing(boolean b) {
		organizationCodeParsing = b;
	}

	public void setIdentifyCodeParsing(boolean b) {
		identifyCodeParsing = b;
	}

	public void setParseSelfCertExp(boolean b) {
		parseSelfCertExp = b;
	}
}
