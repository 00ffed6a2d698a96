/*
 * Runs in a JVM where the configuration-path system property is set before the first
 * ClientFrameworkConfig lookup. It then checks the values read from that file and how
 * ClientProxyFactory behaves in mock mode.
 */
package jp.co.prinera.soa.framework.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jp.co.prinera.soa.framework.client.proxy.ClientProxyFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A JVM of its own (reuseForks=false): the system property is read before
 * META-INF/SoaClientFrameworkRuntime.properties and soa-client.xml.
 */
public class ClientFrameworkConfigSystemPropertyTest {

	public interface SampleService {
	}

	/**
	 * The test expects mock mode to hand back an instance of this class for SampleService.
	 */
	public static class SampleServiceMock implements SampleService {
	}

	@BeforeClass
	public static void setSystemProperty() {
		System.setProperty("SoaClientFrameworkConfig", "src/test/resources/vm-config.xml");
	}

	@Test
	public void systemPropertyPathWins() {
		assertEquals(1, ClientFrameworkConfig.getInstance().getTimeout());
		assertTrue(ClientFrameworkConfig.getInstance().isMockMode());
		assertTrue(ClientFrameworkConfig.getInstance().isProxyCache());
	}

	@Test
	public void mockModeReturnsInterfaceMockAndNullUserIdIsRefused() {
		SampleService mock = ClientProxyFactory.getInstance().create(SampleService.class, "u00001");
		assertEquals(SampleServiceMock.class, mock.getClass());
		// A second user id still yields the very same mock object, while a null user id is
		// expected to be refused with IllegalArgumentException.
		assertSame(mock, ClientProxyFactory.getInstance().create(SampleService.class, "u00002"));
		try {
			ClientProxyFactory.getInstance().create(SampleService.class, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
