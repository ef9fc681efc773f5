<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%-- Forward "expired" of /login.do and "failure" of /expiredPassword.do: the user sets a new password. --%>
<%@ include file="/WEB-INF/header.jspf" %>
<h1><bean:message key="LABEL_EXPIRED_PASSWORD_TITLE"/></h1>
<p><bean:message key="SECURITY__PASSWORD_EXPIRED"/></p>
<form method="post" action="<%= request.getContextPath() %>/expiredPassword.do">
<t:formTable>
<t:fieldRow fieldId="buserCurrentPassword"/>
<t:fieldRow fieldId="buserNewPassword" widgetSubType="SHORT"/>
<t:fieldRow fieldId="verifiedPassword"/>
<tr><td></td><td><table><tr>
<t:button standardButton="submit" default="true" inline="true"/>
<t:button standardButton="cancel" link="/logoff.do" inline="true"/>
</tr></table></td></tr>
</t:formTable>
</form>
</body>
</html>
