/*
 * Integration tests for the system diagnostics features. They cover JVM thread dumps, the Groovy
 * executor MBean, and database metadata and self-diagnosis through the facade bean. They also
 * cover asynchronous database throughput and network tests whose outcomes are read back as
 * CarinaDiagnosticResult rows, MBean attributes, loaded packages and thread data from finder
 * queries, and a version string computed from mocked manifests. setUp deletes every
 * CarinaDiagnosticResult row before each test, so the asynchronous tests that read the newest row
 * by changed date only see rows written during their own run. executeApi and convertToVHMap turn a
 * named finder query into a map keyed by primary key, and buildManifest feeds a temporary manifest
 * file to a partial mock of the facade.
 */
package com.talbero.carina.diagnostic;

import com.talbero.carina.diagnostic.management.CarinaSystemDiagnosticsMBean;
import com.talbero.carina.diagnostic.persistence.SystemDiagnosticsBizFacade;
import com.talbero.carina.diagnostic.portal.ISystemDiagnosticsBizFacade;
import com.talbero.carina.diagnostic.system.IJvmDiagnostics;
import com.talbero.carina.diagnostic.system.JvmUtils;
import com.talbero.framework.DiagnosticBizMetafield;
import com.talbero.framework.DiagnosticsField;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.NetworkTestResEnum;
import com.talbero.framework.persistence.CarinaDiagnosticResult;
import com.talbero.framework.persistence.DatabaseHelper;
import com.talbero.framework.persistence.DatabaseType;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.persistence.hibernate.PersistenceUtils;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.FinderQuery;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.test.BaseTestCase;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.util.diagnostics.groovy.GroovyDiagnosticsExecutor;
import com.talbero.util.diagnostics.groovy.GroovyDiagnosticsExecutorMBean;
import com.talbero.util.diagnostics.groovy.IDebugGroovy;
import com.talbero.util.diagnostics.jmx.JMXUtils;
import com.talbero.util.diagnostics.jvm.JvmDiagnostics;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.easymock.EasyMock;
import org.hibernate.classic.Session;
import org.powermock.api.easymock.PowerMock;
import org.springframework.util.StringUtils;

/**
 * Runs inside the framework's BaseTestCase, so the Spring context, Roastery beans and persistence
 * layer must be available when the tests run.
 */
public class DiagnosticsSaTestSuite extends BaseTestCase {

	/**
	 * Constructor
	 * @param inS
	 */
	public DiagnosticsSaTestSuite(String inS) {
		super(inS);
	}

	public static Test suite() {
		return new TestSuite(DiagnosticsSaTestSuite.class);
	}

