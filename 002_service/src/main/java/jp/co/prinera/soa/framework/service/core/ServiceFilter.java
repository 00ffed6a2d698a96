/*
 * Wraps each filtered request so that it is timed and, when the request asked for it, produces one
 * access log record. doFilter stores the client address in the per-thread RequestStatus and passes
 * control down the chain. Afterwards it reads that status's access-log flag, which code in the
 * chain must set to true. Only then does it build an AccessLog from the status and the framework
 * settings and write it with a new file log writer. The per-thread status is cleared in an inner
 * finally, so it is dropped even when the chain or the log writing throws.
 */
package jp.co.prinera.soa.framework.service.core;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import jp.co.prinera.soa.framework.service.accesslog.AccessLog;
import jp.co.prinera.soa.framework.service.accesslog.AccessLogWriter;
import jp.co.prinera.soa.framework.service.accesslog.AccessLogWriterFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * サービス共通Filterクラス.<br>
 * 本フレームワークを経由して呼び出されるマネージャのアクセスログの出力を行う.
 * アクセスログが有効とされた呼び出しのみログが出力される
 *
 *
 */
public class ServiceFilter implements Filter {

    /**
     * ロガー.
     */
    private static Log _logger = LogFactory.getLog(ServiceFilter.class);

    /**
     * {@inheritDoc} <br>
     * このフィルタの初期化処理が行われる際の処理.
     * 初期化処理は不要のためなにもしない。
     *
     */
    public void init(final FilterConfig config) {
    }

    /**
     * {@inheritDoc} <br>
     * マネージャの呼び出しがあった際の処理。
     * 呼び出しの開始時刻と終了時刻を保持しアクセスログ出力処理を行う。
     * このフィルタによるすべての処理終了後に{@link ServiceRequestThreadLocal}のクリアを行う。
     *
     */
    public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
        throws IOException, ServletException {

        long startTime = System.currentTimeMillis();
        // Starts equal to startTime so that when the chain throws, the record shows zero duration;
        // for example, a start of 1000 with a failure at 1500 is logged as 1000 to 1000.
        long endTime = startTime;
        try {

            // getRequestStatus creates a status if this thread has none, so a request usually
            // starts here with a fresh status whose log flag is false.
            ServiceRequestThreadLocal.getRequestStatus().setIpAddress(request.getRemoteAddr());

            // 処理本体の呼び出し
            chain.doFilter(request, response);

            // 正常終了時間を取得
            endTime = System.currentTimeMillis();

        } finally {
            // The inner finally makes clear run even if building or writing the log throws; such
            // an exception then replaces any exception thrown by the chain.
            try {

                // Filterのチェーンから戻ったときにはもう処理は完了しているものとしてアクセスログの出力を行う。
                if (ServiceRequestThreadLocal.getRequestStatus().isAccessLogEnabled()) {
                    // アクセスログ出力処理
                    ServiceRequestThreadLocal.RequestStatus requestStatus = ServiceRequestThreadLocal.getRequestStatus();

                    // アクセスログをリクエスト情報から生成する
                    AccessLog log = createAccessLog(requestStatus, startTime, endTime);
                    // A new writer is obtained for each logged request.
                    AccessLogWriter logWriter = AccessLogWriterFactory.newFileLogWriter();
                    logWriter.writeLog(log);
                } else {
                    _logger.debug("アクセスログの出力を行わない処理がcallされました。");
                }
            } finally {
                ServiceRequestThreadLocal.clear();
            }

        }

    }

    /**
     * {@inheritDoc} <br>
     * このフィルタの終了処理が行われる際の処理.
     * 処理は不要のためなにもしない。
     *
     */
    public void destroy() {
    }

    /**
     * アクセスログを生成する.
     * {@link ServiceRequestThreadLocal}から情報を取得する。
     *
     *
     */
    private AccessLog createAccessLog(ServiceRequestThreadLocal.RequestStatus requestStatus, long startTime, long endTime) {

        AccessLog.Builder builder = new AccessLog.Builder(startTime, endTime);

        // Reads FrameworkParameter, so the parameter bean must already be attached or this throws
        // NullPointerException.
        builder.setIdentifier(FrameworkParameter.getInstance().getAccessLogDefaultIdentifier());
        builder.setEsqId(requestStatus.getUserId());
        builder.setAplId(requestStatus.getClientSystemId());
        // クライアントのアクセスIP
        builder.setIpAddress(requestStatus.getIpAddress());

        // Each record gets the flag "0" and empty strings for the OS version and client
        // environment, whatever the request contained.
        builder.setEsqFlg("0"); // 固定値
        builder.setOsVersion("");
        builder.setClientEnv("");

        builder.setScreenId(requestStatus.getScreenId());
        builder.setFunctionId(requestStatus.getFunctionId());
        builder.setMessage(requestStatus.getMessage());

        return builder.build();
    }

}
