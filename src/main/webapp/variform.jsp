<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ page import="com.talbero.framework.presentation.variforms.Form,
                 com.talbero.framework.presentation.variforms.FormAction,
                 com.talbero.framework.presentation.variforms.providers.FormProvider,
                 com.talbero.framework.web.context.WebRequestContext,
                 com.talbero.framework.web.context.WebRequestContextFactory,
                 com.talbero.framework.web.html.RenderController,
                 com.talbero.framework.web.sitemap.PageIdStasher,
                 com.talbero.framework.web.util.CrudForm,
                 com.talbero.framework.web.variforms.RowsRenderer,
                 com.talbero.framework.web.variforms.TwoColumnRowsRenderer" %>
<%-- Forward "showVariform" of the variform actions: the rows of the form's variform for its action, in a form that
     posts back to the form's submit path, on the site map page of that action. --%>
<%@ include file="/WEB-INF/header.jspf" %>
<%
    CrudForm crudForm = (CrudForm) request.getAttribute("crudForm");
    WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(request);
    FormProvider formProvider = wrc.getFormProvider();
    FormAction formAction = formProvider.findAction(wrc, crudForm.getAction(), formProvider);
    Form form = formProvider.findForm(wrc, crudForm.getVariformId(), formProvider);
    if (PageIdStasher.findStashedPageId(pageContext) == null) {
        PageIdStasher.stashPageId(request, form.getPageId(formAction));
    }
    String submitTo = crudForm.getSubmitToPath();
    if (!submitTo.startsWith(request.getContextPath() + "/")) {
        submitTo = request.getContextPath() + submitTo;
    }
    String actionId = formAction.getId();
%>
<t:pageContent submitTo="<%= submitTo %>">
<%
    RowsRenderer rows = new TwoColumnRowsRenderer();
    rows.setAction(formAction);
    rows.setForm(form);
    rows.setFormPopulator(crudForm);
    RenderController.render(out, rows, wrc);
    if ("query".equals(actionId)) {
%><t:button standardButton="runQuery" default="true"/><%
    } else if ("delete".equals(actionId)) {
%><t:button standardButton="delete" default="true"/><%
    } else if ("create".equals(actionId) || "update".equals(actionId)) {
%><t:button standardButton="submit" default="true"/><%
    }
%>
<t:button standardButton="cancel" mark="cancel"/>
</t:pageContent>
</body>
</html>
