/*
 * Servlet filter that guards web resources with SAML 1.1 single sign-on. init reads an XML agent
 * configuration, builds the artifact processor and principal setter, and, when offline mode is
 * enabled, starts a timer that periodically runs GatewayTimerTask; destroy cancels that timer.
 * doFilter then settles each request: it lets excluded URIs through, accepts a still-valid local
 * session, applies the offline access strategy when no gateway is in use, hands SAMLArt requests
 * to the ArtifactProcessor, or redirects to the current gateway's login URL. Offline flags and
 * principals go to the session or the request depending on the configured session scope.
 */
package cn.com.talvevo.assp.ias.sp.saml11;

import cn.com.talvevo.assp.ias.http.HttpServerStatusChecker;
import cn.com.talvevo.assp.ias.principal.UserPrincipal;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLMessage;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLUtils;
import cn.com.talvevo.assp.ias.saml.saml11.SAMLValidityChecker;
import cn.com.talvevo.assp.ias.sp.saml11.compatible.PrincipalSetterFactory;
import cn.com.talvevo.assp.ias.sp.saml11.config.AgentConfigException;
import cn.com.talvevo.assp.ias.sp.saml11.config.Configuration;
import cn.com.talvevo.assp.ias.sp.saml11.config.XMLConfiguration;
import cn.com.talvevo.assp.ias.sp.saml11.config.bean.Gateway;
import cn.com.talvevo.assp.ias.sp.saml11.config.util.GatewayList;
import cn.com.talvevo.assp.ias.sp.saml11.config.util.GatewayTimerTask;
import cn.com.talvevo.assp.ias.commons.i18n.TextBundle;
import cn.com.talvevo.cinas.commons.jaxp.DocumentBuilderPool;
import cn.com.talvevo.cinas.commons.jaxp.JAXPException;
import cn.com.talvevo.cinas.commons.session.Session;
import cn.com.talvevo.cinas.commons.session.SessionManagementException;
import cn.com.talvevo.assp.ias.commons.util.IOUtils;
import cn.com.talvevo.cinas.commons.util.RequestUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Timer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class AccessController implements Filter
{
	private static final Log logger = LogFactory.getLog(AccessController.class);

	/**
	 * Looks up error message text by message code in gotoErrorPage.
	 */
	protected static final TextBundle bundle = TextBundle
			.getInstance("cn.com.talvevo.assp.ias.constant.Errors");

	/**
	 * The fields below are set in init, and doFilter relies on init having run first.
	 */
	private ArtifactProcessor artifactProcessor;

	private PrincipalSetter principalSetter;

	private Configuration config;

	private HttpServerStatusChecker checker;

	/**
	 * This is only created when offline mode is enabled, so it stays null otherwise.
	 */
	private Timer timer;

	public AccessController() {
		super();
	}

	/**
	 * timer is only set when offline mode was enabled during init, hence the null check.
	 */
	public void destroy() {
		// 停止离线接入线程，init 再次启动时重建
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * The checks run in a fixed order and each branch ends the request: excluded URIs, then a
	 * local session, then offline handling, then an incoming artifact, and finally a redirect to
	 * login. Because the session check comes before the artifact check, a signed-in user's
	 * artifact is never processed again; it is only stripped from the URL.
	 */
	public void doFilter(ServletRequest req, ServletResponse resp,
			FilterChain chain) throws IOException, ServletException
	{
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;

		// 检查是否过滤页面
		if (checkExcept(request)) {
			logger.debug("request a except url , do not authenticate");
			chain.doFilter(request, response);
			return;
		}

		// 检查本地会话缓存
		if (checkSession(request)) {
			// A valid session plus a SAMLArt parameter redirects to the same URL without the
			// artifact, rather than passing the request on.
			if (!checkArtifact(request)) {
				logger.debug("check sso session successful");
				chain.doFilter(request, response);
			} else {
				// 清除请求中的artifact
				logger.debug("clean artifact");
				response.sendRedirect(SAMLUtils.getClearRequestUrl(request));
			}

			return;
		}

		// 检验离线接入的配置，若其为"启用"，则还需进一步检查
		if (isEnableOffline()) {
			logger.debug("process OffLineStrategy");

			// 若当前使用的G是为空(即试图访问所有的IDP均不可用)，则可选择是否允许访问SP的资源
			if (config.getGatewayList().getUsedGateway() == null) {
				logger.debug("Set offline flag");
				if (isPermitted()) {
					setOffLineFlag(request);
					if (!checkArtifact(request)) {
						chain.doFilter(request, response);
					} else {
						// 有离线标记，还有SAMLArt参数存在，清除SAMLArt
						response.sendRedirect(SAMLUtils
								.getClearRequestUrl(request));
					}
				} else {
					gotoErrorPage(request, response, "MESSAGE_CODE_1300D0B4",
							"OffLineStrategy", "");
				}
				return;
			} else {
				// 当前使用的G不为空，检察在本地SP是否存在离线标记，有则清除之
				logger.debug("Clear offline flag");
				// Once a gateway is in use again, any earlier offline flag is removed, so later
				// code no longer sees the request as offline.
				clearOffLineFlag(request);
			}
		}

		// 检查artifact
		if (checkArtifact(request)) {
			logger.debug("process saml artifact");
			// The artifact processor writes the response itself, so the chain is not continued.
			artifactProcessor.handle(request, response);
			return;
		}

		// 重定向到登录
		logger.debug("sso session not found , redirect to login");
		gotoLogin(request, response);

	}

	/**
	 * 检查配置文件的相关配置系列中是否有相匹配的URI pattern，有则返回true，无则返回false
	 */
	private final boolean checkExcept(HttpServletRequest request) {
		String[] notAuthenticate = config.getJ2EEAgentSet()
				.getNotAuthenticate();
		if (notAuthenticate == null || notAuthenticate.length == 0) {
			return false;
		}

		String uri = RequestUtils.getRequestURI(request).toLowerCase();
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuffer("client request uri : ").append(uri)
					.toString());
		}

		for (int i = 0; i < notAuthenticate.length; i++) {
			String next = notAuthenticate[i];

			// match uri
			if (uri.indexOf(next) == 0) {
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuffer("match : ").append(next)
							.toString());
				}
				return true;
			}
		}

		return false;
	}

	private final boolean checkSession(HttpServletRequest request) {
		String sid = SPUtil.getSessionId(request);

		// A missing or blank session id means there is no local session to look up.
		if (sid == null || sid.trim().equals("")) {
			return false;
		}

		Session session = null;

		try {
			session = config.getSessionManager().getSession(sid);

		} catch (SessionManagementException e) {
			logger.error("SessionManagerException ! ", e);
			// A lookup failure counts as no session, so the request falls through to the later
			// checks and usually to login.
			return false;
		}

		if (session == null) {
			return false;
		}

		Date notBefore = (Date) session
				.getAttribute("_saml_not_before");
		Date notOnOrAfter = (Date) session
				.getAttribute("_saml_not_on_or_after");

		// The session counts only inside the time window stored in its _saml_not_before and
		// _saml_not_on_or_after attributes; outside it, the session is invalidated so later
		// requests do not find it.
		if (!SAMLValidityChecker.checkValidity(notBefore, notOnOrAfter)) {
			session.invalidate();
			return false;
		}

		if (!config.isUseSessionScope()) {
			// 不使用会话范围时，把用户主体重新写入request
			UserPrincipal p = (UserPrincipal) session
					.getAttribute("_user_principal");
			// Request attributes last for one request only, so this copy is repeated on every
			// request that passes the session check.
			principalSetter.setUserPrincipal(request, p);
		}

		return true;
	}

	private final boolean checkArtifact(HttpServletRequest request) {
		if (request.getParameter("SAMLArt") != null) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * 检验SP离线接入的配置中，<OffLine>的属性enable是否为"启用"
	 */
	private boolean isEnableOffline() {
		if (config.getAgentSet().getOffLine().isEnable()) {
			return true;
		}
		return false;
	}

	/**
	 * 清除会话或请求中的离线标志
	 */

	private void clearOffLineFlag(HttpServletRequest req) {
		if (config.isUseSessionScope()) {
			// With session scope, getSession() creates a session if none exists before the flag is
			// removed.
			req.getSession().removeAttribute("_idp_offline");
		} else
		{
			req.removeAttribute("_idp_offline");
		}
	}

	private boolean isPermitted() {
		// Only the exact value "Permit" allows access while offline; any other or null strategy
		// leads to the error page.
		if ("Permit".equals(config.getAgentSet().getOffLine()
				.getAccessStrategy())) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * 在会话或请求属性中加入离线标志
	 */
	private void setOffLineFlag(HttpServletRequest req) {
		// The flag goes to the same place that clearOffLineFlag removes it from, chosen by the
		// same session-scope setting.
		if (config.isUseSessionScope()) {
			req.getSession().setAttribute("_idp_offline",
					"isOffLine");
		} else
		{
			req.setAttribute("_idp_offline",
					"isOffLine");
		}
	}

	private final void gotoErrorPage(HttpServletRequest request,
			HttpServletResponse response, String code, String location,
			String detail) throws ServletException, IOException {
		SAMLMessage msg = new SAMLMessage();
		msg.setCode(code);
		msg.setMessage(bundle.getText(code));
		msg.setLocation(location);
		msg.setDetail(detail);
		// The message is stored as a request attribute and the request is forwarded, not
		// redirected, so the error page can read it within the same request.
		request.setAttribute("_saml_action_error", msg);

		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuffer("forward to error page : ").append(
					config.getJ2EEAgentSet().getErrorPage()).toString());
		}
		RequestUtils.getRequestDispatcher(request,
				config.getJ2EEAgentSet().getErrorPage()).forward(request,
				response);
	}

	/**
	 * This is reached only when there is no valid session and no artifact. With offline mode on,
	 * doFilter has already returned when no gateway is in use. The login URL carries the
	 * artifact-free current URL as its target.
	 */
	private final void gotoLogin(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		// 从会话中移除用户信息
		clearUserPrincipal(request, response);

		// 取当前请求的url(需要去除请求中的SAMLArt参数)
		String target = SAMLUtils.getClearRequestUrl(request);

		// target要作为参数附加在生成的url中
		String url = SAMLUtils.buildUrlWithTargetAndArtifact(config
				.getGatewayList().getUsedGateway().getLoginURL(), target, null);

		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuffer("send redirect to : ").append(url)
					.toString());
		}

		// 重定向到登录地址
		response.sendRedirect(url);
	}

	private final void clearUserPrincipal(HttpServletRequest request,
			HttpServletResponse response) {
		// Removal only applies with session scope, under the key named by getUserInfoKeyName.
		if (config.isUseSessionScope()) {
			HttpSession ss = request.getSession();
			if (ss != null) {
				ss.removeAttribute(config.getJ2EEAgentSet()
						.getUserInfoKeyName());
			}
		}
	}

	/**
	 * Any missing init parameter, parse error or configuration error is rethrown as
	 * ServletException, which stops the filter from starting.
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		InputStream in = null;
		XMLConfiguration cfg = XMLConfiguration.getInstance();

		String spConfig = filterConfig
				.getInitParameter("SPConfig");
		if (spConfig == null) {
			throw new ServletException("Config file path not be set");
		}

		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuffer("SPConfig path = ").append(spConfig)
					.toString());
		}

		ServletContext ctx = filterConfig.getServletContext();

		logger.info("Start initializing AccessController");
		in = ctx.getResourceAsStream(spConfig);

		Document doc = null;
		try {
			doc = DocumentBuilderPool.getInstance(null, null).parse(in);
		} catch (JAXPException e) {
			e.printStackTrace();
			logger.error("", e);
			throw new ServletException(e);
		} catch (SAXException e) {
			e.printStackTrace();
			logger.error(new StringBuffer(" The XML parser error, please check ")
					.append(spConfig).append(" config.").toString(), e);
			throw new ServletException(e);
		} catch (IOException e) {
			e.printStackTrace();
			logger.error(new StringBuffer("Read ").append(spConfig).append(
					" file error, please check web.xml config.").toString(), e);
			throw new ServletException(e);
		}

		try {
			cfg.configure(doc);
		} catch (AgentConfigException e) {
			e.printStackTrace();
			logger.error("", e);
			throw new ServletException(e);
		}

		// config must be assigned before isEnableOffline below, which reads from it; doFilter uses
		// it together with the two objects built next.
		config = cfg;
		artifactProcessor = new ArtifactProcessor();
		principalSetter = PrincipalSetterFactory.build();

		// 启动离线接入线程
		if (isEnableOffline()) {
			checker = new HttpServerStatusChecker(config.getAgentSet()
					.getOffLine().getTestPeriod());
			timer = new Timer();
			// The gateway check runs at once and then every getTestPeriod() seconds. Multiplying
			// by 1000L converts to milliseconds in long arithmetic, so 30 becomes 30000 ms.
			timer.schedule(new GatewayTimerTask(), 0L, config.getAgentSet()
					.getOffLine().getTestPeriod() * 1000L);
			logger.info("GateWay Thread ");
		} else // 若SP的离线接入策略没有被"启用"，则默认按"列表中的第一个"访问IDP
		{
			// 取得列表中的第一个，并置状态alive为true
			GatewayList gateList = config.getGatewayList();
			// No timer runs in this mode, so the first gateway in the list is marked alive once at
			// start; get(0) needs the list to hold at least one gateway.
			Gateway g = gateList.get(0);
			g.setAlive(true);
		}

		logger.info("Initialize AccessController complete");

		// The configuration stream is closed only after the document has been parsed and applied.
		IOUtils.close(in);
	}
}
