/*
 * Loads the client framework's Spring context once per JVM and serves beans and settings from it.
 * The first getInstance call builds the single instance by trying three sources in order: an XML
 * file path from the SoaClientFrameworkConfig system property, the same key inside
 * META-INF/SoaClientFrameworkRuntime.properties on the classpath, and finally soa-client.xml on
 * the classpath. The chosen context must define a bean named clientFrameworkParameter, whose
 * proxy-cache, timeout and mock-mode values the getters pass through. The getProxy methods and the
 * file-transfer getters look other beans up in that same context.
 */
package jp.co.prinera.soa.framework.client.core;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import jp.co.prinera.soa.framework.client.filetransfer.DownloadProxy;
import jp.co.prinera.soa.framework.client.filetransfer.UploadProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class ClientFrameworkConfig {
	private static Log _logger = LogFactory.getLog(ClientFrameworkConfig.class);

	/**
	 * SOA Client FW のランタイムに必要な設定を保持するファイルのパス。
	 */
	private static final String RUNTIME_PROPERTIES_PATH = "META-INF/SoaClientFrameworkRuntime.properties";
	
	/**
	 * FW設定値（SOA Client FW のランタイムパラメータ を指定可能なキー）。
	 * <p>値にはFW設定値を保持する設定ファイル（xml）のファイルパスを設定する。
	 */
	private static final String KEY_CONFIG_PATH = "SoaClientFrameworkConfig";

	/**
	 * デフォルトのFW設定値。
	 * <p>該当するキー・値の指定が無い場合はこの値を使用する。
	 */
	private static final String CLASSPATH_CONFIG_PATH="soa-client.xml";
	
	/**
	 * Shared singleton, written only on the synchronized getInstance path, so the first caller
	 * pays for loading the context and later callers reuse it.
	 */
	private static ClientFrameworkConfig _config;
	private final ApplicationContext _applicationContext;
	private final ClientFrameworkParameterBean _parameterBean;
	
	/**
	 * Spring's getBean fails here if the context has no clientFrameworkParameter bean, and the
	 * cast throws ClassCastException if that bean has another type.
	 */
	private ClientFrameworkConfig(ApplicationContext applicationContext) {
		_applicationContext = applicationContext;
		_parameterBean = (ClientFrameworkParameterBean)applicationContext.getBean("clientFrameworkParameter");
	}

	/**
	 * C-fwのパラメータを設定クラスのインスタンスを取得する。
	 * @return C-fwのパラメータを集めたインスタンス
	 */
	public static synchronized ClientFrameworkConfig getInstance() {
		// If every source throws, _config stays null and the next call tries the whole sequence
		// again.
		if(_config == null) {
			loadParameter();
		}
		return _config;
	}
	
	/**
	 * パラメータを指定のファイルから読み込む
	 */
	private static void loadParameter() {
		// The system property wins even when the runtime properties file exists. Its value is read
		// by FileSystemXmlApplicationContext, so it names a file rather than a classpath resource.
		ClientFrameworkConfig config = loadFromVMParameterPath();
		if(config != null) {
			_config = config;
			return;
		}
		
		// Reached only without the system property. A properties file that is present but lacks
		// the key also returns null and falls through to the classpath default.
		config = loadFromRuntimePropertiesPath();
		if(config != null) {
			_config = config;
		} else {
			config = loadFromClasspath();
			if(config != null) {
				_config=config;
			} else {
				// デフォルトのパラメータファイルがCLASSPATHに存在しなければエラー
				throw new AssertionError();
			}
		}
	}

	/**
	 * @return          C-fwのパラメータを設定したインスタンス。
	 */
    private static ClientFrameworkConfig loadFromVMParameterPath() {
        String configPath = System.getProperty(KEY_CONFIG_PATH);
        if(configPath != null) {
        	ApplicationContext appContext =new FileSystemXmlApplicationContext(configPath);
        	return new ClientFrameworkConfig(appContext);
        }
        return null;
	}
	
	/**
	 * ランタイムの動作に必要な設定値を読み込む。
	 *
	 * @return          パラメータを設定したインスタンス。
	 */
    private static ClientFrameworkConfig loadFromRuntimePropertiesPath() {
		URL runtimePropsURL = ClientFrameworkConfig.class.getClassLoader().getResource(RUNTIME_PROPERTIES_PATH);
        if (runtimePropsURL == null) {
            return null;
        }
        
        Properties runtimeProps = new Properties();
        try (InputStream in = runtimePropsURL.openStream()) {
			runtimeProps.load(in);
		} catch(IOException e) {
             // A file that is found but cannot be read is an error, not a reason to fall back to
             // the default.
             throw new IllegalStateException("SOA Client Framework \u8a2d\u5b9a\u30d5\u30a1\u30a4\u30eb\u306e\u8aad\u307f\u8fbc\u307f\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002", e);        	
		}
        
        String configPath = runtimeProps.getProperty(KEY_CONFIG_PATH);
        if(configPath != null) {
        	ApplicationContext appContext =new FileSystemXmlApplicationContext(configPath);
        	return new ClientFrameworkConfig(appContext);
        }

        return null;
	}
	
	/**
	 * デフォルトのパラメータファイルを読み込む
	 *
	 * @return          パラメータを設定したインスタンス。
	 */
	private static ClientFrameworkConfig loadFromClasspath() {
		// Spring throws here when soa-client.xml is not on the classpath, so this method returns a
		// config or throws; it does not return null.
		ApplicationContext appContext =new ClassPathXmlApplicationContext(CLASSPATH_CONFIG_PATH);
		return new ClientFrameworkConfig(appContext);
	}
	
	public <T> T getProxy(Class<T> clazz) {
		// With several beans of the type, the first name Spring returns wins. For example, two
		// proxies implementing one interface yield the one defined first.
		String[] beanNames = _applicationContext.getBeanNamesForType(clazz);
        if (beanNames.length > 0) {
            return clazz.cast(_applicationContext.getBean(beanNames[0]));
        }
        else {
            throw new IllegalArgumentException("\u6307\u5b9a\u3055\u308c\u305f\u30af\u30e9\u30b9\u304c\u8a2d\u5b9a\u30d5\u30a1\u30a4\u30eb\u306b\u5b9a\u7fa9\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002clazz=" + clazz);
        }
	}
	
	public <T> T getProxy(String beanId, Class<T> clazz) {
		// There is no type search here: the id must exist, and a bean of another type fails in
		// clazz.cast with ClassCastException.
		return clazz.cast(_applicationContext.getBean(beanId));
	}
	
	public ProxyFilterDefinition getProxyFilterDefinition(String proxyFilterDefinitionId) {
		// An id with no bean is not an error. A new ProxyFilterDefinition with an empty filter
		// list is returned, so the caller applies no filters.
		if(_applicationContext.containsBean(proxyFilterDefinitionId)) {
			return (ProxyFilterDefinition)_applicationContext.getBean(proxyFilterDefinitionId);
		}
		
		_logger.debug("\u8a2d\u5b9a\u30d5\u30a1\u30a4\u30eb\u306bid=" + "defaultProxyFilterDefinition" + "\u306e\u5b9a\u7fa9\u304c\u5b58\u5728\u3057\u306a\u3044\u70ba\u3001\u30d5\u30a3\u30eb\u30bf\u672a\u8a2d\u5b9a\u3067\u3059\u3002");
		return new ProxyFilterDefinition();
	}

	/**
	 * プロキシクライアントをキャッシュして使用するかどうかを返す。
	 * @return プロキシクライアントをキャッシュして使用するか
	 */
	public boolean isProxyCache() {
		return _parameterBean.isProxyCache();
	}
	
	/**
	 * 接続のタイムアウトを返す。
	 * @return 接続のタイムアウト
	 */
	public long getTimeout() {
		return _parameterBean.getTimeout();
	}

	public UploadProxy getUploadProxy(String beanId) {
		return (UploadProxy)_applicationContext.getBean(beanId);
	}

	public DownloadProxy getDownloadProxy(String beanId) {
		return (DownloadProxy)_applicationContext.getBean(beanId);
	}
	
	/**
	 * このシステムがモックモードであるかを返す
	 * @return モックモードかどうか
	 */
	public boolean isMockMode() {
		return _parameterBean.isMockMode();
	}
}
