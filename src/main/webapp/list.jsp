<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%-- Forward "show" of the list actions: the table they render (crudForm.tableHtml) on their site map page; a list
     whose mapping has an "export" forward offers its query as CSV. --%>
<%@ include file="/WEB-INF/header.jspf" %>
<t:pageContent>
<bean:write name="crudForm" property="tableHtml" filter="false"/>
<%
    org.apache.struts.action.ActionForward export = ((org.apache.struts.action.ActionMapping)
            request.getAttribute(org.apache.struts.Globals.MAPPING_KEY)).findForward("export");
    String queryKey = com.talbero.framework.web.util.QueryKeyStasher.findQueryKey(request);
    if (export != null && queryKey != null) {
        String exportLink = export.getPath() + "?queryKey=" + queryKey;
%>
<p><t:hyperlink resourceKey="LABEL_EXPORT_CSV" link="<%= exportLink %>" inline="true"/></p>
<% } %>
</t:pageContent>
</body>
</html>
