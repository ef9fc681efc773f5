<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%-- The login page: forward "login" (also of every secured action requested while logged out) and "failure" of /login.do. --%>
<%@ include file="/WEB-INF/header.jspf" %>
<h1><bean:message key="LABEL_LOGIN_TITLE"/></h1>
<p><bean:message key="LABEL_LOGIN_PROMPT"/></p>
<form method="post" action="<%= request.getContextPath() %>/login.do">
<table>
<tr><td><label for="username"><bean:message key="LABEL_LOGIN_USER_ID"/></label></td>
    <td><input type="text" id="username" name="value(username)" autofocus/></td></tr>
<tr><td><label for="password"><bean:message key="LABEL_LOGIN_PASSWORD"/></label></td>
    <td><input type="password" id="password" name="value(password)"/></td></tr>
<tr><td></td><t:button resourceKey="LABEL_BUTTON_LOGIN" default="true" inline="true"/></tr>
</table>
</form>
</body>
</html>
