/*
 * Singleton that builds service proxies for JAX-WS clients. It takes the JAX-WS proxy from
 * ClientFrameworkConfig, sets a receive timeout on its HTTP conduit, and pushes the user ID into
 * each SetClientInfoInterceptor on the client's outbound chain. It then wraps the proxy in a
 * java.lang.reflect.Proxy whose ProxyInvocationHandler runs the configured filter chain. In mock
 * mode it first tries to instantiate a class named after the service class plus a suffix. Proxies
 * can be cached by class and filter-definition ID inside synchronized create methods, and a cache
 * hit has its user ID written again. Changing the mock suffix empties the cache.
 */
package jp.co.prinera.soa.framework.client.proxy;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import jp.co.prinera.soa.framework.client.core.ClientFrameworkConfig;
import jp.co.prinera.soa.framework.client.core.ProxyFilterDefinition;
import jp.co.prinera.soa.framework.client.filetransfer.DownloadProxy;
import jp.co.prinera.soa.framework.client.filetransfer.UploadProxy;
import jp.co.prinera.soa.framework.client.interceptor.SetClientInfoInterceptor;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.interceptor.Interceptor;
import org.apache.cxf.jaxws.JaxWsClientProxy;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;

/**
 * SOA 共通クライアントにJAX-WSで生成されたサービスProxyを生成する工場クラスです。
 */
public class ClientProxyFactory {

	/**
	 * Filter-definition ID used by the create overloads that take no ID.
	 */
	private static final String DEFAULT_PROXY_FILTER_DEFINITION_BEANID = "defaultProxyFilterDefinition";

	/**
	 * Created eagerly, and the private constructor makes getInstance the only way to reach it.
	 */
	private static ClientProxyFactory _singleton = new ClientProxyFactory();

	/**
	 * Value key for the proxy cache; two keys built from the same class and the same definition ID
	 * are equal and hash alike, and either field may be null.
	 */
	private static final class ProxyCacheKey {
		private final Class<?> _proxyClass;
		private final String _proxyFilterDefinitionId;

		private ProxyCacheKey(Class<?> proxyClass, String proxyFilterDefinitionId) {
			_proxyClass = proxyClass;
			_proxyFilterDefinitionId = proxyFilterDefinitionId;
		}

		static ProxyCacheKey valueOf(Class<?> proxyClass,
				String proxyFilterDefinitionId) {
			return new ProxyCacheKey(proxyClass, proxyFilterDefinitionId);
		}

		/* (非 Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			// Combines the two hashes as 31 * (31 * 1 + classHash) + idHash, where a null field
			// contributes 0.
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((_proxyClass == null) ? 0 : _proxyClass.hashCode());
			result = prime
					* result
					+ ((_proxyFilterDefinitionId == null) ? 0
							: _proxyFilterDefinitionId.hashCode());
			return result;
		}

		/* (非 Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Exact class comparison, so only another ProxyCacheKey can ever be equal.
			if (getClass() != obj.getClass())
				return false;
			ProxyCacheKey other = (ProxyCacheKey) obj;
			if (_proxyClass == null) {
				if (other._proxyClass != null)
					return false;
			} else if (!_proxyClass.equals(other._proxyClass))
				return false;
			if (_proxyFilterDefinitionId == null) {
				if (other._proxyFilterDefinitionId != null)
					return false;
			} else if (!_proxyFilterDefinitionId
					.equals(other._proxyFilterDefinitionId))
				return false;
			return true;
		}
	}

	/**
	 * Holds either wrapped dynamic proxies or mock instances, depending on the mode at the time
	 * each entry was built.
	 */
	private final Map<ProxyCacheKey, Object> _pool = new HashMap<ProxyCacheKey, Object>();

	/**
	 * Appended to the service class name to find a mock, so "com.x.FooService" with "Mock" looks
	 * up "com.x.FooServiceMock".
	 */
	private String _mockAdditionalClassName = "Mock";

	private ClientProxyFactory() {

	}

	public static ClientProxyFactory getInstance() {
		return _singleton;
	}

	/**
	 * サービスProxyを生成または取得して返します。
	 * ProxyFilterDefinitionはデフォルトの定義を使用します。
	 * キャッシュを使用するかは{@link ClientFrameworkConfig#isProxyCache()}の値により変わります。
	 * @param clazz
	 *            JAX-WSで生成されたサービスProxyクラスに対応するクラスオブジェクト
	 * @param userId
	 *            ユーザID
	 * @return サービスProxy
	 */
	public synchronized <T> T create(Class<T> clazz, String userId) {
		return create(clazz, userId, DEFAULT_PROXY_FILTER_DEFINITION_BEANID);
	}

