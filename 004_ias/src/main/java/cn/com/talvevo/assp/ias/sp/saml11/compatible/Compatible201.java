/*
 * Handles the single sign-on ticket step for the older 2.0.1 agent style. processTicket sends the
 * _ias_ticket parameter to the configured query address in a Federation request and takes the
 * token id from the returned assertion. It then sends a Query request for that token, asking for
 * the certificate fields chosen in the configuration. On success it builds a user principal,
 * stores it in a new local session and sets the session cookies. It may also copy the principal
 * into the HttpSession through the version-specific PrincipalSetter, and then redirects to the
 * same URL without the ticket. Failures are turned into an error code and forwarded to the
 * configured error page.
 */
package cn.com.talvevo.assp.ias.sp.saml11.compatible;

import cn.com.talvevo.assp.ias.http.HttpClientProvider;
import cn.com.talvevo.assp.ias.principal.BasicUserPrincipal;
import cn.com.talvevo.assp.ias.principal.UserPrincipal;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLAttributes;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLMessage;
import cn.com.talvevo.assp.ias.sdk.Assertion;
import cn.com.talvevo.assp.ias.sdk.AuthnRequest;
import cn.com.talvevo.assp.ias.sdk.AuthnRequestHandler;
import cn.com.talvevo.assp.ias.sdk.AuthnResponse;
import cn.com.talvevo.assp.ias.sdk.AuthnResponseHandler;
import cn.com.talvevo.assp.ias.sdk.AuthnStatus;
import cn.com.talvevo.assp.ias.sdk.HandlerFactory;
import cn.com.talvevo.assp.ias.sdk.InvalidityRequestException;
import cn.com.talvevo.assp.ias.sdk.InvalidityResponseException;
import cn.com.talvevo.assp.ias.sdk.X509CertRequestItems;
import cn.com.talvevo.assp.ias.sp.saml11.PrincipalSetter;
import cn.com.talvevo.assp.ias.sp.saml11.config.Configuration;
import cn.com.talvevo.assp.ias.commons.i18n.TextBundle;
import cn.com.talvevo.cinas.commons.session.Session;
import cn.com.talvevo.cinas.commons.session.SessionManagementException;
import cn.com.talvevo.cinas.commons.session.SessionManager;
import cn.com.talvevo.cinas.commons.util.RequestUtils;
import cn.com.talvevo.cinas.commons.util.StringUtils;
import cn.com.talvevo.cinas.commons.util.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.log4j.Logger;

/**
 * <p>
 * 页面代理2.0.1版本替换函数
 * </p>
 *
 */
public class Compatible201
{
    /**
     * Log
     */
    private final static Logger log = Logger.getLogger(Compatible201.class);

    /**
     * 异常错误码资源
     */
    protected static final TextBundle bundle = TextBundle
        .getInstance("cn.com.talvevo.assp.ias.constant.Errors");

    /**
     * This is the first address in the used gateway's IdP query list, and every POST made by
     * doVerify goes to it.
     */
    private String authnUrl;

    /**
     * Path of the page that gotoErrorPage forwards to.
     */
    private String errorPageUri;

    /**
     * Serializes AuthnRequest objects into the POST body; it is set once in initialize.
     */
    private AuthnRequestHandler authnRequestHandler;

    /**
     * Parses the body of a 200 reply into an AuthnResponse; it is set once in initialize.
     */
    private AuthnResponseHandler anthnResponseHandler;

    /**
     * HTTP client from HttpClientProvider, used for each call doVerify makes.
     */
    private HttpClient client;

    /**
     * 判断是否使用HttpSession
     */
    protected boolean useHttpSession = false;

    /**
     * cookie设置安全连接
     */
    protected boolean cookieSecure = false;

    /**
     * cookie域名
     */
    protected String cookieDomain;

    /**
     * cookie路径
     */
    protected String cookiePath;

    /**
     * cookie生命周期
     */
    protected int cookieMaxAge = -1;

    /**
     * 会话管理器
     */
    protected SessionManager sessionManager;

    /**
     * 用户主体设置主类
     */
    protected PrincipalSetter principalSetter;

