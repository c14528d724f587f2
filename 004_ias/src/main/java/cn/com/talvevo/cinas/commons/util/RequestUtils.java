package cn.com.talvevo.cinas.commons.util;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;

public class RequestUtils {

	/**
	 * The request URI without the context path: "/app/a/b.jsp" in context "/app" gives "/a/b.jsp".
	 */
	public static String getRequestURI(HttpServletRequest request) {
		return request.getRequestURI().substring(request.getContextPath().length());
	}

	/**
	 * A dispatcher for a context-relative path.
	 */
	public static RequestDispatcher getRequestDispatcher(HttpServletRequest request, String path) {
		return request.getRequestDispatcher(path);
	}
}
