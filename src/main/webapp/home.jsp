<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%-- The home page (forward "success" of /login.do): its nav bar reaches the screens. --%>
<% if (!com.talbero.framework.web.util.WebUserInfoBase.lookupSessionUserInfo(session).isLoggedIn()) { %>
<jsp:forward page="/login.jsp"/>
<% } %>
<%@ include file="/WEB-INF/header.jspf" %>
<% com.talbero.framework.web.sitemap.PageIdStasher.stashPageId(request, "HOME"); %>
<t:pageContent>
</t:pageContent>
</body>
</html>
