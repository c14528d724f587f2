/*
 * String and byte helpers for client communication: tokenizing, stripping line breaks from Base64
 * text, wrapping Base64 into 64-character lines, lenient number parsing, pulling an e-mail address
 * from a certificate DN, and converting between lists and string arrays. The methods are static
 * and share only the logger used for parse failures. convertBase64(String) builds on
 * delStrFromStr, and processBase64Code produces the CRLF-wrapped form that the convertBase64
 * methods strip back out.
 */
package cn.com.talvevo.assp.css.client.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 通讯工具
 * 
 *  
 */
public class UtilTool {
	private static final Log LOGGER = LogFactory.getLog(UtilTool.class);

	/**
	 * 分割对应输入串 这个完全实现字符分割的要求
	 * 
	 * @param srcstr
	 *            待分割的字符串
	 * @param sepstr
	 *            分割字段
	 * @return String[]
	 */
	public static String[] splitStr(String srcstr, String sepstr) {
		String[] tokens = null;
		// Null or empty input gives null; a null or empty separator gives the source as the single
		// element.
		if (srcstr == null || srcstr.length() == 0) {
			return tokens;
		}
		if (sepstr == null || sepstr.length() == 0 || srcstr.length() == 0) {
			tokens = new String[1];
			tokens[0] = srcstr;
			return tokens;
		}
		// StringTokenizer treats each character of sepstr as a delimiter and skips runs of them,
		// so "a,,b" with "," gives {"a","b"}, and input made only of delimiters gives null because
		// iCount is 0.
		StringTokenizer stringToken = new StringTokenizer(srcstr, sepstr);
		int iCount = stringToken.countTokens();
		if (iCount > 0) {
			tokens = new String[iCount];
			int i = 0;
			while (stringToken.hasMoreTokens()) {
				tokens[i] = stringToken.nextToken();
				i++;
			}
		}

		return tokens;
	}

	public static void main(String[] args) {
		String abc = "abcdefghidefghdkidfslfiai\r\nabcdefghidefghdkidfslfiai\r\nabcdefghidefghdkidfslfiai\r\nabcdefghidefghdkidfslfiai";
		System.out.println(convertBase64(abc));
		System.out.println(new String(convertBase64(abc.getBytes())));
		String bcd = "-12384949";
		System.out.println(convertStr2Long(bcd, 0L));
	}

