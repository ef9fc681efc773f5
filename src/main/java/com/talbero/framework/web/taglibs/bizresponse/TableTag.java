/*
 * Custom tag that renders a table of query results as HTML. Child tags run before this tag ends
 * and fill its columns, row actions, heading row and link substitutions. doEndTag then resolves
 * the data source (the bizResponse attribute, or else the crudForm bean's business response),
 * instantiates the configured renderer class reflectively, passes it the collected pieces and
 * flags, and prints the rendered markup.
 */
package com.talbero.framework.web.taglibs.bizresponse;

import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.query.common.impl.QueryResultImpl;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.web.html.RenderController;
import com.talbero.framework.web.html.model.ClickElement;
import com.talbero.framework.web.html.model.Heading;
import com.talbero.framework.web.html.model.TableColumn;
import com.talbero.framework.web.html.view.AbstractTableRenderer;
import com.talbero.framework.web.html.view.BizResponseRenderer;
import com.talbero.framework.web.html.view.TableRenderer;
import com.talbero.framework.web.taglibs.StandardFormTagSupport;
import com.talbero.framework.web.taglibs.layout.ClickElementHolder;
import com.talbero.framework.web.util.CrudForm;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Does the actual work of building the table out into html using the configured table renderer.
 */

public class TableTag extends StandardFormTagSupport implements ClickElementHolder {

    // ---------------------------------------------------------------------------------------
    // Implementation of Tag
    // ---------------------------------------------------------------------------------------

    public TableTag() {
        // The collections start empty rather than null, so child tags can add to them before
        // doEndTag runs.
        _tableColumns = new ArrayList();
        _rowActions = new ArrayList();
        _linkSubstutions = new HashMap();
        _editable=false;
    }

    public void addClickElement(ClickElement inClickElement) {
        // Appends one row action; actions keep the order in which they were added.
        _rowActions.add(inClickElement);
    }


    public void addHeadingRow(Heading inHeadingRow) {
        // A second heading is logged as an error but still replaces the first, so the last heading
        // declared wins.
        if (_headingRow != null) {
            LOGGER.error("Receiving second heading row, but currently only one is supported.");
        }
        _headingRow = inHeadingRow;
    }


    public void addColumn(TableColumn inColumn) {
        _tableColumns.add(inColumn);
    }


    public void addLinkSubstitution(String inKey, String inFieldId) {
        // A repeated key overwrites the earlier field id, since the substitutions live in a
        // HashMap.
        _linkSubstutions.put(inKey, inFieldId);
    }


    @Deprecated
    public int getDisplaySize() {
        // Fixed at 2 whatever was set, because setDisplaySize stores nothing.
        return 2;
    }


    public void setDisplaySize(int inDisplaySize) {
        // ignored
    }


    public boolean getSelectable() {
        return _selectable;
    }


    public void setSelectable(boolean inSelectable) {
        _selectable = inSelectable;
    }


    public Object getBizResponse() {
        return _bizResponse;
    }


    public void setBizResponse(Object inBizResponse) {
        _bizResponse = inBizResponse;
    }


    public String getBizResponseClass() {
        return _bizResponseClass;
    }


    public void setBizResponseClass(String inBizResponseClass) {
        _bizResponseClass = inBizResponseClass;
    }


    @Deprecated
    public String getSummaryRow() {
        return _summaryRow;
    }


    public void setSummaryRow(String inSummaryRow) {
        _summaryRow = inSummaryRow;
    }

    public boolean getEditable() {
        return  _editable;
    }

    public void setEditable(boolean inEditable) {
        _editable = inEditable;
    }

    public String getJavaClass() {
        // Returns the name of the renderer class, which is TableRenderer unless setJavaClass
        // succeeded.
        return _rendererClass.getName();
    }


    public void setJavaClass(String inJavaClass) {
        try {
            // If the class cannot be found, the error is logged and the previously set renderer
            // class, by default TableRenderer, is kept.
            _rendererClass = Class.forName(inJavaClass);

        } catch (ClassNotFoundException cnfe) {
            LOGGER.error("Cannot create TableRenderer renderer from class " + inJavaClass + ".", cnfe);
        }
    }


    public org.jdom.Element getSourceElement() throws JspException {
        // The explicit bizResponse attribute wins; the form bean's response is used only when the
        // attribute is null.
        Object src = _bizResponse;
        if(src == null) {
            CrudForm cf = getFormBean();
            if( cf != null ) {
                src = cf.getBizResponse();
            }
        }

        // A BizResponse yields the element for the configured bizResponseClass, an Element is
        // returned as is, and a Document gives its root. A missing or unsupported source raises
        // JspException.
        if (src instanceof BizResponse) {
            return ((BizResponse) src).getClassElement(_bizResponseClass);
        } else if (src instanceof org.jdom.Element) {
            return (Element) src;
        } else if (src instanceof org.jdom.Document) {
            return ((Document) src).getRootElement();
        } else if (src == null) {
            throw new JspException("No source specified");
        } else {
            throw new JspException("Invalid input source type '" + src.getClass().getName() + "'");
        }
    }

