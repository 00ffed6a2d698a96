/*
 * Holds the proxy-cache flag, timeout and mock-mode flag that Spring sets on the
 * clientFrameworkParameter bean for ClientFrameworkConfig to read; unset values stay false and 0.
 */
package jp.co.prinera.soa.framework.client.core;

public class ClientFrameworkParameterBean{

	private boolean _proxyCache;
	private long _timeout;
	private boolean _mockMode;
	
	public boolean isProxyCache() {
		return _proxyCache;
	}
	public void setProxyCache(boolean proxyCache) {
		this._proxyCache = proxyCache;
	}
	
	public long getTimeout() {
		return _timeout;
	}
	public void setTimeout(long timeout) {
		this._timeout = timeout;
	}
	
	public boolean isMockMode() {
		return _mockMode;
	}
	public void setMockMode(boolean mockMode) {
		_mockMode = mockMode;
	}
}
