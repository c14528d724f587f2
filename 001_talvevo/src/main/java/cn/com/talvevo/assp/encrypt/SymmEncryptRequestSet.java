/*
 * Holds one symmetric-encryption request passed to SymmEncryptClient and renders it as
 * DSignContext XML, which is passed through ProjectExte.updateXML before it is returned.
 */
package cn.com.talvevo.assp.encrypt;

import cn.com.talvevo.assp.css.util.RequestSet;
import cn.com.talvevo.assp.dsign.ProjectExte;

public class SymmEncryptRequestSet extends RequestSet {
	/**
	 * Holds either a key number or a Base64-encoded raw key, depending on which SymmEncrypt method
	 * filled it.
	 */
	private String symmKeyNo;

	private String plainData;
	
	private String encAlg;
	
	private String encryptMode;
  
	private static final long serialVersionUID = -5262386490851052244L;

	@Override
	public String toXMLString() {
		StringBuffer bf = new StringBuffer(3000);
		bf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\r");
		bf.append("<DSignContext Version =\"1.0\">");

		bf.append("<Request svcid=\"doSymEncrypt\">");
		
		// plainData is inserted as is, so it must already be Base64 text.
		bf.append("<PlainData>").append(plainData).append("</PlainData>");
		// Algorithm and mode are emitted as KeyID attributes only when encAlg is set; string
		// concatenation writes a null encryptMode as the text null.
		if(encAlg!=null){
			bf.append("<KeyID encAlg=\"").append(encAlg+"\" encryptMode=\"").append(encryptMode).append("\">")
			.append(symmKeyNo).append("</KeyID>");
		}else{
			bf.append("<KeyID>").append(symmKeyNo).append("</KeyID>");
		}

		bf.append("</Request>");
		bf.append("</DSignContext>");
		return ProjectExte.updateXML(bf.toString());
	}

	public String getSymmKeyNo() {
		return symmKeyNo;
	}

	public void setSymmKeyNo(String symmKeyNo) {
		this.symmKeyNo = symmKeyNo;
	}

	@Override
	public String getPlainData() {
		return plainData;
	}

	@Override
	public void setPlainData(String plainData) {
		this.plainData = plainData;
	}

	public String getEncAlg() {
		return encAlg;
	}

	public void setEncAlg(String encAlg) {
		this.encAlg = encAlg;
	}

	public String getEncryptMode() {
		return encryptMode;
	}

	public void setEncryptMode(String encryptMode) {
		this.encryptMode = encryptMode;
	}
	
}
