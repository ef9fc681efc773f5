package com.talbero.framework.presentation.context;

import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.presentation.lovs.LovFactory;
import com.talbero.framework.presentation.util.UserInfoBase;
import com.talbero.framework.presentation.variforms.providers.FormProvider;
import com.talbero.framework.util.diagnostic.event.IDiagnosticRequestManager;
import com.talbero.security.presentation.UserCache;

import java.net.URL;
import java.util.Locale;

import org.springframework.beans.factory.ListableBeanFactory;

/**
 * What the presentation layer knows of the request it serves: the user, the locale and its texts,
 * the field metadata, the lists of values, the forms and the application's beans.
 */
public interface RequestContext {

	Locale getLocale();

	MessageTranslator getMessageTranslator();

	UserContext getUserContext();

	UserCache getUserCache();

	UserInfoBase getUserInfoBase();

	IMetafieldDictionary getIMetafieldDictionary();

	LovFactory getLovFactory();

	FormProvider getFormProvider();

	/**
	 * @return the value of the request parameter, or null
	 */
	String getParameter(String inKey);

	Object getSessionAttribute(String inName);

	Object getAttribute(String inKey);

	void setAttribute(String inKey, Object inValue);

	ListableBeanFactory getListableBeanFactory();

	Object getBean(String inBeanName);

	IDiagnosticRequestManager getDiagnosticRequestManager();

	/**
	 * @return the URL of the application the request was sent to
	 */
	URL getApplicationUrl();
}