    /**
     * Flags for the certificate fields to request. They are built once from the configured query
     * list and used both when sending the Query request and when copying fields out of the
     * assertion.
     */
    private X509CertRequestItems items;

    /**
     * 构造函数
     * 
     * @param config Configuration对象
     */
    public Compatible201(Configuration config)
    {
        // 初始化错误页面
        this.errorPageUri = config.getJ2EEAgentSet().getErrorPage();

        // 初始化查询的地址
        this.authnUrl = (String) config.getGatewayList().getUsedGateway()
            .getIdpQuery().iterator().next();

        // 初始化会话管理
        this.sessionManager = config.getSessionManager();
        
        //初始化SAMLQuery时容器需要的属性
        this.items = new X509CertRequestItems();
        // Only entries in the X.509 certificate namespace set a flag. Names in other namespaces
        // and unknown names are skipped, and a repeated name just sets the same flag again.
        List ls = config.getWorkFlowSet().getQueryList();
        Iterator it = ls.iterator();
        
        while(it.hasNext()){
            // Each list entry must be a SAMLAttributeName; any other element type makes this cast
            // throw, and construction fails.
            SAMLAttributes.SAMLAttributeName  s = (SAMLAttributes.SAMLAttributeName)it.next();
            if(!s.getNamespace().equals("http://www.talvevo.com.cn/cinas/ias/ns/saml/saml11/X.509"))continue;
            if(s.getName().equals("X509Certificate.Base64"))items.setNeedEntity(true);
            if(s.getName().equals("X509Certificate.IssuerDN"))items.setNeedIssuerDN(true);
            if(s.getName().equals("X509Certificate.NotAfter"))items.setNeedNotAfter(true);
            if(s.getName().equals("X509Certificate.NotBefore"))items.setNeedNotBefore(true);
            if(s.getName().equals("X509Certificate.SerialNumber"))items.setNeedSerialNumber(true);
            if(s.getName().equals("X509Certificate.SigAlgName"))items.setNeedSigAlgName(true);
            if(s.getName().equals("X509Certificate.SubjectDN"))items.setNeedSubjectDN(true);
            if(s.getName().equals("X509Certificate.Version"))items.setNeedVersion(true);
        }

        // 初始化cookie安全模式
        this.cookieSecure = config.getAgentSet().getCookie().isSecure();

        // 初始化cookie域名
        this.cookieDomain = config.getAgentSet().getCookie().getDomain();

        // 初始化cookie路径
        this.cookiePath = config.getAgentSet().getCookie().getPath();

        // 初始化cookie生命周期
        this.cookieMaxAge = -1;
        // 初始化用户主体设置接口
        this.principalSetter = PrincipalSetterFactory.build();

        // 是否使用HttpSession
        this.useHttpSession = config.isUseSessionScope();

        // 对一些处理函数进行初始化
        this.initialize();
    }

    /**
     * 初始化用于验证的HTTPCLIENT
     */
    private void initialize()
    {
        // Handler creation failures are logged and make construction fail, so no instance is left
        // with null handler fields.
        this.client = HttpClientProvider.getHttpClient();

        if (log.isDebugEnabled())
        {
            log.debug("initialize protocol handlers");
        }

        try
        {
            this.authnRequestHandler = HandlerFactory.getAuthnRequestHandler();
            this.anthnResponseHandler = HandlerFactory
                .getAuthnResponseHandler();

            if (log.isDebugEnabled())
            {
                log.debug("initialize protocol handlers complete");
            }
        }
        catch (Throwable t)
        {
        	t.printStackTrace();
            log.error("initialize protocol handlers error !", t);
            throw new IllegalStateException("initialize protocol handlers error !", t);
        }
    }

   

    /**
     * 本函数用于判断请求参数中是否存在指定的ticket
     * 
     * @param request HttpServletRequest
     * 
     * @return true 存在ticket false 不存在ticket
     */
    public final boolean checkTicket(HttpServletRequest request)
    {
        //如果存在ticket参数，则返回true
        String ticket = request.getParameter("_ias_ticket");
        // A missing parameter, an empty one, or one holding only whitespace such as "  " counts as
        // no ticket.
        if ((ticket != null) && (ticket.trim().length() > 0))
        {
            return true;
        }

        return false;
    }

