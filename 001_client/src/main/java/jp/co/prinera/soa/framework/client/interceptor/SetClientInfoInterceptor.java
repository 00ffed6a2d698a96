/*
 * Outbound CXF interceptor that adds a clientInfo SOAP header to every message in the PREPARE_SEND
 * phase. The header is built from the thread-local user ID together with the configured system ID
 * and access key. ClientProxyFactory.setUserId writes the user ID on the thread that calls create,
 * and handleMessage reads it on the thread that sends the message. One JAXB binding for ClientInfo
 * is created lazily and then shared statically by all instances.
 */
package jp.co.prinera.soa.framework.client.interceptor;

import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.headers.Header;
import org.apache.cxf.jaxb.JAXBDataBinding;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;

/**
 * ClientInfo付与インターセプタ
 */
public class SetClientInfoInterceptor extends AbstractPhaseInterceptor<Message> {

	private Log _logger = LogFactory.getLog(SetClientInfoInterceptor.class);

	// SOAPヘッダID
	private static final String SOAP_HEADER_QNAME_LOCALPART = "clientInfo";
	/**
	 * This must match the namespace on ClientInfo's annotations.
	 */
	private static final String SOAP_HEADER_QNAME_NS_URI = "http://interceptor.service.framework.soa.prinera.co.jp/";

	// スレッドローカル「ユーザID」
	private ThreadLocal<String> _threadLocalUserId = new ThreadLocal<String>();

	// システムID
	private String _systemId;

	// アクセスキー
	private String _accessKey;

	// JAXBDataBinding
	private static JAXBDataBinding _jaxbDataBinding;

	public SetClientInfoInterceptor() {
		// 送信準備フェーズで動作させる
		super(Phase.PREPARE_SEND);
	}

	/**
	 * The cast assumes a SOAP binding and throws ClassCastException for any other message type; a
	 * JAXB failure becomes an unchecked AssertionError.
	 */
	public void handleMessage(Message message) {
		_logger.debug("SetClientInfoInterceptor#handleMessage");

		try {
			_logger.debug("ThreadLocalUserId:" + getThreadLocalUserId());

			// SOAPMessage
			SoapMessage soapMessage = (SoapMessage) message;

			// クライアント情報をSOAPヘッダに生成し付与
			soapMessage.getHeaders().add(
					new Header(new QName(SOAP_HEADER_QNAME_NS_URI,
							SOAP_HEADER_QNAME_LOCALPART), new ClientInfo(
							getThreadLocalUserId(), _systemId, _accessKey),
							getJAXBDataBinding()));
		} catch (JAXBException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Builds the binding on the first message and returns the same object on every later call.
	 */
	private JAXBDataBinding getJAXBDataBinding() throws JAXBException {
		if (_jaxbDataBinding == null) {
			_jaxbDataBinding = new JAXBDataBinding(ClientInfo.class);
		}
		return _jaxbDataBinding;
	}

	/**
	 * ユーザID(ThreadLocal)をセットします。
	 *
	 * @param userId
	 *            ユーザID
	 */
	public void setThreadLocalUserId(String userId) {
		_threadLocalUserId.set(userId);
	}

	public String getThreadLocalUserId() {
		return _threadLocalUserId.get();
	}

	public void clearThreadLocalUserId() {
		_threadLocalUserId.set(null);
	}

	/**
	 * @return SetClientInfoInterceptor#_systemId
	 */
	public String getSystemId() {
		return _systemId;
	}

	/**
	 * @param systemId
	 *            SetClientInfoInterceptor#_systemId へ設定
	 */
	public void setSystemId(String systemId) {
		_systemId = systemId;
	}

	/**
	 * @return SetClientInfoInterceptor#_accessKey
	 */
	public String getAccessKey() {
		return _accessKey;
	}

	/**
	 * @param accessKey
	 *            SetClientInfoInterceptor#_accessKey へ設定
	 */
	public void setAccessKey(String accessKey) {
		_accessKey = accessKey;
	}

}
