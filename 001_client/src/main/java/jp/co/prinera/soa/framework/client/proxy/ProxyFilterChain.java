/*
 * Passes the arguments to the next filter and returns that filter's result.
 */
package jp.co.prinera.soa.framework.client.proxy;

import jp.co.prinera.soa.framework.client.exception.ServiceException;

public interface ProxyFilterChain {
	Object doFilter(Object[] targetObjs) throws ServiceException;
}
