/*
 * Holds one client system's ACL entry: the system ID and access key it must present, plus
 * comma-separated lists of allowed and denied method names. isUsableSystem matches the credentials
 * exactly. isUsableMethod checks the credentials, then the allow list, then the deny list, and
 * deny takes precedence.
 */
package jp.co.prinera.soa.framework.service.interceptor.acl;

import java.util.Arrays;
import java.util.List;

/**
 *[概 要] ACL情報<br>
 */
public class ACLInfo {

    private String _systemId;
    private String _accessKey;
    /**
     * "*" as the whole value allows every method; null or empty allows none.
     */
    private String _allowMethods = "*";
    private String _denyMethods = null;

    public boolean isUsableSystem(String systemId, String accessKey) {

        if (_systemId.equals(systemId) && _accessKey.equals(accessKey)) {
            return true;
        }
        return false;
    }

    public boolean isUsableMethod(String systemId, String accessKey, String methodName) {

        if (this.isUsableSystem(systemId, accessKey) == false) {
            return false;
        }

        if (_allowMethods == null || _allowMethods.equals("")) {
            return false;
        }

        // Names are split on commas without trimming, so "get, put" yields " put", which never
        // equals "put".
        List<String> allowMethodList = Arrays.asList(_allowMethods.split(","));

        if (!_allowMethods.equals("*") && !allowMethodList.contains(methodName)) {
            return false;
        }

        // Example: allow "*" with deny "delete" permits "find" but rejects "delete". Deny "*"
        // rejects every method, even one listed in allow.
        if (_denyMethods != null) {

            List<String> denyMethodList = Arrays.asList(_denyMethods.split(","));

            if (_denyMethods.equals("*") || denyMethodList.contains(methodName)) {
                return false;
            }
        }

        return true;
    }

    /**
     * システムIDを取得する。
     * @return システムID
     */
    public String getSystemId() {
        return _systemId;
    }

    /**
     * システムIDを設定する。
     * @param システムID
     */
    public void setSystemId(String systemId) {

        // A null or empty ID is rejected with IllegalArgumentException; setAccessKey applies the
        // same rule to the key.
        if (systemId == null) {
            throw new IllegalArgumentException("systemIdにnullは指定できません。");
        }

        if (systemId.length() == 0) {
            throw new IllegalArgumentException("systemIdに空文字は指定できません。");
        }

        _systemId = systemId;
    }

    /**
     * アクセスキーを取得する。
     * @return　アクセスキー
     */
    public String getAccessKey() {
        return _accessKey;
    }

    /**
     * アクセスキーを設定する。
     * @param アクセスキー
     */
    public void setAccessKey(String accessKey) {

        if (accessKey == null) {
            throw new IllegalArgumentException("accessKeyにnullは指定できません。");
        }

        if (accessKey.length() == 0) {
            throw new IllegalArgumentException("accessKeyに空文字は指定できません。");
        }

        _accessKey = accessKey;
    }

    /**
     *許可するメソッド群を取得する。
     * @return　許可するメソッド群
     */
    public String getAllowMethods() {
        return _allowMethods;
    }

    /**
     * 許可するメソッド群を設定する。
     * @param 許可するメソッド群
     */
    public void setAllowMethods(String allowMethods) {
        _allowMethods = allowMethods;
    }

    /**
     *拒否するメソッド群を取得する。
     * @return　拒否するメソッド群
     */
    public String getDenyMethods() {
        return _denyMethods;
    }

    /**
     * 拒否するメソッド群を設定する。
     * @param 拒否するメソッド群
     */
    public void setDenyMethods(String denyMethods) {
        _denyMethods = denyMethods;
    }
}
