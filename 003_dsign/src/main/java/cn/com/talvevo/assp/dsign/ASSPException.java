/*
 * Carries an error code plus an optional description, extra detail and wrapped cause, none of them
 * handed to the Exception superclass; getMessage and toString build their text from these fields.
 * appendMsg replaces any earlier detail.
 */
package cn.com.talvevo.assp.dsign;

public class ASSPException extends Exception {

	protected String errCode = null;

	protected String errDesc = null;

	protected String errDescEx = null;

	protected Exception history = null;

	public ASSPException(String _errCode, String _errDesc, Exception _history) {
		this.errCode = _errCode;
		this.errDesc = _errDesc;
		this.history = _history;
	}

	public ASSPException(String _errCode, String _errDesc) {
		this.errCode = _errCode;
		this.errDesc = _errDesc;
	}

	public ASSPException(String _errCode, Exception _history) {
		this.errCode = _errCode;
		this.history = _history;
	}

	public ASSPException(String _errCode) {
		this.errCode = _errCode;
	}

	public void appendMsg(String msg) {
		this.errDescEx = msg;
	}

	public String getErrCode() {
		return this.errCode;
	}

	public String getErrDesc() {
		return this.errDesc;
	}

	public String getErrDescEx() {
		if (this.errDescEx == null) {
			return this.errDesc;
		}

		// With errDesc "bad" and detail "x" this returns "bad  x", joined by two spaces; a null
		// errDesc gives "null  x".
		return this.errDesc + "  " + this.errDescEx;
	}

	public Exception getHistory() {
		return this.history;
	}

	public String getMessage() {
		// The capacity of 4 is only a starting size, and the buffer grows as text is appended. A
		// null errCode or errDesc is written as "null".
		StringBuffer Msg = new StringBuffer(4);
		Msg.append("错误码：");
		Msg.append(this.errCode);
		Msg.append("  错误信息：");
		Msg.append(this.errDesc);
		if (this.errDescEx != null) {
			Msg.append("(" + this.errDescEx + ")");
		}

		return Msg.toString();
	}

	public String toString() {
		StringBuffer exString = new StringBuffer();
		exString.append(this.errCode + ": ");
		// When errDesc is null, both the description and any appended detail are left out.
		if (this.errDesc != null) {
			exString.append(getErrDescEx() + "\n");
		}

		if (this.history != null) {
			exString.append(this.history.toString());
		}

		return exString.toString();
	}
}
