package com.talbero.framework.web.html.view;

import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.web.html.Renderable;
import com.talbero.framework.web.html.model.Heading;

import java.util.List;
import java.util.Map;

/**
 * A renderer of a list table, set up by the table tag from its child tags.
 */
public interface AbstractTableRenderer extends Renderable {

    void setQueryResult(QueryResult inQueryResult);

    /**
     * @param inStart      index of the first row shown
     * @param inMaxPerPage rows per page
     * @param inTotalCount rows in all
     */
    void setPagination(int inStart, int inMaxPerPage, int inTotalCount);

    void setHeadingRow(Heading inHeadingRow);

    /**
     * @param inTableColumns TableColumns; null or empty for the fields of the rows
     */
    void setTableColumns(List inTableColumns);

    /**
     * @param inActions the ClickElements of each row
     */
    void setActions(List inActions);

    /**
     * @param inLinkSubstutions field id by "$" name, put in place of the names in the links
     */
    void setLinkSubstutions(Map inLinkSubstutions);

    void setSelectable(boolean inSelectable);

    void setEditable(boolean inEditable);
}