    /**
     * 本函数用于进行ticket处理
     * 
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * 
     * @throws ServletException 如果在转发过程中出现异常
     * @throws IOException 如果在转发过程中出现IO异常
     */
    public final void processTicket(HttpServletRequest request,
        HttpServletResponse response) throws ServletException, IOException
    {
        if (log.isDebugEnabled())
        {
            log.debug("processing ticket");
        }

        //校验TICKET
        String ticket = request.getParameter("_ias_ticket");

        //验证ticket是否通过
        String tokenId = null;

        // Only Compatible201Exception is caught here. It comes from doVerify, either during ticket
        // verification or inside processToken's token query, and its code picks the error page
        // message.
        try
        {
            //验证ticket
            AuthnResponse resp = verifyTicket(ticket, request.getRemoteAddr());

            AuthnStatus status = resp.getStatus();
            Assertion assertion = resp.getAssertion();
            
            // Status codes are compared without regard to case, so "SUCCESS" also passes. Any
            // other code is itself used as the error code for the error page and its message
            // lookup.
            if (status.getCode().equalsIgnoreCase("success"))
            {
                // A success status without an assertion leaves no token id to use, so it is shown
                // as a verification error.
                if (assertion == null)
                {
                    log.debug("票据验证成功，但是没有返回用户信息");

                    //作为一个验证错误，
                    gotoErrorPage(request, response, "MESSAGE_CODE_1300D0B5");

                    return;
                }

                //----------------------------------------------------------
                // 验证通过，获取TOKENID
                //----------------------------------------------------------
                tokenId = assertion.getTokenId();

                if ((tokenId == null) || (tokenId.trim().equals("")))
                {
                    return;
                }
                
                
                log.debug("票据验证成功");
                // The token id from this first exchange is the input to the second one, the Query
                // request made in processToken.
                this.processToken(request, response, tokenId);

                return;                
            }
            else
            {
                gotoErrorPage(request, response, status.getCode());
            }
        }
        catch (Compatible201Exception e)
        {
        	// errorCode is never null here, because each throw in doVerify sets a literal code.
        	gotoErrorPage(request, response, e.errorCode);
        }
    }

