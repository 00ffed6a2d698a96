package jp.co.prinera.soa.framework.service.interceptor.accesslog;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The DOM lookup in AccessLogInterceptor matches by local name only, so this namespace is not
 * checked when the header is read.
 */
@XmlRootElement(namespace = "http://interceptor.service.framework.soa.prinera.co.jp/")
@XmlType(namespace = "http://interceptor.service.framework.soa.prinera.co.jp/")
public class ClientInfo {

    /**
     * Fields are not annotated; JAXB binds through the public getter and setter pairs, giving
     * elements userId, systemId and accessKey.
     */
    private String _userId;

    private String _systemId;

    private String _accessKey;

    /**
     * コンストラクタ
     */
    public ClientInfo() {
    }

    /**
     * 初期値付きコンストラクタ
     * 
     */
    public ClientInfo(String userId, String systemId, String accessKey) {
        // Stores the arguments as given, with no null check or trimming.
        _userId = userId;
        _systemId = systemId;
        _accessKey = accessKey;
    }

    /**
     * ユーザーIDを取得する。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUserId() {
        return _userId;
    }

    /**
     * ユーザーIDを設定する。
     * 
     * @param userId
     *            allowed object is {@link String }
     * 
     */
    public void setUserId(String userId) {
        _userId = userId;
    }

    /**
     * システムIDを取得する。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSystemId() {
        return _systemId;
    }

    /**
     * システムIDを設定する。
     * 
     * @param systemId
     *            allowed object is {@link String }
     * 
     */
    public void setSystemId(String systemId) {
        _systemId = systemId;
    }

    /**
     * 認証鍵を取得する。
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAccessKey() {
        return _accessKey;
    }

    /**
     * 認証鍵を設定する。
     * 
     * @param accessKey
     *            allowed object is {@link String }
     * 
     */
    public void setAccessKey(String accessKey) {
        _accessKey = accessKey;
    }
}
