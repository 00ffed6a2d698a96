/*
 * Builds a ProxyFilterChainImpl around a real reflective Method on TargetImpl and checks two
 * things: filters wrap the target call in list order, and the final LastFilter turns whatever the
 * target throws into the exception the caller sees. The target echoes its argument, or throws it
 * when the argument is itself an exception, so one helper drives both paths.
 */
package jp.co.prinera.soa.framework.client.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPFactory;
import javax.xml.ws.soap.SOAPFaultException;

import jp.co.prinera.soa.framework.client.exception.ServiceException;
import jp.co.prinera.soa.framework.client.exception.ServiceTimeoutException;
import jp.co.prinera.soa.framework.client.exception.UnexpectedServiceException;

import org.junit.Test;

public class ProxyFilterChainImplTest {

	public interface Target {
		Object call(Object arg) throws Exception;
	}

	/**
	 * Shared, static trace of filter entry, target call and filter exit; every test that reads it
	 * must clear it first.
	 */
	static final List<String> CALLS = new ArrayList<String>();

	public static class TargetImpl implements Target {
		public Object call(Object arg) throws Exception {
			if (arg instanceof Exception) {
				throw (Exception) arg;
			}
			CALLS.add("call:" + arg);
			return "result:" + arg;
		}
	}

	/**
	 * Records name> before handing on and <name after the rest of the chain returns, so the trace
	 * shows the nesting.
	 */
	private static ProxyFilter recording(final String name) {
		return new ProxyFilter() {
			public Object doFilter(Object[] targetObjs, ProxyFilterChain chain) throws ServiceException {
				CALLS.add(name + ">");
				Object result = chain.doFilter(targetObjs);
				CALLS.add("<" + name);
				return result;
			}
		};
	}

	private static Object invoke(List<ProxyFilter> filters, Object arg) throws Exception {
		Method method = Target.class.getMethod("call", Object.class);
		ProxyFilterChainImpl chain = new ProxyFilterChainImpl(filters,
				new ProxyFilterChainImpl.LastFilter(new TargetImpl(), method));
		return chain.doFilter(new Object[] {arg});
	}

	/**
	 * fail() throws AssertionError, which is an Error, so the catch below does not swallow it; the
	 * return null only satisfies Java's rule that the path returns a value.
	 */
	private static Exception thrownBy(Exception e) {
		try {
			invoke(Collections.<ProxyFilter>emptyList(), e);
			fail();
			return null;
		} catch (Exception thrown) {
			return thrown;
		}
	}

	@Test
	public void filtersRunInOrderAroundTheCall() throws Exception {
		CALLS.clear();
		Object result = invoke(Arrays.asList(recording("a"), recording("b")), "x");
		assertEquals("result:x", result);
		// With filters a then b: a enters, b enters, the target runs, b leaves, then a leaves.
		assertEquals(Arrays.asList("a>", "b>", "call:x", "<b", "<a"), CALLS);
	}

	@Test
	public void lastFilterMapsWhatTheServiceThrows() throws Exception {
		ServiceException se = new ServiceException("declared");
		assertSame(se, thrownBy(se));

		SOAPFaultException soapFault = new SOAPFaultException(SOAPFactory.newInstance()
				.createFault("fault", new QName("http://schemas.xmlsoap.org/soap/envelope/", "Server")));
		// A SOAP fault from the call is expected to come back as ServiceTimeoutException, with the
		// fault's class name recorded as the cause class.
		ServiceException timeout = (ServiceException) thrownBy(soapFault);
		assertEquals(ServiceTimeoutException.class, timeout.getClass());
		assertEquals(SOAPFaultException.class.getName(), timeout.getCauseExceptionClass());

		IOException io = new IOException("io");
		ServiceException unexpected = (ServiceException) thrownBy(io);
		assertEquals(UnexpectedServiceException.class, unexpected.getClass());
		assertSame(io, unexpected.getCause());

		// A checked IOException is wrapped as UnexpectedServiceException, but an unchecked
		// exception must pass through as the same object.
		IllegalStateException runtime = new IllegalStateException("rt");
		assertSame(runtime, thrownBy(runtime));
	}
}