    /**
     * 在得到token的情况下，获取用户信息
     * 
     * @param request HttpServletRequest对象
     * @param response HttpServletResponse对象
     * @param tokenId token标识
     * 
     * @throws Compatible201Exception 如果中途发生任何异常
     * @throws ServletException 如果在转发过程中出现异常
     * @throws IOException 如果在转发过程中出现IO异常
     */
    private void processToken(HttpServletRequest request,
        HttpServletResponse response, String tokenId)
        throws Compatible201Exception, ServletException, IOException
    {
        //本函数负责验证成功后的情况，获取tokenInfo，得到用户属性集
        AuthnResponse resp = this.getTokenInfo(tokenId);
        // The token query's result is checked the same way as the ticket result: the status must
        // be a case-insensitive success and an assertion must be present.
        AuthnStatus status = resp.getStatus();
        Assertion assertion = resp.getAssertion();

        //如果验证返回是成功
        if (status.getCode().equalsIgnoreCase("success"))
        {
            if (assertion == null)
            {
                //没有返回SAML Assertion文档
                gotoErrorPage(request, response, "MESSAGE_CODE_1300D0B5");

                return;
            }
            
           
            //------------------------------------------
            //创建会话对象
            //------------------------------------------
            UserPrincipal p = getUserPrincipal(assertion);
            
            Session session = null;

            // A local session must exist before anything is stored. If the manager cannot create
            // one, the user gets an error page and no cookie or redirect is sent.
            try
            {
                session = sessionManager.getSession();
            }
            catch (SessionManagementException e)
            {
                log.error("create local session failed");
                gotoErrorPage(request, response, "MESSAGE_CODE_1300D0B6");

                return;
            }

            //设置SAML的有效时间
            session.setAttribute("_saml_not_before", new Date());
            // The stored validity window starts now and ends 60 * 1000 = 60000 ms, which is one
            // minute, later.
            session.setAttribute("_saml_not_on_or_after", new Date(
                    System.currentTimeMillis() + 60 * 1000));

            //设置用户信息
            session.setAttribute("_user_principal", p);
            // The cookies are added to this response, which becomes the redirect below, so the
            // browser's next request to the target carries the session id.
            setCookie(session, response);
            //------------------------------------
            //将用户信息放到HTTPSESSION中
            //------------------------------------
            this.setUserPrincipal(request, p);

            //--------------------------
            //跳转回去
            //--------------------------
            StringBuffer sb = new StringBuffer();
            // Rebuilds the current URL because getRequestURI has no query string. For example,
            // /app/page plus x=1&_ias_ticket=T gives /app/page?x=1&_ias_ticket=T before the ticket
            // parameter is removed.
            sb.append(request.getRequestURI());

            String query = request.getQueryString();

            // A blank query adds no question mark.
            if ((query != null) && (query.trim().length() > 0))
            {
                sb.append("?");
                sb.append(query);
            }

            //删除_ias_ticket对应的Query String
            String target = UrlUtils.removeQueryString(sb.toString(),
                    "_ias_ticket");

            // A redirect, rather than a forward, makes the browser send a fresh request with the
            // new cookies.
            response.sendRedirect(target);

            return;
        }
        else
        {            
            //错误页面
            gotoErrorPage(request, response, status.getCode());

            return;
        }
    }
    /**
     * 从Assertion中得到用户信息。
     * @param a Assertion 从中得到数据
     * 
     * @return 用户数据信息
     */
    private UserPrincipal getUserPrincipal(Assertion a){
    	//返回对象
    	UserPrincipal p=new UserPrincipalImpl();
    	
        // The token id is kept as _saml_id, and PrincipalSetterImplFor201 copies it into the
        // UserInfo auth id.
        p.setAttribute("_saml_id",a.getTokenId());

        //用户属性集
        SAMLAttributes attrs = new SAMLAttributes();

        // Each field is copied only when its flag in items is set, matching what getTokenInfo
        // asked for; fields without a flag stay out of the attribute set.
        if (items.isNeedEntity())
        {
            attrs.setAttribute("X509Certificate.Base64",
                "http://www.talvevo.com.cn/cinas/ias/ns/saml/saml11/X.509",
                a.getEntity());
        }

        if (items.isNeedIssuerDN())
        {
            attrs.setAttribute("X509Certificate.IssuerDN",
                "http://www.talvevo.com.cn/cinas/ias/ns/saml/saml11/X.509",
                a.getIssuerDN());
        }

        if (items.isNeedNotAfter())
        {
        	// 构造为LIST来处理
            List ls = new ArrayList();
            ls.add(a.getNotAfter());
            attrs.setAttribute("X509Certificate.NotAfter",
                "http://www.talvevo.com.cn/cinas/ias/ns/saml/saml11/X.509", ls);
        }

        if (items.isNeedNotBefore())
        {
        	List ls = new ArrayList();
            ls.add(a.getNotBefore())
            ;
            attrs.setAttribute("X509Certificate.NotBefore",
                "http://www.talvevo.com.cn/cinas/ias/ns/saml/saml11/X.509", ls);
        }

        if (items.isNeedSerialNumber())
        {
            attrs.setAttribute("X509Certificate.SerialNumber",
                "http://www.talvevo.com.cn/cinas/ias/ns/saml/saml11/X.509",
                a.getSerialNumber());
        }

        if (items.isNeedSigAlgName())
        {
            attrs.setAttribute("X509Certificate.SigAlgName",
                "http://www.talvevo.com.cn/cinas/ias/ns/saml/saml11/X.509",
                a.getSigAlgName());
        }

        if (items.isNeedSubjectDN())
        {
            attrs.setAttribute("X509Certificate.SubjectDN",
                "http://www.talvevo.com.cn/cinas/ias/ns/saml/saml11/X.509",
                a.getSubjectDN());
        }

        if (items.isNeedVersion())
        {
            // The version is stored in its string form, made by StringBuffer.append.
            attrs.setAttribute("X509Certificate.Version",
                "http://www.talvevo.com.cn/cinas/ias/ns/saml/saml11/X.509",
                new StringBuffer().append(a.getVersion()).toString());
        }

        // The whole attribute set goes under one key, and the setters read it back by that key.
        p.setAttribute("_saml_statement_attributes", attrs);

    	return p;
    }

