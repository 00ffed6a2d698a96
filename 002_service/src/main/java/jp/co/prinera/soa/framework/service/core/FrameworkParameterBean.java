/*
 * Mutable holder for the framework settings, read through FrameworkParameter once
 * FrameworkInitializer has attached it. Unset fields keep Java defaults: false for the debug flag
 * and null for each string. Nothing here checks the values, so a null encoding or identifier
 * passes straight to the code that reads it.
 */
package jp.co.prinera.soa.framework.service.core;

public class FrameworkParameterBean {
    /**
     * 例外ハンドラのデバッグモード.
     */
    private boolean _exceptionHandlerDebugMode;

    /**
     * ログ出力時のエンコード.
     */
    private String _accessLogOutputEncoding;

    /**
     * アクセスログの識別子.
     */
    private String _accessLogDefaultIdentifier;

    /**
     * アクセスログのカテゴリ.
     */
    private String _accessLogOutCategory;

    /**
     * アクセスログの無効カテゴリ.
     */
    private String _accessLogInvalidCategory;

    public boolean isExceptionHandlerDebugMode() {
        return _exceptionHandlerDebugMode;
    }

    /**
     * ExceptionHandler reads this flag only when it creates its single instance, so a change made
     * after that instance exists does not reach it.
     */
    public void setExceptionHandlerDebugMode(boolean exceptionHandlerDebugMode) {
        _exceptionHandlerDebugMode = exceptionHandlerDebugMode;
    }

    public String getAccessLogOutputEncoding() {
        return _accessLogOutputEncoding;
    }

    public void setAccessLogOutputEncoding(String accessLogOutputEncoding) {
        _accessLogOutputEncoding = accessLogOutputEncoding;
    }

    /**
     * ServiceFilter puts this value into the identifier of every access log record it writes.
     */
    public String getAccessLogDefaultIdentifier() {
        return _accessLogDefaultIdentifier;
    }

    public void setAccessLogDefaultIdentifier(String accessLogDefaultIdentifier) {
        _accessLogDefaultIdentifier = accessLogDefaultIdentifier;
    }

    public String getAccessLogOutCategory() {
        return _accessLogOutCategory;
    }

    public void setAccessLogOutCategory(String accessLogOutCategory) {
        _accessLogOutCategory = accessLogOutCategory;
    }

    public String getAccessLogInvalidCategory() {
        return _accessLogInvalidCategory;
    }

    public void setAccessLogInvalidCategory(String accessLogInvalidCategory) {
        _accessLogInvalidCategory = accessLogInvalidCategory;
    }

}
