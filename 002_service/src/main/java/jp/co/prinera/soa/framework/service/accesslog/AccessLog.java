/*
 * Holds one access-log record as a set of immutable strings. A caller creates a Builder with the
 * start and end times in milliseconds, sets any text fields it has, and calls build. The private
 * constructor copies those fields and derives the access date, the access time and the lead time
 * from the two timestamps. Getters and toString only expose the stored values, and nothing is
 * checked here; length and format checks happen when DefaultLogFormatter formats the record.
 */
package jp.co.prinera.soa.framework.service.accesslog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * アクセスログを表すアクセスログクラスです。
 *
 */
public final class AccessLog {

    /**
     * Collects the values for one record, with both timestamps fixed at construction. Setters
     * return void, so calls cannot be chained, and any field never set stays null in the built
     * AccessLog. Each build call creates a new AccessLog from the builder's current values.
     */
    public static class Builder {
        private final long _startTime;
        private final long _endTime;
        private String _identifier;
        private String _esqId;
        private String _aplId;
        private String _ipAddress;
        private String _esqFlg;
        private String _osVersion;
        private String _clientEnv;
        private String _screenId;
        private String _functionId;
        private String _message;

        public Builder(long startTime, long endTime) {
            _startTime = startTime;
            _endTime = endTime;
        }

        public final void setIdentifier(String identifier) {
            _identifier = identifier;
        }
        public final void setEsqId(String esqId) {
            _esqId = esqId;
        }

        public final void setAplId(String aplId) {
            _aplId = aplId;
        }

        public final void setIpAddress(String ipAddress) {
            _ipAddress = ipAddress;
        }

        public final void setEsqFlg(String esqFlg) {
            _esqFlg = esqFlg;
        }

        public final void setOsVersion(String osVersion) {
            _osVersion = osVersion;
        }

        public final void setClientEnv(String clientEnv) {
            _clientEnv = clientEnv;
        }

        public final void setScreenId(String screenId) {
            _screenId = screenId;
        }

        public final void setFunctionId(String functionId) {
            _functionId = functionId;
        }

        public final void setMessage(String message) {
            _message = message;
        }

        public AccessLog build() {
            return new AccessLog(this);
        }
    }

    /** アクセス年月日 */
    private final String _accessDate;
    /** アクセス時刻 */
    private final String _accessTime;
    /** アクセス識別単位 */
    private final String _identifier;
    /** 社員コード */
    private final String _esqId;
    /** 呼び出し元アプリケーション固有ID */
    private final String _aplId;
    /** IPアドレス */
    private final String _ipAddress;
    /** 社員フラグ */
    private final String _esqFlg;
    /** OSバージョン */
    private final String _osVersion;
    /** 各種端末依存情報 */
    private final String _clientEnv;
    /** 画面ID */
    private final String _screenId;
    /** 機能ID */
    private final String _functionId;
    /** メッセージ */
    private final String _message;
    /** 処理時間 */
    private final String _leadTime;

    /**
     * コンストラクタ
     * @param builder ビルダー
     */
    private AccessLog(Builder builder) {

        // Date and time both come from the start time, not the end time, and are formatted in the
        // JVM default time zone.
        _accessDate = getAccessDate(builder._startTime);
        _accessTime = getAccessTime(builder._startTime);
        _identifier = builder._identifier;
        _esqId = builder._esqId;
        _aplId = builder._aplId;
        _ipAddress = builder._ipAddress;
        _esqFlg = builder._esqFlg;
        _osVersion = builder._osVersion;
        _clientEnv = builder._clientEnv;
        _screenId = builder._screenId;
        _functionId = builder._functionId;
        _message = builder._message;
        // Lead time is end minus start. If the end is before the start, the parts come out
        // negative: -1500 ms gives 0 hours, 0 minutes and -1 second, so the result is "00:00:-1".
        _leadTime = createLeadTime(builder._endTime - builder._startTime);    // 処理時間
    }

    /**
     * 指定時刻からアクセス年月日を取得します。
     * @param accessTime アクセス時刻(ミリ秒)
     * @return アクセス年月日
     */
    private String getAccessDate(long accessTime) {

        Date date = new Date(accessTime);
        // A new SimpleDateFormat is created on each call because instances of that class are not
        // thread-safe and must not be shared.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        return format.format(date);
    }