    /**
     * 本函数负责根据tokenId获取用户信息
     * 
     * @param tokenId token标识
     * 
     * @return AuthnResponse 得到用户信息结果
     * 
     * @throws Compatible201Exception 如果中途发生任何异常
     */
    private AuthnResponse getTokenInfo(String tokenId)
        throws Compatible201Exception
    {
        // A Query request carries the token id and the certificate flags built in the constructor,
        // so the server is asked for exactly the configured fields.
        AuthnRequest request = new AuthnRequest();
        request.setAction("Query");
        request.setTokenID(tokenId);
        
        request.setRequestItems(items);

        return doVerify(request);
    }

    /**
     * 本函数负责根据Ticket获取tokeId
     * 
     * @param ticketId 票据标识
     * @param ip 访问者地址
     * 
     * @return AuthnResponse 得到用户信息结果
     * 
     * @throws Compatible201Exception 如果中途发生任何异常
     */
    private AuthnResponse verifyTicket(String ticketId, String ip)
        throws Compatible201Exception
    {
        AuthnRequest request = new AuthnRequest();
        // The ticket travels in the relay state, joined to a fixed suffix by an ampersand.
        request.setAction("Federation");

        StringBuffer sb = new StringBuffer();
        sb.append(ticketId);
        sb.append("&");
        sb.append("00000000");

        request.setRelayState(sb.toString());

        return doVerify(request);
    }

    /**
     * 执行Post查找
     * 
     * @param request AuthnRequest 请求对象
     * 
     * @return AuthnResponse 响应对象
     * 
     * @throws Compatible201Exception 校验异常
     */
    private AuthnResponse doVerify(AuthnRequest request)
        throws Compatible201Exception
    {
        // A new PostMethod is made for each call, and its connection is released in the finally
        // block whatever the outcome.
        PostMethod post = new PostMethod(this.authnUrl);
        
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The request is serialized completely into memory first, so it can be sent as a byte
            // array body.
            this.authnRequestHandler.write(request, baos);
            
            
            byte[] data = baos.toByteArray();

            RequestEntity entity = new ByteArrayRequestEntity(data,
                "text/html; charset=UTF-8");
            post.setRequestEntity(entity);

            if (log.isDebugEnabled())
            {
                log.debug("发起一个Post请求");

                if (log.isTraceEnabled())
                {
                    log.trace(new StringBuffer("请求地址：").append(this.authnUrl)
                        .toString());
                }
            }

            // executeMethod returns the HTTP status code, and only 200 leads to parsing the body.
            int state = this.client.executeMethod(post);

            if (log.isDebugEnabled())
            {
                log.debug(new StringBuffer("响应代码：").append(state).toString());
            }

           
            if (state == HttpStatus.SC_OK)
            {
                InputStream in = post.getResponseBodyAsStream();
                // The body is parsed while the connection is still open; the finally block
                // releases it only after parse returns.
                return  this.anthnResponseHandler.parse(in);               
            }
            
            
        }
        catch (HttpException e)
        {
            // Each failure type maps to its own error code: protocol errors, I/O errors, request
            // serialization errors and response parse errors.
            throw new Compatible201Exception().setErrorCode("MESSAGE_CODE_1300D0B7");
        }
        catch (IOException e)
        {
            throw new Compatible201Exception().setErrorCode("MESSAGE_CODE_1300D0B8");
        }
        catch(InvalidityRequestException e)
        {
            throw new Compatible201Exception().setErrorCode("MESSAGE_CODE_1300D0C0");
        }
        catch(InvalidityResponseException e){
        	throw new Compatible201Exception().setErrorCode("MESSAGE_CODE_1300D0C1");
        }
        finally
        {
            post.releaseConnection();
        }
        
