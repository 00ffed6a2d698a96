package jp.co.prinera.soa.framework.service.exception;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import jp.co.prinera.soa.framework.service.core.FrameworkParameter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 例外ハンドラーを行うクラス.<br>
 * シングルトンクラスとなっており、唯一のインスタンスのみが存在する. <br>
 *
 *
 *
 */
public final class ExceptionHandler {

    /**
     * ロガー.
     */
    private static Log _logger = LogFactory.getLog(ExceptionHandler.class);

    /**
     * ログID先頭文字列.
     */
    private static final String LOGID_PREFIX = "L";

    /**
     * ExceptionHandlerオブジェクト (Singleton).
     */
    private static ExceptionHandler _instance;

    /**
     * デバッグモード.
     */
    private boolean _debugMode = false;

    /**
     * コンストラクタ(Singleton).
     */
    ExceptionHandler() {
    }

    /**
     * ExceptionHandlerオブジェクトを取得する。.<br>
     *
     */
    public static synchronized ExceptionHandler getInstance() {
        // synchronized, so concurrent first calls create only one instance. _instance is assigned
        // before the debug setting is read. If that read throws, later calls return this instance
        // with debug mode still false.
        if (_instance == null) {
            _instance = new ExceptionHandler();
            // フレームワークのパラメータよりdebugMode設定値を取得して設定する
            FrameworkParameter parameter = FrameworkParameter.getInstance();
            _instance.setDebugMode(parameter.isExceptionHandlerDebugMode());
        }
        return _instance;
    }

    /**
     * デバッグモード設定.
     *
     */
    void setDebugMode(final boolean debugMode) {
        // Package-private. The change applies to the shared singleton and so to every caller.
        this._debugMode = debugMode;
    }

    /**
     * 例外のハンドリングを行う。
     * errorCode/attributeListには何も付加しない。
     * 例外のハンドリングにあたり、ハンドリングを行うための
     * 情報を一覧化して{@link jp.co.prinera.soa.framework.service.exception.ServiceException} として保持し送出する。<BR>
     * このメソッドを呼び出すと{@link ServiceException}が送出されるため、メソッドシグネチャに
     * これが付加されていなければならない。<br>
     * これらの情報はクライアントが必要に応じて利用するものであり、必ず利用するものではない。<br>
     * エラーコードや属性を付加したい場合は他のオーバーロードされたメソッドを利用する。<BR>
     *
     * @param throwable
     *          サービス処理本体から送出された例外オブジェクト.
     * @throws ServiceException
     *          {@link ServiceException}型の例外を送出する.
     */
    public void handleException(final Throwable throwable) throws ServiceException {
        // throwable must not be null, because createServiceException calls getMessage on it. With
        // a null attribute array, the exception keeps its empty attribute list.
        handleException(throwable, null, null);
    }

    /**
     * 例外のハンドリングを行う。
     * 引数として渡される{@code errorCode}が{@link ServiceException}に設定される。
     * この引数はExceptionの対応コードを書くための情報のため、クライアントが情報にアクセスして必要な処理を行うことができる。<br>
     * このメソッドを呼び出すと{@link ServiceException}が送出されるため、メソッドシグネチャに
     * これが付加されていなければならない。<br>
     * これらの情報はクライアントが必要に応じて利用するものであり、必ず利用するものではない。<br>
     * 例外のハンドリングにあたり、ハンドリングを行うための
     * 情報を一覧化して{@link ServiceException}として保持し送出する。<BR>
     *
     * @param throwable
     *          サービス処理本体から送出された例外オブジェクト.
     * @param errorCode
     *          エラーコード文字列。このエラーコード文字列は任意だがクライアント側で
     *          このエラーコードの値を判定してエラーを識別することができる。<br>
     *          基本的に入れる必要はないが、エラーごとに対応を分けたいときのみエラーコードをわたせばよい。
     * @throws ServiceException
     *          {@link ServiceException}型の例外を送出する.
     */
    public void handleException(final Throwable throwable, final String errorCode) throws ServiceException {

        // 属性は付加しない
        handleException(throwable, errorCode, null);
    }

