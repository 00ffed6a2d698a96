package jp.co.prinera.soa.framework.service.interceptor.accesslog;

/**
 *[概 要] アクセスログ</br>
 */
public class AccessLogInfo {

    /**
     * Compared by exact, case-sensitive equality with the name of the invoked method.
     */
    private String _method;
    private String _functionId;
    /**
     * Defaults to "0" when never set; copied into the request status only when this entry's method
     * matches.
     */
    private String _message = "0";

    /**
     * コンストラクタ
     */
    public AccessLogInfo() {
    }

    /**
     * メソッドを取得する。
     * @return　メソッド
     */
    public String getMethod() {
        return _method;
    }

    /**
     * メソッドを設定する。
     * @param メソッド
     */
    public void setMethod(String method) {
        _method = method;
    }

    /**
     * 機能IDを取得する。
     * @return　機能ID
     */
    public String getFunctionId() {
        return _functionId;
    }

    /**
     * 機能IDを設定する。
     * @param 機能ID
     */
    public void setFunctionId(String functionId) {
        _functionId = functionId;
    }

    /**
     * 業務メッセージを取得する。
     * @return　業務メッセージ
     */
    public String getMessage() {
        return _message;
    }

    /**
     * 業務メッセージを設定する。
     * @param 業務メッセージ
     */
    public void setMessage(String message) {
        _message = message;
    }
}
