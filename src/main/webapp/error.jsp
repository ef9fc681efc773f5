<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" isErrorPage="true" %>
<%-- Global forward "fail" and the error page of the application: the queued errors, or the failure. --%>
<%@ include file="/WEB-INF/header.jspf" %>
<h1><bean:message key="LABEL_ERROR_TITLE"/></h1>
<%
    Throwable cause = exception;
    while (cause != null && cause.getCause() != null) {
        cause = cause.getCause();
    }
    if (cause != null) {
%>
<p><%= org.apache.struts.util.ResponseUtils.filter(cause.toString()) %></p>
<% } %>
<p><t:hyperlink resourceKey="LABEL_LINK_HOME" link="/home.jsp" inline="true"/></p>
</body>
</html>
