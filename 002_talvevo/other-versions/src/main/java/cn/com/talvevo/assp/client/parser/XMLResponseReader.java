package cn.com.talvevo.assp.client.parser;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * XML响应报文读取器
 * 
 * @see {@link #read()}
 * @see {@link #read(char[], int, int)}
 * @see {@link #peek()}
 * 
 */
public class XMLResponseReader extends FilterReader {
	/**
	 * 标识解析是否结束
	 * 
	 * @see {@link #read()}
	 * @see {@link #read(char[], int, int)}
	 * @see {@link #peek()}
	 */
	private boolean finished = false;

	public XMLResponseReader(Reader in) {
		super(in);
	}

	/**
	 * 如果下一个字符为'<'，返回(-1)
	 */
	public int read() throws IOException {
		// The '<' is left unread, so every call returns -1 while it is next.
		if (peek() != '<') {
			return super.read();
		} else {
			return -1;
		}
	}

	/**
	 * 如果读到'<'，返回此前读取的字符数，之后返回(-1)
	 */
	public int read(char cbuf[], int off, int len) throws IOException {
		if (finished) {
			return -1;
		}

		int realLen = super.read(cbuf, off, len);
		if (realLen > 0) {
			for(int i = off; i < off + realLen; ++i) {
				if (cbuf[i] == '<') {
					this.finished = true;
					// A '<' already read stays consumed. For "ab<c" this returns 2, and later
					// calls return -1.
					return i - off;
				}
			}
		}

		return realLen;
	}

	/**
	 * The wrapped reader must support mark, or mark throws.
	 */
	private int peek() throws IOException {
		super.mark(1);
		int result = super.read();
		super.reset();

		return result;
	}

}
