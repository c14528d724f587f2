package cn.com.talvevo.assp.ias.sp.saml11.config.bean;

import java.util.List;

/**
 * An identity provider gateway: its login page, its query urls (IdpUrl), the url and answer of
 * its alive probe, its place in the list and whether it is alive and in use.
 */
public class Gateway {

	private String availableTesting;

	private String correctAck;

	private List idpQuery;

	private String loginURL;

	private int order;

	private volatile boolean used;

	private volatile boolean alive;

	public String getAvailableTesting() {
		return availableTesting;
	}

	public void setAvailableTesting(String availableTesting) {
		this.availableTesting = availableTesting;
	}

	public String getCorrectAck() {
		return correctAck;
	}

	public void setCorrectAck(String correctAck) {
		this.correctAck = correctAck;
	}

	public List getIdpQuery() {
		return idpQuery;
	}

	public void setIdpQuery(List idpQuery) {
		this.idpQuery = idpQuery;
	}

	public String getLoginURL() {
		return loginURL;
	}

	public void setLoginURL(String loginURL) {
		this.loginURL = loginURL;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public boolean isAlive() {
		return alive;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}
}
