/*
 * Runs one proxy call through the configured filters in order, followed by LastFilter. Each filter
 * receives the arguments and this chain, and a filter continues the call by calling
 * chain.doFilter. LastFilter never calls the chain: it invokes the target method reflectively on
 * the real JAX-WS proxy and maps the exceptions it throws. The current index is mutable state, so
 * an instance serves a single call, and ProxyInvocationHandler builds a new one for each
 * invocation.
 */
package jp.co.prinera.soa.framework.client.proxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.ws.soap.SOAPFaultException;

import jp.co.prinera.soa.framework.client.exception.ServiceException;
import jp.co.prinera.soa.framework.client.exception.ServiceTimeoutException;
import jp.co.prinera.soa.framework.client.exception.UnexpectedServiceException;

/**
 * ProxyFilterChainの実装クラスです。
 * リストを持っており、リストの末尾はLastFilterとなっています。
 */
class ProxyFilterChainImpl implements ProxyFilterChain {

	private final List<ProxyFilter> _filters;
	/**
	 * Position of the next filter to run. With two configured filters the list holds three
	 * entries, and the calls run at indexes 0, 1 and then 2, which is LastFilter.
	 */
	private int _currentIndex;

	static class LastFilter implements ProxyFilter {

		private Object _realProxy;
		private Method _method;

		LastFilter(Object realProxy, Method method) {
			_realProxy = realProxy;
			_method = method;
		}

		public Object doFilter(Object[] targetObjs,ProxyFilterChain proxyFilterChain) throws ServiceException {
			try {
				// targetObjs is null for a method with no parameters, and Method.invoke accepts
				// that.
				return _method.invoke(_realProxy, targetObjs);
			} catch (InvocationTargetException e) {
				// 呼び出し先メソッドから throwされた Throwableを取り出す
				Throwable targetException = e.getTargetException();
				if (targetException instanceof ServiceException) {
					// 共通部で捕捉ができるので、ServiceException は rethrow
					throw (ServiceException) targetException;
				} else if(targetException instanceof SOAPFaultException) {
					// Every SOAPFaultException becomes a ServiceTimeoutException, whatever its
					// cause. This check must stay before the RuntimeException branch, because
					// SOAPFaultException is a RuntimeException.
					throw createServiceTimeoutException(targetException);
				} else if (targetException instanceof RuntimeException) {
					// RuntimeException は rethrow
					throw (RuntimeException) targetException;
				} else if (targetException instanceof Exception) {
					// 上記以外の例外は UnexpectedServiceException でラップ
					throw createUnexpectedServiceException(targetException);
				} else if (targetException instanceof Error) {
					// Error は rethrow
					throw (Error) targetException;
				} else {
					// Reached only by a Throwable that is neither an Exception nor an Error.
					throw createUnexpectedServiceException(targetException);
				}
			} catch (IllegalAccessException e) {
				// Thrown when the reflected method cannot be accessed.
				throw new UnexpectedServiceException(e.getMessage(), e);
			}
		}

		private ServiceTimeoutException createServiceTimeoutException(Throwable t) {
			return new ServiceTimeoutException("サービスとの通信エラーが発生しました。", t);
		}

		private UnexpectedServiceException createUnexpectedServiceException(Throwable t) {
			return new UnexpectedServiceException("想定外のエラーが発生しました。", t);
		}

	}

	ProxyFilterChainImpl(List<ProxyFilter> filters, LastFilter lastFilter) {
		// Copies the caller's list before appending LastFilter, so the configured list is never
		// changed.
		List<ProxyFilter> allFilters = new ArrayList<ProxyFilter>();
		allFilters.addAll(filters);
		allFilters.add(lastFilter);
		_filters = Collections.unmodifiableList(allFilters);
		_currentIndex = 0;
	}

	/* (非 Javadoc)
	 * @see jp.co.prinera.soa.framework.client.proxy.ProxyFilterChain#doFilter(java.lang.Object[])
	 */
	public Object doFilter(Object[] targetObjs) throws ServiceException {
		// The index advances before the dispatch, so when the filter calls back into the chain,
		// the call reaches the following filter.
		if (_currentIndex < _filters.size()) {
			_currentIndex++;
			return _filters.get(_currentIndex - 1).doFilter(targetObjs, this);
		} else {
			// LastFilterはチェーンを呼び出さないため、ここには到達しない
			throw new AssertionError();
		}
	}

}