	/**
	 * 将base64编码的数据过滤换行空格等回车符
	 * 
	 * @param data
	 *            输入的数据
	 * @return byte[]
	 */
	public static byte[] convertBase64(byte[] data) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte tmp;
		byte[] rtnbytes = null;
		// CR and LF bytes are dropped and all other bytes copied in order; spaces and tabs are
		// kept.
		while ((tmp = (byte) bis.read()) != -1) {
			if (tmp != '\n' && tmp != '\r') {
				bos.write(tmp);
			}
		}
		rtnbytes = bos.toByteArray();
		try {
			bos.close();
		} catch (IOException e) {
		}
		try {
			bis.close();
		} catch (IOException e) {
		}
		return rtnbytes;
	}

	/**
	 * 切割字符串中的/n和/r
	 * 
	 * @param data
	 * @return
	 */
	public static String convertBase64(String data) {
		// Blank input, including input of only line breaks, gives null rather than an empty
		// string.
		if (data == null || data.trim().length() == 0) {
			return null;
		}
		String rtnStr = null;
		// CRLF pairs go first, then lone CR and lone LF, so "a\r\nb\rc\nd" becomes "abcd".
		rtnStr = delStrFromStr(data, "\r\n");
		rtnStr = delStrFromStr(rtnStr, "\r");
		rtnStr = delStrFromStr(rtnStr, "\n");
		return rtnStr;
	}

	/**
	 * 描述：从源字符串中删除对应的子串
	 * 
	 * @param 源字符串
	 *            srcStr
	 * @param 需要删除的字符常量
	 *            delStr
	 * @return
	 */

	public static String delStrFromStr(String srcStr, String delStr) {
		// A blank source gives null, so chained calls carry null through.
		if (srcStr == null || srcStr.trim().length() == 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer(srcStr);
		int iStartPos = 0;
		int iEndPos = 0;
		// indexOf runs before the length test and finds an empty delStr at 0, so the length test
		// is what returns the source unchanged for an empty delStr and keeps the loop below from
		// never ending.
		if ((iStartPos = sb.indexOf(delStr)) < 0 || delStr.length() == 0) {
			return srcStr;
		}
		// Each search resumes at the deletion point, so "x\r\ny\r\n" with "\r\n" becomes "xy";
		// text that joins before that point is not searched again.
		while ((iStartPos = sb.indexOf(delStr, iEndPos)) >= 0) {
			sb.delete(iStartPos, iStartPos + delStr.length());
			iEndPos = iStartPos;
		}
		return sb.toString();
	}

	/**
	 * 控制base64 64字符约束 每64字符换行
	 * 
	 * @param strBase64Data
	 * @return String
	 */
	public static String processBase64Code(String strBase64Data) {
		StringBuffer sb = new StringBuffer();
		String strSub = "";
		// Null gives an empty string, and empty input also ends as an empty string.
		if (strBase64Data == null) {
			return "";
		}
		// Cuts 64 characters per pass and ends each piece with CRLF: 150 characters give 64, CRLF,
		// 64, CRLF, 22, and exactly 128 give two lines with no trailing CRLF.
		while (strBase64Data.length() > 64) {
			strSub = strBase64Data.substring(0, 64);
			strBase64Data = strBase64Data
					.substring(64, strBase64Data.length());
			sb.append(strSub).append("\r\n");
		}
		if (strBase64Data.length() > 0) {
			sb.append(strBase64Data);
		}
		return sb.toString();
	}

	/**
	 * 将字符串转为长整型
	 * 
	 * @param str
	 *            待转换的字符串
	 * @param defaultnum
	 *            默认值
	 * @return long
	 */
	public static long convertStr2Long(String str, long defaultnum) {
		long lRtnValue = 0;
		try {
			// Null, blank, non-numeric or out-of-range text throws NumberFormatException, which is
			// logged and replaced by defaultnum; "-12384949" parses to -12384949.
			lRtnValue = Long.parseLong(str);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			lRtnValue = defaultnum;
		}
		return lRtnValue;
	}

	/**
	 * 将字符串转为整型
	 * 
	 * @param str
	 *            待转换的字符串
	 * @param defaultnum
	 *            默认值
	 * @return int
	 */
	public static int convertStr2Int(String str, int defaultnum) {
		int iRtnValue = 0;
		try {
			// Same rule as convertStr2Long within int range, so "3000000000" falls back to
			// defaultnum.
			iRtnValue = Integer.parseInt(str);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			iRtnValue = defaultnum;
		}
		return iRtnValue;
	}

	/**
	 * 从DN中得到唯一的邮件地址
	 * 
	 * @param strDN
	 *            DN串
	 * @return String
	 */
	public static String getMailFormDN(String strDN) {
		if (strDN == null || strDN.trim().length() == 0) {
			return "";
		}
		StringTokenizer commaToker = new StringTokenizer(strDN, ",");
		String result[] = new String[commaToker.countTokens()];
		int k = 0;
		while (commaToker.hasMoreTokens()) {
			result[k] = commaToker.nextToken();
			k++;
		}

		for (int i = 0; i < result.length; i++) {
			if ((result[i].indexOf("E=") >= 0)
					&& (result[i].indexOf("@") >= 0)) {
				return result[i].trim().substring(2);
			}
		}
		return null;
	}

	/**
	 * 将ArrayList转换为String数组
	 * 
	 * @param _list
	 *            待转换的ArrayList
	 * @return String[]
	 */
	public static String[] convertListToStrArray(List _list) {
		String[] strArray = null;
		if (_list != null && _list.size() > 0) {
			// Null or empty lists give null; each element must be a String, or toArray throws
			// ArrayStoreException.
			strArray = (String[]) _list.toArray(new String[0]);
		}
		return strArray;
	}

	/**
	 * 将String数组转换为ArrayList
	 * 
	 * @param strArray
	 *            待转换的String数组
	 * @return ArrayList
	 */
	public static ArrayList convertStrArrayToList(String[] strArray) {
		ArrayList al = null;
		// Null or empty arrays give null, not an empty list.
		if (strArray != null && strArray.length > 0) {
			al = new ArrayList();
			for (int i = 0; i < strArray.length; i++) {
				al.add(strArray[i]);
			}
		}
		return al;
	}

	/**
	 * 去除字符串中的系统换行符
	 * 
	 * @param strBase64Data
	 * @return String
	 */
	public static String removeODOA(String strBase64Data) {
		String lineSeparator = System.getProperty("line.separator");
		// replaceAll treats the separator as a regular expression and removes only that exact
		// platform sequence, so where the separator is CRLF a lone LF remains.
		return strBase64Data.replaceAll(lineSeparator, "");
	}
}
