/*
 * Keeps one mutable RequestStatus per thread, so code handling a request can record the caller,
 * its address and what to log without passing them through arguments. getRequestStatus creates the
 * status on the first access in a thread and returns that same object on later accesses until
 * clear drops it. ServiceFilter sets the IP address before the chain, reads the status afterwards
 * to decide on and build the access log, then calls clear. A value set on a pooled thread outside
 * that filter stays attached until the next clear. RequestStatus objects can only be constructed
 * inside this package.
 */
package jp.co.prinera.soa.framework.service.core;

/**
 * Serviceメソッドの呼び出しごとのパラメータを保持するクラス.<br>
 * 本フレームワーク経由でマネージャが呼び出される際に
 * ユーザID、クライアントシステムIDを保持し、アクセスログ出力を行う際に
 * 利用される。本クラスのpublicコンストラクタは無いため、本クラスのインスタンス
 * 取得は本フレームワーク内のみでのみ可能。内部クラスの{@link RequestStatus}オブジェクト
 * インスタンス取得はgetRequestStatusを介して行う。{@link RequestStatus}
 * オブジェクトはThreadLocal変数に保持される。<br>
 * Webアプリケーションの場合スレッドローカル変数に値を設定したら処理が終わった後にクリア
 * しなければ、スレッドがプールされた場合に、メモリリークが発生する恐れがある。<br>
 * この危険性を取り除くため、{@link ServiceFilter}が処理終了後にクリアを行う。
 *
 *
 */
public final class ServiceRequestThreadLocal {
    /**
     * リクエスト状態を保持するBeanクラス.
     *
     *
     */
    public static final class RequestStatus {
        /**
         * ユーザID文字列.
         *
         */
        private String _userId;

        /**
         * リクエスト受付完了日時（誤差考慮はしていない）。
         *
         */
        private long _receiveTime;

        /**
         * クライアントシステムID文字列.
         *
         */
        private String _clientSystemId;

        /**
         * アクセスキー文字列.
         *
         */
        private String _accessKey;

        /**
         * 実行メソッド名文字列.<br>
         * 実行メソッド名をログ出力用に保持する。
         *
         */
        private String _methodName;

        /**
         * IPアドレス.
         *
         */
        private String _ipAddress;

        /**
         * 画面ID.
         *
         */
        private String _screenId;

        /**
         * アクセスログ出力処理を行うかを決定するフラグ. <br>
         * デフォルトは、「false」<br>
         * 本変数にtrueが設定されることにより、アクセスログの出力処理が行われる。
         *
         */
        private boolean _accessLogEnabled = false;

        /**
         * 機能ID文字列.<br>
         * 機能IDを保持する。
         *
         */
        private String _functionId;

        /**
         * アクセスログ出力時メッセージ文字列.<br>
         * アクセスログメッセージを保持する。<br>
         * デフォルトは、{@code 0} <br>
         * 全てデフォルト値で運用されることを想定しているが、設定すればログに自由なメッセージを入れることができる
         *
         */
        private String _message = "0";

        /**
         * コンストラクタ(パッケージ内のみ).
         */
        RequestStatus() {
        }

        /**
         * ユーザIDを取得する.
         *
         */
        public String getUserId() {
            // Null until set; ServiceFilter copies it unchanged into the record's EsqId, so null
            // reaches the log builder when no code set it.
            return _userId;
        }

        /**
         * ユーザIDを設定する.
         *
         * @param userId
         *            ユーザID文字列.
         */
        public void setUserId(final String userId) {
            this._userId = userId;
        }

        /**
         * リクエストの受付完了日時を取得する.
         *
         * @return リクエストの受付完了日時
         */
        public long getReceiveTime() {
            // 0 until set; the access log that ServiceFilter builds does not use this value.
            return _receiveTime;
        }

        /**
         * リクエストの受付完了日時を設定する.
         *
         * @param receiveTime
         *            リクエストの受付完了日時
         */
        public void setReceiveTime(final long receiveTime) {
            this._receiveTime = receiveTime;
        }

        /**
         * クライアントシステムIDを取得する.
         *
         */
        public String getClientSystemId() {
            return _clientSystemId;
        }

        /**
         * クライアントシステムIDを設定する.
         *
         * @param clientAplId
         *            クライアントシステムID文字列.
         */
        public void setClientSystemId(final String clientAplId) {
            // Becomes the AplId of the access log record.
            this._clientSystemId = clientAplId;
        }

        /**
         * アクセスキーを取得する.
         *
         * @return アクセスキー文字列
         */
        public String getAccessKey() {
            // The access log that ServiceFilter builds does not include the access key.
            return _accessKey;
        }

