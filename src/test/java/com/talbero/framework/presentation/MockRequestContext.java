/*
 * Provides a RequestContext for tests, holding a fixed metafield dictionary, an in-memory
 * attribute map, a MockLovFactory and a US locale. Setters let a test replace the dictionary, LOV
 * factory, locale, form provider and user context. Session attributes, parameters, user cache,
 * user info, bean factory, diagnostics and application URL all return null. getBean delegates to
 * the StandAloneTestPrac application context. Each call to getMessageTranslator returns a
 * translator that echoes property keys and reads this context's locale at call time.
 */
package com.talbero.framework.presentation;

import com.talbero.framework.metafields.DbType;
import com.talbero.framework.metafields.GuiWidgetSubtype;
import com.talbero.framework.metafields.GuiWidgetType;
import com.talbero.framework.metafields.IMetafieldDictionary;
import com.talbero.framework.metafields.MetafieldDictionaryTestProvider;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.context.StandAloneTestPrac;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.presentation.lovs.LovFactory;
import com.talbero.framework.presentation.lovs.MockLovFactory;
import com.talbero.framework.presentation.util.UserInfoBase;
import com.talbero.framework.presentation.variforms.providers.FormProvider;
import com.talbero.framework.util.diagnostic.event.IDiagnosticRequestManager;
import com.talbero.framework.util.internationalization.AbstractTranslationContext;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.security.presentation.UserCache;

import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.beans.factory.ListableBeanFactory;

public class MockRequestContext extends AbstractTranslationContext implements RequestContext {

	public MockRequestContext() {
		super();

		// Builds the dictionary that getIMetafieldDictionary returns until a test calls
		// setDictionary.
		MetafieldDictionaryTestProvider mfdp = new MetafieldDictionaryTestProvider();
		mfdp.addField("cntrNumber", DbType.INTEGER, GuiWidgetType.TEXT, null);
		mfdp.addField("cntrState", DbType.STRING, GuiWidgetType.TEXT, null);
		mfdp.addField("cntrOwner", DbType.STRING, GuiWidgetType.TEXT, null);
		mfdp.addField("cntrVessel", DbType.STRING, GuiWidgetType.TEXT, null);
		mfdp.addField("date", DbType.DATE, GuiWidgetType.DATE, GuiWidgetSubtype.SHORT);
		mfdp.addField("dateTime", DbType.DATE, GuiWidgetType.DATE_TIME, GuiWidgetSubtype.SHORT);
		mfdp.addField("time", DbType.DATE, GuiWidgetType.TIME, GuiWidgetSubtype.SHORT);
		// "numbers" is declared before the alias below, which names it as its base field.
		mfdp.addField("numbers", DbType.INTEGER, GuiWidgetType.TEXT, null, "numbers", null);
		mfdp.addAliasField("numbersAlias", "numbers", GuiWidgetType.PERCENT, GuiWidgetSubtype.SHORT
			, false, null, null);
		_dictionary = mfdp.getMetafieldDictionary();
		// Starts with capacity zero and grows on the first setAttribute; putting an existing key
		// again replaces its value.
		_attributes = new HashMap(0);
		_lovFactory = new MockLovFactory();
	}

	/**
	 * Get the FormProvider.
	 * @return FormProvider
	 */
	public FormProvider getFormProvider() {
		return _formProvider;
	}

	/**
	 * Set the FormProvider.
	 * @param inFormProvider FormProvider.
	 */
	public void setFormProvider(FormProvider inFormProvider) {
		_formProvider = inFormProvider;
	}

	public Locale getLocale() {
		return _locale;
	}

	public void setLocale(Locale inLocale) {
		_locale = inLocale;
	}

	public LovFactory getLovFactory() {
		return _lovFactory;
	}

    public void setUserContext(UserContext inUserContext) {
        _userContext = inUserContext;
    }

	/**
	 * For JUnit tests use.
	 */
	class TempMessageTranslator implements MessageTranslator {

		public String getMessage(PropertyKey inPropertyKey) {
			// Returns the raw key, so tests compare against keys instead of translated text.
			return inPropertyKey.getKey();
		}

		public String getMessage(PropertyKey inPropertyKey, Object[] inParams) {
			// The parameters are ignored; a key with any arguments still yields only the key
			// itself.
			return inPropertyKey.getKey();
		}

		public boolean isMessageAvailable(PropertyKey inPropertyKey) {
			// Every key counts as available, so no lookup ever falls back.
			return true;
		}

		public Locale getLocale() {
			return _locale; //pointer to outer locale
		}
	}

	public MessageTranslator getMessageTranslator() {
		// A new translator on each call; all of them share the outer locale.
		return new TempMessageTranslator();
	}

	public Object getSessionAttribute(String inName) {
		return null;
	}

	public String getParameter(String inKey) {
		return null;
	}

	public UserCache getUserCache() {
		return null;
	}

	public UserInfoBase getUserInfoBase() {
		// Because getUserCache returns null, this also returns null.
		return getUserCache();
	}

	public UserContext getUserContext() {
		return _userContext;
	}

	public void setAttribute(String inKey, Object inValue) {
		_attributes.put(inKey, inValue);
	}

	public Object getAttribute(String inKey) {
		return _attributes.get(inKey);
	}

    public void setLovFactory(LovFactory inLovFactory) {
        _lovFactory = inLovFactory;
    }

	public ListableBeanFactory getListableBeanFactory() {
		return null;
	}

	public Object getBean(String inBeanName) {
		// The only lookup that reaches real beans; it depends on StandAloneTestPrac's application
		// context being set up for the test.
		return StandAloneTestPrac.getApplicationContext().getBean(inBeanName);
	}

	public IMetafieldDictionary getIMetafieldDictionary() {
		return _dictionary;
	}

    public void setDictionary(IMetafieldDictionary inDictionary) {
        _dictionary = inDictionary;
    }

	public IDiagnosticRequestManager getDiagnosticRequestManager() {
		return null;
	}

	public URL getApplicationUrl() {
		return null;
	}

	private LovFactory _lovFactory = new MockLovFactory();
	private final Map _attributes;
	private FormProvider _formProvider;
	/**
	 * Both this context and its translators report US until setLocale is called.
	 */
	private Locale _locale = Locale.US;
    private IMetafieldDictionary _dictionary;
	/**
	 * Stays null until setUserContext is called.
	 */
	private UserContext _userContext = null;
}