    @Override
    protected void setUp() throws Exception {
        super.setUp(); 
        // PersistenceTemplate runs the callback in a transaction as the system user and reports
        // problems through the returned MessageCollector instead of throwing, which is why
        // hasError is checked afterwards.
        PersistenceTemplate cb = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
        MessageCollector mc = cb.invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                // A domain query with no filter matches all CarinaDiagnosticResult rows, so the
                // whole table is cleared before each test.
                DomainQuery query = QueryUtils.createDomainQuery("CarinaDiagnosticResult");
                HibernateApi.getInstance().deleteByDomainQuery(query);
            }
        });
        if (mc.hasError()) {
            fail("Cannot initiate test" + mc.getMessages());
        }
    }

    public void testSimpleJvmMbean() {
        JvmDiagnostics diagnostics = new JvmDiagnostics();
        // The dump is taken from inside JvmDiagnostics, so the calling thread's stack always
        // includes a JvmDiagnostics frame, which the first assertion relies on.
        String allThreads = diagnostics.fetchFormattedThreadDump();
        assertTrue(allThreads.contains("com.talbero.util.diagnostics.jvm.JvmDiagnostics"));
        String navisThreads = diagnostics.searchThreadDump("com.talbero");
        // searchThreadDump is itself on the stack while filtering on "com.talbero", so its own frame
        // must match.
        assertTrue(navisThreads.contains("com.talbero.util.diagnostics.jvm.JvmDiagnostics.searchThreadDump"));
	 }

    public void testGroovyMbean() {
        // Registers the simple MBeans before the executor is built and used.
        JMXUtils.registerAllSimpleBeans();

        GroovyDiagnosticsExecutorMBean executor = new GroovyDiagnosticsExecutor();
        // The current date text makes the expected output unique to this run, so a stale or cached
        // response cannot satisfy the endsWith check.
        String dateTime = new Date().toString();
        // A valid script implements IDebugGroovy, and the executor's response is expected to end
        // with what execute() returns, here "hello world -" followed by the date text.
        String groovy = "import com.talbero.util.diagnostics.groovy.IDebugGroovy;\n" +
                "public class ExampleDebugGroovy implements IDebugGroovy {\n" +
                "    public String execute() {\n" +
                "        return \"hello world -\" + \"" + dateTime + "\"" +
                "    }\n" +
                "}";
        String response = executor.executeGroovy(groovy);
        assertTrue(response.endsWith(dateTime));

        // Same script without implementing IDebugGroovy; the executor compiles it but reports the
        // missing interface, so the response must name that interface.
        String errorgroovy = "public class ExampleDebugGroovy  {\n" +
                "    public String execute() {\n" +
                "        return \"hello world -\" + \"" + dateTime + "\"" +
                "    }\n" +
                "}";
        String errorresponse = executor.executeGroovy(errorgroovy);
        assertTrue(errorresponse.contains(IDebugGroovy.class.getName()));

        // This script drops the closing brace of execute(), so Groovy compilation fails and the
        // response carries the compiler's exception name.
        String errorgroovy1 = "public class ExampleDebugGroovy  {\n" +
                "    public String execute() {\n" +
                "        return \"hello world -\" + \"" + dateTime + "\"" +
                "}";
        String errorresponse1 = executor.executeGroovy(errorgroovy1);
        assertTrue(errorresponse1.contains("MultipleCompilationErrorsException"));

    }

    public void testDatabaseAndSystemInfo() {
    	ISystemDiagnosticsBizFacade facade =
    			(ISystemDiagnosticsBizFacade) PortalApplicationContext.getBean("systemDiagnosticsBizFacade");
		String metaData = "";
		// getSystemMetaData is expected to return text rather than throw, so any exception is
		// turned into a test failure that includes it.
		try {
			metaData = facade.getSystemMetaData();
		} catch (Exception e) {
			fail("ISystemDiagnosticsBizFacade should always return gracefully without error.: " + e);
		}

        DatabaseHelper dbHelper = (DatabaseHelper) Roastery.getBean("dbHelper");

		// The isolation-level line is expected for every database type;
		// testIsolationLevelFromDatabaseInfo checks the same line against the live connection's
		// value.
		assertTrue(metaData.contains("Hibernate Isolation Level: 2"));
        // Oracle reports carry extra sections such as memory, roles and privileges, and must not
        // contain system user roles.
        if (dbHelper.isDatabaseType(DatabaseType.ORACLE)) {
            assertTrue(metaData.contains("hibernate.dialect=org.hibernatespatial.oracle.OracleSpatial10gDialect"));
            assertTrue(metaData.contains("DATABASE SERVER INFO"));
            assertTrue(metaData.contains("Memory allocation"));
            assertTrue(metaData.contains("Running since"));
            assertTrue(metaData.contains("Database user roles"));
            assertFalse(metaData.contains("Database system user roles"));
            assertTrue(metaData.contains("Database user has select privileges on"));
            assertTrue(metaData.contains("Enterprise"));
        }
        // SQL Server and Postgres reports only need the server info header and the uptime line.
        if (dbHelper.isDatabaseType(DatabaseType.SQLSERVER) ||dbHelper.isDatabaseType(DatabaseType.POSTGRES) ) {
            assertTrue(metaData.contains("DATABASE SERVER INFO"));
            assertTrue(metaData.contains("Running since"));
        }
    }

    public void testDatabaseDiagnostic() {
        DatabaseHelper dbHelper = (DatabaseHelper) Roastery.getBean("dbHelper");
        
    	ISystemDiagnosticsBizFacade facade =
    			(ISystemDiagnosticsBizFacade) PortalApplicationContext.getBean("systemDiagnosticsBizFacade");
		// The whole report is passed as the assertion message, so a failure prints the full
		// self-diagnosis text.
		String diagnosticData = facade.getDoSelfDiagnosis();


        assertFalse(diagnosticData, diagnosticData.contains("WARNING: User preference 'Max Table Rows'"));
        assertFalse(diagnosticData, diagnosticData.contains("WARNING: User preference 'Fetch Row Limit'"));
        assertFalse(diagnosticData, diagnosticData.contains("WARNING: User preference 'Fetch Row Limit'"));
        assertFalse(diagnosticData, diagnosticData.contains("WARNING: Database connection pool has problem"));

        // An Oracle report is expected to name ORACLE, while other databases must report OK.
        if (dbHelper.isDatabaseType(DatabaseType.ORACLE)) {
            assertTrue(diagnosticData, diagnosticData.contains("ORACLE"));
        } else {
            assertTrue(diagnosticData, diagnosticData.contains("OK"));
        }
	}

    public void testDbThroughputDiagnostic() {
        ISystemDiagnosticsBizFacade facade =
                (ISystemDiagnosticsBizFacade) PortalApplicationContext.getBean("systemDiagnosticsBizFacade");
        // Starts the throughput measurement asynchronously, and the fixed sleep gives it time to
        // persist at least one CarinaDiagnosticResult.
        facade.startDbThroughputMeasurements(1);

        try {
            Thread.sleep(120 * 1000L);
        } catch (InterruptedException e) {}

        PersistenceTemplate cb = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
        MessageCollector mc = cb.invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                // Descending order on the changed field puts the newest result first; because
                // setUp emptied the table, that row comes from this test's measurement.
                DomainQuery query = QueryUtils.createDomainQuery("CarinaDiagnosticResult").addDqOrdering(
                        Ordering.desc(DiagnosticsField.DIAGRES_CHANGED));
                List results = HibernateApi.getInstance().findEntitiesByDomainQuery(query);
                // The assertions run inside the callback, and errors the template collects are
                // surfaced by the hasError check after invoke returns.
                TestCase.assertNotNull(results); //may be empty if something wrong with creation
                CarinaDiagnosticResult result = (CarinaDiagnosticResult) results.get(0);
                TestCase.assertEquals("not equals", NetworkTestResEnum.SUCCESS, result.getDiagresComment());
            }
        });
        if (mc.hasError()) {
            fail(mc.getMessages().toString());
        }
    }

    /**
     * Host and port come from the database helper, so this checks that they can be derived from
     * the configured connection.
     */
    public void testUrlParsing() {
        DatabaseHelper dbHelper = (DatabaseHelper) Roastery.getBean("dbHelper");
        String databaseHostname = dbHelper.getDatabaseHostname();
        int databasePort = dbHelper.getDatabasePort();
        assertNotNull(databaseHostname);
        assertTrue(databasePort > 0);
    }

    public void testNetwork() {
        DatabaseHelper dbHelper = (DatabaseHelper) Roastery.getBean("dbHelper");
        String databaseHostname = dbHelper.getDatabaseHostname();
        int databasePort = dbHelper.getDatabasePort();
        // A negative port is treated as a failed parse of the connection URL.
        if (databasePort < 0) {
            fail("cannot parse URL");
        }
        // The network test is skipped when the database is on localhost.
        if ("localhost".equalsIgnoreCase(databaseHostname)) {
            return;
        }

        ISystemDiagnosticsBizFacade facade =
                (ISystemDiagnosticsBizFacade) PortalApplicationContext.getBean("systemDiagnosticsBizFacade");
        // Launches the asynchronous network test against the database host and port, then waits 65
        // seconds before reading the newest persisted result, as the throughput test does.
        facade.startNetworkTest(1, databaseHostname, databasePort, 200);

        try {
            Thread.sleep(65 * 1000L);
        } catch (InterruptedException e) {}

        PersistenceTemplate cb = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
        MessageCollector mc = cb.invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                DomainQuery query = QueryUtils.createDomainQuery("CarinaDiagnosticResult").addDqOrdering(
                        Ordering.desc(DiagnosticsField.DIAGRES_CHANGED));
                List results = HibernateApi.getInstance().findEntitiesByDomainQuery(query);
                TestCase.assertNotNull(results); //may be empty if something wrong with creation
                CarinaDiagnosticResult result = (CarinaDiagnosticResult) results.get(0);
                TestCase.assertEquals("not equals", NetworkTestResEnum.SUCCESS, result.getDiagresComment());
            }
        });
        if (mc.hasError()) {
            fail(mc.getMessages().toString());
        }
    }

    public void testCarinaSystemDiagnosticsMBean() {
        CarinaSystemDiagnosticsMBean bean = (CarinaSystemDiagnosticsMBean) PortalApplicationContext.getBean("systemDiagnosticMBean");
        // Attributes are fetched by name as formatted text; jvmMemoryDiagnostics must include the
        // allocated-memory line.
        String asString = bean.getAttributeAsString("jvmMemoryDiagnostics");
        assertTrue(asString.contains("Currently Allocated Memory for JVM"));
        String[] attributeNames = bean.getAttributeNames();
        // Checks that more than seven attribute names are exposed and that databaseServerInfo is
        // among them, by searching the comma-joined list.
        assertTrue(attributeNames.length > 7);

        String s = StringUtils.arrayToCommaDelimitedString(attributeNames);
        assertTrue(s.contains("databaseServerInfo"));
    }

    public void testPackages() {
        CarinaSystemDiagnosticsMBean bean = (CarinaSystemDiagnosticsMBean) PortalApplicationContext.getBean("systemDiagnosticMBean");
        // Package data is checked twice, first as the MBean's text attribute and then as
        // structured rows from the getJvmLoadedPackages finder query.
        String pkgs = bean.getAttributeAsString("jvmPackages");
        assertTrue(pkgs.contains("org.apache.commons.logging"));
        assertTrue(pkgs.contains("org.apache.commons.lang"));
        assertTrue(pkgs.contains(" Apache Software Foundation"));

        Map<Serializable, ValueObject> voMap = executeApi("getJvmLoadedPackages");
        // The lookups by package name show that the package rows use the package name as their
        // primary key, which convertToVHMap uses as the map key.
        ValueObject commonsLangVo = voMap.get("org.apache.commons.lang");
        assertEquals("The Apache Software Foundation", commonsLangVo.getFieldString(DiagnosticBizMetafield.PACKAGE_VENDOR));
        assertEquals("2.6", commonsLangVo.getFieldString(DiagnosticBizMetafield.PACKAGE_VERSION));
        assertEquals("2.6", commonsLangVo.getFieldString(DiagnosticBizMetafield.PACKAGE_SPEC_VERSION));
        assertEquals("org.apache.commons.lang", commonsLangVo.getFieldString(DiagnosticBizMetafield.PACKAGE_NAME));
        assertEquals("Commons Lang", commonsLangVo.getFieldString(DiagnosticBizMetafield.PACKAGE_IMPLEMENTATION_TITLE));

        ValueObject springVo = voMap.get("org.springframework.beans.factory");
        assertEquals("3.1.2.RELEASE", springVo.getFieldString(DiagnosticBizMetafield.PACKAGE_VERSION));
    }

    /**
     * Runs the finder query of the given name as the system user, asserts the response succeeded
     * and returned at least one row, and returns the rows keyed by primary key.
     */
    private Map<Serializable, ValueObject>  executeApi(String inApi) {
        FinderQuery query = FinderQuery.valueOf(inApi);
        BizResponse bizResponse = CrudDelegate.doFinderQuery(UserContextUtils.getSystemUserContext(), query);
        assertTrueResponseSuccess(bizResponse);
        QueryResult queryResult = bizResponse.getQueryResult();
        assertTrue(queryResult.getCurrentResultCount() > 0);
        return convertToVHMap(queryResult);
    }

    /**
     * Walks the query result's iterator and keys each ValueObject by its entity primary key; if
     * two rows share a key, the later one replaces the earlier.
     */
    private static Map<Serializable, ValueObject> convertToVHMap(QueryResult inQueryResult) {
        Map<Serializable, ValueObject> voMap = new HashMap<>();
        Iterator<ValueObject> iterator = inQueryResult.getIterator();
        while (iterator.hasNext()) {
            ValueObject vo = iterator.next();
            voMap.put(vo.getEntityPrimaryKey(), vo);
        }
        return voMap;
    }

    /**
     * Compares the getThreadDumpVao finder rows with thread ids from the platform ThreadMXBean.
     */
    public void testThreadDump() {
        PersistenceUtils.getSessionFactory();
        IJvmDiagnostics diagnostics = (IJvmDiagnostics) Roastery.getBean("jvmDiagnosticsFacade");

        Map<Serializable, ValueObject> voMap = executeApi("getThreadDumpVao");
        ThreadMXBean bean = ManagementFactory.getThreadMXBean();
        long[] threadIds = bean.getAllThreadIds();

        // Takes the first and last ids from the platform's thread list; for example, with ids 1 to
        // 40, the target array is {1, 40}.
        long[] targetThreads = new long[]{threadIds[0], threadIds[threadIds.length - 1]}; //first and last threads

        // The map is keyed by thread id, so the long id is autoboxed to look up the row for the
        // first thread.
        ValueObject firstThread = voMap.get(threadIds[0]);

        // Expects one finder row per live thread id returned by the MBean.
        assertEquals(voMap.size(), threadIds.length);

        String threadDumpDiagnostics = JvmUtils.getThreadDumpDiagnostics(targetThreads);

        // The first thread's name, searchable stack and state from the finder row are passed to
        // assertMatches together with the text diagnostics produced for the two target threads.
        assertMatches(threadDumpDiagnostics, new String[]{(String) firstThread.getFieldValue(DiagnosticBizMetafield.THREAD_NAME),
                (String) firstThread.getFieldValue(DiagnosticBizMetafield.THREAD_SEARCHABLE_STACK),
                (String) firstThread.getFieldValue(DiagnosticBizMetafield.THREAD_STATE)});

    }

    /**
     * With vendor "Sample Vendor" and title "Sample", getVersion is expected to join the
     * specification and implementation versions with a dot, giving "3.5-unit.test.build"; when
     * every manifest field is "Test", it is expected to return null.
     */
    public void testCarinaSystemDiagnosticsMBeanForVersionUsingMockManifest() {
        String vendor = "Sample Vendor";
        String title = "Sample";
        String specVersion = "3.5-unit";
        String implVersion = "test.build";
        String version = "";

        version = getVersionUsingSystemDiagnosticsBizFacadeMock(vendor, title, specVersion, implVersion);
        String expectedVersion = specVersion + "." + implVersion;
        assertEquals(version, expectedVersion);

        vendor = "Test";
        title = "Test";
        specVersion = "Test";
        implVersion = "Test";
        version = getVersionUsingSystemDiagnosticsBizFacadeMock(vendor, title, specVersion, implVersion);
        assertNull(version);
    }

    /**
     * The partial mock stubs only fetchAllManifests, so getVersion runs the real facade code
     * against the fake manifest; anyTimes lets verify pass however often the stub is called,
     * including zero times.
     */
    private static String getVersionUsingSystemDiagnosticsBizFacadeMock(
            final String inVendor, final String inTitle,
            final String inSpecVersion, final String inImplVersion) {
        String version = null;
        try {
            SystemDiagnosticsBizFacade facade = PowerMock.createPartialMock(SystemDiagnosticsBizFacade.class, "fetchAllManifests");
            EasyMock.expect(facade.fetchAllManifests())
                    .andReturn(buildManifest(inVendor, inTitle, inSpecVersion, inImplVersion))
                    .anyTimes();

            PowerMock.replay(facade);
            version = facade.getVersion();
            PowerMock.verify(facade);
            PowerMock.reset(facade);
        } catch (Exception e) {
            fail();
        }

        return version;
    }

    /**
     * Writes the properties as "key: value" lines in manifest syntax to a temporary file and
     * returns its URL as a one-element enumeration, the shape the stubbed fetchAllManifests
     * returns.
     */
    private static Enumeration<URL> buildManifest(final String inVendor, final String inTitle, final String inSpecVersion, final String inImplVersion)
            throws IOException {
        File file = File.createTempFile("testManifest", ".tmp");
        // deleteOnExit removes the temporary file only when the JVM exits, so each call leaves one
        // file on disk until then.
        file.deleteOnExit();

        Properties props = new Properties();
        props.setProperty("Manifest-Version", "1.0");
        props.setProperty("Implementation-Vendor", inVendor);
        props.setProperty("Implementation-Title", inTitle);
        props.setProperty("Implementation-Version", inImplVersion);
        props.setProperty("Specification-Version", inSpecVersion);

        try (PrintWriter out = new PrintWriter(file)) {
            //write the manifest properties to the file
            final String entry = "%s: %s";
            // Each property becomes one line, for example "Implementation-Vendor: Sample Vendor".
            props.forEach((inKey, inValue) -> out.println(String.format(entry, inKey, inValue)));
            out.flush();
        }

        List<URL> list = Arrays.asList(file.toURI().toURL());
        return Collections.enumeration(list);
    }

    public void testIsolationLevelFromDatabaseInfo() {
        try {
            // Builds the expected line from the isolation level read off the live JDBC connection,
            // so the facade's report must match the real setting rather than a fixed value.
            String expectedHibernateIsolationLevelInfo = "Hibernate Isolation Level: " + getHibernateTransactionIsolationLevel();

            ISystemDiagnosticsBizFacade facade = (ISystemDiagnosticsBizFacade) PortalApplicationContext.getBean("systemDiagnosticsBizFacade");
            String databaseInfo = facade.getDatabaseInfo();
            assertTrue(databaseInfo.contains(expectedHibernateIsolationLevelInfo));
        } catch (Exception e) {
            fail(); // we should never have an exception for getDatabaseInfo()
        }
    }

    /**
     * Reads the current Hibernate session's JDBC transaction isolation inside a system-user
     * transaction.
     */
    private Integer getHibernateTransactionIsolationLevel() {
        // A one-element array lets the anonymous callback hand back its result, because locals
        // captured by an inner class must be effectively final.
        final int[] level = new int[1];

        PersistenceTemplate cb = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
        MessageCollector messageCollector = cb.invoke(new CarinaPersistenceCallback() {
            @Override
            protected void doInTransaction() {
                try {
                    Session session = this.getHibernateApi().getCurrentSession();
                    // If no current session exists, the level stays at its default of 0.
                    if (session != null) {
                        level[0] = session.connection().getTransactionIsolation();
                    }
                } catch (Exception ex) {
                    TestCase.fail("Error getting transaction isolation level" + ex.getStackTrace());
                }
            }
        });

        if (messageCollector.hasError()) {
            fail("Error getting transaction isolation level" + messageCollector);
        }

        return level[0];
    }

    public static void main(String[] inArgs) {
		// Lets the suite run on its own through the JUnit text runner.
		TestRunner.run(suite());
	}
}
