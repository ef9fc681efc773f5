package com.talbero.framework.web;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * Starts the web application (src/main/webapp, its Struts configuration and JSPs) in an embedded Jetty and asks it
 * for pages over HTTP, as a browser does: the login page, a login with the seeded administrator, and a list page
 * with seeded rows (MariaDB of this machine).
 */
public class WebApplicationTest extends TestCase {

    public void testLoginAndListPage() throws Exception {
        String login = request("/", null);
        assertTrue(login, login.contains("action=\"/login.do\"") && login.contains("name=\"value(password)\""));

        String home = request("/login.do", "value(username)=admin&value(password)=admin");
        assertTrue(home, home.contains("<h1>Home</h1>") && home.contains("href=\"/security/userList.do\""));

        String roles = request("/security/roleList.do", null);
        assertTrue(roles, roles.contains("<h1>Roles</h1>") && roles.contains(">Administrator<")
                && roles.contains("Reference data and exports"));
    }

    private String request(String inPath, String inPostData) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + _port + inPath).openConnection();
        if (_sessionCookie != null) {
            connection.setRequestProperty("Cookie", _sessionCookie);
        }
        if (inPostData != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(inPostData.getBytes("UTF-8"));
        }
        assertEquals(inPath, 200, connection.getResponseCode());
        String setCookie = connection.getHeaderField("Set-Cookie");
        if (setCookie != null) {
            _sessionCookie = setCookie.split(";")[0];
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * Jetty gets a class loader of its own over the test class path without the servlet 2.5 and JSP 2.1 API jars the
     * code compiles against: Jetty brings the servlet 3.1 and JSP 2.3 APIs it runs on. JSP support comes from the
     * JSP container initializer that the annotation configuration finds; the Struts tag libraries from the Struts jar.
     */
    protected void setUp() throws Exception {
        List<URL> urls = new ArrayList<URL>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            String name = new File(entry).getName();
            if (!name.startsWith("servlet-api-") && !name.startsWith("jsp-api-")) {
                urls.add(new File(entry).toURI().toURL());
            }
        }
        _loader = new URLClassLoader(urls.toArray(new URL[urls.size()]), ClassLoader.getSystemClassLoader().getParent());
        ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(_loader);
        try {
            Class<?> webAppClass = _loader.loadClass("org.eclipse.jetty.webapp.WebAppContext");
            Object webApp = webAppClass.getConstructor(String.class, String.class).newInstance("src/main/webapp", "/");
            webAppClass.getMethod("setParentLoaderPriority", boolean.class).invoke(webApp, true);
            webAppClass.getMethod("setAttribute", String.class, Object.class).invoke(webApp,
                    "org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/struts-[^/]*\\.jar$");
            String webapp = "org.eclipse.jetty.webapp.";
            webAppClass.getMethod("setConfigurationClasses", String[].class).invoke(webApp, (Object) new String[]{
                    webapp + "WebInfConfiguration", webapp + "WebXmlConfiguration", webapp + "MetaInfConfiguration",
                    webapp + "FragmentConfiguration", "org.eclipse.jetty.annotations.AnnotationConfiguration",
                    webapp + "JettyWebXmlConfiguration"});
            Class<?> serverClass = _loader.loadClass("org.eclipse.jetty.server.Server");
            _server = serverClass.getConstructor(int.class).newInstance(0);
            serverClass.getMethod("setHandler", _loader.loadClass("org.eclipse.jetty.server.Handler")).invoke(_server, webApp);
            serverClass.getMethod("start").invoke(_server);
            Object connector = ((Object[]) serverClass.getMethod("getConnectors").invoke(_server))[0];
            _port = (Integer) connector.getClass().getMethod("getLocalPort").invoke(connector);
        } finally {
            Thread.currentThread().setContextClassLoader(contextLoader);
        }
    }

    protected void tearDown() throws Exception {
        if (_server != null) {
            _server.getClass().getMethod("stop").invoke(_server);
        }
        _loader.close();
    }

    private URLClassLoader _loader;
    private Object _server;
    private int _port;
    private String _sessionCookie;
}
