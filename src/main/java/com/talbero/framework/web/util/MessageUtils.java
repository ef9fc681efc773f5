package com.talbero.framework.web.util;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.presentation.metafields.MetafieldPresentationUtils;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.MetafieldUserMessage;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.framework.web.context.WebRequestContext;
import com.talbero.framework.web.context.WebRequestContextFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.jetbrains.annotations.Nullable;

/**
 * Utilities for dealing with messages appropriate for displaying to the
 * user, including such things a ActionErrors and BizResponse.
 */
public class MessageUtils {

    private MessageUtils() {
    }

    /**
     * Convenience method for converting a {@link MetafieldUserMessage} to an
     * {@link org.apache.struts.action.ActionError} suitable for putting into an
     * {@link org.apache.struts.action.ActionErrors}.
     *
     * @param inMessage A platform-independent message of an error result which would need to be internationalized.
     * @param inRequest The HttpServletRequest associated with this Action call, for internationalization
     * @return An ActionError message that was translated in the appropriate locale for display in the User's client
     */
    @Deprecated // use the overloaded version with RequestContext param instead
    public static ActionError userMessage2ActionError(MetafieldUserMessage inMessage, HttpServletRequest inRequest) {
        WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest);
        return userMessage2ActionError(wrc, inMessage);
    }

    public static ActionError userMessage2ActionError(RequestContext inContext, MetafieldUserMessage inMessage) {
        String translated = MetafieldPresentationUtils.translateMessage(inMessage, inContext);
        return new ActionError(FrameworkPropertyKeys.ERROR__NULL_MESSAGE.getKey(), new Object[]{translated});
    }

    @Deprecated // use the overloaded version with RequestContext param instead
    public static ActionError getActionError(WebRequestContext inWebRequestContext, MetafieldUserMessage inMessage) {
        return userMessage2ActionError(inMessage, inWebRequestContext.getRequest());
    }

    /**
     * Return an ActionErrors object containing errors for the MessageCollector of any messages that need to be displayed
     * in the user's client, or null if the collector is null or has no error.
     */
    @Nullable
    public static ActionErrors retrieveValidationErrorsFromResponse(WebRequestContext inRequestContext, MessageCollector inCollector) {
        ActionErrors errors = null;
        if (inCollector != null && inCollector.hasError()) {
            // only if the message collector actually has something in it.
            errors = new ActionErrors();
            appendErrorsFromMessageCollector(inRequestContext, errors, inCollector);
        }
        return errors;
    }

    public static void appendErrorsFromMessageCollector(WebRequestContext inRequestContext, ActionErrors inOutErrors, MessageCollector inCollector) {
        if (inCollector != null && inCollector.hasError()) {
            Iterator iter = inCollector.getMessages().iterator();
            buildActionErrors(inRequestContext, iter, inOutErrors);
        }
    }


    @Deprecated // use the overloaded version with RequestContext param instead
    public static void buildActionErrors(
            Iterator inIter,
            ActionErrors inOutErrors,
            HttpServletRequest inOutRequest) {
        WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inOutRequest);
        buildActionErrors(wrc, inIter, inOutErrors);
    }

    public static void buildActionErrors(WebRequestContext inRequestContext,
                                         Iterator inIter, ActionErrors inOutErrors) {
        while (inIter.hasNext()) {
            MetafieldUserMessage err = (MetafieldUserMessage) inIter.next();
            LOGGER.info(err.toString());
            String offendingFieldId = err.getMetafieldId() != null ? err.getMetafieldId().getFieldId() : null;
            ActionError error = userMessage2ActionError(inRequestContext, err);
            inOutErrors.add(offendingFieldId, error);
            stickErrInfoInRequest(inRequestContext.getRequest(), err);
        }
    }

    public static ActionErrors buildActionErrors(WebRequestContext inRequestContext,
                                                 MessageCollector inMessageCollector) {
        // warnings are added first, then the severe messages
        Collection severe = inMessageCollector.getMessages(MessageLevel.SEVERE);
        Collection warnings = inMessageCollector.getMessages(MessageLevel.WARNING);
        Collection messages = new ArrayList(warnings);
        messages.addAll(severe);

        ActionErrors errors = new ActionErrors();
        buildActionErrors(inRequestContext, messages.iterator(), errors);
        return errors;
    }

    /**
     * The given key indicates which validation msg we wish to retrieve from the given errors object.
     * This method does not change the state of inOutErrors, but creates a new Iterator of all errors that
     * match the given key
     * (Could be over one, if there are multiple things in error on the given page).
     */
    @Deprecated
    public static Iterator actionErrorsForKey(final ActionErrors inErrors, String inKey) {
        Set msgSet = new HashSet();
        Iterator mIt = inErrors.get();
        while (mIt.hasNext()) {
            ActionMessage ae = (ActionMessage) mIt.next();
            if (StringUtils.equals(ae.getKey(), inKey)) {
                msgSet.add(ae);
            }
        }
        return msgSet.iterator();
    }

    /**
     * No longer adds anything; kept for compatibility.
     */
    @Deprecated
    public static void addStaleFieldUpdateWarningsToError(ActionErrors inOutErrors, HttpServletRequest inRequest, FieldChanges inFieldChanges) {
    }

    /**
     * Builds a chain of BizViolations from the messages of the given BizResponse.
     *
     * @param inBizResponse the response to inspect, may be null
     * @return the last BizViolation of the chain, or null if the response is null or has not failed
     */
    @Nullable
    public static BizViolation retrieveBizViolationsFromReponse(BizResponse inBizResponse) {
        // note: if the response is not failed, this method returns null.
        BizViolation bv = null;
        if (inBizResponse != null && inBizResponse.hasRequestFailed()) {
            for (Iterator iter = inBizResponse.getMessages().iterator(); iter.hasNext(); ) {
                MetafieldUserMessage err = (MetafieldUserMessage) iter.next();
                LOGGER.info(err.toString());
                bv = BizViolation.create(PropertyKeyFactory.valueOf(err.getResourceKey()), (Throwable) null, bv, err.getMetafieldId(), err.getParms());
            }
        }
        return bv;
    }

    /**
     * Encapsulates details for returning info about an error message on a given field back to the user.
     * This is recommended for use with XML responses, e.g. AJAX service requests that want to show the error
     * back to the user in context of the offending field id.
     *
     * @param inRequest The request to stick the error information into
     * @param inErr     The error that occurred
     */
    public static void stickErrInfoInRequest(HttpServletRequest inRequest, MetafieldUserMessage inErr) {
        WebRequestContext wrc = WebRequestContextFactory.getInstance().getWebRequestContext(inRequest);
        stickErrInfoInRequest(wrc, inErr);
    }

    public static void stickErrInfoInRequest(WebRequestContext inContext, MetafieldUserMessage inErr) {
        IMetafieldDictionary mfdi = inContext.getIMetafieldDictionary();
        MessageTranslator mt = inContext.getMessageTranslator();
        String fieldLabel = "";
        MetafieldId offendingFieldId = inErr.getMetafieldId();
        if (offendingFieldId != null) {
            PropertyKey fieldLabelKey = mfdi.findFieldLongLabelKey(offendingFieldId);
            if (mt.isMessageAvailable(fieldLabelKey)) {
                fieldLabel = mt.getMessage(fieldLabelKey);
            }
        }

        PropertyKey propertyKey = PropertyKeyFactory.valueOf(inErr.getResourceKey());
        Object[] parms = inErr.getParms();
        if (StringUtils.isNotEmpty(fieldLabel) && parms.length > 0) {
            parms[0] = fieldLabel;                  //TODO: Is this ok? or will it mess up other message parms?
        }
        String errMsg = mt.getMessage(propertyKey, parms);
        MessageStasher.stashLocalizedErrorMessage(inContext, offendingFieldId, errMsg);
    }

    //======================================= Private Constants, Variables, & Constructors ==========================================

    private static final Logger LOGGER = Logger.getLogger(MessageUtils.class);
}
