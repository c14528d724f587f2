<%@ page contentType="text/html; charset=UTF-8" import="cn.com.talvevo.assp.ias.saml.saml11.SAMLMessage" %>
<%-- The agent's error page (J2EEAgentSet/ErrorPage): the SAMLMessage in _saml_action_error --%>
<% SAMLMessage msg = (SAMLMessage) request.getAttribute("_saml_action_error"); %>
<html>
<head><title>Sign-in failed</title></head>
<body>
<h1>Sign-in failed</h1>
<% if (msg != null) { %>
<p>Code: <%= msg.getCode() %></p>
<p>Message: <%= msg.getMessage() %></p>
<p>Location: <%= msg.getLocation() %></p>
<p>Detail: <%= msg.getDetail() %></p>
<% } %>
</body>
</html>