        /**
         * アクセスキーを設定する.
         *
         * @param accesskey
         *            アクセスキー文字列
         */
        public void setAccessKey(final String accesskey) {
            this._accessKey = accesskey;
        }

        /**
         * 実行メソッド名を取得する.
         *
         * @return 実行メソッド名文字列
         */
        public String getMethodName() {
            // The access log that ServiceFilter builds does not include the method name either.
            return _methodName;
        }

        /**
         * 実行メソッド名を設定する.
         *
         * @param methodName
         *            実行メソッド名文字列
         */
        public void setMethodName(final String methodName) {
            this._methodName = methodName;
        }

        /**
         * アクセスログ出力処理を行うかを取得する。.
         *
         * @return アクセスログ出力処理有効フラグ
         */
        public boolean isAccessLogEnabled() {
            // ServiceFilter checks this after the chain returns. Because each request ends with
            // clear, code must set it to true again on every request that should be logged.
            return _accessLogEnabled;
        }

        /**
         * アクセスログ出力処理を行うかを設定する。<br>
         * 本メソッドにtrueを設定すると、アクセスログの出力が行われる。
         *
         * @param accessLogEnabled
         *            アクセスログ出力処理有効フラグ
         */
        public void setAccessLogEnabled(final boolean accessLogEnabled) {
            // Setting false later in the same request cancels an earlier true, since only the
            // final value is read.
            this._accessLogEnabled = accessLogEnabled;
        }

        /**
         * 機能IDを取得する。.<br>
         *
         * @return 機能id
         */
        public String getFunctionId() {
            return _functionId;
        }

        /**
         * 機能IDを設定する。.<br>
         *
         * @param functionId
         *            機能id
         */
        public void setFunctionId(final String functionId) {
            this._functionId = functionId;
        }

        /**
         * アクセスログ出力時のメッセージを取得する。.
         *
         * @return アクセスログ出力時のメッセージ文字列
         */
        public String getMessage() {
            // Each new status starts with "0", so a record carries "0" unless setMessage was
            // called; a null set here reaches the log as null.
            return _message;
        }

        /**
         * アクセスログ出力時のメッセージを設定する。.<br>
         * アクセスログのMessageカラムに設定される文字列を変更することができる。<br>
         * デフォルトは、{@code 0}
         *
         * @param message
         *            アクセスログ出力時のメッセージ文字列
         */
        public void setMessage(final String message) {
            // The last value set before the chain returns is the one written to the log.
            this._message = message;
        }

        /**
         * 画面IDを取得する。.
         *
         * @return 画面Id文字列
         */
        public String getScreenId() {
            return _screenId;
        }

        /**
         * 画面IDを設定する。.
         *
         * @param screenId
         *            画面Id文字列
         */
        public void setScreenId(final String screenId) {
            this._screenId = screenId;
        }

        /**
         * IPアドレスを取得する。.
         *
         */
        public String getIpAddress() {
            // Holds the address ServiceFilter set from getRemoteAddr; a later setIpAddress call
            // during the request overwrites it, and the overwritten value is logged.
            return _ipAddress;
        }

        /**
         * IPアドレスを設定する。.
         *
         * @param ipAddress
         *            IPアドレス
         */
        public void setIpAddress(final String ipAddress) {
            this._ipAddress = ipAddress;
        }
    }

    /**
     * {@link RequestStatus}オブジェクトを保持するスレッドローカル変数.
     */
    private static ThreadLocal<RequestStatus> _threadLocal = new ThreadLocal<RequestStatus>();

    /**
     * コンストラクタはprivate。（フレームワークユーザが自分でオブジェクト生成させない）.
     */
    private ServiceRequestThreadLocal() {
    }

    /**
     * スレッドローカルに保持された{@link RequestStatus}オブジェクトを取得する.
     * 要求リクエストオブジェクトが未設定の場合は新規にオブジェクトを
     * 生成しそのオブジェクトを返却する。
     *
     * @return {@link RequestStatus}オブジェクト.
     */
    public static RequestStatus getRequestStatus() {
        // Each thread has its own slot, so this check and set cannot interleave with another
        // thread's.
        if (_threadLocal.get() == null) {
            _threadLocal.set(new RequestStatus());
        }
        // Returns the same object on every call within a thread, so values set through one
        // reference are seen by any later caller in that thread.
        return _threadLocal.get();
    }

    /**
     * ThreadLocalオブジェクトをクリアする。<br>
     * オブジェクトを保持したまま同一スレッド上で処理を続けるとリークの原因になるため、
     * フレームワーク内部で明示的に使用する。<br>
     */
    public static void clear() {
        // After this, the next getRequestStatus in the same thread builds a fresh status with
        // defaults: log flag false and message "0".
        _threadLocal.set(null);
    }
}
