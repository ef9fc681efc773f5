package com.talbero.framework.web.util;

import com.talbero.framework.metafields.GuiWidgetSubtype;
import com.talbero.framework.metafields.GuiWidgetType;
import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.Metafield;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryBounds;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.query.common.api.Bounded;
import com.talbero.framework.query.presentation.QueryUtils;
import com.talbero.framework.util.AtomizedEnum;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * Utilities for dealing with data queries from Actions.
 *
 */
public class QueryActionUtils {

    private QueryActionUtils() {
    }
    /**
     * Looks for start value in request, uses defaults (0) if not found.
     * Creates a QueryBounds object initialized with the given default page_size, or one
     * provided via request.
     *
     * @param inRequest         the request
     * @param inPageSize the size of the page
     * @return a QueryBounds object, with appropriate values.
     */
    public static Bounded getQueryBounds(HttpServletRequest inRequest, int inPageSize) {
        int first = 0;
        String startStr = inRequest.getParameter(START_PARAMETER_NAME);
        if (StringUtils.isNotEmpty(startStr) && StringUtils.isNumeric(startStr)) {
            first = new Long(startStr).intValue();
        }
        int maxResults = inPageSize;
        String maxStr = inRequest.getParameter(MAX_PARAMETER_NAME);
        if (StringUtils.isNotEmpty(maxStr) && StringUtils.isNumeric(maxStr)) {
            maxResults = new Long(maxStr).intValue();
        }
        return new QueryBounds(first, maxResults);
    }

    /**
     * Sets the first and max results of the given DataQuery from the given bounds.
     *
     * @param inOutQuery    the query to modify
     * @param inQueryBounds the bounds to apply
     */
    public static void setQueryBounds(DataQuery inOutQuery, Bounded inQueryBounds) {
        inOutQuery.setFirstResult(inQueryBounds.getFirstResult());
        inOutQuery.setMaxResults(inQueryBounds.getMaxResults());
    }



    /**
     * Looks at the request parameters, and sets particular query parms in the given DataQuery.
     * Typically you would add queryBounds, queryFields, queryOrdering, then select results and
     * stick into the form then forward to the list page.
     *
     * @param inRequest         The request information (mostly request parameters objects)
     * @param inOutQuery        The DataQuery object to set parameters on.
     * @param inPageSize The current page size for the given list question.
     * @param inQueryFields     The queryFields for the data query.
     * @param inListOrdering    Orderings instructing how to order the list.
     */
    public static void setUpQuery(HttpServletRequest inRequest, DataQuery inOutQuery, int inPageSize,
                                  String[] inQueryFields, Ordering[] inListOrdering) {
        LOGGER.info("Ordering before parms are set" + inOutQuery);

        String startStr = inRequest.getParameter(START_PARAMETER_NAME);
        if (StringUtils.isNotEmpty(startStr)) {
            Bounded qbounds = getQueryBounds(inRequest, inPageSize);
            setQueryBounds(inOutQuery, qbounds);
        }

        // check for any fields that have already been set
        MetafieldIdList qfields = inOutQuery.getMetafieldIds();
        // this is set so that if fields are specifically requested them we use them otherwise we just
        // bank on the passed fields
        if (qfields == null || qfields.getSize() == 0 ) {
            inOutQuery.addFields(inQueryFields);
            if (inListOrdering != null) {
                inOutQuery.setOrderings(inListOrdering);
            }
        } else {
            setServerSideSortFromColumnClick(inRequest, inOutQuery);
        }
    }

    // Applies the orderBy request parameter: requesting the current primary sort field inverts it,
    // otherwise the field becomes the primary ascending sort and the previous primary becomes secondary.
    private static void setServerSideSortFromColumnClick(HttpServletRequest inRequest, DataQuery inQuery) {
        String requestedOrderByField = inRequest.getParameter("orderBy");
        if (StringUtils.isNotEmpty(requestedOrderByField)) {
            List orderings = inQuery.getOrderings();
            Ordering prevOrder = !orderings.isEmpty() ? (Ordering) orderings.get(0) : null;
            if (prevOrder != null && prevOrder.getFieldId().getQualifiedId().equals(requestedOrderByField)) {
                orderings.set(0, Ordering.invert(prevOrder));
                inQuery.setOrderings(orderings);
            } else {
                Ordering[] newOrdering = new Ordering[Math.min(orderings.size() + 1, 2)];
                newOrdering[0] = Ordering.asc(MetafieldIdFactory.valueOf(requestedOrderByField));
                if (prevOrder != null)  {
                    newOrdering[1] = prevOrder;
                }
                inQuery.setOrderings(newOrdering);
            }
            // restart from the first result with the new order
            inQuery.setFirstResult(0);
        }
    }


    /*
    * Builds a query predicate for a single field change, based on the field's value class and
    * widget type. Returns null when no predicate applies.
    */
    @Nullable
    public static PredicateIntf getQueryPredicateForField(FieldChange inFieldChange, CrudForm inOutForm) {
        PredicateIntf outPredicate = null;
        IMetafieldDictionary mfdi = inOutForm.getMetafieldDictionary();
        MetafieldId fieldId = inFieldChange.getMetafieldId();
        Object newValue = inFieldChange.getNewValue();
        Metafield field = mfdi.findMetafield(fieldId);
        Class valueClass = field != null ? field.getValueClass() : null;
        GuiWidgetType gwt = mfdi.findFieldGuiWidgetType(fieldId);
        GuiWidgetSubtype gsubwt = mfdi.findFieldGuiWidgetSubType(fieldId);
        if (valueClass != null && Boolean.class.isAssignableFrom(valueClass) && newValue instanceof String) {
            Boolean fieldBool = Boolean.valueOf((String) newValue);
            outPredicate = PredicateFactory.eq(fieldId, fieldBool);
        } else if (GuiWidgetType.LOV.equals(gwt) && !GuiWidgetSubtype.LOV_MULTI_ASSIGNMENT.equals(gsubwt)) {
            outPredicate = PredicateFactory.eq(fieldId, inFieldChange.getNewValue());
        } else if (GuiWidgetType.TEXT.equals(gwt) && newValue instanceof String) {
            String newStringValue = (String) newValue;
            if (StringUtils.isNotEmpty(newStringValue)) {
                outPredicate = PredicateFactory.ilike(fieldId, QueryUtils.convertToAnsiWildCards(newStringValue)+"%");
            }
        } else if (newValue instanceof AtomizedEnum) {
            outPredicate = PredicateFactory.eq(fieldId, inFieldChange.getNewValue());
        } else {
            LOGGER.error("retrieveValueObjectsForCriteria:" + inFieldChange.getFieldId() + " type not supported yet");
        }
        return outPredicate;
    }

    //*********************************************** Public Constants ***************************************************

    public static final String START_PARAMETER_NAME = "start";
    public static final String MAX_PARAMETER_NAME = "max";

    //******************************* Private Variables & Constructor *****************************************

    private static final Logger LOGGER = Logger.getLogger(QueryActionUtils.class);
}
