package cn.com.talvevo.cinas.commons.jaxp;

/**
 * A JAXP parser that cannot be made as configured.
 */
public class JAXPException extends Exception {

	private static final long serialVersionUID = 1L;

	public JAXPException(Throwable cause) {
		super(cause);
	}
}