	/**
	 * サービスProxyを生成または取得して返します。
	 * キャッシュを使用するかは{@link ClientFrameworkConfig#isProxyCache()}の値により変わります。
	 * @param clazz
	 *            JAX-WSで生成されたサービスProxy
	 * @param userId
	 *            ユーザID
	 * @param proxyFilterDefinitionId
	 *            ProxyFilterDefinitionのID
	 * @return サービスProxy
	 */
	public synchronized <T> T create(Class<T> clazz, String userId,
			String proxyFilterDefinitionId) {
		// Only the cache flag from the configuration decides which path the four-argument create
		// takes.
		if (ClientFrameworkConfig.getInstance().isProxyCache()) {
			return create(clazz, userId, proxyFilterDefinitionId, true);
		} else {
			return create(clazz, userId, proxyFilterDefinitionId, false);
		}
	}

	/**
	 * サービスProxyを生成または取得して返します。
	 * ProxyFilterDefinitionはデフォルトの定義を使用します。
	 * @param clazz
	 *            JAX-WSで生成されたサービスProxyクラスに対応するクラスオブジェクト
	 * @param userId
	 *            ユーザID
	 * @param useCache
	 *            サービスのプロキシをキャッシュするかを表す値
	 * @return サービスProxy
	 */
	public synchronized <T> T create(Class<T> clazz, String userId, boolean useCache) {
		return create(clazz, userId, DEFAULT_PROXY_FILTER_DEFINITION_BEANID, useCache);
	}

	/**
	 * サービスProxyを生成または取得して返します。
	 * timeoutは{@link ClientFrameworkConfig#getTimeout()}で取得できる値になります。
	 * useCacheにtrueを指定した場合のProxyキャッシュの仕様は以下になります。
	 * <h4>Proxyキャッシュの仕様</h4> ProxyCacheKeyは引数のclazzとproxyFilterDefinitionIdから構成します。
	 * <ol>
	 * <li>キーに一致したProxyが存在する場合は、ユーザIDを設定し直してそのProxyを返します。Mockはそのまま返します。</li>
	 * <li>キーに一致するProxyが存在しない場合は、新たに生成してキャッシュに保存し、返します。</li>
	 * </ol>
	 * @param clazz
	 *            JAX-WSで生成されたサービスProxy
	 * @param userId
	 *            ユーザID
	 * @param proxyFilterDefinitionId
	 *            ProxyFilterDefinitionのID
	 * @param useCache
	 *            サービスのプロキシをキャッシュするかを表す値
	 * @return サービスProxy
	 */
	public synchronized <T> T create(Class<T> clazz, String userId,
			String proxyFilterDefinitionId, boolean useCache) {
		// A null user ID is rejected before any lookup, on both the cached and the uncached path.
		if (userId == null) {
			throw new IllegalArgumentException("ユーザIDは必ず指定する必要があります。");
		}
		if (useCache) {
			ProxyCacheKey key = ProxyCacheKey.valueOf(clazz,
					proxyFilterDefinitionId);
			// A miss returns null, and cast passes null through, which leads to building a new
			// proxy.
			T proxy = clazz.cast(_pool.get(key));
			if (proxy == null) {
				proxy = newProxyInstance(clazz, userId,
						proxyFilterDefinitionId);
				// Whatever was built, mock or wrapped proxy, is stored under the key.
				_pool.put(key, proxy);
			} else if (Proxy.isProxyClass(proxy.getClass())) {
				// キャッシュ済みProxyのクライアントにユーザIDを設定し直す(Mockはそのまま返す)
				Client client = ((JaxWsClientProxy) Proxy
						.getInvocationHandler(((ProxyInvocationHandler) Proxy
								.getInvocationHandler(proxy)).getRealProxy()))
						.getClient();
				// Unwraps the cached dynamic proxy to its handler, then to the real JAX-WS proxy,
				// then to its JaxWsClientProxy, and finally reaches the CXF Client. It sets the
				// user ID for the current thread only. Mocks are not dynamic proxies, so they skip
				// this step.
				setUserId(client, userId);
			}
			return proxy;
		} else {
			// Without the cache, every call builds and returns a separate proxy that is not
			// stored.
			return newProxyInstance(clazz, userId, proxyFilterDefinitionId);
		}
	}

