/*
 * Starts the example web app from src/main/webapp in embedded Jetty on a free port and checks it
 * end to end through the client library and raw CXF clients. startWebApp sets the repository and
 * base-URL system properties and attaches a handler that copies each AccessLog message into a
 * shared list. Tests then poll that list, since the log line comes after the response. They check
 * logged function ids per user, access-control refusals, server error fields carried to the
 * client, a file round trip, and file-transfer failures.
 */
package jp.co.prinera.soa.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import jp.co.prinera.soa.example.client.TextService;
import jp.co.prinera.soa.framework.client.exception.ServiceException;
import jp.co.prinera.soa.framework.client.filetransfer.DownloadProxyImpl;
import jp.co.prinera.soa.framework.client.filetransfer.FileItem;
import jp.co.prinera.soa.framework.client.filetransfer.UploadProxy;
import jp.co.prinera.soa.framework.client.filetransfer.UploadProxyImpl;
import jp.co.prinera.soa.framework.client.interceptor.SetClientInfoInterceptor;
import jp.co.prinera.soa.framework.client.proxy.ClientProxyFactory;

import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The example's web.xml and Spring context in embedded Jetty, driven through the client library and its
 * soa-client.xml.
 */
public class ExampleWebAppTest {

	/** Held here: the logging manager keeps loggers only weakly, and a collected one loses the handler. */
	private static final Logger ACCESS_LOGGER = Logger.getLogger("AccessLog");

	/**
	 * Server threads add lines while the test thread iterates; a copy-on-write list lets each
	 * iteration read a snapshot without ConcurrentModificationException.
	 */
	private static final List<String> ACCESS_LOG = new CopyOnWriteArrayList<String>();

	/**
	 * Only the raw message text is kept; level and parameters are dropped.
	 */
	private static final Handler ACCESS_LOG_HANDLER = new Handler() {
		public void publish(LogRecord record) {
			ACCESS_LOG.add(record.getMessage());
		}
		public void flush() {
		}
		public void close() {
		}
	};

	/**
	 * Set once in startWebApp and shared by every test in the class.
	 */
	private static Server _server;
	private static String _baseUrl;

	/**
	 * The system properties are set before the server starts, and the base URL once the port is
	 * known.
	 */
	@BeforeClass
	public static void startWebApp() throws Exception {
		System.setProperty("soa.example.repository", Files.createTempDirectory("soa-example").toString());
		// Port 0 lets the operating system choose a free port; the real one is read back when the
		// base URL is built.
		_server = new Server(0);
		// a response buffer smaller than an error body: the container commits while it is written
		_server.getConnectors()[0].getConnectionFactory(HttpConnectionFactory.class).getHttpConfiguration()
				.setOutputBufferSize(256);
		// Every service URL hangs under this context path, e.g. base + "/services/TextService".
		WebAppContext webApp = new WebAppContext("src/main/webapp", "/soa-example");
		// Classes are taken from the test's own classpath before WEB-INF, so server and test share
		// one copy of the framework and logging classes.
		webApp.setParentLoaderPriority(true);
		_server.setHandler(webApp);
		_server.start();
		_baseUrl = "http://localhost:" + ((ServerConnector) _server.getConnectors()[0]).getLocalPort() + "/soa-example";
		System.setProperty("soa.example.baseUrl", _baseUrl);
		ACCESS_LOGGER.addHandler(ACCESS_LOG_HANDLER);
	}

	/**
	 * The handler is detached first so no later server log line lands in the shared list.
	 */
	@AfterClass
	public static void stopWebApp() throws Exception {
		ACCESS_LOGGER.removeHandler(ACCESS_LOG_HANDLER);
		_server.stop();
	}

	/** ServiceFilter writes the line after the response has been sent: wait for it. */
	private static void awaitAccessLog(String regex) throws InterruptedException {
		// At most 100 passes of 50 ms, about five seconds, before the test fails.
		for (int i = 0; i < 100; i++) {
			for (String line : ACCESS_LOG) {
				// String.matches needs the whole line to match, not just part of it.
				if (line.matches(regex)) {
					return;
				}
			}
			Thread.sleep(50);
		}
		fail("no access log line " + regex + " in " + ACCESS_LOG);
	}

