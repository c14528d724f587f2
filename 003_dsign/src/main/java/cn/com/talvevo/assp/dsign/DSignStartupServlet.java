/*
 * Initializes the DSign extension when the servlet container loads this servlet. init derives a
 * configuration directory under the web application's WEB-INF and stores it, along with the main
 * properties file path, in static fields of DSignConstant. It then passes that file path to
 * DSign.init; the path must be built first, since it is formed from the directory. doGet only
 * answers with a fixed HTML page, and restart and destroy do no setup or cleanup.
 */
package cn.com.talvevo.assp.dsign;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * DSign加载Servlet
 * ASSP系统加载ASSP扩展项，将在该Servlet加载初始化进行
 * 
 */

public class DSignStartupServlet extends HttpServlet {
    private static final String CONTENT_TYPE = "text/html; charset=GBK";

    public void init() throws ServletException {
        System.out.println("");
        System.out.println("JIT DSign V2.0 Servlet loading... ...");
        String strDSignServletPath = getServletContext().getRealPath("/");
        System.out.println("DSign Servlet path : " + strDSignServletPath);
        DSignConstant.strAppPath = strDSignServletPath + "/WEB-INF/DSign_config/";
        if (DSignConstant.strAppPath != null
                && DSignConstant.strAppPath.length() > 0) {
            // Appends strFileSeparator only when the path does not already end with it; because
            // the path ends in "/", it stays unchanged when the separator is "/" and gains one
            // more character otherwise.
            DSignConstant.strAppPath = DSignConstant.strAppPath.substring(DSignConstant.strAppPath
                    .length() - 1).equals(DSignConstant.strFileSeparator)
                    ? DSignConstant.strAppPath
                    : DSignConstant.strAppPath + DSignConstant.strFileSeparator;
        } else {
            DSignConstant.strAppPath = "./";
        }
        System.out.println("web.xml APP_PATH : " + DSignConstant.strAppPath);
        DSignConstant.strMainPropFile = DSignConstant.strAppPath + "/properties/dsign.properties";
        System.out.println("DSign Servlet properties file : " + DSignConstant.strMainPropFile);
        DSign.init(DSignConstant.strMainPropFile);
    }

    public void restart() {
        System.out.println("DSign System init ... ...");
        System.out.println("strCMainPropFile------>");
    }

    public void destroy() {
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType(CONTENT_TYPE);
        PrintWriter out = response.getWriter();
        out.println("<html>");
        out.println("<head><title>DSignStartupServlet</title></head>");
        out.println("<body bgcolor=\"#ffffff\">");
        out.println("<p>The servlet has received a GET. This is the reply.</p>");
        out.println("</body></html>");
    }
}