	private <T> T newProxyInstance(Class<T> clazz, String userId,
			String proxyFilterDefinitionId) {

		if (ClientFrameworkConfig.getInstance().isMockMode()) {
			// Mockクラスの作成を試みる
			try {
				// The mock needs an accessible no-argument constructor. Instantiation and access
				// failures become IllegalArgumentException, while a missing class falls through to
				// the real proxy below.
				return clazz.cast(Class.forName(
						clazz.getName() + _mockAdditionalClassName)
						.newInstance());
			} catch (InstantiationException e) {
				throw new IllegalArgumentException("Mockのクラス生成に失敗しました。class="
						+ clazz.getName() + _mockAdditionalClassName, e);
			} catch (IllegalAccessException e) {
				throw new IllegalArgumentException("Mockのクラス生成に失敗しました。class="
						+ clazz.getName() + _mockAdditionalClassName, e);
			} catch (ClassNotFoundException e) {
				// Mockのクラスが無い場合は実処理へ
			}
		}

		// サービスのプロキシを生成
		T jaxWsProxy = ClientFrameworkConfig.getInstance().getProxy(clazz);

		// Gets the CXF client behind the JAX-WS proxy, whose conduit and outbound interceptors are
		// changed below.
		Client c = ClientProxy.getClient(jaxWsProxy);

		// タイムアウトを設定
		HTTPConduit http = (HTTPConduit) c.getConduit();

		// A new policy replaces the conduit's client settings, and only the receive timeout is set
		// from the configuration.
		HTTPClientPolicy httpClientPolicy = new HTTPClientPolicy();
		httpClientPolicy.setReceiveTimeout(ClientFrameworkConfig.getInstance()
				.getTimeout());

		http.setClient(httpClientPolicy);

		// The user ID is stored in the interceptors before wrapping, so the first call through the
		// wrapper already carries it.
		setUserId(c, userId);

		// The definition found here supplies the filters that ProxyInvocationHandler runs, and the
		// wrapper uses the JAX-WS proxy's interfaces and class loader so it can be cast back to
		// clazz.
		ProxyFilterDefinition proxyFilterDefinition = ClientFrameworkConfig
				.getInstance().getProxyFilterDefinition(proxyFilterDefinitionId);

		// JAX-WSプロキシのインタフェースに対するダイナミックプロキシーを作成します。
		return clazz.cast(Proxy.newProxyInstance(jaxWsProxy.getClass()
				.getClassLoader(), jaxWsProxy.getClass().getInterfaces(),
				new ProxyInvocationHandler(jaxWsProxy, proxyFilterDefinition)));
	}

	/**
	 * ユーザIdをインターセプターにセットします。
	 *
	 * @param c
	 * @param userId
	 */
	private void setUserId(Client c, String userId) {

		// Every SetClientInfoInterceptor on the outbound chain gets the ID; when there is none,
		// the loop does nothing and no error is raised.
		for (Interceptor<?> interceptor : c.getOutInterceptors()) {

			if (interceptor instanceof SetClientInfoInterceptor) {
				((SetClientInfoInterceptor) interceptor)
						.setThreadLocalUserId(userId);
			}
		}

	}

	/**
	 * アップロードする際のサービスProxyを生成します。
	 *
	 * @param beanId
	 *            UploadProxyのBeanID
	 * @param userId
	 *            ユーザID
	 * @return サービスProxy
	 */
	public UploadProxy createUploadProxy(String beanId, String userId) {
		// Not cached here: whatever the configuration returns for the bean ID gets this thread's
		// user ID, and uploadFile clears it again after one upload.
		UploadProxy uploadProxy = ClientFrameworkConfig.getInstance()
				.getUploadProxy(beanId);
		uploadProxy.setThreadLocalUserId(userId);
		return uploadProxy;
	}

	/**
	 * ダウンロードする際のサービスProxyを生成します。
	 *
	 * @param beanId
	 *            DownloadProxyのBeanID
	 * @param userId
	 *            ユーザID
	 * @return サービスProxy
	 */
	public DownloadProxy createDownloadProxy(String beanId, String userId) {
		// Works like createUploadProxy, setting the user ID only for the calling thread.
		DownloadProxy downloadProxy = ClientFrameworkConfig.getInstance()
				.getDownloadProxy(beanId);
		downloadProxy.setThreadLocalUserId(userId);
		return downloadProxy;
	}

	/**
	 * モックの追加クラス名を設定します。
	 *
	 * @param mockAdditionalClassName
	 */
	public void setMockAdditionalClassName(String mockAdditionalClassName) {
		// Cached entries were built under the old suffix, so clearing them makes the next create
		// look the mock up again.
		_mockAdditionalClassName = mockAdditionalClassName;
		_pool.clear();
	}

	/**
	 * モックの追加クラス名を初期値("Mock")に戻します。
	 */
	public void resetMockAdditionalClassName() {
		// Also clears the cache, for the same reason as the setter above.
		_mockAdditionalClassName = "Mock";
		_pool.clear();
	}

}
