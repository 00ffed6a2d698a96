/*
 * Data holder for the user ID, system ID and access key that SetClientInfoInterceptor marshals
 * into the clientInfo SOAP header. Its namespace matches the header's QName in that interceptor,
 * so the element and the header name agree.
 */
package jp.co.prinera.soa.framework.client.interceptor;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * クライアント情報クラス
 */
@XmlRootElement(namespace = "http://interceptor.service.framework.soa.prinera.co.jp/")
@XmlType(namespace = "http://interceptor.service.framework.soa.prinera.co.jp/")
public class ClientInfo {

	// ユーザID
	private String _userId;

	// システムID
	private String _systemId;

	// アクセスキー
	private String _accessKey;

	/**
	 * コンストラクタ
	 */
	public ClientInfo() {
		// The no-argument constructor lets JAXB create instances when reading the header back.
		;
	}

	/**
	 * コンストラクタ
	 *
	 * @param userId
	 *            ユーザID
	 * @param systemId
	 *            システムID
	 * @param accessKey
	 *            アクセスキー
	 */
	public ClientInfo(String userId, String systemId, String accessKey) {
		_userId = userId;
		_systemId = systemId;
		_accessKey = accessKey;
	}

	public String getUserId() {
		return _userId;
	}

	public void setUserId(String userId) {
		_userId = userId;
	}

	public String getSystemId() {
		return _systemId;
	}

	public void setSystemId(String systemId) {
		_systemId = systemId;
	}

	public String getAccessKey() {
		return _accessKey;
	}

	public void setAccessKey(String accessKey) {
		_accessKey = accessKey;
	}

}