        // Reached only when the status was not 200, for example 500. By this point the finally
        // block has already released the connection.
        throw new Compatible201Exception().setErrorCode("MESSAGE_CODE_1300D0B9");
    }

    
    /**
     * 本函数为2.0.1版本的兼容函数
     * 
     * @param ss Session对象
     * @param resp HttpServletResponse对象
     */
    private final void setCookie(Session ss, HttpServletResponse resp)
    {
        // Two cookies carry the same session id: this one uses the configured path, domain and
        // secure flag, while _ias_token below is always path "/" and host-only, with the same
        // secure flag.
        Cookie cookie = new Cookie("_ias_client_token", ss.getId());

        // A blank or null path leaves the cookie path unset.
        if (!StringUtils.isBlankOrNull(this.cookiePath))
        {
            cookie.setPath(this.cookiePath);
        }

        cookie.setSecure(this.cookieSecure);
        // The constructor sets -1, which in the Servlet API gives a cookie that lasts only for the
        // browser session and is not stored.
        cookie.setMaxAge(cookieMaxAge);

        // Without a configured domain, the cookie stays host-only.
        if (!StringUtils.isBlankOrNull(cookieDomain))
        {
            cookie.setDomain(cookieDomain);
        }

        resp.addCookie(cookie);
        
        Cookie token = new Cookie("_ias_token", ss.getId());
        token.setMaxAge(-1);
        token.setPath("/");
        token.setSecure(this.cookieSecure);
        resp.addCookie(token);
    }

    /**
     * 设置用户主体信息。兼容2.0.1版本属性主体设置
     * 
     * @param request HttpServletRequest
     * @param principal UserPrincipal
     */
    protected final void setUserPrincipal(HttpServletRequest request,
        UserPrincipal principal)
    {
        // When HttpSession use is off, this does nothing, and the principal is then only in the
        // local session.
        if (this.useHttpSession)
        {
            if (log.isDebugEnabled())
            {
                log.debug(new StringBuffer("set user information to HttpSession : ")
                    .append(principal.getName()).toString());
            }

            // getSession(true) creates an HttpSession if the request has none.
            HttpSession ss = request.getSession(true);

            this.principalSetter.setUserPrincipal(ss, principal);
        }
    }

    /**
     * 进入错误页面处理
     * 
     * @param request HttpServletRequest对象
     * @param response HttpServletResponse对象
     * @param errorCode 错误码
     * 
     * @throws ServletException 如果在转发过程中发生错误
     * @throws IOException 如果在转发过程中发生IO错误
     */
    private final void gotoErrorPage(HttpServletRequest request,
        HttpServletResponse response, String errorCode)
        throws ServletException, IOException
    {
        // The error code also serves as the key for the message text in the Errors bundle, and
        // this includes status codes returned by the server.
        SAMLMessage msg = new SAMLMessage();
        msg.setCode(errorCode);
        msg.setMessage(bundle.getText(errorCode));
        msg.setLocation("");     

        // The error page reads the code and message from this request attribute.
        request.setAttribute("_saml_action_error", msg);

        if (log.isDebugEnabled())
        {
            log.debug(new StringBuffer("forward to error page : ").append(
                    this.errorPageUri).toString());
        }

        // A forward keeps the same request, so the attribute set above is visible to the error
        // page and the browser URL does not change.
        RequestUtils.getRequestDispatcher(request, this.errorPageUri).forward(
            request, response);
    }
    
    /**
     * 兼容2.0.1异常类
     *
     */
    private final static class Compatible201Exception extends Exception{

        private static final long serialVersionUID = 589850918810344250L;
        
        /**
         * Defaults to empty; each throw in this class sets a code.
         */
        private String errorCode="";
		
		private Compatible201Exception() {
			super();
		}

		/**
		 * Returns this, so a throw statement can create the exception and set its code in one
		 * expression.
		 */
		private Compatible201Exception setErrorCode(String errorCode) {
			this.errorCode = errorCode;
			return this;
		}
    }
    
	/**
	 * 实现用户信息类
	 *
	 */
	private static final class UserPrincipalImpl extends BasicUserPrincipal{
		/**
		 * Adds nothing beyond a serial version id; getUserPrincipal creates instances of it.
		 */
		private static final long serialVersionUID = -9072845249644063568L;

		private UserPrincipalImpl() {
			super();
		}
	}
}