	/** A CXF client of its own, with a clientInfo header only when a system id is given. */
	private static TextService rawClient(String systemId, String accessKey) {
		JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
		factory.setAddress(_baseUrl + "/services/TextService");
		// With a null system id no interceptor is added, so the request carries no clientInfo
		// header at all.
		if (systemId != null) {
			SetClientInfoInterceptor clientInfo = new SetClientInfoInterceptor();
			clientInfo.setSystemId(systemId);
			clientInfo.setAccessKey(accessKey);
			clientInfo.setThreadLocalUserId("u00009");
			factory.getOutInterceptors().add(clientInfo);
		}
		return factory.create(TextService.class);
	}

	/**
	 * Any method name other than "reverse" calls republish; the null after fail() only satisfies
	 * the compiler.
	 */
	private static ServiceException refusal(TextService service, String method) {
		try {
			if (method.equals("reverse")) {
				service.reverse("abc");
			} else {
				// A random id makes sure no stored file can match.
				service.republish("U" + UUID.randomUUID());
			}
			fail();
			return null;
		} catch (ServiceException e) {
			return e;
		}
	}

	@Test
	public void callIsLoggedWithConfiguredFunctionIdAndCachedProxySendsNewUserId() throws Exception {
		TextService first = ClientProxyFactory.getInstance().create(TextService.class, "u00001");
		assertEquals("olleh", first.reverse("hello"));
		// The configured values SOAEXAMPLE, EXAMPLE1, SCREEN01 and FUNC0001 must appear in fixed
		// comma-separated positions after the timestamp.
		awaitAccessLog("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d,SOAEXAMPLE,u00001,EXAMPLE1,[^,]+,0,,,SCREEN01,FUNC0001,0,\\d\\d:\\d\\d:\\d\\d");

		TextService second = ClientProxyFactory.getInstance().create(TextService.class, "u00002");
		// The factory returns the cached proxy, yet the next log line shows u00002, so the user id
		// is applied per call rather than fixed in the proxy.
		assertSame(first, second);
		try {
			second.republish("U" + UUID.randomUUID());
			fail();
		} catch (ServiceException e) {
			assertEquals("E0002", e.getErrorCode());
		}
		// The failed republish logs FUNC0002 and "republish" where the successful reverse logged
		// 0.
		awaitAccessLog(".*,SOAEXAMPLE,u00002,EXAMPLE1,[^,]+,0,,,SCREEN01,FUNC0002,republish,.*");
	}

	@Test
	public void callWithoutClientInfoIsRefused() {
		// The server refuses with a message saying the request has no authentication information.
		assertEquals("認証情報がリクエストに存在しません。", refusal(rawClient(null, null), "reverse").getMessage());
	}

	@Test
	public void aclRefusesWrongKeyUnknownSystemAndMethodOutsideTheList() throws Exception {
		String aclException = "jp.co.prinera.soa.framework.service.interceptor.acl.ACLException";
		ServiceException wrongKey = refusal(rawClient("EXAMPLE1", "wrong-key"), "reverse");
		// Refusals still carry a server log id starting with "L".
		assertTrue(wrongKey.getLogId().startsWith("L"));
		assertEquals(aclException, wrongKey.getCauseExceptionClass());
		assertEquals(aclException, refusal(rawClient("NOSYSTEM", "example-key"), "reverse").getCauseExceptionClass());
		// VIEWER1 may call reverse but not republish, so the same proxy is refused once and then
		// succeeds.
		TextService viewer = rawClient("VIEWER1", "viewer-key");
		assertEquals(aclException, refusal(viewer, "republish").getCauseExceptionClass());
		assertEquals("ba", viewer.reverse("ab"));
	}

	@Test
	public void emptyTextArrivesAsServiceExceptionWithServerFields() {
		try {
			ClientProxyFactory.getInstance().create(TextService.class, "u00001").reverse("");
			fail();
		} catch (ServiceException e) {
			assertTrue(e.getLogId().matches("L\\d+"));
			assertEquals("E0001", e.getErrorCode());
			assertEquals(IllegalArgumentException.class.getName(), e.getCauseExceptionClass());
			// The server's stack trace does not reach the client; the field arrives as an empty
			// string.
			assertEquals("", e.getStackTraceInfo());
			assertEquals(1, e.getAttributeList().size());
			assertEquals("text", e.getAttributeList().get(0).getName());
			// The empty argument arrives as "" rather than null.
			assertEquals("", e.getAttributeList().get(0).getValue());
		}
	}

