package jp.co.prinera.soa.framework.service.accesslog;

/**
 * アクセスログの出力を行います。
 *
 */
public interface AccessLogWriter {

    /**
     * AccessLogをログへ出力する。
     * @param log
     */
    void writeLog(AccessLog log);
}
