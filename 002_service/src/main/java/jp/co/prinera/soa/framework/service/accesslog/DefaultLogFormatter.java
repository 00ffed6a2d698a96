/*
 * Checks an AccessLog field by field and turns it into one line of access-log text, or returns
 * null. Each value is first trimmed, with null becoming empty. Fields are then checked in a fixed
 * order for presence, for byte length in the configured output encoding, and, for date and time
 * values, for pattern. The first failure logs the whole record with a "[LOST]" prefix to a
 * separate logger and returns null. FileLogWriter writes only non-null results.
 */
package jp.co.prinera.soa.framework.service.accesslog;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import jp.co.prinera.soa.framework.service.core.FrameworkParameter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * デフォルトのアクセスログフォーマッタです。<br>
 * 　各項目のチェックと書き込み用文字列への整形を行います。
 *
 */
class DefaultLogFormatter implements ILogFormatter {

    /** Frameworkのプロパティ情報 */
    private static FrameworkParameter _parameter = FrameworkParameter.getInstance();

    /** エラーログ出力用のLogger */
    private Log _errorLogger;

    /**
     * コンストラクタ
     */
    public DefaultLogFormatter() {

        // The logger for rejected records uses the category taken from FrameworkParameter. That
        // parameter object is a static field, so it is obtained once when the class loads and
        // shared by every formatter.
        _errorLogger = LogFactory.getLog(_parameter.getAccessLogInvalidCategory());
    }

    /* (非 Javadoc)
     * @see jp.co.prinera.soa.framework.service.accesslog.ILogFormatter#format(
     * jp.co.prinera.soa.framework.service.accesslog.AccessLog)
     */
    public String format(AccessLog log) {

        // After trimming, every value is non-null. Optional fields that are empty pass their
        // length checks because zero bytes is within any limit, and they are written as nothing
        // between two commas.
        String accessDate = trim(log.getAccessDate());
        String accessTime = trim(log.getAccessTime());
        String identifier = trim(log.getIdentifier());
        String esqId = trim(log.getEsqId());
        String aplId = trim(log.getAplId());
        String ipAddress = trim(log.getIpAddress());
        String esqFlg = trim(log.getEsqFlg());
        String osVersion = trim(log.getOsVersion());
        String clientEnv = trim(log.getClientEnv());
        String screenId = trim(log.getScreenId());
        String functionId = trim(log.getFunctionId());
        String message = trim(log.getMessage());
        String leadTime = trim(log.getLeadTime());

        // アクセス年月日
        if (isBlank(accessDate) || !checkMaxLength(accessDate, 10, _parameter.getAccessLogOutputEncoding())
                || !checkDateFormat(accessDate)) {

            // ログ書き出しにないデータ不整合が発生しているので、喪失ログ出力
            outputLostLog(log);
            // Returning null after logging the lost record tells the caller to write nothing.
            // Every check below follows the same pattern: log the record, then return null.
            return null;
        }

        // アクセス時刻
        if (isBlank(accessTime) || !checkMaxLength(accessTime, 8, _parameter.getAccessLogOutputEncoding())
                || !checkTimeFormat(accessTime)) {

            // ログ書き出しにないデータ不整合が発生しているので、喪失ログ出力
            outputLostLog(log);
            return null;
        }

        // アクセス識別単位
        if (!checkMaxLength(identifier, 12, _parameter.getAccessLogOutputEncoding())) {

            // ログ書き出しにないデータ不整合が発生しているので、喪失ログ出力
            outputLostLog(log);
            // Identifier has no blank check, so an empty value is allowed; only its 12-byte limit
            // is enforced.
            return null;
        }

        // 呼び出し元アプリケーション固有ID
        if (isBlank(aplId) || !checkMaxLength(aplId, 8, _parameter.getAccessLogOutputEncoding())) {

            // ログ書き出しにないデータ不整合が発生しているので、喪失ログ出力
            outputLostLog(log);
            // Application ID and IP address are required. An IP address is limited to 15 bytes,
            // which is the length of the longest dotted IPv4 text form.
            return null;
        }

        // IPアドレス
        if (isBlank(ipAddress) || !checkMaxLength(ipAddress, 15, _parameter.getAccessLogOutputEncoding())) {

            // ログ書き出しにないデータ不整合が発生しているので、喪失ログ出力
            outputLostLog(log);
            return null;
        }

        // 社員コード
        if (isBlank(esqId)) {
            // A blank employee code is rejected on its own, before the length check, but the
            // result is the same: a lost-log entry and null.
            outputLostLog(log);
            return null;
        }

        // All limits count bytes in the output encoding, not characters. In UTF-8, for example,
        // two Japanese characters take 6 bytes and already reach the 6-byte limit for employee
        // code.
        if (!checkMaxLength(esqId, 6, _parameter.getAccessLogOutputEncoding())) {

            // ログ書き出しにないデータ不整合が発生しているので、喪失ログ出力
            outputLostLog(log);
            return null;
        }

        // 社員フラグ
        if (!checkMaxLength(esqFlg, 1, _parameter.getAccessLogOutputEncoding())) {

            // ログ書き出しにないデータ不整合が発生しているので、喪失ログ出力
            outputLostLog(log);
            return null;
        }

        // OSバージョン
        if (!checkMaxLength(osVersion, 20, _parameter.getAccessLogOutputEncoding())) {

            // ログ書き出しにないデータ不整合が発生しているので、喪失ログ出力
            outputLostLog(log);
            return null;
        }

        // 各種端末依存情報
        if (!checkMaxLength(clientEnv, 40, _parameter.getAccessLogOutputEncoding())) {

            // ログ書き出しにないデータ不整合が発生しているので、喪失ログ出力
            outputLostLog(log);
            return null;
        }

        // 画面ID
        if (!checkMaxLength(screenId, 8, _parameter.getAccessLogOutputEncoding())) {

            // ログ書き出しにないデータ不整合が発生しているので、喪失ログ出力
            outputLostLog(log);
            return null;
        }

        // 機能ID
        if (!checkMaxLength(functionId, 8, _parameter.getAccessLogOutputEncoding())) {

            // ログ書き出しにないデータ不整合が発生しているので、喪失ログ出力
            outputLostLog(log);
            return null;
        }

        // 処理メッセージ
        if (!checkMaxLength(message, 256, _parameter.getAccessLogOutputEncoding())) {

            // ログ書き出しにないデータ不整合が発生しているので、喪失ログ出力
            outputLostLog(log);
            return null;
        }

        // 処理時間
        if (!checkMaxLength(leadTime, 8, _parameter.getAccessLogOutputEncoding())
                || !checkTimeFormat(leadTime)) {

            // ログ書き出しにないデータ不整合が発生しているので、喪失ログ出力
            outputLostLog(log);
            // Lead time must fit 8 bytes and parse as HH:mm:ss, so values of 100 hours or more are
            // rejected. An empty value would pass both checks.
            return null;
        }

        // 書き込み用フォーマットでアクセスログの整形を行う.
        StringBuffer buf = new StringBuffer();
        // The line starts with date and time joined by a space, followed by 11 comma-separated
        // fields, giving 12 columns in all. Values are appended as they are, with no quoting or
        // escaping.
        buf.append(accessDate);
        buf.append(" ");
        buf.append(accessTime);
        buf.append(",");
        buf.append(identifier);
        buf.append(",");
        buf.append(esqId);
        buf.append(",");
        buf.append(aplId);
        buf.append(",");
        buf.append(ipAddress);
        buf.append(",");
        buf.append(esqFlg);
        buf.append(",");
        buf.append(osVersion);
        buf.append(",");
        buf.append(clientEnv);
        buf.append(",");
        buf.append(screenId);
        buf.append(",");
        buf.append(functionId);
        buf.append(",");
        buf.append(message);
        buf.append(",");
        buf.append(leadTime);

        return buf.toString();
    }