    /**
     * Uses the same source resolution as getSourceElement, but XML sources are converted to a list
     * of value objects and wrapped in a QueryResultImpl, while a BizResponse supplies its own
     * query result.
     */
    public QueryResult getQueryResult() throws JspException {
        Object src = _bizResponse;
        if(src == null) {
            CrudForm cf = getFormBean();
            if( cf != null ) {
                src = cf.getBizResponse();
            }
        }
        if (src instanceof BizResponse) {
            return ((BizResponse) src).getQueryResult();
        }
        else if (src instanceof org.jdom.Element) {
            List vaoList = CarinaUtils.convertXmlSourceToVaoList((org.jdom.Element)src);
            return new QueryResultImpl(vaoList);
        }
        else if (src instanceof org.jdom.Document) {
            List vaoList = CarinaUtils.convertXmlSourceToVaoList(((Document) src).getRootElement());
            return new QueryResultImpl(vaoList);
        }
        else if (src == null) {
            throw new JspException("No source specified");
        }
        else {
            throw new JspException("Invalid input source type '" + src.getClass().getName() + "'");
        }
    }

    public int doEndTag() throws JspException {

        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

        // Resolved before the renderer is built, so a missing or unsupported source aborts the tag
        // with JspException before any reflection.
        QueryResult qr = getQueryResult();
        AbstractTableRenderer tableRenderer = null;
        try {
            // The renderer class must declare exactly one constructor, and it must take no
            // parameters. Otherwise NoSuchMethodException is raised and, like the other reflective
            // failures below, only logged, which leaves tableRenderer null.
            Constructor[] cons = _rendererClass.getDeclaredConstructors();
            if (cons.length != 1) {
                throw new NoSuchMethodException("TableRenderer can only have one constructor");
            }

            Constructor con = cons[0];
            Class[] params = con.getParameterTypes();
            if (params.length != 0) {
                throw new NoSuchMethodException("No parameters are expected for TableRenderer constructor.");
            }

            Object[] paramsToPass = new Object[0];
            // The cast requires the configured class to extend AbstractTableRenderer.
            tableRenderer = (AbstractTableRenderer) con.newInstance(paramsToPass);
            // Only renderers that consume XML get the source element; getSourceElement can throw
            // JspException, which is not caught here and ends the tag.
            if (tableRenderer instanceof BizResponseRenderer) {
                ((BizResponseRenderer) tableRenderer).setXmlSource(getSourceElement());
            }
            // Pagination from the query result's first result, max results and total count is set
            // only for renderers that are not TableRenderer or a subclass of it.
            if (qr != null && !(tableRenderer instanceof TableRenderer)) {
                tableRenderer.setPagination(qr.getFirstResult(),qr.getMaxResults(),qr.getTotalResultCount());
            }
            tableRenderer.setQueryResult(qr);
        } catch (InstantiationException ie) {
            LOGGER.error("Cannot create TableRenderer renderer from class " + _rendererClass.getName() + ".", ie);
        } catch (IllegalAccessException ille) {
            LOGGER.error("Cannot create TableRenderer renderer from class " + _rendererClass.getName() + ".", ille);
        } catch (InvocationTargetException ite) {
            LOGGER.error("Cannot create TableRenderer renderer from class " + _rendererClass.getName() + ".", ite);
        } catch (NoSuchMethodException nsme) {
            LOGGER.error("Cannot create TableRenderer renderer because the constructor is wrong for class " + _rendererClass.getName() + ".", nsme);
        }

        // The renderer is null here only when one of the caught reflection errors was logged
        // above, and this turns it into a JspException for the page.
        if (tableRenderer == null) {
            throw new JspException("Cannot create a TableRenderer");
        }

        // Only non-null parts are passed on; the collections are always non-null here because the
        // constructor and teardown recreate them, so the heading row is the only optional one.
        if (_headingRow != null) {
            tableRenderer.setHeadingRow(_headingRow);
        }

        if (_tableColumns != null) {
            tableRenderer.setTableColumns(_tableColumns);
        }

        if (_rowActions != null) {
            tableRenderer.setActions(_rowActions);
        }

        if (_linkSubstutions != null) {
            tableRenderer.setLinkSubstutions(_linkSubstutions);
        }

        // The flags are passed unconditionally and default to false.
        tableRenderer.setSelectable(_selectable);
        tableRenderer.setEditable(_editable);
        // RenderController produces the whole table markup as one string, which is then written to
        // the page output.
        String table = RenderController.render(tableRenderer, request);
        JspWriter out = pageContext.getOut();
        try {
            out.print(table);
        } catch (IOException ioe) {
            // A write failure is only logged; the tag still tears down and ends normally.
            LOGGER.error("Cannot print table", ioe);
        }

        // tear down
        _tableColumns = new ArrayList();
        _rowActions = new ArrayList();
        _linkSubstutions = new HashMap();
        _summaryRow = null;
        _headingRow = null;

        // The collections and the heading row were reset above because child tags fill them on
        // every use of this instance. The flags, renderer class and source keep their values.
        return super.doEndTag();
    }


    /**
     * Renderer instantiated by doEndTag; TableRenderer unless the javaClass attribute names
     * another class.
     */
    private Class _rendererClass = TableRenderer.class;

    /**
     * Explicit data source: a BizResponse, a JDOM Element or a JDOM Document; when it is null the
     * form bean's response is used.
     */
    private Object _bizResponse;
    private List _tableColumns;
    private List _rowActions;
    private Map _linkSubstutions;
    private String _summaryRow;
    private boolean _editable;
    private Heading _headingRow;
    /**
     * Name passed to BizResponse.getClassElement to pick which element of a business response
     * feeds the renderer.
     */
    private String _bizResponseClass;
    private boolean _selectable;
    private static final Logger LOGGER = Logger.getLogger(TableTag.class);
}
