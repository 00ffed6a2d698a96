/*
 * Invocation handler for the dynamic proxies that ClientProxyFactory creates. Every method called
 * through such a proxy, including Object methods like toString, gets a new filter chain built from
 * the definition's filter list. That chain ends in a LastFilter that calls the same method on the
 * real JAX-WS proxy. getRealProxy lets the factory reach the CXF client of a cached proxy.
 */
package jp.co.prinera.soa.framework.client.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import jp.co.prinera.soa.framework.client.core.ProxyFilterDefinition;
import jp.co.prinera.soa.framework.client.exception.ServiceException;

/**
 * Proxyに自動的に適用されたフィルタチェインへのアクセスを提供します。
 * インターフェースはjava.lang.reflect.Proxyに対応しています。
 *
 */
class ProxyInvocationHandler implements InvocationHandler {

	private final Object _realProxy;

	private final ProxyFilterDefinition _proxyFilterDefinition;

	/**
	 * コンストラクタ
	 *
	 * @param realProxy
	 *            実際のProxyのオブジェクト
	 * @param proxyFilterDefinition
	 *            適用するフィルタの定義
	 */
	ProxyInvocationHandler(final Object realProxy,ProxyFilterDefinition proxyFilterDefinition)  {
		_realProxy = realProxy;
		_proxyFilterDefinition = proxyFilterDefinition;
	}

	public Object invoke(Object proxy, Method method,
			Object[] args) throws ServiceException {
		// A new chain is built for each call because the chain keeps a mutable index, so
		// concurrent calls never share one.
		ProxyFilterChain proxyFilterChain = new ProxyFilterChainImpl(_proxyFilterDefinition.getFilterList(), new ProxyFilterChainImpl.LastFilter(_realProxy, method));
		return proxyFilterChain.doFilter(args);
	}

	/**
	 * 実際のProxyのオブジェクトを取得します。
	 *
	 * @return 実際のProxyのオブジェクト
	 */
	Object getRealProxy() {
		return _realProxy;
	}

}
