<%@ page contentType="text/csv; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%-- Forward "show" of the export actions: the CSV text of the list's query, as a file named by the title. --%>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<% response.setHeader("Content-Disposition", "attachment; filename=\"" + request.getAttribute("csvTitle") + ".csv\""); %>
<bean:write name="csvData" filter="false"/>