    /**
     * 空文字かどうかを判定する.
     * @param target チェック対象
     * @return true or false
     */
    private static boolean isBlank(String target) {

        // A string made only of whitespace counts as blank.
        if (target == null || target.trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 文字をトリミングする。
     * NULLの場合は空文字に変換する
     * @param original 対象文字列
     * @return トリミング後の文字列
     */
    private static String trim(String original) {

        if (original == null) {
            return "";
        }
        return original.trim();
    }

    /**
     * 指定した有効最大数より桁数オーバーではないか調べる.
     * @param target チェック対象文字列
     * @param maxLength 有効最大長
     * @param charset 文字セット
     * @return true or false
     */
    private static boolean checkMaxLength(String target, int maxLength, String charset) {

        // A null target passes. If the charset name is not supported, the error is logged through
        // this class's own logger and the check fails, so the record is rejected as lost.
        if (target == null) {
            return true;
        }

        try {
            if (target.getBytes(charset).length > maxLength) {
                return false;
            } else {
                return true;
            }
        } catch (UnsupportedEncodingException e) {

            // 未対応の文字セットの場合はエラーログを出力し、チェックNGとする
            Log logger = LogFactory.getLog(DefaultLogFormatter.class);
            logger.error(e);
            return false;
        }
    }

    /**
     * アクセス年月日形式のフォーマットチェック
     * @return true or false
     */
    private static boolean checkDateFormat(String target) {

        // Blank input passes here, so callers check for presence separately. SimpleDateFormat
        // parses leniently by default, so an out-of-range month or day rolls over instead of
        // failing; only text whose shape does not fit the pattern throws ParseException.
        if (isBlank(target)) {
            return true;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        try {
            format.parse(target);
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    /**
     * 時刻形式のフォーマットチェック
     * @return true or false
     */
    private static boolean checkTimeFormat(String target) {

        if (isBlank(target)) {
            return true;
        }

        // Used for both the access time and the lead time, with the same blank and leniency
        // behaviour as checkDateFormat.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        try {
            format.parse(target);
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    /**
     * ログ喪失時、ログ出力を行う。
     * @param log ログ情報
     */
    private void outputLostLog(AccessLog log) {

        // The whole record is written at info level under the rejected-record category. toString
        // gives the stored values before trimming.
        _errorLogger.info("[LOST] " + log.toString());
    }
}