	@Test
	public void uploadRepublishDownloadKeepsNameAndBytes() throws Exception {
		// 15 bytes in UTF-8: "第" and "行" take three bytes each, so the split at 4 falls right
		// after "第1".
		byte[] content = "第1行\nline 2\n".getBytes(StandardCharsets.UTF_8);
		ClientProxyFactory factory = ClientProxyFactory.getInstance();
		UploadProxy upload = factory.createUploadProxy("uploadProxy", "u00001");
		// available() of a sequence tells only its first stream's bytes
		InputStream twoParts = new SequenceInputStream(new ByteArrayInputStream(content, 0, 4),
				new ByteArrayInputStream(content, 4, content.length - 4));
		// The name has non-ASCII characters and a space, and the download must return it
		// unchanged.
		String uploadId = upload.uploadFile(upload.newFileItem("報告 書.txt", twoParts));
		assertTrue(uploadId.startsWith("U"));

		String downloadId = factory.create(TextService.class, "u00001").republish(uploadId);
		assertTrue(downloadId.startsWith("D"));

		FileItem download = factory.createDownloadProxy("downloadProxy", "u00001").downloadFile(downloadId);
		assertEquals("報告 書.txt", download.getFileName());
		try (InputStream in = download.getInputStream()) {
			// Both halves of the sequence must arrive, byte for byte, as the original 15 bytes.
			assertArrayEquals(content, in.readAllBytes());
		}
	}

	/** The proxies wrap the exception recreated from the server's XML error body. */
	private static void assertServerException(String serverCause, ServiceException e) {
		// The cause must be the exception rebuilt from the server, or the cast fails the test.
		ServiceException server = (ServiceException) e.getCause();
		assertTrue(server.getLogId().matches("L\\d+"));
		assertEquals(serverCause, server.getCauseExceptionClass());
	}

	private static void assertDownloadRefused(String fileId, String serverCause) {
		try {
			ClientProxyFactory.getInstance().createDownloadProxy("downloadProxy", "u00001").downloadFile(fileId);
			fail();
		} catch (ServiceException e) {
			assertServerException(serverCause, e);
		}
	}

	@Test
	public void fileTransferFailuresArriveAsServiceException() throws Exception {
		// Built by hand rather than from soa-client.xml so a wrong access key can be set.
		UploadProxyImpl wrongKey = new UploadProxyImpl();
		wrongKey.setUploadServiceUrl(_baseUrl + "/upload");
		wrongKey.setSystemId("EXAMPLE1");
		wrongKey.setAccessKey("wrong-key");
		wrongKey.setThreadLocalUserId("u00001");
		try {
			wrongKey.uploadFile(wrongKey.newFileItem("a.txt", new ByteArrayInputStream(new byte[] {1})));
			fail();
		} catch (ServiceException e) {
			assertServerException("jp.co.prinera.soa.framework.service.interceptor.acl.ACLException", e);
		}
		// An unknown download id fails in the repository; an upload id given to the download
		// service is rejected as an illegal argument.
		assertDownloadRefused("D" + UUID.randomUUID(), "jp.co.prinera.soa.framework.service.filetransfer.FileTransferException");
		assertDownloadRefused("U" + UUID.randomUUID(), IllegalArgumentException.class.getName());

		// no servlet at the address: 404 without the exception flag
		wrongKey.setUploadServiceUrl(_baseUrl + "/nowhere");
		try {
			wrongKey.uploadFile(wrongKey.newFileItem("a.txt", new ByteArrayInputStream(new byte[] {1})));
			fail();
		} catch (ServiceException e) {
			assertTrue(e.getMessage().endsWith("status=404"));
		}
		// No credentials are set; with no servlet at the address the 404 arrives anyway.
		DownloadProxyImpl nowhere = new DownloadProxyImpl();
		nowhere.setDownloadServiceUrl(_baseUrl + "/nowhere");
		try {
			nowhere.downloadFile("D" + UUID.randomUUID());
			fail();
		} catch (ServiceException e) {
			assertTrue(e.getMessage().endsWith("status=404"));
		}
	}
}