    /**
     * 例外のハンドリングを行う。
     * 引数として渡される{@code errorCode}と属性が{@link ServiceException}に設定される。<br>
     * この引数はExceptionの対応コードを書くための情報のため、クライアントが情報にアクセスして必要な処理を行うことができる。<br>
     * このメソッドを呼び出すと{@link ServiceException}が送出されるため、メソッドシグネチャに
     * これが付加されていなければならない。<br>
     * これらの情報はクライアントが必要に応じて利用するものであり、必ず利用するものではない。<br>
     * 例外のハンドリングにあたり、ハンドリングを行うための
     * 情報を一覧化して{@link ServiceException}として保持し送出する。<BR>
     * 属性を追加している場合は、それを{@code new ServiceExceptionAttribute(属性名,属性の値);}
     * のようにいれて渡すことで属性を追加できる。<BR>
     * 属性は例外対応コードをクライアント側で記述しやすいようにするために用いる。<br>
     * 例外オブジェクトは{@link #createServiceException(Throwable, String, ServiceExceptionAttribute[])}
     * で生成する。
     *
     * @param throwable
     *          サービス処理本体から送出された例外オブジェクト.
     * @param errorCode
     *          エラーコード文字列。このエラーコード文字列は任意だがクライアント側で
     *          このエラーコードの値を判定してエラーを識別することができる。
     * @param attributeList
     *          例外に追加する属性. 追加の必要が無い場合は{@code null}を設定する
     * @throws ServiceException
     *          {@link ServiceException}型の例外を送出する.
     */
    public void handleException(final Throwable throwable, final String errorCode, final ServiceExceptionAttribute[]
        attributeList) throws ServiceException {

        // サービス処理で発生した例外を整理して送出可能な形に変換
        // This method never returns normally. It always throws.
        throw createServiceException(throwable, errorCode, attributeList);
    }

    /**
     * 例外クラスを生成する。
     * デバッグモードでは、例外のmessageとスタックトレースを例外クラスに含めて例外オブジェクトを生成する。<br>
     * デバッグモードでない場合、messageは空文字を入れ、スタックトレースを例外クラスに含めない。<br>
     * トレース抑制を行うことで、例外発生時に内部情報が漏れないようにしている。
     *
     *
     * @param throwable
     *          サービス処理本体から送出された例外オブジェクト.
     * @param errorCode
     *          エラーコード文字列。このエラーコード文字列は任意だがクライアント側で
     *          このエラーコードの値を判定してエラーを識別することができる。
     * @param attributeList
     *          例外に追加する属性. 追加の必要が無い場合は{@code null}を設定する
     * @return {@code ServiceException}
     */
    public ServiceException createServiceException(final Throwable throwable, final String errorCode, final
        ServiceExceptionAttribute[] attributeList) {
        // LogID生成
        String logId = LOGID_PREFIX + System.currentTimeMillis();

        // ログ出力
        _logger.error("[" + logId + "]" + throwable.getMessage(), throwable);

        // Outside debug mode, the client receives empty strings, not null, for the message and the
        // stack trace.
        String message = "";
        String stackTraceInfo = "";

        if (this._debugMode) {
            // messageとstackTraceInfoを例外クラスに含める
            message = throwable.getMessage();
            // In debug mode the message may still be null if the throwable has none.
            stackTraceInfo = getStackTraceString(throwable);
        }

        // The cause is used only for its class name. ServiceException does not chain it, so the
        // throwable and its trace are not sent with the exception.
        ServiceException se = new ServiceException(message, throwable);
        // The same log ID starts the server error log line, so a client-side error can be matched
        // to it. It is "L" plus the current milliseconds, for example L1234567890123. Two errors
        // in the same millisecond share an ID.
        se.setLogId(logId);
        se.setStackTraceInfo(stackTraceInfo);
        se.setErrorCode(errorCode);
        // Arrays.asList returns a fixed-size list backed by the caller's array. Adding to it
        // throws UnsupportedOperationException, and later changes to the array show through.
        if (attributeList != null) {
            se.setAttributeList(Arrays.asList(attributeList));
        }
        return se;
    }

    /**
     * 引数で渡されたExceptionオブジェクトからスタックトレースを取り出し、文字列に変換する。
     *
     * @param t
     *          Exceptionオブジェクト
     * @return スタックトレース文字列
     */
    private String getStackTraceString(final Throwable t) {
        StringWriter writer = null;
        PrintWriter out = null;
        try {
            writer = new StringWriter();
            // With autoflush on, printStackTrace writes the full trace, including nested causes,
            // into the StringWriter.
            out = new PrintWriter(writer, true);
            t.printStackTrace(out);
            return writer.toString();
        } finally {
            // The text has already been taken from the writer, so closing does not affect the
            // returned value. StringWriter.close declares IOException, so it is caught and logged.
            if (out != null) {
                out.close();
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    _logger.warn(e);
                }
            }
        }
    }

}
