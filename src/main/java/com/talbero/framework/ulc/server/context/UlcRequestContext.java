/*
 * The constructor derives a translator from the locale and a UI processor that uses that
 * translator. It then places the processor's status bar in the main frame's content pane. Bean
 * look-ups go to PortalApplicationContext on each call and are not cached. Session and request
 * attributes share one map. The frame, navigation listener manager, form provider and diagnostic
 * manager are created once per context and live as long as it does.
 */
package com.talbero.framework.ulc.server.context;

import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.presentation.lovs.LovFactory;
import com.talbero.framework.presentation.util.UserInfoBase;
import com.talbero.framework.presentation.variforms.providers.FormProvider;
import com.talbero.framework.ulc.server.application.controller.navigation.NavigationListenerManager;
import com.talbero.framework.util.diagnostic.event.DiagnosticRequestManager;
import com.talbero.framework.util.diagnostic.event.IDiagnosticRequestManager;
import com.talbero.security.presentation.UserCache;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCFrame;

import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.beans.factory.ListableBeanFactory;

/**
 * The context of one user's ULC session: the user, the locale, the beans of the application context, the session's
 * attributes, and its main frame with the status bar, its navigation listeners. A ULC session has no HTTP
 * request: there are no request parameters, and session and request attributes are the same.
 */
public class UlcRequestContext implements RequestContext {

	public UlcRequestContext(UserContext inUserContext, Locale inLocale) {
		_userContext = inUserContext;
		_locale = inLocale;
		// The translator must exist before the UI processor, which is built with it to translate
		// status bar messages.
		_messageTranslator = new UlcMessageTranslator(inLocale);
		_uiProcessor = new UlcUiProcessor(_messageTranslator);
		// A fresh content pane replaces the frame's own, with the status bar as its first child.
		ULCBoxPane content = new ULCBoxPane();
		content.add(_uiProcessor.getStatusBar());
		_mainFrame.setContentPane(content);
	}

	@Override
	public Locale getLocale() {
		return _locale;
	}

	@Override
	public MessageTranslator getMessageTranslator() {
		return _messageTranslator;
	}

	@Override
	public UserContext getUserContext() {
		return _userContext;
	}

	/**
	 * The web session's user cache; a ULC session has none.
	 */
	@Override
	public UserCache getUserCache() {
		return null;
	}

	@Override
	public UserInfoBase getUserInfoBase() {
		// With no user cache this is always null too.
		return getUserCache();
	}

	@Override
	public IMetafieldDictionary getIMetafieldDictionary() {
		// Fetched on each call, so a bean replaced in the application context is seen at once.
		return (IMetafieldDictionary) getBean("metafieldDictionary");
	}

	@Override
	public LovFactory getLovFactory() {
		return (LovFactory) getBean("lovFactory");
	}

	@Override
	public FormProvider getFormProvider() {
		return _formProvider;
	}

	@Override
	public String getParameter(String inKey) {
		return null;
	}

	@Override
	public Object getSessionAttribute(String inName) {
		// Reads the same map as getAttribute, so a value stored by setAttribute is also a session
		// attribute. An unset name gives null.
		return _attributes.get(inName);
	}

	@Override
	public Object getAttribute(String inKey) {
		return _attributes.get(inKey);
	}

	@Override
	public void setAttribute(String inKey, Object inValue) {
		// Storing under an existing key replaces the earlier value.
		_attributes.put(inKey, inValue);
	}

	@Override
	public ListableBeanFactory getListableBeanFactory() {
		return PortalApplicationContext.getApplicationContext();
	}

	@Override
	public Object getBean(String inBeanName) {
		return PortalApplicationContext.getBean(inBeanName);
	}

	@Override
	public IDiagnosticRequestManager getDiagnosticRequestManager() {
		return _diagnosticRequestManager;
	}

	@Override
	public URL getApplicationUrl() {
		return null;
	}

	public ULCFrame getMainFrame() {
		return _mainFrame;
	}

	public UlcUiProcessor getUiProcessor() {
		return _uiProcessor;
	}

	public NavigationListenerManager getNavigationListenerManager() {
		return _navigationListenerManager;
	}

	private final UserContext _userContext;
	private final Locale _locale;
	private final MessageTranslator _messageTranslator;
	private final UlcUiProcessor _uiProcessor;
	private final ULCFrame _mainFrame = new ULCFrame(null);
	private final NavigationListenerManager _navigationListenerManager = new NavigationListenerManager();
	/**
	 * This provider keeps no variforms itself and asks the application's bean on every look-up.
	 */
	private final FormProvider _formProvider = new UlcFormProvider();
	/**
	 * A HashMap owned by this context, so it accepts null keys and values.
	 */
	private final Map<String, Object> _attributes = new HashMap<String, Object>();
	private final IDiagnosticRequestManager _diagnosticRequestManager = new DiagnosticRequestManager();
}
