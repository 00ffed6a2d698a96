package jp.co.prinera.soa.framework.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * A JVM of its own (reuseForks=false), without the system property: the path in
 * META-INF/SoaClientFrameworkRuntime.properties is read before soa-client.xml.
 */
public class ClientFrameworkConfigRuntimePropertiesTest {

	@Test
	public void runtimePropertiesPathWinsOverSoaClientXml() {
		assertEquals(2, ClientFrameworkConfig.getInstance().getTimeout());
		assertFalse(ClientFrameworkConfig.getInstance().isMockMode());
	}
}