    /**
     * 指定時刻からアクセス時刻を取得します。
     * @param accessTime アクセス時刻(ミリ秒)
     * @return アクセス時刻
     */
    private String getAccessTime(long accessTime) {

        Date date = new Date(accessTime);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(date);
    }

    /**
     * 処理時間を算出します。
     * @param leadTime 処理時間(ミリ秒)
     * @return 処理時間
     */
    private String createLeadTime(long leadTime) {

        String hourStr;
        String minStr;
        String secStr;

        // divide in hourly, minute unit.
        long hour = TimeUnit.MILLISECONDS.toHours(leadTime);
        // Each unit is taken from what remains after removing the larger units, and leftover
        // milliseconds are dropped. For example, 3,725,400 ms is 1 hour, leaving 125,400 ms; that
        // is 2 minutes, leaving 5,400 ms; that is 5 seconds, giving "01:02:05".
        long min = TimeUnit.MILLISECONDS.toMinutes(leadTime
                - TimeUnit.HOURS.toMillis(hour));
        long sec = TimeUnit.MILLISECONDS.toSeconds(leadTime
                - TimeUnit.HOURS.toMillis(hour)
                - TimeUnit.MINUTES.toMillis(min));

        hourStr = String.valueOf(hour);
        minStr = String.valueOf(min);
        secStr = String.valueOf(sec);
        // Only one-digit values get a leading zero. 100 hours or more gives three hour digits,
        // such as "100:00:00", which is 9 characters and longer than the 8 that
        // DefaultLogFormatter accepts for lead time.
        if (hourStr.length() == 1) {
            hourStr = "0" + hourStr;
        }
        if (minStr.length() == 1) {
            minStr = "0" + minStr;
        }
        if (secStr.length() == 1) {
            secStr = "0" + secStr;
        }
        return hourStr + ":" + minStr + ":" + secStr;
    }

    // アクセス年月日
    public final String getAccessDate() {

        return _accessDate;
    }

    // アクセス時刻
    public final String getAccessTime() {

        return _accessTime;
    }

    // アクセス識別単位
    public final String getIdentifier() {

        return _identifier;
    }

    // 社員コード
    public final String getEsqId() {

        return _esqId;
    }

    // 呼び出し元アプリケーション固有ID
    public final String getAplId() {

        return _aplId;
    }

    // IPアドレス
    public final String getIpAddress() {

        return _ipAddress;
    }

    // 社員フラグ
    public final String getEsqFlg() {

        return _esqFlg;
    }

    // OSバージョン
    public final String getOsVersion() {

        return _osVersion;
    }

    // 各種端末依存情報
    public final String getClientEnv() {

        return _clientEnv;
    }

    // 画面ID
    public final String getScreenId() {

        return _screenId;
    }

    // 機能ID
    public final String getFunctionId() {

        return _functionId;
    }

    // メッセージ
    public final String getMessage() {

        return _message;
    }

    // 処理時間
    public final String getLeadTime() {

        return _leadTime;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {

        // Lists every field with its name. Null fields appear as "null". DefaultLogFormatter uses
        // this text when it logs a rejected record, so it must stay readable even for incomplete
        // records.
        StringBuilder buf = new StringBuilder("AccessLog");
        buf.append("[");
        buf.append("accessDate=");
        buf.append(_accessDate);
        buf.append(",");
        buf.append("accessTime=");
        buf.append(_accessTime);
        buf.append(",");
        buf.append("identifier=");
        buf.append(_identifier);
        buf.append(",");
        buf.append("esqId=");
        buf.append(_esqId);
        buf.append(",");
        buf.append("aplId=");
        buf.append(_aplId);
        buf.append(",");
        buf.append("ipAddress=");
        buf.append(_ipAddress);
        buf.append(",");
        buf.append("esqFlg=");
        buf.append(_esqFlg);
        buf.append(",");
        buf.append("osVersion=");
        buf.append(_osVersion);
        buf.append(",");
        buf.append("clientEnv=");
        buf.append(_clientEnv);
        buf.append(",");
        buf.append("screenId=");
        buf.append(_screenId);
        buf.append(",");
        buf.append("functionId=");
        buf.append(_functionId);
        buf.append(",");
        buf.append("message=");
        buf.append(_message);
        buf.append(",");
        buf.append("leadTime=");
        buf.append(_leadTime);
        buf.append("]");

        return buf.toString();
    }

}
