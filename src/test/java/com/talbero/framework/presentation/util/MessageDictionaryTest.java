/*
 * Checks MessageDictionary lookups against the ApplicationResources bundle placed on a mock
 * request, with the locale taken from the session. Messages are looked up by property key or plain
 * string, with arguments given singly or as an array; a null key gives an empty string and a
 * request without resources gives back the key. The second test hands the request a session whose
 * servlet context has no resources and expects isMessageAvailable to answer false.
 */
package com.talbero.framework.presentation.util;

import com.talbero.framework.AllOtherFrameworkPropertyKeys;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.web.util.MockWebRequestContext;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

import junit.framework.TestCase;

import org.apache.struts.Globals;
import org.apache.struts.util.MessageResources;

public class MessageDictionaryTest extends TestCase {

	public void testLookupsAgainstApplicationResources() {
		MockWebRequestContext context = new MockWebRequestContext();
		HttpServletRequest request = context.getRequest();
		// The bundle goes under the Struts messages key on the request and the locale under the
		// Struts locale key in the session, where getLocale then finds it.
		request.setAttribute(Globals.MESSAGES_KEY, MessageResources.getMessageResources("ApplicationResources"));
		request.getSession().setAttribute(Globals.LOCALE_KEY, Locale.US);

		assertEquals(Locale.US, MessageDictionary.getLocale(request));
		assertEquals("The gadget has no name.", MessageDictionary.getMessage(context, AllOtherFrameworkPropertyKeys.ERROR__NO_GADGET_NAME));
		assertEquals("Gadget Name", MessageDictionary.getMessage(request, "gadgetName"));
		// A single argument and a one-element array give the same text.
		assertEquals("disk full", MessageDictionary.getMessage(context, PropertyKeyFactory.valueOf("ERROR__NULL_MESSAGE"), "disk full"));
		assertEquals("disk full", MessageDictionary.getMessage(context, PropertyKeyFactory.valueOf("ERROR__NULL_MESSAGE"), new Object[]{"disk full"}));
		assertEquals("", MessageDictionary.getMessage(context, null));

		// without message resources the key itself is returned
		request.removeAttribute(Globals.MESSAGES_KEY);
		assertEquals("gadgetName", MessageDictionary.getMessage(request, "gadgetName"));
	}

	public void testMessageUnavailableWhenTheServletContextHasNoResources() {
		MockWebRequestContext context = new MockWebRequestContext();
		// The session stub returns a servlet context stub, which answers null to every call, so no
		// resources can be found through it.
		final HttpSession session = (HttpSession) stub(HttpSession.class, stub(ServletContext.class, null));
		context.setRequest(new HttpServletRequestWrapper(context.getRequest()) {
			public HttpSession getSession() {
				return session;
			}
		});
		assertFalse(MessageDictionary.isMessageAvailable(context.getRequest(), "gadgetName"));
		assertFalse(MessageDictionary.isMessageAvailable(context, PropertyKeyFactory.valueOf("gadgetName")));
	}

	/**
	 * @return a stand-in whose getServletContext gives the servlet context and whose other methods give null
	 */
	private static Object stub(Class inInterface, final Object inServletContext) {
		// Each call on the proxy reaches the one handler, which tells methods apart by name only,
		// so overloads share the same answer.
		return Proxy.newProxyInstance(MessageDictionaryTest.class.getClassLoader(), new Class[]{inInterface}, new InvocationHandler() {
			public Object invoke(Object inProxy, Method inMethod, Object[] inArgs) {
				return "getServletContext".equals(inMethod.getName()) ? inServletContext : null;
			}
		});
	}
}
