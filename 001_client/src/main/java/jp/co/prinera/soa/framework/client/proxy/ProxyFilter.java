/*
 * One step of a proxy call's filter chain; it may continue through the chain or return its own
 * result.
 */
package jp.co.prinera.soa.framework.client.proxy;

import jp.co.prinera.soa.framework.client.exception.ServiceException;

public interface ProxyFilter {
	Object doFilter(Object[] targetObjs, ProxyFilterChain proxyFilterChain) throws ServiceException;
}
