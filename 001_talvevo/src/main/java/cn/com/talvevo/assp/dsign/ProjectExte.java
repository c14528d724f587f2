/*
 * Hook points that keep the defaults: the business type is Constants.BUSINESS_TYPE, and the
 * request XML is returned unchanged.
 */
package cn.com.talvevo.assp.dsign;

import cn.com.talvevo.assp.css.client.Constants;

/**
 * 项目扩展点：大数据方式的业务类型头名称，和发送前对请求报文的加工（缺省不变）。
 */
public class ProjectExte {

	public static String updateBigDateType() {
		return Constants.BUSINESS_TYPE;
	}

	/**
	 * The same object that was passed in is returned, so null in gives null out.
	 */
	public static String updateXML(String xml) {
		return xml;
	}
}
