<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ page import="com.talbero.framework.presentation.lovs.Lov,
                 com.talbero.framework.presentation.lovs.LovValue,
                 com.talbero.framework.presentation.lovs.key.LovKeyFactory,
                 com.talbero.framework.presentation.lovs.search.SearchString,
                 com.talbero.framework.web.context.WebRequestContext,
                 com.talbero.framework.web.context.WebRequestContextFactory,
                 org.apache.commons.lang.StringEscapeUtils,
                 org.apache.commons.lang.StringUtils,
                 org.apache.struts.Globals" %>
<%-- Forward "show" of the lookup popup action, opened by a lookup field (popWin): the values of the field's list of
     values that match the search string (their count is carrierCount); a click hands the value and its label to the
     field's inputs (srcHiddenInput, srcInput) in the opener. --%>
<% pageContext.setAttribute("popup", Boolean.TRUE); %>
<%@ include file="/WEB-INF/header.jspf" %>
<%
    WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(request);
    String searchString = StringUtils.defaultString(request.getParameter("searchString"));
    String actionPath = (String) request.getAttribute("javax.servlet.forward.servlet_path");
    String[] passOn = {"lovKey", "lovKeyMetafield", "srcInput", "srcHiddenInput"};
%>
<script type="text/javascript">
function lookupPick(inValue, inLabel) {
    var doc = window.opener.document;
    doc.getElementById('<%= StringEscapeUtils.escapeJavaScript(request.getParameter("srcHiddenInput")) %>').value = inValue;
    doc.getElementById('<%= StringEscapeUtils.escapeJavaScript(request.getParameter("srcInput")) %>').value = inLabel;
    window.close();
}
</script>
<form method="get" action="<%= request.getContextPath() + actionPath %>">
<% for (String name : passOn) { %>
<input type="hidden" name="<%= name %>" value="<%= StringEscapeUtils.escapeHtml(StringUtils.defaultString(request.getParameter(name))) %>"/>
<% } %>
<table><tr>
<td><input type="text" name="searchString" value="<%= StringEscapeUtils.escapeHtml(searchString) %>"/></td>
<t:button standardButton="runQuery" default="true" inline="true"/>
</tr></table>
</form>
<% if (request.getAttribute(Globals.ERROR_KEY) == null) {
    Object count = session.getAttribute("carrierCount");
    String lovKeyMetafield = request.getParameter("lovKeyMetafield");
    Lov lov = wrc.getLovFactory().fetchLov(StringUtils.isNotEmpty(lovKeyMetafield)
            ? LovKeyFactory.valueOf(request.getParameter("lovKey"), lovKeyMetafield) : LovKeyFactory.valueOf(request.getParameter("lovKey")), wrc);
    SearchString criteria = new SearchString(searchString);
%>
<p><bean:message key="<%= Integer.valueOf(1).equals(count) ? \"LABEL_PAGINATION_ONE_ITEM_FOUND\" : \"LABEL_PAGINATION_ITEM_COUNT\" %>" arg0="<%= String.valueOf(count) %>"/></p>
<table>
<% for (LovValue value : lov.getValues(wrc)) {
       String label = value.getLabel(wrc);
       if (criteria.matches(label, value.getValue())) { %>
<tr><td><a href="#" onclick="lookupPick('<%= StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(value.getValue())) %>','<%= StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(label)) %>');return false;"><%= StringEscapeUtils.escapeHtml(label) %></a></td></tr>
<%     }
   } %>
</table>
<% } %>
</body>
</html>
