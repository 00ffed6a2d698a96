/*
 * Writes access logs through commons-logging. Each writeLog call formats the record with a
 * DefaultLogFormatter and writes the line at info level to the logger for the configured
 * access-log category.
 */
package jp.co.prinera.soa.framework.service.accesslog;

import jp.co.prinera.soa.framework.service.core.FrameworkParameter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *  ファイルへのログ出力を行うクラス
 *
 */
class FileLogWriter implements AccessLogWriter {

    /** デフォルトのLogger */
    private Log _defaultLogger;

    /** アクセスログのフォーマッタ */
    private ILogFormatter _formatter;

    /**
     * コンストラクタ
     */
    public FileLogWriter() {

        _defaultLogger = LogFactory.getLog(FrameworkParameter.getInstance().getAccessLogOutCategory());
        _formatter = new DefaultLogFormatter();
    }

    /* (非 Javadoc)
     * @see jp.co.prinera.soa.framework.service.accesslog.AccessLogWriter#writeLog(AccessLog)
     */
    public void writeLog(AccessLog log) {

        String fmLog = _formatter.format(log);
        // Null means the formatter rejected the record and has already logged it as lost, so
        // nothing more is written here.
        if (fmLog != null) {

            _defaultLogger.info(fmLog);
        }
    }
}
