<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,
	cn.com.talvevo.assp.ias.principal.UserPrincipal,
	cn.com.talvevo.assp.ias.saml.saml11.SAMLAttributes,
	cn.com.talvevo.assp.ias.sp.saml11.SPUtil" %>
<%-- A page behind the SSO agent: shown only to a signed-in user --%>
<%
	UserPrincipal user = SPUtil.getUserPrincipal(request);
	SAMLAttributes attrs = (SAMLAttributes) user.getAttribute("_saml_statement_attributes");
	List dn = attrs.getAttributeValue("X509Certificate.SubjectDN", "http://www.talvevo.com.cn/cinas/ias/ns/saml/saml11/X.509");
	List mail = attrs.getAttributeValue("mail", "urn:mace:dir:attribute-def");
%>
<html>
<head><title>004_ias sample</title></head>
<body>
<h1>Signed in as <%= user.getName() %></h1>
<p>Subject DN: <%= dn %></p>
<p>Mail: <%= mail %></p>
<p>Assertion: <%= user.getAttribute("_saml_id") %></p>
<p><a href="public/">A page that needs no sign-in</a></p>
</body>
</html>
