/*
 * Struts conditional tag that decides whether its body is evaluated by checking for action errors
 * or action messages stored under a request key. The key defaults to the errors key, is switched
 * to the messages key when message is "true", and the optional property narrows the check to one
 * property's messages.
 */
package com.talbero.framework.web.taglibs.layout;

import java.util.Iterator;

import javax.servlet.jsp.JspException;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.taglib.logic.ConditionalTagBase;
import org.apache.struts.util.RequestUtils;

    public class MessagesPresentTag extends ConditionalTagBase {
        protected String _message;

        public MessagesPresentTag() {
            // Default key is the errors key; release restores it so a reused instance starts from
            // the same default.
            name = Globals.ERROR_KEY;
        }
        public String getMessage() {
            return _message;
        }
        public void setMessage(String inMessage) {
            _message = inMessage;
        }
        protected boolean condition() throws JspException {
            // Evaluates the body when messages are present.
            return condition(true);
        }
        protected boolean condition(boolean desired) throws JspException {
            String key = name;
            // Any case of "true" selects the messages key; any other value keeps name, which is
            // the errors key unless the name attribute changed it.
            if (_message != null && "true".equalsIgnoreCase(_message)) {
                key = Globals.MESSAGE_KEY;
            }

            // check for the existence of action messages
            ActionMessages actionMessages = null;
            try {
                if (Globals.ERROR_KEY.equals(key)) {
                    // The errors key is read as ActionErrors and every other key as
                    // ActionMessages.
                    actionMessages = RequestUtils.getActionErrors(pageContext, key);
                } else {
                    actionMessages = RequestUtils.getActionMessages(pageContext, key);
                }
            } catch (JspException e) {
                // Saves the exception in the page context before rethrowing, so it stays available
                // to later error handling.
                RequestUtils.saveException(pageContext, e);
                throw e;
            }
            Iterator iterator = null;
            if (property == null) {
                // With no property every stored message counts; otherwise only messages for that
                // property do.
                iterator = actionMessages.get();
            } else {
                iterator = actionMessages.get(property);
            }
            boolean bMessages = false;
            if (iterator.hasNext()) {
                bMessages = true;
            }

            // Comparing with desired lets one check serve both present and absent tests: messages
            // found with desired false gives false.
            return (bMessages == desired);
        }

        /**
         * <p>Release all allocated resources.</p>
         */
        public void release() {
            super.release();
            name = Globals.ERROR_KEY;
            _message = null;
        }
    }
